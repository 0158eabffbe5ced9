package com.solmeza.multi.nativedatabase;

/**
 * The bracelet's vibration motor parameters; the code sets no member of it.
 */
public class MotorParam {
}
