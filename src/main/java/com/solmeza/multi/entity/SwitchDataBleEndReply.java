package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataBleEnd.
 */
public class SwitchDataBleEndReply {
}
