package com.solmeza.multi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder, with everything below it, into one file and then tells the callback.
 */
public class XZip {

	public interface Zip {
		void onFinish();
	}

	private Zip zip;

	public void OnZip(Zip zip) {
		this.zip = zip;
	}

	/**
	 * The entries are named from the folder itself down, e.g. "log/log_123.txt".
	 */
	public void ZipFolder(String srcPath, String zipFilePath) throws Exception {
		File src = new File(srcPath);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
			// The folder's own name is the root of every entry name.
			add(out, src, src.getName());
		}
		// Runs only after the zip stream has closed. An exception skips the callback.
		if (zip != null) {
			zip.onFinish();
		}
	}

	private void add(ZipOutputStream out, File file, String name) throws Exception {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// A separate entry ending in "/" keeps empty folders in the archive.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			// Children are added in listFiles order, which is not defined, so the entry order may
			// differ between runs.
			for (File child : children) {
				add(out, child, name + "/" + child.getName());
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		out.closeEntry();
	}
}
