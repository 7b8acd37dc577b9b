/*
 * Receives key/value updates pushed by the server and answers, from the latest push, whether the
 * flower-egg action is allowed.
 */
package com.evrabex.net.handler;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PushToClientHandler extends Handler {

	private String[] updateKeys;
	private String[] updateValues;
	
	public boolean CAN_PVE_FLOWER_EGG = true; //是否可以砸金蛋
	
	public PushToClientHandler(int pst) {
		super(pst);
	}

	@Override
	public void parse(Packet inPacakge) {
		int pst = inPacakge.getType() & 0xFF;
		switch (pst) {
			case 0x01: {
				resPushToClient(inPacakge);
				break;
			}
		}
	}

	private void resPushToClient(Packet p) {
		// Each pair is read as a key followed by its value, and each push replaces both arrays
		// completely.
		int attrCount = p.decodeInt();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
    	for (int i = 0; i < attrCount; i++) {
    		keys.add(p.decodeString());
    		values.add(p.decodeString());
    	}
		updateKeys = keys.toArray(new String[keys.size()]);
    	updateValues = values.toArray(new String[values.size()]);
	}
	
	public boolean getCanPveFlowerEgg() {
		// Defaults to true; if a key repeats, the last one wins, and parseBoolean yields true only
		// for "true" in any letter case. updateKeys is null until a push has been parsed.
		boolean result = true;
		for (int i = 0; i < updateKeys.length; i++) {
			if (updateKeys[i].equals("CAN_PVE_FLOWER_EGG")) {
				result = Boolean.parseBoolean(updateValues[i]);
			}
		}
		return result;
	}
}
