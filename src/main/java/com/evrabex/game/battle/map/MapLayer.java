/*
 * Base for map layers: it holds the layer type, parallax factors, vertical offset and the Layer
 * whose file supplies the widgets. create() reads one layer record in fixed order (file name, x
 * factor, y factor, y offset, move-y flag, type) and builds a MapLayerBackground for type 0 and a
 * MapLayerSolid for any other type.
 */
package com.evrabex.game.battle.map;

import com.evrabex.adapter.Debug;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public abstract class MapLayer {
	public static final byte TYPE_BACKGROUND = 0;
	public static final byte TYPE_SOLID = 1;
	public static final byte TYPE_BROKEN = 2;
	public byte mapType;
	/**
	 * Parallax factors in tenths: MapLayerBackground multiplies the scroll offset by them and
	 * divides by 10.
	 */
	protected short mapVX;
	protected short mapVY;
	public short mapOffY;
	protected boolean moveY;
	public Layer layer;
	protected static final byte V_MAX = 10;

	public abstract void draw(Graphics g, int realmapOffX, int realmapOffY);

	public abstract void recycle();

	public abstract void initBitmaps();

	public static MapLayer create(DataInputStream dis) throws Exception {
		String fileName = dis.readUTF();
		short mapVX = dis.readShort();
		short mapVY = dis.readShort();
		short mapOffY = dis.readShort();
		Debug.d("MapLayer.create:mapOffY = " + mapOffY);
		boolean moveY = dis.readBoolean();
		byte mapType = dis.readByte();

		Layer layer = new Layer(fileName);
		MapLayer ml;
		if (mapType == TYPE_BACKGROUND) {
			ml = new MapLayerBackground();
		} else {
			ml = new MapLayerSolid();
		}
		ml.mapVX = mapVX;
		ml.mapVY = mapVY;
		ml.mapOffY = mapOffY;
		ml.moveY = moveY;
		ml.mapType = mapType;
		ml.layer = layer;

		return ml;
	}
}
