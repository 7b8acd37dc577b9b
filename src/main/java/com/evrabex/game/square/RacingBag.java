/*
 * Keeps one animated racing reward icon, fetched through getInstance. The constructor also stores
 * itself as the instance. Each tick, doing switches the animation between action 0 and action 1 to
 * match the racing handler's isRacingAward flag. clean releases the image and clears the instance,
 * so the next getInstance builds a fresh one.
 */
package com.evrabex.game.square;

import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RacingBag {
	
	private static RacingBag instance;
	
	private Image imggiftbag;
	private AnimiPlayer giftbag;
	private boolean _visible;
	private boolean isPlay;
	
	
	public RacingBag() {
		super();
		instance = this;
		initFlag();
	}
	
	public static RacingBag getInstance() {
		if (instance == null) {
			instance = new RacingBag();
		}
		return instance;
	}
	
	public void initFlag() {
		// Loads only while no image is held, so repeated calls are harmless until clean.
		if (imggiftbag == null) {
			imggiftbag = ImagesUtil.createImage(R.drawable.ui_cz_pwsicon);
			giftbag = new AnimiPlayer(new AnimiInfo(R.raw.ui_cz_pwsicon));
			giftbag.setImage(imggiftbag);
			giftbag.setDuration(3);
			giftbag.setCurrentAction(0);
			_visible = true;
			setPlay(ConnPool.getRacingHandler().racingInfoPo.isRacingAward);
		}
	}
	
	public void doing() {
		if (!_visible) {
			return;
		}
		// Calls setPlay only when the award flag differs from the current state, so the action is
		// not restarted every tick.
		if (ConnPool.getRacingHandler().racingInfoPo.isRacingAward != isPlay) {
			setPlay(ConnPool.getRacingHandler().racingInfoPo.isRacingAward);
		}
		giftbag.nextFrame(true);
	}

	public void draw(Graphics g) {
		if(!_visible){
			return;
		}
		giftbag.draw(g, 742, 151);
	}

	public void clean() {
		if (imggiftbag != null) {
			imggiftbag.recycle();
			imggiftbag = null;
		}
		giftbag = null;
		instance = null;
	}

	public void setVisible(boolean b) {
		_visible = b;
	}
	
	public boolean visible() {
		return _visible;
	}

	public void setPlay(boolean play) {
		isPlay = play;
		if(isPlay){
			giftbag.setCurrentAction(0);
		}else{
			giftbag.setCurrentAction(1);
		}
	}

}
