package com.evrabex.tool;

/**
 * Who pays through a channel: server, player and channel ids, as strings.
 */
public class PlatformUser {

	public String serverl_id;
	public String user_id;
	public String channel;
}
