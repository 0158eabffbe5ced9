package com.solmeza.multi.nativeprotocol;

/**
 * The outcome carried by the error argument of the protocol callbacks: 0 is success, any other
 * code an error.
 */
public enum ProtocolError {
	SUCCESS,
	ERROR;

	public static ProtocolError valueOf(int code) {
		// Any code other than ProtocolEvt.SUCCESS, negative codes included, maps to ERROR.
		return code == ProtocolEvt.SUCCESS ? SUCCESS : ERROR;
	}
}
