package com.solmeza.multi.entity;

/**
 * App to bracelet: answer to SwitchDataBleRestore.
 */
public class SwitchDataBleRestoreReply {
}
