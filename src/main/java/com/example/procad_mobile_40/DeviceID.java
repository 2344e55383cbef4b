package com.example.procad_mobile_40;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * This installation's id: made once, kept in the app's own files, and read back on every start.
 */
public class DeviceID {

	private static final String FILE_NAME = "DeviceID";

	/**
	 * Synchronized so two threads of this process cannot both make a file and read different ids.
	 */
	public synchronized static String id(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		try {
			// Only the first call ever writes the file; later calls and later starts read the same
			// id back.
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
		} catch (Exception ex) {
			throw new RuntimeException("Device id cannot be kept in " + file, ex);
		}
	}
}
