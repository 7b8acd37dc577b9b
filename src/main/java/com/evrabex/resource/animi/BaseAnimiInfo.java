package com.evrabex.resource.animi;

import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画存储器<br>
 */
public abstract class BaseAnimiInfo {
	/** 需要的图片引用数量 */
	protected byte imgNum;
	/** 根据它来定位当前动画所在的引用编号 */
	protected String key = "";

    /**
     * 构造函数，要建立动画就必须改掉用
     */
    protected BaseAnimiInfo() {

    }
	
	/**
	 * 得到当前动画键命
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * 设置键命
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 获取执行动画总桢数
	 * @param action 执行第几个动作
	 */
	public abstract int getFrameCount(int action);

	/**
	 * 获取动作,桢所对应的所在数据索引
	 * @param action 执行第几个动作
	 * @param frame 执行第几桢动画
	 * @return frame of index
	 */
	public abstract int getFrameIndex(int action, int frame);
	/**
	 * @return the imgNum
	 */
	public byte getImgNum() {
		// The count is a byte, so at most 127 image slots can be requested. AnimiPlayer sizes its
		// image array from it.
		return imgNum;
	}
	/**
	 * 在指定位置反转动画帧
	 * @param g Graphics
	 * @param frameindex 帧序号
	 * @param x 绘制点x
	 * @param y 绘制点y
	 * @param mirror 是否镜像
	 * @param imgList 图片引用序列
     * @param paint Paint
	 */
	public void drawFrame(Graphics g, int frameindex, int x, int y, boolean mirror, Image[] imgList, Paint paint){
		if (mirror) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			// Scaling x by -1 about (x, y) flips the frame horizontally around the draw point.
			// Restore removes the flip.
			canvas.scale(-1f, 1f, x, y);
			drawFrame(g, frameindex, x, y, imgList, paint);
			canvas.restore();
		} else {
			drawFrame(g, frameindex, x, y, imgList, paint);
		}
	}
	
	/**
	 * 绘制桢动画
	 * @param g Graphics
	 * @param frameIndex 帧序号
	 * @param x 绘制点x
	 * @param y 绘制点y
	 * @param imgList 图片引用序列
     * @param paint Paint
	 */
	public abstract void drawFrame(Graphics g, int frameIndex, int x, int y, Image[] imgList, Paint paint);
	
	/**
	 * 直接绘制一桢
	 * @param g Graphics
	 * @param frameIndex 帧序号
	 * @param x 绘制点x
	 * @param y 绘制点y
	 * @param imgList 图片引用序列
	 */
	public void drawFrame(Graphics g, int frameIndex, int x, int y, Image[] imgList){
		// This draws without mirroring and with a null paint.
		drawFrame(g, frameIndex, x, y, false, imgList, null);
	}
	
	/**
	 * 绘制动画，直接跟据Action跟Frame索引
	 * @param g Graphics
	 * @param action 执行第几个动作
	 * @param frame 执行第几桢动画
	 * @param x 绘制点x
	 * @param y 绘制点y
	 * @param imgList 图片引用序列
	 */
	public void draw(Graphics g, int action, int frame, int x, int y, Image[] imgList){
		// The action and frame pair is mapped to a data index by the subclass, then drawn without
		// mirroring.
		int index = getFrameIndex(action, frame);
		drawFrame(g, index, x, y, false, imgList, null);
	}
	
	/**
	 * 绘制动画，直接跟据Action跟Frame索引
	 * @param g Graphics
	 * @param action 执行第几个动作
	 * @param frame 执行第几桢动画
	 * @param x 绘制点x
	 * @param y 绘制点y
	 * @param mirror 镜像
	 * @param imgList 图片引用序列
	 */
	public void draw(Graphics g, int action, int frame, int x, int y, boolean mirror, Image[] imgList){
		// All draw overloads end in the abstract six-argument drawFrame; mirroring is applied here
		// by the caller overload.
		int index = getFrameIndex(action, frame);
		drawFrame(g, index, x, y, mirror, imgList, null);
	}
	
	/**
	 * 绘制部件
	 * @param g Graphics
	 * @param moduleIndex 部件序号
	 * @param x 绘制点x
	 * @param y 绘制点y
	 * @param color 颜色
	 * @param imgList 图片引用序列
     * @param paint Paint
	 */
	protected abstract void drawModule(Graphics g, int moduleIndex, int x, int y, int color, Image[] imgList, Paint paint);
}
