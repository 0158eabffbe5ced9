package com.solmeza.multi.entity;

/**
 * Bracelet to app: answer to SwitchDataAppRestore.
 */
public class SwitchDataAppRestoreReply {
}
