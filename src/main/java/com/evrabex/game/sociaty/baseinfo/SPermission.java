/*
 * Maps the five guild ranks, numbered 1 (highest) to 5 (lowest), to display names, and compares
 * two ranks by number, so a smaller number always means more authority.
 */
package com.evrabex.game.sociaty.baseinfo;

import com.evrabex.adapter.Debug;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class SPermission {
	public static final byte	PER_CHAIRMAN		= 1;// 1 会长
	public static final byte	PER_VICE_CHAIRMAN	= 2;// 2 副会长
	public static final byte	PER_OFFICIAL		= 3;// 3 长老
	public static final byte	PER_ELITE			= 4;// 4 精英
	public static final byte	PER_COMMON			= 5;// 5 普通


	/**
	 * Rank n is read from index n-1 of the string array. Any value outside 1 to 5 logs a warning
	 * and falls back to a separate string resource.
	 */
	public static String getPermissionName(final byte permission) {
		final String[] strs = Strings.getStringArray(R.array.sociaty_permission);
		switch (permission) {
		case PER_CHAIRMAN:
			return strs[0];
		case PER_VICE_CHAIRMAN:
			return strs[1];
		case PER_OFFICIAL:
			return strs[2];
		case PER_ELITE:
			return strs[3];
		case PER_COMMON:
			return strs[4];
		default:
			Debug.w("骚年，你已经不属于地球人了， 阿门！");
			return Strings.getString(R.string.sociaty_huoxing);
		}
	}

	/**
	 * 检测自己的权限是否有能力访问对方的权限
	 */
	public static boolean checkToAccess(final byte selfPermission, final byte targetPermission) {
		// True when self ranks at or above the target; for example, rank 2 may act on ranks 2 to 5
		// but not on rank 1.
		return selfPermission <= targetPermission;
	}

	/**
	 * 检测自己的权限与对方的权限是否一样
	 */
	public static boolean checkToEqual(final byte selfPermission, final byte targetPermission) {
		return selfPermission == targetPermission;
	}

	/**
	 * 检测自己的权限是否低于对方的权限
	 */
	public static boolean checkBelow(final byte selfPermission, final byte targetPermission) {
		// True when self's number is larger, meaning lower in rank: self 4 against target 3 gives
		// true.
		return selfPermission > targetPermission;
	}

}
