package com.solmeza.multi.cmd;

/**
 * Base of the SDK's command facade (ProtocolUtils).
 */
public class DeviceBaseCommand {
}
