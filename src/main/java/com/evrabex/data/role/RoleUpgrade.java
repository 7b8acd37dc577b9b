package com.evrabex.data.role;

/**
 * Told by HeroData when the hero's level goes up.
 */
public abstract class RoleUpgrade {

	public abstract void upgrade(int level);
}
