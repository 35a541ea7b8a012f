/*
 * Gives one file name access to the app's private internal storage and to a folder under external
 * storage. The internal methods go through CpAndroid.m_activity, which must be set first. The SD
 * methods build the path under the external storage root, plus the app folder, plus m_path, and
 * create missing parent folders before they open, return or even delete the file.
 * getFreeSpaceForSD reports the free space on external storage in megabytes.
 */
package com.system;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//****************************************************************************
// ファイル処理
//****************************************************************************
public class CpStorage {	
	//================================================================
	// Field
	//================================================================
	private String m_path;
	
	//================================================================
	// Method
	//================================================================
	public CpStorage(String name) {
		m_path = name;
	}
	
	//----------------------------------------------------------------
	// ファイルを開いて入力ストリームを返す
	// 失敗した時は"IOException"
	//----------------------------------------------------------------
	public InputStream openInputStream() throws IOException {
		// Android's openFileInput and openFileOutput accept only a plain name, so an m_path
		// containing a path separator throws here. The SD methods do allow subfolders.
		return CpAndroid.m_activity.openFileInput(m_path);
	}
	
	public OutputStream openOutputStream() throws IOException {
        // MODE_PRIVATE replaces any existing content rather than appending to it.
        return CpAndroid.m_activity.openFileOutput(m_path, Context.MODE_PRIVATE);
	}
	
	public boolean deleteFile() throws IOException {
		return CpAndroid.m_activity.deleteFile(m_path);
	}
	
	public boolean deleteFileSD() throws IOException {
		// Parent folders are created even for a delete. The result is false if the file did not
		// exist.
		String sdCardPath = Environment.getExternalStorageDirectory() + "/Android/data/com.example.game/" + m_path;
		File file = new File(sdCardPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
        return file.delete();
	}
	
	public InputStream openInputStreamSD() throws IOException {
		String sdCardPath = Environment.getExternalStorageDirectory() + "/Android/data/com.example.game/" + m_path;
		File file = new File(sdCardPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return new FileInputStream(file);
	}

	public File openFileStreamSD() throws IOException {
		String sdCardPath = Environment.getExternalStorageDirectory() + "/Android/data/com.example.game/" + m_path;
		File file = new File(sdCardPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Only the File handle is returned, and nothing is opened.
		return file;
	}

	
	public OutputStream openOutputStreamSD() throws IOException {
		String sdCardPath = Environment.getExternalStorageDirectory() + "/Android/data/com.example.game/" + m_path;
		File file = new File(sdCardPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
        return new FileOutputStream(file);
	}

	// 外部ストレージの空き容量(MB)を返す
	public long getFreeSpaceForSD()
	{
		long freeSize = 0;
		try {
			// 外部ストレージに関する統計データを取得
			String pathName = Environment.getExternalStorageDirectory().getAbsolutePath();
			StatFs speedTest = new StatFs(pathName);

			File item = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(item.getAbsolutePath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long totalBlockTemp = totalBlocks * blockSize / 1024 / 1024;
			// The free size is available blocks × block size, converted to MB. For example, 262144
			// blocks × 4096 bytes gives 1024. An IllegalArgumentException from StatFs leaves the
			// result at 0.
			freeSize = stat.getAvailableBlocks() * blockSize / 1024 / 1024;
		} catch (IllegalArgumentException e) {}
		
		return freeSize;
	}
}
