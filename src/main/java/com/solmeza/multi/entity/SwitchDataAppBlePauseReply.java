package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataAppBlePause.
 */
public class SwitchDataAppBlePauseReply {
}
