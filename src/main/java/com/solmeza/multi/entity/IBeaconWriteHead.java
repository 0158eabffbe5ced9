package com.solmeza.multi.entity;

/**
 * App to bracelet: writes the iBeacon head.
 */
public class IBeaconWriteHead {
}
