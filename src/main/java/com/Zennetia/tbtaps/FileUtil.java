/*
 * Static helpers that create a directory path, missing parents included, and return the absolute
 * path of the external storage root.
 */
package com.Zennetia.tbtaps;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	
	public static void makeDir(String _path) {
		new File(_path).mkdirs();
	}
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
