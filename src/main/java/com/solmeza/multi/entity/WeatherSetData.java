package com.solmeza.multi.entity;

/**
 * App to bracelet: the weather; a negative temp is sent as its magnitude with bit 7 set.
 */
public class WeatherSetData {

	/**
	 * For example, -5 goes out as 0x85 (5 | 0x80), and 5 as 0x05.
	 */
	public int temp;

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}
}
