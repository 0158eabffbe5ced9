package com.solmeza.multi.nativedatabase;

/**
 * The version of the protocol library (Protocol.ProtocolGetVersion); the code reads no member of it.
 */
public class ProtocolVersion {
}
