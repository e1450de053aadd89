/*
 * Writes a whole string to a file, logging any I/O error rather than throwing it.
 */
package com.minotro.steven;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class writeToFile {

	/**
	 * Replaces the file's content with the text, in UTF-8.
	 */
	public static void write(File file, String text) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e("writeToFile", file + " : " + e.getMessage());
		} finally {
			// out stays null when the stream could not be opened, for example when the parent
			// folder is missing.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
