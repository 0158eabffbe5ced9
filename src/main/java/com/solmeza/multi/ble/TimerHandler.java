package com.solmeza.multi.ble;

/**
 * One pending timer of the BLE layer, known by its id; TimerLinkedList keeps them.
 */
public class TimerHandler {

	/**
	 * Ids come from BleManager.startTimer, counting up from 1.
	 */
	private int id;

	public TimerHandler(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "TimerHandler [id=" + id + "]";
	}
}
