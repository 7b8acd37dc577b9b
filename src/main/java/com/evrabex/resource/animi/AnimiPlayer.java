package com.evrabex.resource.animi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画播放者
 */
public class AnimiPlayer{
	/** 动画存储者 */
	private BaseAnimiInfo animiInfo;
	/** 图片集合 */
	private Image[] imgList;
	/** 当前帧 */
	private int currentFrame;
	/** 当前动作 */
	private int currentAction;
	/** 持续时间 */
	private int duration;
	/** 持续计数 */
	private int durationDick;
	
	/**
	 * 构造一个新实例
	 * @param animiInfo 传入的动画存储器
	 */
	public AnimiPlayer(BaseAnimiInfo animiInfo){
		this(animiInfo,null);
	}
	
	/**
	 * 构造一个新实例
	 * @param animiInfo 传入的动画存储器
	 * @param image 引用的图片
	 */
	public AnimiPlayer(BaseAnimiInfo animiInfo, Image image){
		this.animiInfo = animiInfo;
		// The image array has getImgNum() slots. A non-null image goes into slot 0, so that count
		// must be at least 1 when an image is passed.
		this.imgList = new Image[animiInfo.getImgNum()];
		if (image != null) {
			imgList[0] = image;
		}
	}
	
	/**
	 * 得到一个播放者副本
	 * @return the copy
	 */
	public AnimiPlayer getCopy(){
		// The copy shares this player's image array, so setImage on either player changes both.
		// Only duration is carried over; action, frame and counter start at 0.
		AnimiPlayer animiPlayer = new AnimiPlayer(animiInfo);
		animiPlayer.imgList = imgList;
		animiPlayer.duration = duration;
		return animiPlayer;
	}
	
	/**
	 * 设置速度
	 * @param duration the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	/**
	 * 获取播放速度
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}
	/**
	 * 播放下一桢
	 */
	public void nextFrame(){
		nextFrame(true);
	}
	/**
	 * 播放下一桢
	 * @param loop 循环播放(播放到最后一帧之后)
	 */
	public void nextFrame(boolean loop){
		// The counter rises by one per call, and the frame advances once it reaches duration. For
		// example, with duration 3 the frame moves on every third call; with 0 or 1 it moves on
		// every call.
		durationDick++;
		if (durationDick >= duration) {
			if (loop) {
				// This wraps to frame 0 after the last frame. An action with 0 frames makes this
				// modulo throw.
				currentFrame = (currentFrame + 1) % getCurrentFrameCount();
				durationDick = 0;
			} else {
				if ((currentFrame + 1) < getCurrentFrameCount()) {
					currentFrame++;
					durationDick = 0;
				} else if (durationDick >= duration) {
					// On the last frame without looping, the counter is held one below duration.
					// The player then stays on that frame and isLastFrame keeps returning true.
					--durationDick;
				}
			}
		}
	}
	
    /**
     * 获取当前行为总帧数
     *
     * @return
     */
    public int getCurrentFrameCount(){
        return animiInfo.getFrameCount(currentAction);
    }

    /**
     * 是否为最后一帧
     *
     * @return
     */
    public boolean isLastFrame(){
        // This is true when the next nextFrame call would reach duration on the final frame. For
        // example, with duration 3 and 4 frames it is true at frame 3 with counter 2.
        return durationDick + 1 >= duration && currentFrame + 1 >= getCurrentFrameCount();
    }

    /**
	 * 得到当前动作
	 * @return the currentAction
	 */
	public int getCurrentAction() {
		return currentAction;
	}
	/**
	 * 设置当前动作
	 * @param currentAction the currentAction to set
	 */
	public void setCurrentAction(int currentAction) {
		this.currentAction 	= currentAction;
		// Frame and counter are reset so an index from the old action is not used against the new
		// action's frame count.
		this.currentFrame 	= 0;
		this.durationDick 	= 0;
	}
	/**
	 * 获取当前桢
	 * @return the currentFrame
	 */
	public int getCurrentFrame() {
		return currentFrame;
	}
	/**
	 * 设置当前桢
	 * @param currentFrame the currentFrame to set
	 */
	public void setCurrentFrame(int currentFrame) {
		// There is no range check; the frame must be below getCurrentFrameCount().
		this.currentFrame = currentFrame;
		durationDick = 0;
	}
	/**
	 * 绘制动画到指定位置
	 * @param g Graphics
	 * @param x X轴
	 * @param y Y轴
	 * @param mirror 镜像
     * @param paint Paint
	 */
	public void draw(Graphics g, int x, int y, boolean mirror, Paint paint){
		int frameindex = animiInfo.getFrameIndex(currentAction, currentFrame);
		animiInfo.drawFrame(g, frameindex, x, y, mirror, imgList, paint);
	}
	
	/**
	 * 绘制动画到指定位置
	 * @param g Graphics
	 * @param x X轴
	 * @param y Y轴
     * @param paint Paint
	 */
	public void draw(Graphics g, int x, int y, Paint paint){
		draw(g, x, y, false, paint);
	}
	
	/**
	 * 绘制动画到指定位置
	 * @param g Graphics
	 * @param x X轴
	 * @param y Y轴
	 * @param mirror 镜像
	 */
	public void draw(Graphics g, int x, int y, boolean mirror){
		// Same as the Paint overload, but draws with a null paint.
		int frameindex = animiInfo.getFrameIndex(currentAction, currentFrame);
		animiInfo.drawFrame(g, frameindex, x, y, mirror, imgList, null);
	}
	
	/**
	 * 绘制动画到指定位置
	 * @param g Graphics
	 * @param x X轴
	 * @param y Y轴
     * @param actionindex 执行第几个动作
     * @param frameindex 执行第几桢动画
	 */
	public void draw(Graphics g, int x, int y, int actionindex, int frameindex){
		draw(g, x, y, actionindex, frameindex, null);
	}

    /**
     * 绘制动画到指定位置
     * @param g Graphics
     * @param x X轴
     * @param y Y轴
     * @param actionindex 执行第几个动作
     * @param frameindex 执行第几桢动画
     * @param paint Paint
     */
    public void draw(Graphics g, int x, int y, int actionindex, int frameindex, Paint paint){
        int frameindex_ = animiInfo.getFrameIndex(actionindex, frameindex);
        animiInfo.drawFrame(g, frameindex_, x, y, false, imgList, paint);
    }
	
	/**
	 * 获取当前执行的动作帧序号
	 * @return index
	 */
	public int getFrameIndex(){
		return animiInfo.getFrameIndex(currentAction, currentFrame);
	}
	
	/**
	 * 获取当前执行的动作帧序号
	 * @param actionindex 行为索引
	 * @param frameindex 帧索引
	 * @return index
	 */
	public int getFrameIndex(int actionindex, int frameindex){
		return animiInfo.getFrameIndex(actionindex, frameindex);
	}
	
	
	/**
	 * 绘制动画到指定位置
	 * @param g Graphics
	 * @param x X轴
	 * @param y Y轴
	 * @param mirror 镜像
	 * @param degree 旋转角度
     * @param paint Paint
	 */
	public void draw(Graphics g, int x, int y, boolean mirror, int degree, Paint paint){
		Canvas canvas = g.getCanvas();
		// Rotation is by degree about (x, y). Restore undoes it so later drawing on the same
		// canvas is not rotated.
		canvas.save();
		canvas.rotate(degree, x, y);
		draw(g, x, y, mirror, paint);
		canvas.restore();
	}
	
	/**
	 * 绘制动画到指定位置
	 * @param g Graphics
	 * @param x X轴
	 * @param y Y轴
	 * @param mirror 镜像
	 * @param degree 旋转角度
	 */
	public void draw(Graphics g, int x, int y, boolean mirror, int degree){
		draw(g, x, y, mirror, degree, null);
	}
	
	/**
	 * 绘制制定的帧动画
	 * @param g Graphics
	 * @param frameindex 帧序号
	 * @param x X轴
	 * @param y Y轴
	 * @param mirror 镜像
	 * @param degree 旋转角度
	 * @param paint Paint
	 */
	public void drawFrame(Graphics g, int frameindex, int x, int y, boolean mirror, int degree, Paint paint){
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.rotate(degree, x, y);
		animiInfo.drawFrame(g, frameindex, x, y, mirror, imgList, paint);
		canvas.restore();
	}
	
	/**
	 * 绘制制定的帧动画
	 * @param g Graphics
	 * @param actionindex 行为索引
	 * @param frameindex 帧索引
	 * @param x X轴
	 * @param y Y轴
	 * @param mirror 镜像
	 * @param degree 旋转角度
	 * @param paint Paint
	 */
	public void drawFrame(Graphics g, int actionindex, int frameindex, int x, int y, boolean mirror, int degree, Paint paint){
		int frame_index = getFrameIndex(actionindex,frameindex);
		drawFrame(g, frame_index, x, y, mirror, degree, paint);
	}
	
	/**
	 * 绘制动画到指定位置
	 * @param g Graphics
	 * @param x X轴
	 * @param y Y轴
	 */
	public void draw(Graphics g, int x, int y){
		draw(g, x, y, false, null);
	}

    /**
     * 设置第0个图片引用数据
     * @param image Image
     */
    public void setImage(Image image) {
        setImage(0, image);
    }
	
	/**
	 * 设置图片引用
	 * @param index 图片引用下标
	 * @param image 要设置的图片
	 */
	public void setImage(int index, Image image){
		// The index must be below getImgNum(). A null image clears the slot. An image without a
		// bitmap is logged but still stored.
		this.imgList[index] = image;
		if (image != null) {
			if(image.getBitmap() == null) {
				Debug.e("AnimiPlayer.setImage: error....");
			}
		}
	}

    /**
     * 获得持续计数
     * @return
     */
    public int getDurationDick() {
        return durationDick;
    }

    /**
     * This returns the live array, not a copy.
     */
    public Image[] getImgList() {
        return imgList;
    }
}
