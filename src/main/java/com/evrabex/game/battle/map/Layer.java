/*
 * Loads one map layer. The constructor queues a binary download of the layer file; once it is
 * ready, read() parses the size, the image names (queuing their downloads), the clip modules and
 * the placed widgets. isDownloadedImages then polls those images, after which initImages gives
 * each module its source image. recycle releases the image downloads.
 */
package com.evrabex.game.battle.map;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadBin;
import com.evrabex.resource.download.DownloadBins;
import com.evrabex.resource.download.DownloadImage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class Layer {
	public String fileName;
	public short width;
	public short height;

	private byte dimgCount;
	private DownloadImage[] dimgs;

	public short moduleCount;
	public ImageModule[] modules;
	public short widgetCount;
	public ImageWidget[] widgets;
	
	private DownloadBin db;

	public Layer(String fileName) {
		super();
		this.fileName = fileName;
		db = DownloadBins.createDownloadBin(true, (byte) 2, fileName);
		DoingManager.getInstance().put(db);
	}

	public boolean isDownloadedLayer() {
		return db.isDownloaded();
	}

	public boolean isDownloadedImages() {
		// Calls download() on each image in order and returns false at the first one not yet
		// ready.
		for (int i = 0; i < dimgCount; i++) {
			dimgs[i].download();
			if (!dimgs[i].isDownloaded()) {
				return false;
			}
		}
		return true;
	}

	public void initImages() {
		for (int i = 0; i < moduleCount; i++) {
			// imgindex picks the downloaded image a module clips from, so this follows a true
			// isDownloadedImages.
			modules[i].img = dimgs[modules[i].imgindex].getImg();
		}
	}

	public void read() {
		byte[] data = db.getResData().getData();
		DataInputStream is = null;
		try {
			is = new DataInputStream(new ByteArrayInputStream(data));
			// Big-endian layout: width and height shorts, then an image count byte and UTF names.
			// Next comes a module count short with an index byte and four clip shorts each. Last
			// is a widget count short with x, y, a scale byte, and angle, module index and rotate
			// shorts each.
			width = is.readShort();
			height = is.readShort();
			Debug.d("Layer.read:filename = " + fileName + ",w = " + width+",h = "+height, ", length=", data.length);
			dimgCount = is.readByte();
			dimgs = new DownloadImage[dimgCount];
			for (int i = 0; i < dimgCount; i++) {
				String imgname = is.readUTF();
				dimgs[i] = new DownloadImage(true, (byte) 2, imgname);
				DoingManager.getInstance().put(dimgs[i]);
			}
			moduleCount = is.readShort();
			modules = new ImageModule[moduleCount];
			for (int i = 0; i < moduleCount; i++) {
				modules[i] = new ImageModule();
				modules[i].imgindex = is.readByte();
				modules[i].clipX = is.readShort();
				modules[i].clipY = is.readShort();
				modules[i].clipW = is.readShort();
				modules[i].clipH = is.readShort();
			}
			widgetCount = is.readShort();
			widgets = new ImageWidget[widgetCount];
			for (int i = 0; i < widgetCount; i++) {
				widgets[i] = new ImageWidget();
				widgets[i].posX = is.readShort();
				widgets[i].posY = is.readShort();
				byte scale = is.readByte();
				// Scale is stored in tenths, so a byte of 15 gives 1.5.
				float fscale = scale / 10f;
				widgets[i].scale = fscale;
				widgets[i].angle = is.readShort();
				short moduleindex = is.readShort();
				// Widgets refer to modules by index into the array read just above.
				widgets[i].module = modules[moduleindex];
				widgets[i].rotate = is.readShort();
			}
			is.close();
		} catch (Exception e) {
			// A failed read is printed and the layer is left empty.
			e.printStackTrace();
			recycle();
			dimgCount = 0;
			moduleCount = 0;
			modules = new ImageModule[0];
			widgetCount = 0;
			widgets = new ImageWidget[0];
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	public void recycle() {
		// Uses dimgCount for the bound and null-checks each entry, so it also works on a partly
		// filled array after a failed read.
		int length = dimgCount;
		for (int i = 0; i < length; i++) {
			if (dimgs != null && dimgs[i] != null) {
				dimgs[i].destroy();
			}
		}
		dimgs = null;
	}
}
