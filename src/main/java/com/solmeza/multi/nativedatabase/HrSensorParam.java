package com.solmeza.multi.nativedatabase;

/**
 * The bracelet's heart-rate sensor parameters; the code sets no member of it.
 */
public class HrSensorParam {
}
