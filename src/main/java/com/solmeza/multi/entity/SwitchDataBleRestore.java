package com.solmeza.multi.entity;

/**
 * Bracelet to app: the bracelet-started session is resumed.
 */
public class SwitchDataBleRestore {
}
