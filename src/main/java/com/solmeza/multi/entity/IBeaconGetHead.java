package com.solmeza.multi.entity;

/**
 * Bracelet to app: the iBeacon head.
 */
public class IBeaconGetHead {
}
