package com.solmeza.multi.entity;

/**
 * Bracelet to app: answer to SwitchDataAppPause.
 */
public class SwitchDataAppPauseReply {
}
