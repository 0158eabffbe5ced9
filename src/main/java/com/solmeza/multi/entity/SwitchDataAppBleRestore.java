package com.solmeza.multi.entity;

/**
 * Bracelet to app: the wearer resumed the app-started session on the bracelet.
 */
public class SwitchDataAppBleRestore {
}
