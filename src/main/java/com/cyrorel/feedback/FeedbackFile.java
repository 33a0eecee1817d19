/*
 * Keeps one JSON text file under the app's external files directory, in a TorteTro/System
 * subfolder, and reads or overwrites it whole as a string. The constructor creates the folder and
 * an empty file if they are absent, and getFile and setFile then work on that path. Every I/O
 * error is printed and swallowed.
 */
package com.cyrorel.feedback;

import com.cyrorel.os.MyEngine;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FeedbackFile {
	private File file;
	private File folder;
	public static final String SNAIL_GAME = "TorteTro";
	public static final String SYSTEM = "System";
	public static final String FILE_NAME = "feedback.json";

	public FeedbackFile() {
		File externalFilesDir = MyEngine.getEngine().getContext().getExternalFilesDir(null);

		folder = new File(externalFilesDir.getPath() + "/" + SNAIL_GAME + "/" + SYSTEM);
		folder.mkdirs();
		try {
			/** 在SD卡上创建文件 */
			file = new File(folder.getPath() + "/" + FILE_NAME);
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getFile() {
		// Reads in 1024-char chunks until read returns -1; on any failure the empty string is
		// returned instead.
		try (FileReader fr = new FileReader(file)) {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[1024];
			int len;
			while ((len = fr.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setFile(String data) {
		/** 保存该文件到SD卡中 */
		try (FileWriter fw = new FileWriter(file)) {
			fw.write(data);
			fw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
