package com.evrabex.data.battle;

/**
 * The weather element a shot has taken on, if any.
 */
public enum SkillAttach {
	NONE, THUNDER, FIRE, MOON, TYPHOON
}
