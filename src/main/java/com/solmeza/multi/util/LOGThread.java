package com.solmeza.multi.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Copies the logcat lines of one process into Constant.APP_ROOT_PATH/log_<pid>.txt for as long as
 * the process lives. The thread's name is that process id.
 */
public class LOGThread extends Thread {

	public LOGThread(String pid) {
		super(pid);
		// A daemon thread, so it never keeps the process alive by itself.
		setDaemon(true);
	}

	@Override
	public void run() {
		File dir = new File(Constant.APP_ROOT_PATH);
		dir.mkdirs();
		// Opened in append mode, so a thread started again with the same pid keeps the earlier
		// lines.
		try (FileWriter out = new FileWriter(new File(dir, "log_" + getName() + ".txt"), true)) {
			// --pid limits logcat to that process. readLine blocks until a line arrives or logcat
			// exits.
			Process logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "--pid=" + getName() });
			BufferedReader in = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				out.write(line + "\n");
				// Flushed after every line, so the file is complete up to the last line when it is
				// zipped.
				out.flush();
			}
		} catch (Exception e) {
			DebugLog.d("LOGThread stopped: " + e);
		}
	}
}
