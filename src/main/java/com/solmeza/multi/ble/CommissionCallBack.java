package com.solmeza.multi.ble;

import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;

/**
 * The bracelet's answers to the iBeacon commissioning commands of ProtocolUtils.
 */
public interface CommissionCallBack {

	/**
	 * Each onWrite call answers its matching write command with a result; onGet calls carry what
	 * was read.
	 */
	void onWriteHead(IBeaconRetCode ret);

	void onWriteUuid(IBeaconRetCode ret);

	void onWritePassWord(IBeaconRetCode ret);

	void onGetHead(IBeaconGetHead head);

	void onGetUuid(IBeaconGetUUID uuid);
}
