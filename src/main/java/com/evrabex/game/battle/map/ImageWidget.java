package com.evrabex.game.battle.map;

/**
 * One placed piece of a map layer: a module drawn at posX, posY, with its scale, angle and
 * rotation, as Layer reads it.
 */
public class ImageWidget {
	public short posX;
	public short posY;
	public float scale;
	public short angle;
	public ImageModule module;
	public short rotate;
}
