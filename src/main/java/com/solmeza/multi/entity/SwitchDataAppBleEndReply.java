package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataAppBleEnd.
 */
public class SwitchDataAppBleEndReply {
}
