package com.solmeza.multi.entity;

/**
 * Bracelet to app: the iBeacon UUID.
 */
public class IBeaconGetUUID {
}
