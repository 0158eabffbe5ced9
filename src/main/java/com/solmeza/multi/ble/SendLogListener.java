package com.solmeza.multi.ble;

/**
 * Told by ProtocolUtils.sendLog when the local log is zipped, before the mail chooser opens.
 */
public interface SendLogListener {

	/**
	 * Runs after zipping, before the mail chooser; the log is not yet sent.
	 */
	void onFinish();
}
