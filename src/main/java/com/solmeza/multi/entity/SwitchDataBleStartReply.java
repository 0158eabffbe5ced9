package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataBleStart.
 */
public class SwitchDataBleStartReply {
}
