package com.solmeza.multi.entity;

/**
 * Bracelet to app: the bracelet-started session has ended.
 */
public class SwitchDataBleEnd {
}
