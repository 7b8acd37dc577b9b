package com.evrabex.net;

/**
 * Files of a download reply (0x0F03): b count, then for each file in request order i size and
 * size raw bytes.
 */
public class ResInfo {
	private int[] filesSize;
	private byte[][] fileContent;

	public static ResInfo read(Packet in) {
		ResInfo info = new ResInfo();
		int num = in.decodeByte();
		info.filesSize = new int[num];
		info.fileContent = new byte[num][];
		for (int i = 0; i < num; i++) {
			info.filesSize[i] = in.decodeInt();
			info.fileContent[i] = in.decodeBytes(info.filesSize[i]);
		}
		return info;
	}

	public int getFilesNum() {
		return filesSize.length;
	}

	public int[] getFilesSize() {
		return filesSize;
	}

	public byte[][] getFileContent() {
		return fileContent;
	}
}
