/*
 * Gives access to game resources grouped by type id. getResName maps each id to a folder, and
 * getLocalName turns that folder into a bundled path under /assets/res for getFromLocal and
 * getImageFromLocal. add, get, delete and getImage go through ResStore instead. A private
 * preferences file keeps the package version and a flag for finished resource copying. init
 * compares the versions and clears that flag; the caller later records completion with
 * setDoneCopyRes and the version with setVersion.
 */
package com.evrabex.tool;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evrabex.adapter.Debug;
import com.evrabex.region.Region;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * 资源控制
 *
 */
public class ResController {
	/**
	 * Type ids are not contiguous. RES_IDS lists the ones that init creates and deleteAll walks,
	 * and ID_AVATAR is not among them.
	 */
	public static final byte ID_SETTING = 0;// 设置
	public static final byte ID_ITEMS = 1;// 道具
	public static final byte ID_MAP = 2;// 地图
	public static final byte ID_MONSTER = 5;// 怪物
	public static final byte ID_ELEMENT = 7;// 地图元素
	public static final byte ID_SKILL = 8;// 技能
	public static final byte ID_ELEMENT_ANI = 10;// 地图元素动画
	public static final byte ID_SKILL_ICON = 11;// 技能图标
	public static final byte ID_SKILL_BUTTON = 12;// 技能特效
	public static final byte ID_HERO_FRONT = 13;// 人物正面图
	public static final byte ID_HERO = 14;// 人物技能特效
	public static final byte ID_BOMB = 15;// 爆炸动画资源
	public static final byte ID_SOCIATY_DUP = 16;// 团队副本图
	public static final byte ID_ACTIVITY = 17;// 活动图片资源
	public static final byte ID_DUP_ICON = 18;// 团副图标资源
	public static final byte ID_PET_VISUALIZE = 19;// 宠物展示资源
	public static final byte ID_PET_FIGHT = 20;// 宠物战斗技能特效
	public static final byte ID_PET_SKILL = 21;// 宠物技能配置资源
	public final static byte ID_AVATAR = 101;// 头像
	public final static byte[] RES_IDS = { 0, 1, 2, 5, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
			20, 21, };

	/**
	 * Result codes for add, which returns only WRITE_RESULT_NORMAL or WRITE_RESULT_SUCCESS.
	 */
	public static final byte WRITE_RESULT_NORMAL = 0;// 无操作
	public static final byte WRITE_RESULT_SUCCESS = 1;// 写入成功

	public static final byte WRITE_RESULT_FULL = 2;// 存取空间不足
	public static final byte WRITE_RESULT_ERROR = 3;// 写入错误

	/**
	 * Stored as the text "true" or "false", not as a preferences boolean.
	 */
	private static final String KEY_COPY_RES = "copyres";// 是否完成了资源拷贝

	private static final String RESOURCE_ROOT_ITEM = "item";// 道具
	private static final String RESOURCE_ROOT_MAP = "map";// 地图
	private static final String RESOURCE_ROOT_NPC = "npc";// 怪物
	private static final String RESOURCE_ROOT_SKILLTYPE = "skilltype";// 类型
	private static final String RESOURCE_ROOT_BOMB = "bomb";// 爆炸
	private static final String RESOURCE_ROOT_ALLIANCE = "alliance";// 帮派
	private static final String RESOURCE_ROOT_DUP_ICON = "dupicon";// 副本
	private static final String RESOURCE_ROOT_SPECIAL = "special";// 特效
	private static final String RESOURCE_ROOT_DRESS = "dress";// 服饰
	private static final String RESOURCE_ROOT_DRESS_ = "dress_";// 服饰（全）
	private static final String RESOURCE_ROOT_SKILL = "skill";// 常用技能特效

	private static final String RESOURCE_ROOT_ELEMENT = "element";// 地图元素

	/**
	 * 活动界面动画图片
	 */
	private static final String RESOURCE_ROOT_ACTIVITY = "activity";

	// 宠物模型
	private final static String RESOURCE_PET_SHOW = "pet-show";
	/**
	 * Match folders to ids through the switch in getResName, not by constant names: ID_PET_FIGHT
	 * reads from pet-skill and ID_PET_SKILL reads from pet-battle.
	 */
	private final static String RESOURCE_PET_SKILL = "pet-skill";
	private final static String RESOURCE_PET_BATTLE = "pet-battle";

	/**
	 * 初始化资源存储，资源包版本变化时重置资源拷贝标志
	 * @return 版本是否变化
	 */
	public static boolean init() {
		boolean clean = false;
		ResStore.init();
		// Main and sub are joined by an underscore, so 3 and 2 give "3_2". The text always
		// contains "_", so the empty default read on a first run never matches and the copy flag
		// is reset.
		String cur_version = new StringBuilder(String.valueOf(Region.VERSION_MAIN)).append("_")
				.append(Region.VERSION_SUB).toString();
		SharedPreferences sp = getSharePreferences();
		String v = sp.getString("version", "");
		// init does not store the new version. Until setVersion runs, every init returns true and
		// clears the copy flag again.
		if (!v.equals(cur_version)) {
			clean = true;
			// 如果版本不同，就重置资源拷贝标志
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_COPY_RES, "false");
			editor.commit();
		}

		// ResStore.init runs first. Then each id in RES_IDS goes to create, whether or not the
		// version changed.
		for (int i = 0; i < RES_IDS.length; i++) {
			byte id = RES_IDS[i];
			ResStore.create(id);
		}
		return clean;
	}

	/**
	 * 设置当前的资源包版本号
	 */
	public static void setVersion() {
		String cur_version = new StringBuilder(String.valueOf(Region.VERSION_MAIN)).append("_")
				.append(Region.VERSION_SUB).toString();
		SharedPreferences sp = getSharePreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("version", cur_version);
		editor.commit();
	}

	public static boolean isDoneCopyRes() {
		SharedPreferences sp = getSharePreferences();
		// A missing key reads as "false", and only the exact text "true" counts as done.
		String flag = sp.getString(KEY_COPY_RES, "false");
		return flag.equals("true");
	}

	public static void setDoneCopyRes(boolean flag) {
		SharedPreferences sp = getSharePreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_COPY_RES, "" + flag);
		editor.commit();
	}

	private static SharedPreferences getSharePreferences() {
		// Needs J2ABMIDletActivity.DEFAULT_ACTIVITY to be set. The version and the copy flag share
		// this one private file.
		SharedPreferences sp = J2ABMIDletActivity.DEFAULT_ACTIVITY.getSharedPreferences("version",
				Activity.MODE_PRIVATE);
		return sp;
	}

	/**
	 * 根据id添加资源
	 * @param id
	 * @param r
	 * @return
	 */
	public static byte add(byte id, ResData r) {
		byte result = WRITE_RESULT_NORMAL;
		// Writes only a record with a non-empty key and non-null data. Any other record leaves the
		// store untouched and gets WRITE_RESULT_NORMAL.
		if (r != null && r.getKey() != null && r.getKey().length() != 0 && r.getData() != null) {
			ResStore.write(r);
			result = WRITE_RESULT_SUCCESS;
		}
		return result;
	}

	/**
	 * 删除指定id资源
	 * @param resId
	 * @return
	 */
	public static boolean delete(byte resId) {
		return ResStore.delete(resId);
	}

	/**
	 * 删除所有资源
	 * @param deleteIndex true:同时删除设置资源
	 */
	private static void deleteAll(boolean deleteIndex) {
		for (int i = 0; i < RES_IDS.length; i++) {
			byte resId = RES_IDS[i];
			// Id 0 (ID_SETTING) is deleted only when deleteIndex is true, and every other id in
			// RES_IDS is deleted.
			if (resId != 0 || deleteIndex) {
				boolean dr = delete(resId);
				Debug.d("ResController.deleteRes resid = " + resId + "," + dr);
			}
		}
		Debug.d("ResController.deleteAll");
	}

	/**
	 * 删除指定id中的key资源
	 * @param resId
	 * @param key
	 * @return
	 */
	public static boolean delete(byte resId, String key) {
		return ResStore.delete(resId, key);
	}

	/**
	 * 获取指定id中的key资源
	 * @param resId
	 * @param key
	 * @return
	 */
	public static ResData get(byte resId, String key) {
		byte[] tmp = ResStore.read(resId, key);
		// A null read from the store gives a null result, not an empty record.
		return tmp == null ? null : new ResData(resId, key, tmp);
	}

	/**
	 * 获取指定文件资源
	 * @param resId
	 * @param key
	 * @return
	 */
	public static Image getImage(byte resId, String key) {
		File imgfile = ResStore.getFile(resId, key);
		Image storeImage = null;
		// Returns null when the stored file is missing or reading fails. The file's first byte is
		// skipped before the rest goes to Image.createImage.
		if (imgfile.exists()) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(imgfile);
				fin.skip(1);
				storeImage = Image.createImage(resId, key, fin);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {

					}
				}
			}
		}
		return storeImage;
	}

	/**
	 * 返回内置包内的资源路径：/assets/res/资源目录/key
	 */
	private static String getLocalName(byte resId, String key) {
		// ID_MAP with key m1.png gives /assets/res/map/m1.png. An id with no case in getResName,
		// such as ID_SETTING or ID_AVATAR, yields an empty folder and /assets/res//key.
		StringBuffer sb = new StringBuffer();
		sb.append("/assets/res/");
		sb.append(getResName(resId));
		sb.append("/").append(key);
		// 要注意文件扩展名
		return sb.toString();

	}

	public static String getResName(byte resId) {
		StringBuffer name = new StringBuffer();
		// ID_ELEMENT and ID_ELEMENT_ANI share the element folder. ID_HERO uses dress_ and
		// ID_HERO_FRONT uses dress.
		switch (resId) {
		case ID_ELEMENT: {
			name.append(RESOURCE_ROOT_ELEMENT);
			break;
		}
		case ID_ELEMENT_ANI: {
			name.append(RESOURCE_ROOT_ELEMENT);
			break;
		}
		case ID_ITEMS: {
			name.append(RESOURCE_ROOT_ITEM);
			break;
		}
		case ID_MONSTER: {
			name.append(RESOURCE_ROOT_NPC);
			break;
		}
		case ID_MAP: {
			name.append(RESOURCE_ROOT_MAP);
			break;
		}
		case ID_SKILL_ICON: {
			name.append(RESOURCE_ROOT_SKILLTYPE);
			break;
		}
		case ID_BOMB: {
			name.append(RESOURCE_ROOT_BOMB);
			break;
		}
		case ID_SOCIATY_DUP: {
			name.append(RESOURCE_ROOT_ALLIANCE);
			break;
		}
		case ID_SKILL_BUTTON: {
			name.append(RESOURCE_ROOT_SPECIAL);
			break;
		}
		case ID_HERO: {
			name.append(RESOURCE_ROOT_DRESS_);
			break;
		}
		case ID_HERO_FRONT: {
			name.append(RESOURCE_ROOT_DRESS);
			break;
		}
		case ID_SKILL: {
			name.append(RESOURCE_ROOT_SKILL);
			break;
		}
		case ID_ACTIVITY: {
			name.append(RESOURCE_ROOT_ACTIVITY);
			break;
		}

		case ID_DUP_ICON: {
			name.append(RESOURCE_ROOT_DUP_ICON);
			break;
		}
		case ID_PET_VISUALIZE: {
			name.append(RESOURCE_PET_SHOW);
			break;
		}
		case ID_PET_FIGHT: {
			name.append(RESOURCE_PET_SKILL);
			break;
		}
		case ID_PET_SKILL: {
			name.append(RESOURCE_PET_BATTLE);
			break;
		}
		}
		return name.toString();
	}

	/**
	 * 从内置包加载资源
	 * @param resId
	 * @param name
	 * @return
	 */
	public static ResData getFromLocal(byte resId, String name) {
		return getFromLocal(resId, name, null, null);
	}

	/**
	 * 从内置包加载资源
	 * @param resId
	 * @param name
	 * @param buffer 通用动态分配的ByteArrayOutputStream，不传入则临时分配在方法内部
	 * @param iobuffer 内部传入的通用数据缓冲区，不传入则临时分配在方法内部
	 * @return
	 */
	public static ResData getFromLocal(byte resId, String name, ByteArrayOutputStream buffer,
			byte[] iobuffer) {
		String filename = getLocalName(resId, name);
		byte[] dataBuf = null;
		ResData rd = null;
		DataInputStream dis = null;
		try {
			// getResourceAsStream returns null for a missing asset. The first read then throws,
			// the catch leaves dataBuf null, and the method logs the path and returns null.
			dis = new DataInputStream(ResController.class.getResourceAsStream(filename));
			ByteArrayOutputStream bos = null;
			// A passed buffer is reset, so its earlier contents are lost. toByteArray copies the
			// bytes, so the returned data survives when the caller reuses the buffer.
			if (buffer != null) { // reuse buffer
				bos = buffer;
				bos.reset();
			} else {
				bos = new ByteArrayOutputStream();
			}
			// The length of iobuffer sets the read chunk size; with no iobuffer, reads are 1024
			// bytes.
			byte[] buf = iobuffer == null ? new byte[1024] : iobuffer;
			int size = 0;
			while ((size = dis.read(buf, 0, buf.length)) > 0) {
				bos.write(buf, 0, size);
			}
			dataBuf = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {

				}
			}
		}
		if (dataBuf != null) {
			rd = new ResData(resId);
			rd.setKey(name);
			rd.setData(dataBuf);
		} else {
			Debug.d("ResController.getFromLocal: filename = ", filename);
		}
		return rd;
	}

	/**
	 * 从内置包加载图像资源
	 * @param resId
	 * @param name
	 * @return
	 */
	public static Image getImageFromLocal(byte resId, String name) {
		Image storeImage = null;
		String lc = getLocalName(resId, name);
		InputStream fin = null;
		try {
			fin = ResController.class.getResourceAsStream(lc);
			// Skips the first byte, as getImage does for stored files, before decoding.
			fin.skip(1);
			storeImage = Image.createImage(resId, name, fin);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {

				}
			}
		}
		return storeImage;
	}

	/**
	 * 获取资源Key,键值:resId_name
	 * @param type
	 * @param name
	 * @return
	 */
	public static String getKey(byte type, String name) {
		// The byte is appended as its decimal number, so type 2 and name a give 2_a.
		StringBuffer sb = new StringBuffer();
		sb.append(type);
		sb.append("_");
		sb.append(name);
		return sb.toString();
	}

}
