package com.solmeza.multi.util;

import java.util.UUID;

/**
 * Reads the service UUID lists of a BLE advertisement.
 */
public class ScannerServiceParser {

	/**
	 * The low 64 bits of the Bluetooth Base UUID, which 16-bit and 32-bit UUIDs are expanded into.
	 */
	private static final long BASE_UUID_LSB = 0x800000805f9b34fbL;

	/**
	 * True when an AD structure of the advertisement lists the service: 16-bit (types 0x02/0x03),
	 * 32-bit (0x04/0x05) or 128-bit (0x06/0x07) UUIDs, little-endian. A record that runs short ends
	 * the search.
	 */
	public static boolean decodeDeviceAdvData(byte[] data, UUID requiredUuid) {
		if (data == null) {
			return false;
		}
		int i = 0;
		while (i < data.length) {
			int len = data[i] & 0xFF;
			// len counts the type byte plus the data, so the record needs indexes i+1 to i+len. A
			// length byte of 0 marks the end of the significant data.
			if (len == 0 || i + len >= data.length) {
				break;
			}
			int type = data[i + 1] & 0xFF;
			int size = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4
					: type == 0x06 || type == 0x07 ? 16 : 0;
			if (size > 0) {
				// Steps through whole UUIDs only; a trailing partial one is ignored. For example,
				// len 5 with type 0x03 holds two 16-bit UUIDs, at i+2 and i+4.
				for (int j = i + 2; j + size <= i + 1 + len; j += size) {
					if (uuidAt(data, j, size).equals(requiredUuid)) {
						return true;
					}
				}
			}
			i += len + 1;
		}
		return false;
	}

	private static UUID uuidAt(byte[] data, int offset, int size) {
		if (size == 16) {
			// Little-endian: the last 8 bytes are the most significant half.
			return new UUID(littleEndian(data, offset + 8, 8), littleEndian(data, offset, 8));
		}
		// The short UUID goes into bits 32 to 63 of the high half, next to the base's 0x1000. For
		// example, 0xABCD gives a high half of 0x0000ABCD00001000.
		return new UUID((littleEndian(data, offset, size) << 32) | 0x1000L, BASE_UUID_LSB);
	}

	private static long littleEndian(byte[] data, int offset, int size) {
		long value = 0;
		for (int k = size - 1; k >= 0; k--) {
			value = (value << 8) | (data[offset + k] & 0xFF);
		}
		return value;
	}
}
