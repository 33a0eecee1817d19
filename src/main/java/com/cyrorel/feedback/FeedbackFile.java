package com.cyrorel.feedback;

import com.cyrorel.os.MyEngine;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FeedbackFile {
	private File orderFile;
	private File fold;
	public static final String SNAIL_GAME = "TorteTro";
	public static final String SYSTEM = "System";
	public static final String FILE_NAME = "feedback.json";

	/**
	 * Files live under the app-specific external directory, so no storage permission is needed and
	 * they are removed with the app.
	 */
	public FeedbackFile() {
		File sdCrad = MyEngine.getEngine().getContext().getExternalFilesDir(null);

		fold = new File(sdCrad.getPath() + "/" + SNAIL_GAME + "/" + SYSTEM);
		fold.mkdirs();
		try {
			/** 在SD卡上创建文件 */
			orderFile = new File(fold.getPath() + "/" + FILE_NAME);
			// createNewFile does nothing when the file already exists, so feedback saved earlier
			// is kept.
			orderFile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the whole file as text. Any read failure also yields "", so an empty file and an
	 * error look the same.
	 */
	public String getFile() {
		try (FileReader fr = new FileReader(orderFile)) {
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
		try (FileWriter fw = new FileWriter(orderFile)) {
			fw.write(data);
			fw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
