package com.solmeza.multi.entity;

/**
 * Bracelet to app: the result of an iBeacon write.
 */
public class IBeaconRetCode {
}
