/*
 * Loads a UI layout from a big-endian binary stream and draws it. The constructor parses the
 * layout size, a table of image modules and a widget list. initImages must then bind decoded
 * images to the modules by index before draw is called, and recycle releases them. draw walks the
 * widgets in file order: it draws image and tile widgets itself and hands rect widgets to an
 * optional callback. Lookup and removal find widgets by key.
 */
package com.evrabex.window.uieditor;

import com.evrabex.adapter.Adapters;
import com.evrabex.tool.SimpleUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIEditor {

	public short width;
	public short height;

	/**
	 * Number of image slots declared by the stream; it also bounds the loop in recycle.
	 */
	private byte imgCount;

	public short moduleCount;
	public ImageModule[] modules;

	public short widgetCount;
	public ArrayList<Widget> widgets;

	private IDrawUIEditor drawUI;
	private IDrawImageWidget drawImageWidget;

	/**
	 * Loads the layout as a named resource with ".ui" appended, so "main" becomes "main.ui".
	 */
	public UIEditor(String uiname, IDrawUIEditor drawUI) {
		this(Adapters.getInstance().getResourceAsStream(uiname + ".ui"), drawUI);
	}

	public UIEditor(int rawid, IDrawUIEditor drawUI) {
		this(SimpleUtil.openRawResource(rawid), drawUI);
	}

	/**
	 * Any read error is swallowed: fields parsed so far stay set and the rest keep their defaults,
	 * except widgets, which is left as an empty list if not yet created. The stream is closed on every path.
	 */
	public UIEditor(InputStream is, IDrawUIEditor drawUI) {

		this.drawUI = drawUI;
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(is);
			init(dis);
			dis.close();
		} catch (Exception e) {
			if (widgets == null) {
				widgets = new ArrayList<Widget>();
			}
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e2) {
				}
			}
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/** 图片下标一一对应 */
	private Image[] imgs;

	/**
	 * Each module's imgindex picks its image, so the array must have an entry for every index the
	 * modules read from the stream.
	 */
	public void initImages(Image[] imgs) {
		this.imgs = imgs;
		for (int i = 0; i < moduleCount; ++i) {
			modules[i].img = imgs[modules[i].imgindex];
		}
	}

	public void recycle() {
		for (int i = 0; i < imgCount; ++i) {
			if (imgs != null && imgs[i] != null) {
				imgs[i].recycle();
			}
		}
		imgs = null;
	}

	/**
	 * Field order: width, height, an image-count byte and a module count. Each module then has an
	 * image-index byte and four clip shorts. Then comes a widget count, and each widget has a type
	 * byte, a key short and fields for its type. Modules are read first because widgets refer to
	 * them by index.
	 */
	private void init(DataInputStream dis) throws Exception {

		width = dis.readShort();
		height = dis.readShort();

		imgCount = dis.readByte();
		imgs = new Image[imgCount];

		moduleCount = dis.readShort();
		modules = new ImageModule[moduleCount];
		for (int i = 0; i < moduleCount; ++i) {
			modules[i] = new ImageModule();
			modules[i].imgindex = dis.readByte();
			modules[i].clipX = dis.readShort();
			modules[i].clipY = dis.readShort();
			modules[i].clipW = dis.readShort();
			modules[i].clipH = dis.readShort();
		}

		widgetCount = dis.readShort();
		widgets = new ArrayList<Widget>();
		// A type byte other than 0, 1 or 2 consumes only the type and key, and no widget is added
		// for it.
		for (int i = 0; i < widgetCount; ++i) {
			byte widgettype = dis.readByte();
			short key = dis.readShort();

			// 0: image, 1: rect, 2: tile
			if (widgettype == 0) {
				ImageWidget im = new ImageWidget();
				im.key = key;
				im.x = dis.readShort();
				im.y = dis.readShort();
				// Scale is stored in tenths: a byte of 15 gives 1.5.
				byte scale = dis.readByte();
				float fscale = scale / 10f;
				im.scale = fscale;
				im.angle = dis.readShort();
				short moduleindex = dis.readShort();
				im.module = modules[moduleindex];
				im.rotate = dis.readShort();

				widgets.add(im);

			} else if (widgettype == 1) {
				RectWidget rw = new RectWidget();
				rw.key = key;
				rw.x = dis.readShort();
				rw.y = dis.readShort();
				rw.w = dis.readShort();
				rw.h = dis.readShort();

				widgets.add(rw);

			} else if (widgettype == 2) {
				TileWidget tw = new TileWidget();
				tw.key = key;
				tw.x = dis.readShort();
				tw.y = dis.readShort();
				short moduleindex = dis.readShort();
				tw.module = modules[moduleindex];
				tw.rotate = dis.readShort();
				tw.tileXSize = dis.readShort();
				tw.tileYSize = dis.readShort();

				widgets.add(tw);
			}
		}
	}

	public void draw(Graphics g) {
		draw(g, 0, 0);
	}

	/**
	 * Widget positions are relative, so offX and offY shift the whole layout. Later widgets in the
	 * list draw over earlier ones.
	 */
	public void draw(Graphics g, int offX, int offY) {

		for (int i = 0; i < widgets.size(); ++i) {
			Widget wgt = widgets.get(i);

			if (wgt instanceof ImageWidget) {
				ImageWidget iw = (ImageWidget) wgt;
				int tx = offX + iw.x;
				int ty = offY + iw.y;
				// When an IDrawImageWidget is registered, it takes over every image widget and the
				// default scaled draw is skipped.
				if (drawImageWidget == null) {
					ImageModule module = iw.module;
					iw.draw(g, tx, ty, iw.scale, module.clipX, module.clipY, module.clipW, module.clipH, iw.rotate);
				} else {
					drawImageWidget.drawImageWidget(g, iw, tx, ty);
				}

			} else if (wgt instanceof TileWidget) {
				TileWidget tw = (TileWidget) wgt;
				ImageModule module = tw.module;
				int tx = offX + tw.x;
				int ty = offY + tw.y;
				tw.draw(g, module.img, tx, ty, module.clipX, module.clipY, module.clipW, module.clipH, tw.rotate, null);

			} else {
				// Any widget that is neither an image nor a tile is cast to RectWidget and drawn
				// by the callback from its key and size. With no callback, such widgets are not
				// drawn.
				if (drawUI != null) {

					RectWidget rw = (RectWidget) wgt;
					int tx = offX + rw.x;
					int ty = offY + rw.y;
					drawUI.drawUIEditor(g, rw.key, tx, ty, rw.w, rw.h);
				}
			}

		}

	}

	/**
	 * Returns the first image widget with this key, skipping widgets of other types that share it;
	 * returns null when there is none.
	 */
	public ImageWidget getImageWidget(int key) {
		ImageWidget widget = null;
		for (int i = 0; i < widgets.size(); ++i) {
			if (widgets.get(i).key == key) {
				if (widgets.get(i) instanceof ImageWidget) {
					widget = (ImageWidget) widgets.get(i);
					break;
				}
			}
		}
		return widget;
	}

	public RectWidget getRectWidget(int key) {
		RectWidget widget = null;
		for (int i = 0; i < widgets.size(); ++i) {
			if (widgets.get(i).key == key) {
				if (widgets.get(i) instanceof RectWidget) {
					widget = (RectWidget) widgets.get(i);
					break;
				}
			}
		}
		return widget;
	}

	/**
	 * Removes only the first widget with the key, of any type, and reports whether one was found.
	 */
	public boolean removeWidget(int key) {
		boolean is_remove = false;
		for (int i = 0; i < widgets.size(); ++i) {
			if (widgets.get(i).key == key) {
				widgets.remove(i);
				is_remove = true;
				break;
			}
		}
		return is_remove;
	}

	public void setDrawImageWidget(IDrawImageWidget drawImageWidget) {
		this.drawImageWidget = drawImageWidget;
	}
}
