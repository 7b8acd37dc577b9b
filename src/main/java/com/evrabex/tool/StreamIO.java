package com.evrabex.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A growable byte buffer. enter(...) appends big-endian values, decodeXxx() reads them back in
 * the same order. A string is a u16 length and modified UTF-8, as DataOutputStream.writeUTF
 * writes it; null is written as "". A boolean is one byte. Reading past the end throws a
 * RuntimeException.
 */
public class StreamIO {
	private byte[] body;
	/** 写位置 */
	private int writePos;
	/** 读位置 */
	private int readPos;
	/** 可读字节数 */
	private int length;

	public StreamIO() {
		body = new byte[32];
	}

	/**
	 * Replaces the buffer: its bytes can be read from the start, and writes start at 0 again.
	 */
	public void setBody(byte[] body) {
		this.body = body;
		writePos = 0;
		readPos = 0;
		length = body.length;
	}

	/** The bytes written so far. */
	public byte[] getTrimBody() {
		byte[] b = new byte[writePos];
		System.arraycopy(body, 0, b, 0, writePos);
		return b;
	}

	private void grow(int n) {
		if (writePos + n > body.length) {
			byte[] b = new byte[Math.max(body.length * 2, writePos + n)];
			System.arraycopy(body, 0, b, 0, writePos);
			body = b;
		}
	}

	private void written(int n) {
		writePos += n;
		if (writePos > length) {
			length = writePos;
		}
	}

	private void need(int n) {
		if (readPos + n > length) {
			throw new RuntimeException("StreamIO: read past end (" + readPos + "+" + n + ">" + length + ")");
		}
	}

	public void enter(byte[] bytes) {
		grow(bytes.length);
		System.arraycopy(bytes, 0, body, writePos, bytes.length);
		written(bytes.length);
	}

	public void enter(byte b) {
		grow(1);
		body[writePos] = b;
		written(1);
	}

	public void enter(boolean b) {
		enter((byte) (b ? 1 : 0));
	}

	public void enter(short s) {
		grow(2);
		body[writePos] = (byte) (s >> 8);
		body[writePos + 1] = (byte) s;
		written(2);
	}

	public void enter(int i) {
		grow(4);
		body[writePos] = (byte) (i >> 24);
		body[writePos + 1] = (byte) (i >> 16);
		body[writePos + 2] = (byte) (i >> 8);
		body[writePos + 3] = (byte) i;
		written(4);
	}

	public void enter(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			new DataOutputStream(bos).writeUTF(s == null ? "" : s);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		enter(bos.toByteArray());
	}

	public byte decodeByte() {
		need(1);
		return body[readPos++];
	}

	public boolean decodeBoolean() {
		return decodeByte() != 0;
	}

	public short decodeShort() {
		need(2);
		short s = (short) (((body[readPos] & 0xff) << 8) | (body[readPos + 1] & 0xff));
		readPos += 2;
		return s;
	}

	public int decodeInt() {
		need(4);
		int i = ((body[readPos] & 0xff) << 24) | ((body[readPos + 1] & 0xff) << 16)
				| ((body[readPos + 2] & 0xff) << 8) | (body[readPos + 3] & 0xff);
		readPos += 4;
		return i;
	}

	public String decodeString() {
		int n = (decodeShort() & 0xffff) + 2;
		readPos -= 2;
		need(n);
		try {
			String s = new DataInputStream(new ByteArrayInputStream(body, readPos, n)).readUTF();
			readPos += n;
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
