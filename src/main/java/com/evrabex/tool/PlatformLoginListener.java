package com.evrabex.tool;

/**
 * Told how a login through a third-party platform ended.
 */
public interface PlatformLoginListener {

	void onLoginSucceed(PlatformInfo pt, PlatformUser user);

	void onFailed(PlatformInfo pt);
}
