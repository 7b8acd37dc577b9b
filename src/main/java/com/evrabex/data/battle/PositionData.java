/*
 * Carries left, centre and right points, an angle and an optional list of revise bytes, and reads
 * and writes them to packets in the same field order.
 */
package com.evrabex.data.battle;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PositionData {
	
	public int leftX;
	
	public int leftY;
	
	public int x;
	
	public int y;
	
	public int rightX;
	
	public int rightY;
	
	public int angle;
	
	public boolean detail;
	
	public ArrayList<Byte> revise;
	
	public PositionData(Packet in) {
		leftX = in.decodeShort();
		leftY = in.decodeShort();
		x = in.decodeShort();
		y = in.decodeShort();
		rightX = in.decodeShort();
		rightY = in.decodeShort();
		angle = in.decodeShort();
		detail = in.decodeBoolean();
		// The revise list is created only when detail is true; otherwise it stays null.
		if (detail) {
			byte size = in.decodeByte();
			revise = new ArrayList<Byte>();
			for (int i = 0; i < size; ++i) {
				revise.add(new Byte(in.decodeByte()));
			}
		}
	}
	
	public PositionData() {
		
	}
	
	public void enter(Packet out) {
		out.enter((short) leftX);
		out.enter((short) leftY);
		out.enter((short) x);
		out.enter((short) y);
		out.enter((short) rightX);
		out.enter((short) rightY);
		out.enter((short) angle);
		out.enter(detail);
		// These writes mirror the reads. Every value is narrowed to a short, and when detail is
		// true, revise must be non-null.
		if (detail) {
			out.enter((byte) revise.size());
			for (Byte byt : revise) {
				out.enter(byt.byteValue());
			}
		}
	}
}
