/*
 * Loads a battle map from a downloaded binary, keeps its layers and draws them in two passes. The
 * constructor registers the map file's download with DoingManager. Once it arrives, read() parses
 * the size and layer records, then initLayers, initImages and initBitmaps prepare each kept layer,
 * while the isDownloaded and percent methods report progress. drawBackground paints background
 * layers, an optional eclipse animation and a fading overlay, and draw paints the solid and broken
 * layers. doing() advances the fade and the eclipse each tick, and the eclipse player and its
 * position are static, so every instance shares them.
 */
package com.evrabex.game.battle.map;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.resource.EclipseRes;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadBin;
import com.evrabex.resource.download.DownloadBins;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class MapDesc {
	private BattleMap battleMap;
	public short width;
	public short height;
	public DownloadBin db;
	public MapLayer[] layers;
	/**
	 * Number of kept layers: layers is sized from the file's count, but only the first layerCount
	 * slots are filled, because skipped background layers leave trailing nulls.
	 */
	private byte layerCount;
	public MapLayerSolid layerSolid;
	public MapLayerSolid layerBroken;
	private MapLayer layerBack1;
	private MapLayer layerBack2;
	public String fileName;
	public String showName;
	private boolean backgroundAlphaEnable;

	private int backgroundAlpha;// 0~0xff

	public MapDesc(BattleMap battleMap, String fileName, String showName) {
		this.battleMap = battleMap;
		this.fileName = fileName;
		this.showName = showName;
		db = DownloadBins.createDownloadBin(true, (byte) 2, fileName);
		DoingManager.getInstance().put(db);
		// Clears the shared static eclipse state so a new map does not start with an eclipse left
		// from an earlier one.
		ECLIPSE = null;
		EclipseRes.destroy();
	}

	public void download() {
		db.download();
	}

	/**
	 * 地图文件是否已经下载完成
	 */
	public boolean isDownloadedMap() {
		return db.isDownloaded();
	}

	/**
	 * 地图配置文件是否已经下载完成
	 */
	public boolean isDownloadedLayer() {
		for (int i = 0; i < layerCount; i++) {
			if (!layers[i].layer.isDownloadedLayer()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Scales the count of layers whose configuration is downloaded to length, multiplying before
	 * dividing: with length 100 and 3 of 4 layers ready, this returns 75; with no layers it
	 * reports the full length.
	 */
	public int getDownloadedLayerPercent(int length) {
		int c = 0;
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].layer.isDownloadedLayer()) {
				c++;
			}
		}
		return layerCount == 0 ? length : length * c / layerCount;
	}

	/**
	 * 地图Image资源是否已经下载完成
	 */
	public boolean isDownloadedImage() {
		for (int i = 0; i < layerCount; i++) {
			if (!layers[i].layer.isDownloadedImages()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same scaling as getDownloadedLayerPercent, counted over downloaded images.
	 */
	public int getDownloadedImagePercent(int length) {
		int c = 0;
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].layer.isDownloadedImages()) {
				c++;
			}
		}
		return layerCount == 0 ? length : length * c / layerCount;
	}

	public void initImages() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].layer.initImages();
		}
	}

	public void initBitmaps() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].initBitmaps();
		}
	}

	/**
	 * Only does work after read(), since layerCount stays 0 until then.
	 */
	public void initLayers() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].layer.read();
			Debug.d("MapDesc.initLayers:layer filename = " + layers[i].layer.fileName);
		}
	}

	public void recycle() {
		for (int i = 0; i < layerCount; i++) {
			if (layers[i] != null) {
				layers[i].recycle();
			}
		}
	}

	/**
	 * Record order: a UTF string that is skipped, width, height, a layer count byte, then that
	 * many records read by MapLayer.create.
	 */
	public void read() {
		byte[] data = db.getResData().getData();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(data));
			dis.readUTF();
			width = dis.readShort();
			height = dis.readShort();
			byte laycount = dis.readByte();
			layers = new MapLayer[laycount];
			for (int i = 0; i < laycount; i++) {
				MapLayer layer = MapLayer.create(dis);

				// Background layers are kept only when the performance setting is 1, and at most
				// two of them; any other background layer is parsed but dropped.
				if (layer.mapType == MapLayer.TYPE_BACKGROUND) {
					if (layerBack1 == null) {
						if (ResSetting.getInstance().getPerformance() == 1) {
							layerBack1 = layer;
							layers[layerCount++] = layer;
						}
					} else if (layerBack2 == null) {
						if (ResSetting.getInstance().getPerformance() == 1) {
							layerBack2 = layer;
							layers[layerCount++] = layer;
						}
					}
				} else if (layer.mapType == MapLayer.TYPE_BROKEN) {
					// The cast holds because create builds a MapLayerSolid for every
					// non-background type; if several layers share this type, the field keeps the
					// last one, but all of them are drawn.
					layerBroken = (MapLayerSolid) layer;
					layers[layerCount++] = layer;
				} else if (layer.mapType == MapLayer.TYPE_SOLID) {
					layerSolid = (MapLayerSolid) layer;
					layers[layerCount++] = layer;
				}

				Debug.d("MapDesc.read:layer filename = " + layer.layer.fileName + ",mapType = " + layer.mapType);
			}
			if (layerSolid == null && layerBroken == null) {
				Debug.e("MapDesc.....the layer it is null  showname = ", showName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void draw(Graphics g, int realMapOffX, int realMapOffY) {
		for (int i = 0; i < layerCount; i++) {
			// Non-background layers are drawn in file order, so later records paint over earlier
			// ones.
			if (layers[i].mapType != MapLayer.TYPE_BACKGROUND) {
				layers[i].draw(g, realMapOffX, realMapOffY);
			}
		}
	}

	public void drawBackground(Graphics g, int realMapOffX, int realMapOffY) {
		// With no background layer kept, a flat colour fills the 800x480 screen instead.
		if (layerBack1 == null && layerBack2 == null) {
			HighGraphics.fillRect(g, 0, 0, 800, 480, 0x605C6E);
		}
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].mapType == MapLayer.TYPE_BACKGROUND) {
				layers[i].draw(g, realMapOffX, realMapOffY);
			}
		}
		if (ECLIPSE != null) {// 日食
			// The eclipse scrolls at one tenth of the horizontal offset but fully vertically: rx
			// 200 and ry -30 draw it at (420, 130).
			int rx = eclipseX - battleMap.getMapWidth() / 2 - battleMap.getMapOffX();
			int ry = eclipseY - battleMap.getMapHeight() / 3 - battleMap.getMapOffY();
			ECLIPSE.draw(g, 400 + rx / 10, 160 + ry);
		}
		// Painted after the background layers and the eclipse, so the overlay covers both.
		if (backgroundAlphaEnable) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			HighGraphics.fillRect(g, 0, 0, 800, 480, backgroundAlpha, 0);
			canvas.restore();
		}

	}

	public void setBackgroundAlphaEnable(boolean backgroundAlphaEnable) {
		this.backgroundAlphaEnable = backgroundAlphaEnable;
		// Enabling restarts the fade from 0; disabling keeps the last value.
		if (this.backgroundAlphaEnable) {
			backgroundAlpha = 0;
		}
	}

	public boolean isBackgroundAlphaEnable() {
		return backgroundAlphaEnable;
	}

	public boolean isBackgroundAlphaOver() {
		return backgroundAlpha >= 0xbe;
	}

	public void doing() {
		if (backgroundAlphaEnable) {
			// Steps of 0x28 give 0, 40, 80, 120, 160, 200, so the fade stops at 200 after five
			// ticks, and isBackgroundAlphaOver turns true then.
			if (backgroundAlpha < 0xbe) {
				backgroundAlpha += 0x28;
			}
		}
		if (ECLIPSE != null) {
			// On the tick that switches action 0 to action 1, the frame does not advance; action 2
			// ends the eclipse on its last frame and frees its resources.
			if (ECLIPSE.getCurrentAction() == 0 && ECLIPSE.isLastFrame()) {
				ECLIPSE.setCurrentAction(1);
			} else if (ECLIPSE.getCurrentAction() == 2 && ECLIPSE.isLastFrame()) {
				ECLIPSE = null;
				EclipseRes.destroy();
			} else {
				ECLIPSE.nextFrame();
			}
		}
	}

	public static AnimiPlayer ECLIPSE;
	public static int eclipseX, eclipseY;

	public static boolean isEclipse() {
		return ECLIPSE != null;
	}

}
