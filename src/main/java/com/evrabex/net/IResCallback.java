package com.evrabex.net;

/**
 * Told when the files it asked for through ResHandler have arrived.
 */
public interface IResCallback {
	void downloadCallback(ResInfo info);
}
