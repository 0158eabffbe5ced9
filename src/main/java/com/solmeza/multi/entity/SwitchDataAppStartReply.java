package com.solmeza.multi.entity;

/**
 * Bracelet to app: answer to SwitchDataAppStart.
 */
public class SwitchDataAppStartReply {
}
