package com.evrabex.data.room;

/**
 * Room settings sent with the hero's data.
 */
public class RoomConfig {

	/** the arena offers the local/inter-server choice */
	public static boolean openLocalOrInterService;
}
