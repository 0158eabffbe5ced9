package com.solmeza.multi.util;

import android.os.Environment;

/**
 * Where the SDK keeps its files.
 */
public class Constant {

	/**
	 * The folder of the SDK's own log (LOGThread writes it, ProtocolUtils.sendLog zips it).
	 */
	public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory() + "/SolmezaMulti/log";
}
