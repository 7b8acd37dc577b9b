package com.evrabex.game.user.chat.allbugle;

/**
 * One bugle item kind from the bag: its name, subtype, count and item key.
 */
public class BugleVo {

	public String name;
	public int bugleType;
	public int count;
	public int key;

	public BugleVo(String name, int bugleType, int count, int key) {
		this.name = name;
		this.bugleType = bugleType;
		this.count = count;
		this.key = key;
	}
}
