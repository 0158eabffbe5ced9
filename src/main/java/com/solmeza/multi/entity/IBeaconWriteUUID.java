package com.solmeza.multi.entity;

/**
 * App to bracelet: writes the iBeacon UUID.
 */
public class IBeaconWriteUUID {
}
