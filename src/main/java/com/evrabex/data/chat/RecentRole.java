package com.evrabex.data.chat;

/**
 * A role recently chatted with. The id is -1 when only the name is known.
 */
public class RecentRole {

	public int id;
	public String name;

	public RecentRole(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
