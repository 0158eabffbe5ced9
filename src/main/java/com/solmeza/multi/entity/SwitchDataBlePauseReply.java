package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataBlePause.
 */
public class SwitchDataBlePauseReply {
}
