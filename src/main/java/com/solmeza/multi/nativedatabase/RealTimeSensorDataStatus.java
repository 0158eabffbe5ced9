package com.solmeza.multi.nativedatabase;

/**
 * The switch for streaming raw sensor data from the bracelet; the code sets no member of it.
 */
public class RealTimeSensorDataStatus {
}
