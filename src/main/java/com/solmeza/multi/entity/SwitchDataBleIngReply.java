package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataBleIng, with the distance the phone measured.
 */
public class SwitchDataBleIngReply {

	public int distance;

	public int getDistance() {
		return distance;
	}
}
