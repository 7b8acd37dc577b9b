/*
 * Same loading and drawing as the plain animation format, except that each placed module also
 * carries a scale pair and a rotation angle. init reads these as three more shorts per module
 * after the transform and stores the scales in tenths. drawFrame wraps each module draw in a
 * Canvas save and restore, rotating and scaling about the module's centre, so one module's
 * transform never carries into the next. On a read failure the stack trace is printed and the
 * object keeps only the fields read so far.
 */
package com.evrabex.resource.animi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.tool.SimpleUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiInfo2 extends BaseAnimiInfo {

	private short moduleCount;
	private byte[] moduleFileID;
	private short[][] moduleRect;

	private short frameCount;
	private short[][] frameModuleID;
	private short[][] frameModuleX;
	private short[][] frameModuleY;
	private short[][] frameModuleRotate;
	private float[][] frameModuleScaleX;
	private float[][] frameModuleScaleY;
	private short[][] frameModuleAngle;
	private short actionCount;
	private short[][] actionFrameID;

	public AnimiInfo2(String _key) {
		this(Adapters.getInstance().getResourceAsStream(_key + ".ani2"));
	}

	public AnimiInfo2(int _id) {
		this(SimpleUtil.openRawResource(_id));
	}

	public AnimiInfo2(InputStream _in) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(_in);
			init(dis);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception ign) {
			}
		}
	}

	private void init(DataInputStream _in) throws Exception {
		imgNum = _in.readByte();
		moduleCount = _in.readShort();
		moduleFileID = new byte[moduleCount];
		moduleRect = new short[moduleCount][4];
		for (int i = 0; i < moduleCount; i++) {
			moduleFileID[i] = _in.readByte();
			moduleRect[i][0] = _in.readShort();
			moduleRect[i][1] = _in.readShort();
			moduleRect[i][2] = _in.readShort();
			moduleRect[i][3] = _in.readShort();
		}
		frameCount = _in.readShort();
		frameModuleID = new short[frameCount][];
		frameModuleX = new short[frameCount][];
		frameModuleY = new short[frameCount][];
		frameModuleRotate = new short[frameCount][];
		frameModuleScaleX = new float[frameCount][];
		frameModuleScaleY = new float[frameCount][];
		frameModuleAngle = new short[frameCount][];
		for (int i = 0; i < frameCount; i++) {
			short _mc = _in.readShort();
			frameModuleID[i] = new short[_mc];
			frameModuleX[i] = new short[_mc];
			frameModuleY[i] = new short[_mc];
			frameModuleRotate[i] = new short[_mc];
			frameModuleScaleX[i] = new float[_mc];
			frameModuleScaleY[i] = new float[_mc];
			frameModuleAngle[i] = new short[_mc];
			for (int j = 0; j < _mc; j++) {
				frameModuleID[i][j] = _in.readShort();
				frameModuleX[i][j] = _in.readShort();
				frameModuleY[i][j] = _in.readShort();
				frameModuleRotate[i][j] = _in.readShort();
				// Scales are stored as tenths, e.g. 15 becomes 1.5 and 10 becomes 1.0, and 0
				// collapses the module to nothing.
				frameModuleScaleX[i][j] = _in.readShort() / 10.0f;
				frameModuleScaleY[i][j] = _in.readShort() / 10.0f;
				// The angle is passed unchanged to Canvas.rotate, which takes degrees.
				frameModuleAngle[i][j] = _in.readShort();
			}
		}
		actionCount = _in.readShort();
		actionFrameID = new short[actionCount][];
		for (int i = 0; i < actionCount; i++) {
			short _fc = _in.readShort();
			actionFrameID[i] = new short[_fc];
			for (int j = 0; j < _fc; j++) {
				actionFrameID[i][j] = _in.readShort();
			}
		}
	}

	public AnimiInfo2(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			init(dis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception ign) {
			}
		}
	}

	@Override
	public int getFrameCount(int _action) {
		return actionFrameID[_action].length;
	}

	@Override
	public void drawFrame(Graphics _g, int _frameIndex, int _x, int _y, Image[] _imgList, Paint paint) {
		Canvas cvs = _g.getCanvas();
		int _mc = frameModuleID[_frameIndex].length;
		for (int i = 0; i < _mc; i++) {
			int _mx = frameModuleX[_frameIndex][i];
			int _my = frameModuleY[_frameIndex][i];
			int _mr = frameModuleRotate[_frameIndex][i];
			int _mid = frameModuleID[_frameIndex][i];
			// scalex and scaley hold the pivot, which is the module's on-screen centre.
			int scalex = _mx + _x;
			int scaley = _my + _y;
			switch (_mr) {
			case 0:
			case 1:
			case 2:
			case 3:
				// Transforms 0–3 keep the w × h shape, and every other value swaps it; e.g. w 40,
				// h 20 placed at (110, 205) with transform 5 gives pivot (120, 225).
				scalex += moduleRect[_mid][2] / 2;
				scaley += moduleRect[_mid][3] / 2;
				break;
			default:
				scalex += moduleRect[_mid][3] / 2;
				scaley += moduleRect[_mid][2] / 2;
				break;
			}
			cvs.save();
			// Because rotate is applied before scale about the same pivot, the combined matrix
			// scales the module first and then rotates it.
			cvs.rotate(frameModuleAngle[_frameIndex][i], scalex, scaley);
			cvs.scale(frameModuleScaleX[_frameIndex][i], frameModuleScaleY[_frameIndex][i], scalex, scaley);

			drawModule(_g, _mid, _mx + _x, _my + _y, _mr, _imgList, paint);
			// Pops the save above, undoing this module's rotation and scale before the next
			// module.
			cvs.restore();
		}
	}

	@Override
	protected void drawModule(Graphics _g, int _index, int _x, int _y, int _rotate, Image[] _imgList, Paint paint) {
		Image i = _imgList[moduleFileID[_index]];
		if (i != null) {
			short[] r = moduleRect[_index];
			short x = r[0];
			short y = r[1];
			short w = r[2];
			short h = r[3];
			// There is no intersect option here, so each clip replaces the current one.
			switch (_rotate) {
			case 0:
				_g.setClip(_x, _y, w, h);
				_g.drawImage(i, _x - x, _y - y, Graphics.LEFT | Graphics.TOP, paint);
				break;
			case 1:
			case 2:
			case 3:
				_g.setClip(_x, _y, w, h);
				_g.drawRegion(i, x, y, w, h, _rotate, _x, _y, Graphics.LEFT | Graphics.TOP, paint);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				_g.setClip(_x, _y, h, w);
				_g.drawRegion(i, x, y, w, h, _rotate, _x, _y, Graphics.LEFT | Graphics.TOP, paint);
				break;
			}
		}
	}

	@Override
	public int getFrameIndex(int _action, int _frame) {
		// Out-of-range arguments are only logged, after which the array access throws.
		if (_action < 0 || _frame < 0 || _action >= actionFrameID.length || _frame >= actionFrameID[_action].length) {
			Debug.e("AnimiInfo.getFrameIndex: action = " + _action + ", frame = " + _frame, ", key = ", key);
		}
		return actionFrameID[_action][_frame];
	}

}
