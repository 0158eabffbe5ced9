package com.solmeza.multi.entity;

/**
 * App to bracelet: writes the iBeacon password.
 */
public class IBeaconWritePassWord {
}
