/*
 * Downloads an APK over HTTP into a ResStore file and resumes partial downloads across runs. The
 * constructor compares the requested version, stored as "main_sub" in SharedPreferences, with the
 * saved one: if it matches, it resumes from the file's length and the saved total size; if not, it
 * deletes the file and records the new version. run() is meant for a background thread and sends a
 * Range request from the current offset. It updates done under the object lock, so getPercent()
 * can be read from another thread, and it saves the total size so that a later instance knows the
 * progress before connecting.
 */
package com.evrabex.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.ResStore;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.microedition.midlet.MIDlet;

public class HttpDownloadApk implements Runnable {

	public static final String FILE_NAME = "Star.apk";
	private final int BUFFER_SIZE = 1024;// 缓冲区大小
	private final byte[] BUFFER = new byte[BUFFER_SIZE];// 缓冲区

	private URL url;
	private FileOutputStream fos;

	private int fileSize = 0;
	/**
	 * Bytes already in the file; written by run() and read by getPercent() under the same lock.
	 */
	private int done;
	/**
	 * Set when run() catches any exception.
	 */
	private boolean timeout;

	public HttpDownloadApk(String strUrl, byte versionMain, byte versionSub) {

		// For example, versionMain 3 and versionSub 7 give "3_7".
		if ( getVersion().equals( new StringBuilder().append( versionMain ).append( "_" ).append( versionSub ).toString() ) ) {
			// The length of the file on disk becomes the resume offset; the stored size is read
			// only when something is on disk, otherwise fileSize stays 0.
			done = (int) getFile().length();
			if ( done > 0 ) {
				fileSize = readFileSize();
			}
		} else {
			getFile().delete();
			setVersion( versionMain, versionSub );
		}

		try {
			// On a malformed URL, url stays null, and run() then ends in its catch block, setting
			// timeout.
			url = new URL( strUrl );
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Debug.d( "HttpDownloadApk...download = ", done, "/", fileSize );
		Debug.d( "HttpDownloadApk...strUrl = ", strUrl );
	}

	public File getFile() {
		return ResStore.getFile( FILE_NAME );
	}

	public int getPercent() {
		synchronized (this) {
			int ret;
			// Example: size 50,000 and done 25,000 give 50; at 100 KB and above the sum is done in
			// KB so done*100 stays within int range.
			if ( fileSize == 0 ) {
				ret = 0;
			} else if ( fileSize < 100 * 1024 ) {
				ret = done * 100 / fileSize;
			} else {
				ret = (done / 1024) * 100 / (fileSize / 1024);
			}
			return ret;
		}
	}

	public int getDone() {
		return done;
	}

	public int getFileSize() {
		// Returns 100 while the size is unknown, so the debug output has a non-zero figure to
		// show.
		return fileSize == 0 ? 100 : fileSize;
	}

	/**
	 * Free space on mounted external storage, or else in the app files directory, is compared in
	 * whole MB against the MB still to fetch, with 4 MB kept spare. Example: 10 MB free and 3 MB
	 * left gives 6 > 3, which is true. Less than 1 MB still to fetch counts as 0.
	 */
	public boolean checkSufficientStorage() {
		boolean ishasSpace = false;
		String sdcard;
		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
			sdcard = Environment.getExternalStorageDirectory().getPath();
		} else {
			sdcard = MIDlet.getActivity().getFilesDir().getPath();
		}
		StatFs statFs = new StatFs( sdcard );
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		long availableSpare = (blocks * blockSize) / (1024 * 1024);
		Debug.d( "HttpDownloadApk.check..: free space = ", availableSpare );
		if ( availableSpare - 4 > ((fileSize - done) / (1024 * 1024)) ) {
			ishasSpace = true;
		}
		return ishasSpace;
	}

	public void destroy() {
		if ( fos != null ) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// A finished file makes run() return at once.
		if ( getPercent() == 100 ) {
			return;
		}
		DataInputStream bis = null;
		try {
			File file = getFile();
			// Append mode, so resumed bytes follow the ones already on disk.
			fos = new FileOutputStream( file, true );

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setAllowUserInteraction( true );
			con.setRequestMethod( "GET" );
			// Requests bytes from done onwards; when done is 0 this is "bytes=0-", the whole file.
			con.setRequestProperty( "Range", "bytes=" + done + "-" );

			bis = new DataInputStream( con.getInputStream() );
			// When resuming and the server does not answer 206 it is sending the whole file, so
			// the file is truncated and done is reset.
			if ( done > 0 && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL ) {
				fos.close();
				fos = new FileOutputStream( file, false );
				synchronized (this) {
					done = 0;
				}
			}
			Debug.d( "HttpDownloadApk.run: try to get contentlength" );
			int contentlength = con.getContentLength();

			// The length of a partial response covers only the remaining bytes, so the total is
			// done plus that length; an unknown length (-1) is stored as 0.
			fileSize = contentlength < 0 ? 0 : done + contentlength;
			writeFileSize();

			Debug.d( "HttpDownloadApk.run: contentlength = ", contentlength, ", fileSize = ", fileSize );
			if ( contentlength < 0 || done < fileSize ) {
				// Reads until the total is reached or, when the length is unknown, until the
				// stream ends.
				while ( contentlength < 0 || done < fileSize ) {
					int len = bis.read( BUFFER, 0, BUFFER_SIZE );

					Debug.d( "HttpDownloadApk.run...len = ", len );
					if ( len == -1 ) {
						break;
					}

					fos.write( BUFFER, 0, len );
					fos.flush();
					synchronized (this) {
						done += len;
					}
					Thread.sleep( 2 );
				}
			}
			// With an unknown length, whatever was read becomes the size, so getPercent() reports
			// 100.
			if ( contentlength < 0 ) {
				fileSize = done;
				writeFileSize();
			}
		} catch (Exception e) {
			timeout = true;
			Debug.e( "HttpDownloadApk....error:", e.getMessage() );
			e.printStackTrace();
		} finally {
			if ( bis != null ) {
				try {
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isTimeout() {
		return timeout;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	private SharedPreferences getSharePreferences() {
		// A private preferences file holding the "version" and "filesize" keys.
		SharedPreferences sp = J2ABMIDletActivity.DEFAULT_ACTIVITY.getSharedPreferences( "downversion", Context.MODE_PRIVATE );
		return sp;
	}

	private int readFileSize() {
		return getSharePreferences().getInt( "filesize", 0 );
	}

	private void writeFileSize() {
		SharedPreferences sp = getSharePreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt( "filesize", fileSize );
		editor.commit();
	}

	private String getVersion() {
		return getSharePreferences().getString( "version", "" );
	}

	private void setVersion(byte versionMain, byte versionSub) {
		String version = new StringBuilder().append( versionMain ).append( "_" ).append( versionSub ).toString();

		SharedPreferences sp = getSharePreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString( "version", version );
		editor.commit();
	}

}
