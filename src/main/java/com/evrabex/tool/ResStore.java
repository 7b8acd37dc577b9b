/*
 * Maps ResController groups and keys to files, and reads, writes, lists and deletes them. init
 * picks the base folder: a "ddt" folder on external storage when it is mounted, otherwise the
 * app's internal files directory. The ID_SETTING group always goes to the internal files
 * directory. Each group id is a subfolder named by its decimal value, and each key is a file
 * inside it.
 */
package com.evrabex.tool;

import android.os.Environment;

import com.evrabex.adapter.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class ResStore {

	/**
	 * Base folder for every group except ID_SETTING; it stays null until init runs, and
	 * java.io.File then resolves names relative to the working directory.
	 */
	private static File dir;

	public static void init() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {// 存在
			File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			dir = new File(sdDir, "ddt");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {// 不存在
			dir = MIDlet.getActivity().getFilesDir();
		}
	}

	/**
	 * Creates the group's folder, with any missing parents, when it is absent.
	 */
	public static void create(byte resid) {
		File file = getFile(resid);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static File getFile(byte resid) {
		return new File(resid == ResController.ID_SETTING ? MIDlet.getActivity().getFilesDir() : dir, resid + "");
	}

	public static File getFile(byte resid, String key) {
		return new File(getFile(resid), key);
	}

	public static File getFile(String filename) {
		return new File(dir, filename);
	}
	
	/**
	 * Replaces the whole file named by the entry's store name; open or write errors are printed,
	 * not thrown.
	 */
	public static void write(ResData resData) {
		File file = getFile(resData.getId(), resData.getStoreName());
		try {
			FileOutputStream fos = new FileOutputStream(file, false);
			try {
				fos.write(resData.getData());
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] read(byte resid, String key) {
		File file = getFile(resid, key);
		return read(file);
	}
	
	/**
	 * Copies the file one byte at a time into memory; returns null when the file is missing or
	 * reading fails.
	 */
	public static byte[] read(File file) {
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int b;
				while ((b = fis.read()) >= 0) {
					bos.write(b);
				}
				return bos.toByteArray();
			} catch (IOException e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}

	public static boolean delete(byte resID, String key) {
		File file = getFile(resID, key);
		return file.delete();
	}

	/**
	 * Deletes only the files directly inside the group folder, not the folder itself, and returns
	 * true whatever the individual deletes report.
	 */
	public static boolean delete(byte resID) {
		Debug.d("ResStore.delete:resID = ", resID);
		File file = getFile(resID);
		File[] files = file.listFiles();
		if (files != null) {
			for (File tf : files) {
				tf.delete();
			}
		}
		return true;
	}

	public static void list(byte resID) {
		Debug.d("ResStore.list:resID = ", resID);
		File file = getFile(resID);
		File[] files = file.listFiles();
		if (files != null) {
			Debug.d("ResStore...filecount = ", files.length);
			for (File tf : files) {
				Debug.d("ResStore...filename = ", tf.getName());
			}
		}
	}
}
