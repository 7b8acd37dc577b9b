/*
 * Holds the lazily created singleton table of dups and passes that is built from server packets.
 * pasre must run first: it reads the dup and pass layout, creates the one land and fills each
 * dup's pass slots. It also records index tables that map packet positions to land, dup slot and
 * pass slot. parsePass and finishPass then update unlock, finish and difficulty state on those
 * objects, found by id through getDupDataByID. loadDupIcon and destroyDupIcon manage the icons of
 * every parsed dup and of the default entry.
 */
package com.evrabex.data.duplicate;

import com.evrabex.adapter.Debug;
import com.evrabex.data.duplicate.array.MainlandArray;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.Mainland;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import vn.fenvomex.online.game.teenvtc.R;

public class MainlandDatas extends MainlandArray {
	private static MainlandDatas instance;
	public static final byte LAND_SIZE = 1;
	/**
	 * Count of dups from the last pasre, which bounds the loops in getDupDataByID and the icon
	 * methods; it is static, so it outlives clean().
	 */
	private static byte dup_size;
	private static byte pass_size;
	/**
	 * One row per dup in packet order, holding [land slot, dup slot]; the land slot is always 0
	 * here.
	 */
	private int[][] dupIndex;
	/**
	 * Indexed by each pass's packet index, holding [land slot, dup slot, pass slot], and read back
	 * by getPassData.
	 */
	private int[][] passIndex;
	/**
	 * Labels for DIF_1 to DIF_4, loaded when the class loads.
	 */
	public static String[] difs = Strings.getStringArray(R.array.dup_dif_texts);

	public boolean isExit;
	public boolean isWin;

	public static MainlandDatas getInstance() {
		if (instance == null) {
			instance = new MainlandDatas();
		}
		return instance;
	}

	public DuplicateData defaultDup;

	/**
	 * Builds the single land slot (LAND_SIZE 1) and a default dup with id 0, named by the first
	 * entry of the dup name array.
	 */
	public MainlandDatas() {
		super(LAND_SIZE);
		String[] names = Strings.getStringArray(R.array.dup_name);
		defaultDup = new DuplicateData(0);
		defaultDup.id = 0;
		defaultDup.iconName = "fb_1";
		defaultDup.name = names[0];
	}

	/**
	 * The option gives the dup count and the id gives the pass count. Each dup then brings a pass
	 * count byte, id, slot, name, icon and single flag, and each of its passes brings an int
	 * index, dup slot, pass slot and boss flag. A pass index must be below the pass count to fit
	 * in passIndex.
	 */
	public void pasre(Packet packet) {
		Debug.i("MainlandDatas pasre");
		byte dupCount = packet.getOption();
		int passCount = packet.getId();

		dupIndex = new int[dupCount][2];
		passIndex = new int[passCount][3];
		int passNumber;
		lands[0] = new Mainland(dupCount);
		Debug.i("MainlandDatas dupCount=" + (int) dupCount + "  passCount"
				+ passCount);
		for (int i = 0; i < dupCount; i++) {
			byte passSize = packet.decodeByte();
			DuplicateData dd = new DuplicateData(passSize);
			dd.id = packet.decodeByte();
			dupIndex[i][0] = 0;
			dupIndex[i][1] = packet.decodeByte();
			dd.name = packet.decodeString();
			dd.iconName = packet.decodeString();
			dd.isSingle = packet.decodeBoolean();
			for (int j = 0; j < dd.passSize; j++) {
				PassData pd = new PassData();
				pd.index = packet.decodeInt();

				passIndex[pd.index][0] = 0;
				passIndex[pd.index][1] = packet.decodeByte();
				passIndex[pd.index][2] = packet.decodeByte();

				pd.boss = packet.decodeBoolean();
				// There are two music entries per dup slot, the second for boss passes: slot 3
				// with a boss gives 3*2+1 = 7.
				passNumber = dupIndex[i][1] * 2 + (pd.boss ? 1 : 0);
				pd.background_music = SoundManager.IDS_BACKGROUND_DUP_BATTLE[passNumber];// 背景音
				dd.passArray.setPassData(passIndex[pd.index][2], pd);
			}
			lands[dupIndex[i][0]].dupArray
					.setDupData(dupIndex[i][1], dd);
		}

		dup_size = dupCount;
		pass_size = (byte) passCount;
	}

	public void loadDupIcon() {
		for (int i = 0; i < dup_size; i++) {
			getDuplicateData(i).loadIcon();
		}
		defaultDup.loadIcon();
	}

	public void destroyDupIcon() {
		for (int i = 0; i < dup_size; i++) {
			getDuplicateData(i).destroyIcon();
		}
		defaultDup.destroyIcon();
	}

	/**
	 * Takes a packet-order dup position, not an id.
	 */
	private DuplicateData getDuplicateData(int index) {
		return lands[dupIndex[index][0]].dupArray
				.getDupData(dupIndex[index][1]);
	}

	/**
	 * index is the pass's packet index as stored in passIndex.
	 */
	private PassData getPassData(int index) {
		return lands[passIndex[index][0]].dupArray
				.getDupData(passIndex[index][1]).passArray
				.getPassData(passIndex[index][2]);
	}

	/**
	 * Needs pasre first. For each dup the packet holds an id and the highest unlocked difficulty,
	 * then a short bar and a finish mask for each of difficulties 1 to 4. Per-pass texts follow,
	 * then per-dup unlock levels.
	 */
	public void parsePass(Packet p) {
		int ddCount = p.getOption();
		Debug.i("MainlandDatas  parsePass  ddCount=" + ddCount);

		for (int m = 0; m < ddCount; m++) {
			int id = p.decodeByte();
			DuplicateData dd = getDupDataByID(id);
			dd.unlockMaxDif = p.decodeByte();
			Debug.i("MainlandDatas.diffculty=" + (int) dd.unlockMaxDif);
			for (int j = 1; j < 5; j++) {
				short bar = p.decodeShort();
				Debug.i("DuplicateDatas.bar=" + (int) bar);
				for (int i = 0; i < dd.passSize; i++) {
					PassData pd = dd.passArray.getPassData(i);
					// Pass ids derive from the dup id: dup 3 slot 1 gives 302, so bar 302 unlocks
					// slots 0 and 1 but locks slot 2 (303). Any unlocked pass also unlocks its dup
					// and land.
					pd.id = dd.id * 100 + i + 1;
					if (pd.id <= bar) {
						pd.unlock[j] = true;
						dd.unlock = true;
						lands[dupIndex[m][0]].unlock = true;
					} else {
						pd.unlock[j] = false;
					}
				}
				// bit (i + 1) marks pass i as finished
				short finsihs = p.decodeShort();
				for (int i = 0; i < dd.passSize; i++) {
					dd.passArray.getPassData(i).finsih[j] = (finsihs >> (i + 1) & 1) == 1;
				}
			}
		}

		byte count = p.decodeByte();
		Debug.i("DuplicateDatas.passCount=" + (int) count);
		for (int m = 0; m < count; m++) {
			if (m < pass_size) {
				// m serves as the packet pass index, so entry m updates the pass at passIndex[m],
				// and its decoded id replaces the derived one.
				PassData pd = getPassData(m);
				pd.id = p.decodeShort();
				pd.difficultyText = p.decodeString();
				pd.npcElement = p.decodeInt();
				// Texts are wrapped with the small font at width 100.
				pd.mtDifficulty = MultiText.parse(pd.difficultyText,
						SimpleUtil.SMALL_FONT, 100);
				pd.introText = p.decodeString();
				pd.mtIntro = MultiText.parse(pd.introText,
						SimpleUtil.SMALL_FONT, 100);

			}
		}
		byte count2 = p.decodeByte();
		Debug.i("DuplicateDatas  dupCount=" + (int) count2);
		for (int i = 0; i < count2; i++) {
			int id = p.decodeByte();
			short lv = p.decodeShort();
			// Unknown ids are skipped.
			if (getDupDataByID(id) != null) {
				getDupDataByID(id).unlockLevel = lv;
			}
		}
	}

	/**
	 * The option holds the dup id, followed by the unlock bound, the finish mask and the
	 * difficulty. The max difficulty is raised, with a message, only when the new one is higher.
	 * The dup and its land are opened the first time. Then that difficulty's unlock and finish
	 * flags are rewritten for every pass.
	 */
	public void finishPass(Packet p) {

		int dupId = p.getOption();
		short unlockMaxID = p.decodeShort();
		short finishPassID = p.decodeShort();
		byte dif = p.decodeByte();
		Debug.i("DuplicateDatas.initPassLimit.dupId=" + dupId);
		Debug.i("DuplicateDatas.initPassLimit.unlockMaxID=" + unlockMaxID);
		Debug.i("DuplicateDatas.initPassLimit.finishPassID=" + finishPassID);
		Debug.i("DuplicateDatas.initPassLimit.dif=" + dif);
		DuplicateData dd = getDupDataByID(dupId);

		if (dd.unlockMaxDif < dif) {
			dd.unlockMaxDif = dif;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(String.format(
							Strings.getString(R.string.room_open_dup_dif),
							dd.name, getDifStr(dif))));
		}

		if (!dd.unlock) {
			dd.unlock = true;
			dd.isFristOpen = true;

			// The land is looked up through dupIndex[dupId - 1], so dup ids are taken as 1-based
			// packet positions.
			if (!lands[dupIndex[dupId - 1][0]].unlock) {
				lands[dupIndex[dupId - 1][0]].unlock = true;
				lands[dupIndex[dupId - 1][0]].isFristOpen = true;
				lands[dupIndex[dupId - 1][0]].isShow = true;
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItem(String.format(
							Strings.getString(R.string.room_open_dup), dd.name)));
		}
		for (int i = 0; i < dd.passSize; i++) {
			PassData pd = dd.passArray.getPassData(i);
			pd.finsih[dif] = (finishPassID >> (i + 1) & 1) == 1;

			if (pd.id <= unlockMaxID) {
				pd.unlock[dif] = true;
				// Unlocked passes are flagged as newly opened for this difficulty.
				pd.isFristOpen[dif] = true;
			} else {
				pd.unlock[dif] = false;
			}
		}
	}

	/**
	 * Linear scan over the parsed dups; returns null when no id matches.
	 */
	public DuplicateData getDupDataByID(int dupId) {
		for (int i = 0; i < dup_size; i++) {
			DuplicateData dd = getDuplicateData(i);
			if (dd.id == dupId) {
				return dd;
			}
		}
		return null;
	}

	public PassData getPassDataByID(int passId) {
		for (int i = 0; i < pass_size; i++) {
			PassData pd = getPassData(i);
			if (pd.id == passId) {
				return pd;
			}
		}
		return null;
	}

	/**
	 * Returns the live [land, dup, pass] row, so writes to it change the table.
	 */
	public int[] getPassInLandIndex(int index) {
		return passIndex[index];
	}

	/**
	 * DIF_1 to DIF_4 map to difs[0] to difs[3]; any other value, such as DIF_NULL, falls back to
	 * difs[0].
	 */
	public static String getDifStr(int dif) {
		String s = "";
		switch (dif) {
		case DuplicateData.DIF_1:
			s = difs[0];
			break;
		case DuplicateData.DIF_2:
			s = difs[1];
			break;
		case DuplicateData.DIF_3:
			s = difs[2];
			break;
		case DuplicateData.DIF_4:
			s = difs[3];
			break;
		default:
			s = difs[0];
			break;
		}
		return s;
	}

	/**
	 * Only drops the singleton: the next getInstance builds a fresh one, while the static sizes
	 * keep their last values.
	 */
	public void clean() {
		instance = null;
	}

}
