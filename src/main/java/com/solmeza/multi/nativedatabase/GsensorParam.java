package com.solmeza.multi.nativedatabase;

/**
 * The bracelet's motion (g-sensor) parameters; the code sets no member of it.
 */
public class GsensorParam {
}
