package com.solmeza.multi.entity;

/**
 * Bracelet to app: a bracelet-started session is going on.
 */
public class SwitchDataBleIng {
}
