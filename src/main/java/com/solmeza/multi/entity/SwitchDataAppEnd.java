package com.solmeza.multi.entity;

/**
 * App to bracelet: the app ends its session; is_save is Constants.SWITCH_DATA_SAVE or _NOT_SAVE.
 */
public class SwitchDataAppEnd {

	public int is_save;

	public int getIs_save() {
		return is_save;
	}
}
