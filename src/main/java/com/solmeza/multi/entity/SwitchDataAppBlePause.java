package com.solmeza.multi.entity;

/**
 * Bracelet to app: the wearer paused the app-started session on the bracelet.
 */
public class SwitchDataAppBlePause {
}
