package com.solmeza.multi.entity;

/**
 * App to bracelet: whether the bracelet shows the weather.
 */
public class WeatherSwitch {

	/**
	 * True asks the bracelet to show the weather, false asks it to hide it.
	 */
	public boolean on_off;
}
