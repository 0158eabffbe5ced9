package com.solmeza.multi.entity;

/**
 * Bracelet to app: the bracelet-started session is paused.
 */
public class SwitchDataBlePause {
}
