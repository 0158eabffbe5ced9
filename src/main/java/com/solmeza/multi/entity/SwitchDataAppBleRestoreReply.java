package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataAppBleRestore.
 */
public class SwitchDataAppBleRestoreReply {
}
