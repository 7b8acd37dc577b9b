package com.evrabex.window.uieditor;

/**
 * A clip of one of the .ui file's images; the same record as the battle map's ImageModule.
 */
public class ImageModule extends com.evrabex.game.battle.map.ImageModule {
}
