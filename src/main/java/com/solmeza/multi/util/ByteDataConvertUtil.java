package com.solmeza.multi.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between the JSON text of the protocol, strings and bytes.
 */
public class ByteDataConvertUtil {

	/**
	 * JSON text as the UTF-8 bytes that Protocol.WriteJsonData takes.
	 */
	public static byte[] getJsonByte(String json) {
		return json.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * UTF-8 bytes from the protocol as text, without the NUL padding a C string may carry. No data
	 * gives "", never null.
	 */
	public static String bytetoString(byte[] data) {
		if (data == null) {
			return "";
		}
		int end = data.length;
		// Only trailing zero bytes are cut; a zero in the middle stays in the text. For example,
		// "AB" followed by two zero bytes gives "AB".
		while (end > 0 && data[end - 1] == 0) {
			end--;
		}
		return new String(data, 0, end, StandardCharsets.UTF_8);
	}

	/**
	 * Lower-case hex of every byte, for logs.
	 */
	public static String bytesToHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xFF makes a negative byte print as two digits, e.g. -1 gives "ff".
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * The string in the named charset; no string (a caller with no name or number) gives no bytes.
	 */
	public static byte[] StringToByte(String s, String charsetName) {
		if (s == null) {
			return new byte[0];
		}
		try {
			return s.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			DebugLog.d("StringToByte: " + e);
			return new byte[0];
		}
	}
}
