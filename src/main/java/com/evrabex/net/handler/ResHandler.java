/*
 * Requests file downloads and routes each result back. reqDownloadFiles stores the caller's
 * IResCallback in vs under a key carried in the packet option, and resDownloadFiles looks that key
 * up when the reply arrives. With no stored callback, the result is left in downloadResInfo. In
 * either case downloadFilesEnable becomes true.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Encoder;
import com.evrabex.net.IResCallback;
import com.evrabex.net.Packet;
import com.evrabex.net.ResInfo;
import com.evrabex.tool.VectorHash;

public class ResHandler extends Handler {

	private byte resCallbackKey;

	private VectorHash vs = new VectorHash(100);

	/**
	 * 无回调时的下载结果
	 */
	public ResInfo downloadResInfo;

	/** 文件下载结束标志 */
	public boolean downloadFilesEnable = false;

	public ResHandler(int procotolType) {
		super(procotolType);
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean download = false;

	/**
	 * 下载单个文件
	 */
	public void reqDownloadFile(IResCallback callback, byte rmsID, String fileName) {
		reqDownloadFiles(callback, (byte) 1, new byte[] { rmsID }, new String[] { fileName });
	}

	/**
	 * 下载多个文件
	 */
	public void reqDownloadFiles(IResCallback callback, byte filenum, byte[] rmsIDs, String[] fileNames) {
		Debug.d("ResHandler.reqDownload");
		Packet out = new Packet();
		out.setType(2); // type
		// 回调Key
		resCallbackKey = (byte) ((resCallbackKey + 1) % 125);
		resCallbackKey++;
		out.setOption(resCallbackKey);
		String key = resCallbackKey + "";
		// 缓存回调方法
		ResCallback rc = new ResCallback();
		rc.rmsIDs = rmsIDs;
		rc.fileNames = fileNames;
		rc.callback = callback;
		vs.put(key, rc);

		// The body holds 2 bytes (a leading 0 and the file count), plus one rmsID byte and the
		// encoded name bytes per file. A name encoding to 5 bytes gives 2+1+5=8.
		short length = 2;
		for (byte i = 0; i < filenum; i++) {
			length++;
			length += Encoder.getBytes(fileNames[i]).length;
			Debug.d("ResHandler.reqDownload resid = ", rmsIDs[i],
					" ,fileName = " + fileNames[i]);
		}
		out.setBody(new byte[length]);

		out.enter((byte) 0);
		out.enter(filenum);
		for (byte i = 0; i < filenum; i++) {
			out.enter(rmsIDs[i]);
			byte[] bytes = Encoder.getBytes(fileNames[i]);
			out.enter(bytes);
		}

		send(out);
		Debug.d("ResHandler.req....");
	}

	@Override
	public void parse(Packet in) {
		in.getOption(); // option
		final int pst = in.getType() & 0xff;
		switch (pst) {
		case 3: // res
			resDownloadFiles(in);
			break;
		}
	}

	private void resDownloadFiles(Packet in) {
		ResInfo resInfo = ResInfo.read(in);
		String key = in.getOption() + "";
		Object obj = vs.getByKey(key);
		// The entry is removed so each key answers one reply. A null result, for example after
		// clean, sends the ResInfo to downloadResInfo instead.
		vs.remove(key);
		ResCallback rc = (ResCallback) obj;
		for (int i = 0; i < resInfo.getFilesNum(); i++) {
			int x = resInfo.getFilesSize()[i];
		}
		if (rc != null && rc.callback != null) {
			rc.callback.downloadCallback(resInfo);
		} else {
			downloadResInfo = resInfo;
		}
		downloadFilesEnable = true;
		Debug.d("ResHandler.res....");
	}

	public void clean() {
		vs.removeAll();
	}

	public class ResCallback {

		public IResCallback callback;
		public byte[] rmsIDs;
		public String[] fileNames;
	}

	public int getSize() {
		return vs.size();
	}
}
