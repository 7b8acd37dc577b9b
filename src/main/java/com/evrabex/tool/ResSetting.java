/*
 * Keeps the game's local settings in one shared instance and moves them to and from storage
 * through ResController, always under group id 0. The settings are saved logins, music and effect
 * switches, a performance level, a version number, guide, smithy-guide and help progress, and the
 * shake switch. Read methods decode keyed entries with StreamIO into fields. Each write method
 * encodes the same fields in the same order into a new ResData, so a read and its write must
 * change together. A read that finds no entry falls back to a default, except readVersion, and
 * every read catches and prints a RuntimeException.
 */
package com.evrabex.tool;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.region.Region;

import java.util.ArrayList;

public class ResSetting {
	private boolean bgMusicOpen;//背景音乐
	private boolean soundEffectOpen;//音效
	/**
	 * Stored by writePerformance as a single byte; readPerformance leaves PERFORMANCE_NOT_CONFIG
	 * when no entry exists.
	 */
	public static final byte PERFORMANCE_NOT_CONFIG = 0;//灵敏度－未配置
	public static final byte PERFORMANCE_HIGH = 1;//灵敏度－高
	public static final byte PERFORMANCE_MEDIUM = 2;//灵敏度－中等
	public static final byte PERFORMANCE_LOW = 3;//灵敏度－低
	private byte performance;//灵敏度
	/**
	 * Entry keys; the guide, smithy-guide, help and guide-task keys get the current HeroData id
	 * appended, so those entries are kept per hero while the others are shared.
	 */
	private final String KEY_ACCOUNT = "q";
	private final String KEY_MUSIC = "m";
	private final String KEY_VOLUME = "v";
	private final String KEY_PERFORMANCE = "pfm";
	private final String KEY_VERSION = "version";
	private final String KEY_GUIDE_RECORD = "guide";
	private final String KEY_SMITHY_GUIDE_RECORD = "smithyguide";
	private final String KEY_HELP_RECORD = "help";
	private final String KEY_SHAKE = "shake";
	private final String KEY_GUIDE_TASK = "guide_task";
	/**
	 * Rows of two flags each, written and read as a pair; readGuideRecord makes 9 rows when no
	 * entry is stored.
	 */
	private boolean[][] guideRecord;
	private boolean[] simthyGuideRecord;
	/**
	 * Two rows of equal length; the row 0 and row 1 values at one index are stored next to each
	 * other, and the default is 2 rows of 3.
	 */
	private short[][] helpRecord;//暂定 id + 状态
	private boolean shakeEnable;//是否可以摇

	private boolean savePass = true;
	private static ResSetting instance;
	/**
	 * Most logins addAccount keeps; beyond this the oldest is dropped.
	 */
	private final byte ACCOUNT_SIZE = 10;
	/**
	 * Parallel lists: index i of each describes one login, index 0 the newest; addAccount and
	 * readAccount change all three together, while each setter replaces only its own list.
	 */
	private ArrayList<Byte> uChannelType = new ArrayList<Byte>();
	private ArrayList<String> uAccount = new ArrayList<String>();
	private ArrayList<String> uPassword = new ArrayList<String>();

	private ResSetting() {
	}

	public void setBGMusicOpen(boolean open) {
		bgMusicOpen = open;
	}

	public boolean isBGMusicOpen() {
		return bgMusicOpen;
	}

	public void setSoundEffectOpen(boolean open) {
		soundEffectOpen = open;
	}

	public boolean isSoundEffectOpen() {
		return soundEffectOpen;
	}

	public boolean savePass() {
		return savePass;
	}

	public void setSavePass(boolean sava) {
		savePass = sava;
	}

	/**
	 * Newest saved account, or an empty string when none is saved; getFristPassword works the same
	 * way.
	 */
	public String getFristAccount() {
		return uAccount.size() > 0 ? uAccount.get(0) : "";
	}

	public String getFristPassword() {
		return uPassword.size() > 0 ? uPassword.get(0) : "";
	}
	
	/**
	 * Returns -1 when no login is saved; otherwise the stored byte is widened to int.
	 */
	public int getFirstChannelType() {
		return uChannelType.size() > 0 ? uChannelType.get(0) : -1;
	}
	
	/**
	 * The getters return the live lists, so changes made through them are what writeAccount later
	 * saves.
	 */
	public ArrayList<Byte> getuChannelType() {
		return uChannelType;
	}

	public void setuChannelType(ArrayList<Byte> uChannelType) {
		this.uChannelType = uChannelType;
	}

	public ArrayList<String> getuAccount() {
		return uAccount;
	}

	public void setuAccount(ArrayList<String> uAccount) {
		this.uAccount = uAccount;
	}

	public ArrayList<String> getuPassword() {
		return uPassword;
	}

	public void setuPassword(ArrayList<String> uPassword) {
		this.uPassword = uPassword;
	}

	/**
	 * Moves a login to the front: an entry matching both account and channel is removed first,
	 * then the new one is inserted at index 0. Example: with accounts [A, B, C] on one channel,
	 * adding B gives [B, A, C] with B's new password; adding a new login to ten entries gives
	 * eleven, and the last is dropped.
	 */
	public void addAccount(byte channelType, String account, String password) {
		int index = -1;
		for (int i = 0; i < uAccount.size(); i++) {
			if (uAccount.get(i).equals(account) && uChannelType.get(i) == channelType) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			uChannelType.remove(index);
			uAccount.remove(index);
			uPassword.remove(index);
		}
		uChannelType.add(0, channelType);
		uAccount.add(0, account);
		uPassword.add(0, password);
		// Trims the oldest entry from all three lists together so they stay aligned.
		if (uChannelType.size() > ACCOUNT_SIZE) {
			uChannelType.remove(uChannelType.size()-1);
			uAccount.remove(uAccount.size() - 1);
			uPassword.remove(uPassword.size() - 1);
		}
	}

	/**
	 * Created on the first call and returned on every later one.
	 */
	public static ResSetting getInstance() {
		if (instance == null) {
			instance = new ResSetting();
		}
		return instance;
	}

	/**
	 * Entry layout: a savePass boolean, a count byte, then per login a channel byte, account
	 * string and password string. The lists are cleared first, so they stay empty when no entry is
	 * stored.
	 */
	public void readAccount() {
		uChannelType.clear();
		uAccount.clear();
		uPassword.clear();
		try {
			ResData resdata = ResController.get((byte) 0, KEY_ACCOUNT);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				savePass = io.decodeBoolean();
				byte count = io.decodeByte();
				for (int i = 0; i < count; i++) {
					uChannelType.add(io.decodeByte());
					uAccount.add(io.decodeString());
					uPassword.add(io.decodeString());
				}
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the layout readAccount expects; the count is cast to a byte, which holds the list
	 * sizes addAccount produces.
	 */
	public void writeAccount() {
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_ACCOUNT);
		StreamIO io = new StreamIO();
		io.enter(savePass);
		io.enter((byte)uAccount.size());
		for (int i = 0; i < uAccount.size(); i++) {
			io.enter(uChannelType.get(i).byteValue());
			io.enter(uAccount.get(i));
			io.enter(uPassword.get(i));
		}
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
	}

	/**
	 * Two booleans, background music then sound effects.
	 */
	public void readMusic() {
		// 默认给true
		bgMusicOpen = true;
		soundEffectOpen = true;
		try {
			ResData resdata = ResController.get((byte) 0, KEY_MUSIC);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				bgMusicOpen = io.decodeBoolean();
				soundEffectOpen = io.decodeBoolean();
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void writeMusic() {
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_MUSIC);
		StreamIO io = new StreamIO();
		io.enter(bgMusicOpen);
		io.enter(soundEffectOpen);
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
	}

	public void readPerformance() {
		performance = PERFORMANCE_NOT_CONFIG;
		try {
			ResData resdata = ResController.get((byte) 0, KEY_PERFORMANCE);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				performance = io.decodeByte();
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void writePerformance() {
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_PERFORMANCE);
		StreamIO io = new StreamIO();
		io.enter(performance);
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
	}

	public byte getPerformance() {
		return performance;
	}

	public void setPerformance(byte performance) {
		this.performance = performance;
	}

	/**
	 * Reads a short into the static Region.VERSION_SUB_SUB; with no stored entry that field keeps
	 * whatever value it already has.
	 */
	public void readVersion() {
		try {
			ResData resdata = ResController.get((byte) 0, KEY_VERSION);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				Region.VERSION_SUB_SUB = io.decodeShort();
				Debug.d("ResSetting.readVersion = ", Region.VERSION_SUB_SUB);
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void writeVersion() {
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_VERSION);
		StreamIO io = new StreamIO();
		io.enter(Region.VERSION_SUB_SUB);
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
		Debug.d("ResSetting.writeVersion = ", Region.VERSION_SUB_SUB);
	}

	/**
	 * Loads two entries for the current hero: the guide rows, then the guide-task index and finish
	 * flag. Each has its own try, so a failure in the first still lets the second load; after a
	 * failure the affected fields keep their earlier values.
	 */
	public void readGuideRecord() {
		try {
			ResData resdata = ResController.get((byte) 0, KEY_GUIDE_RECORD + HeroData.getInstance().id);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				// An int row count precedes the flag pairs; the array is rebuilt to that size.
				int count = io.decodeInt();
				guideRecord = new boolean[count][2];
				for (int i = 0; i < count; i++) {
					guideRecord[i][0] = io.decodeBoolean();
					guideRecord[i][1] = io.decodeBoolean();
				}
			} else {
				guideRecord = new boolean[9][2];
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
		try {
			ResData resdata = ResController.get((byte) 0, KEY_GUIDE_TASK + HeroData.getInstance().id);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				curGuideTaskIndex = io.decodeInt();
				guideTaskFinish = io.decodeBoolean();
			} else {
				curGuideTaskIndex = 0;
				guideTaskFinish = false;
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Layout: an int length, then one boolean per flag; simthyGuideRecord must already be set by
	 * readSmithyGuideRecord or the setter.
	 */
	public void writeSmithyGuideRecord() {
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_SMITHY_GUIDE_RECORD +HeroData.getInstance().id);
		StreamIO io = new StreamIO();
		io.enter(simthyGuideRecord.length);
		for (int i = 0; i < simthyGuideRecord.length; i++) {
			io.enter(simthyGuideRecord[i]);
		}
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
	}
	
	public void readSmithyGuideRecord() {
		try {
			ResData resdata = ResController.get((byte) 0, KEY_SMITHY_GUIDE_RECORD +HeroData.getInstance().id);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				int count = io.decodeInt();
				simthyGuideRecord = new boolean[count ];
				for (int i = 0; i < count ; i++) {
					simthyGuideRecord[i] = io.decodeBoolean();
				}
			} else {
				simthyGuideRecord = new boolean[5];
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Saves two separate entries: the task index and finish flag under the guide-task key, then
	 * the row count and each row's two flags under the guide key.
	 */
	public void writeGuideRecord() {
		ResData guideTaskData = new ResData((byte) 0);
		guideTaskData.setKey(KEY_GUIDE_TASK + HeroData.getInstance().id);
		StreamIO guideTaskIo = new StreamIO();
		guideTaskIo.enter(curGuideTaskIndex);
		guideTaskIo.enter(guideTaskFinish);
		guideTaskData.setData(guideTaskIo.getTrimBody());
		ResController.add((byte) 0, guideTaskData);
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_GUIDE_RECORD + HeroData.getInstance().id);
		StreamIO io = new StreamIO();
		io.enter(guideRecord.length);
		for (int i = 0; i < guideRecord.length; i++) {
			io.enter(guideRecord[i][0]);
			io.enter(guideRecord[i][1]);
		}
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
	}
	
	public void readHelpRecord() {
		try {
			ResData resdata = ResController.get((byte) 0, KEY_HELP_RECORD + HeroData.getInstance().id);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				int count = io.decodeInt();
				// Stored as count pairs but held as 2 rows of count columns, so pair i fills
				// column i of both rows.
				helpRecord = new short[2][count];
				for (int i = 0; i < count; i++) {
					helpRecord[0][i] = io.decodeShort();
					helpRecord[1][i] = io.decodeShort();
				}
			} else {
				helpRecord = new short[2][3];
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void writeHelpRecord() {
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_HELP_RECORD + HeroData.getInstance().id);
		StreamIO io = new StreamIO();
		int length = helpRecord[0].length;
		io.enter(length);
		for (int i = 0; i < length; i++) {
			io.enter(helpRecord[0][i]);
			io.enter(helpRecord[1][i]);
		}
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
	}

	/**
	 * Getters return the live arrays, so edits to them are saved by the next matching write.
	 */
	public boolean[][] getGuideRecord() {
		return guideRecord;
	}

	public void setGuideRecord(boolean[][] guideRecord) {
		this.guideRecord = guideRecord;
	}

	public short[][] getHelpRecord() {
		return helpRecord;
	}

	public void setHelpRecord(short[][] helpRecord) {
		this.helpRecord = helpRecord;
	}

	public boolean[] getSimthyGuideRecord() {
		return simthyGuideRecord;
	}

	public void setSimthyGuideRecord(boolean[] simthyGuideRecord) {
		this.simthyGuideRecord = simthyGuideRecord;
	}


	/**
	 * A single boolean, shared by all heroes since the key has no id.
	 */
	public void writeShakeState() {
		ResData resdata = new ResData((byte) 0);
		resdata.setKey(KEY_SHAKE);
		StreamIO io = new StreamIO();
		io.enter(shakeEnable);
		resdata.setData(io.getTrimBody());
		ResController.add((byte) 0, resdata);
	}
	
	public void readShakeState() {
		// 默认给 true
		shakeEnable = true;
		try {
			ResData resdata = ResController.get((byte) 0, KEY_SHAKE);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				shakeEnable = io.decodeBoolean();
				Debug.w("read shake:" + shakeEnable);
			}
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}
		Debug.w("can shake?" + shakeEnable);
	}

	public void setShakeEnable(boolean shakeEnable) {
		this.shakeEnable = shakeEnable;
	}

	public boolean shakeEnable() {
		return shakeEnable;
	}
	
	/**
	 * Guide-task progress, saved and loaded together with the guide rows by writeGuideRecord and
	 * readGuideRecord.
	 */
	private int curGuideTaskIndex;
	private boolean guideTaskFinish;
	public int getCurGuideTaskIndex() {
		return curGuideTaskIndex;
	}

	public void setCurGuideTaskIndex(int curGuideTaskIndex) {
		this.curGuideTaskIndex = curGuideTaskIndex;
	}

	public boolean isGuideTaskFinish() {
		return guideTaskFinish;
	}

	public void setGuideTaskFinish(boolean guideTaskFinish) {
		this.guideTaskFinish = guideTaskFinish;
	}
	
}
