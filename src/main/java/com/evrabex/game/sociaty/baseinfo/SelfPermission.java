/*
 * Lazily created singleton holding the local player's guild rank, contribution points and a table
 * of action flags indexed by the PER_ constants 0 to 5. init() fills the table from the rank, so
 * permission must be set before it is called; updatePermiss then flips single entries, and
 * canDo(byte) reads them. The flag array is static and is reallocated by each new instance, so
 * after clear() the next getInstance() starts with every flag false.
 */
package com.evrabex.game.sociaty.baseinfo;

import com.evrabex.adapter.Debug;

public class SelfPermission {

	public static final byte	PER_NOTICE			= 0;// 公告
	public static final byte	PER_OFFICIALRANK_MANAGE		= 1;// 官阶管理（长老及下属）
	public static final byte	PER_RECRUIT			= 2;// 招募
	public static final byte	PER_MOVEOUT			= 3;// 请离
	public static final byte	PER_TEAM_MANAGE		= 4;// 组队管理
	public static final byte	PER_FACILITIES_MANAGE= 5;// 设施管理（商店，仓库，技能）
	public static final byte	MAX_PERMISSION		= 6;
	
	public static final byte	MAX_BASECONTRI_COUNT= 4;
	public static final byte	MAX_BASECONTRISHOP_COUNT= 5;
	private static SelfPermission instance;
	
	public int					contribution;
	public byte					permission;
	
	public int					baseContriTree,baseContriBattle,baseContriStor;
	public boolean[]			readBaseContri;
	public int[]				baseContriShop;

	private static boolean[]	canDo;
	public int accumuContri;

	private SelfPermission() {
		canDo = new boolean[MAX_PERMISSION];
		readBaseContri= new boolean[MAX_BASECONTRI_COUNT];
		baseContriShop = new int[MAX_BASECONTRISHOP_COUNT];
	}

	public static SelfPermission getInstance() {
		if (instance == null) {
			instance = new SelfPermission();
		}
		return instance;
	}

	public void init() {
		// The chairman gets every action; every other rank starts with none, and updatePermiss
		// grants actions one at a time.
		if (permission == SPermission.PER_CHAIRMAN) {
			for (int i = 0; i < MAX_PERMISSION; i++) {
				canDo[i] = true;
			}
		} else {
			for (int i = 0; i < MAX_PERMISSION; i++) {
				canDo[i] = false;
			}
		}
	}

	/**
	 * 切换自己的某项权限
	 * 
	 * @param type
	 *            权限类型
	 */
	public void updatePermiss(final byte type) {
		// Toggles rather than sets, so two calls with the same type restore the old state. type
		// must be 0 to 5, or the array index throws.
		canDo[type] = !canDo[type];
		Debug.w("modify per by type : " + type+" candu?"+canDo[type]);
	}

	/**
	 * 检测是否有执行某种操作的权限
	 * 
	 * @param per
	 *            对于某种操作的管理
	 * @return 如果用有权限，则返回true
	 */
	public boolean canDo(final byte per) {
		return canDo[per];
	}

	/**
	 * This int overload compares contribution instead of reading the flags; a byte argument
	 * selects the other overload. For example, canDo(100) with contribution 120 gives true.
	 */
	public boolean canDo(final int needContri) {
		return contribution >= needContri;
	}

	public void clear() {
		instance = null;
	}

	/**
	 * Clears every action flag regardless of rank, unlike init, and leaves rank and contribution
	 * untouched.
	 */
	public void reSetAction() {
		for (int i = 0; i < canDo.length; i++) {
			canDo[i] = false;
		}
	}
}
