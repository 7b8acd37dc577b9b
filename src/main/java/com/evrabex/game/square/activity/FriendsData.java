package com.evrabex.game.square.activity;

import com.evrabex.resource.avatar.AvatarDownloadBin;

/**
 * One invited friend. The small avatar is set up here, as InvitedFridsAct draws and downloads it.
 */
public class FriendsData {

	public AvatarDownloadBin avatar;
	private String roleName;
	private int level;

	public FriendsData(int roleId, String roleName, int level) {
		this.roleName = roleName;
		this.level = level;
		avatar = new AvatarDownloadBin(roleId, (byte) 0);
	}

	public int getLevel() {
		return level;
	}

	public String getRoleName() {
		return roleName;
	}
}
