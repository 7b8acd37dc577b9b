/*
 * Shows the startup loading screen and spreads resource loading across the first frames before
 * moving to the next setup screen. doing() counts ticks in dick and runs one load step on each of
 * several early ticks. paint() draws the frame three times per call and keeps a smoothed draw time
 * in msecs, which tick 11 uses to choose a performance level when none is stored. Once past tick
 * 30, clean() frees the images, and the next screen is chosen by showNext or, after a level was
 * just chosen, by PerformanceTip.
 */
package com.evrabex.welcome;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.data.battle.TipData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Imei;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class Splash extends Activity {
	private Image imgLogo = ImagesUtil.createImage(R.drawable.logo);
	private Image imgLoadingBg = ImagesUtil.createImage(R.drawable.loading_bg);
	/**
	 * Set from ResController.init at tick 7 and passed on to pick the next screen.
	 */
	private boolean cleanres;
	private int dick;
	/**
	 * Running average of the time for one paint call in milliseconds.
	 */
	private int msecs;
	private boolean showPerformanceTip;

	@Override
	public void init() {
		// The IP and configuration settings are read here, before any tick runs.
		Consts.readIPSetting(); // 读取IP地址
		Consts.readConfigSetting(); // 读取渠道相关配置
	}

	@Override
	public void keyPressed(int keyCode) {
	}

	@Override
	public void doing() {
		dick++;
		if (dick == 1) {
			new Imei("", (byte) 3);
		} else if (dick == 2) {// 加载音效
			SoundManager.getInstance().loadEffect(R.raw.sfx_001);
			SoundManager.getInstance().loadEffect(R.raw.sfx_002);
			SoundManager.getInstance().loadEffect(R.raw.sfx_407);
		} else if (dick == 4) {
			HeroAnimi.load();
			Numbers.loadImgRoleLevel();
			Numbers.loadRoleWealth();
			ImagesUtil.loadLevelBackground();
			ImagesUtil.loadWealthIcos();
			ImagesUtil.loadBtnMenu();
			ImagesUtil.loadVipLevel();
		} else if (dick == 5) {
			TipData.init();
		} else if (dick == 7) {
			cleanres = ResController.init();
			Debug.d("Splash.doing:cleanres = ",cleanres );
		} else if (dick == 10) {
			ResSetting.getInstance().readPerformance();
		} else if (dick == 11) {
			// Chosen only when the stored level is 0. For example, at a height of 480 with msecs
			// 18, the level becomes 2; any height below 480 or msecs above 20 gives 3.
			if (ResSetting.getInstance().getPerformance() == 0) {
				Debug.d("Splash.doing:set config");
				showPerformanceTip = true;
				if (Adapters.SCALE_H < 480 || msecs > 20) {
					/* 分辨率小于480或msecs大于20：性能差 */
					ResSetting.getInstance().setPerformance(
							(byte) 3);
				} else if (msecs > 16) {
					/* msecs大于16：性能一般 */
					ResSetting.getInstance().setPerformance(
							(byte) 2);
				} else {
					/* 性能好 */
					ResSetting.getInstance().setPerformance(
							(byte) 1);
				}
				ResSetting.getInstance().writePerformance();
			}
		} else if (dick > 30) {
			clean();
			Debug.d("Splash.doing:msecs = ", msecs);
			if (showPerformanceTip) {
				replace(new PerformanceTip(cleanres));
			} else {
				showNext(this, cleanres);
			}
		}
	}

	/**
	 * Static so that another activity can pass itself as current. With cleanres set, the choice is
	 * CopyRes without the full resource version and CleanRes with it. Otherwise, the full version,
	 * or a finished copy, leads to DownloadApk, and an unfinished copy leads to CopyRes.
	 */
	public static void showNext(Activity current,boolean cleanres) {
		if (cleanres) {
			if (!Consts.FULL_RES_VERSION) {
				current.replace(new CopyRes());
			} else {
				current.replace(new CleanRes());
			}
		} else {
			if (!Consts.FULL_RES_VERSION) {
				if (ResController.isDoneCopyRes()) {
					current.replace(new DownloadApk());
				} else {
					current.replace(new CopyRes());
				}
			} else {
				current.replace(new DownloadApk());
			}
		}
	}

	@Override
	public void paint(Graphics g) {		
		final long time1 = System.currentTimeMillis();
		// Progress is ticks out of 30: dick 15 gives 15*100/30 = 50%.
		for (int i = 0; i < 3; i++) {
			int percent = (dick > 30 ? 30 : dick) * 100 / 30;
			HighGraphics.fillRect(g, 0, 0, 800, 480, 0);

			// Channel id 481 shows the channel's own background with the percentage and no logo.
			if(J2ABMIDletActivity.channel!=null&&J2ABMIDletActivity.channel.getChannel_id()==481){
				
				HighGraphics.drawImage(g,FactoryChannel.getUINBg(),0,0);
				g.setFont(SimpleUtil.MEDIUM_FONT);
				HighGraphics.drawString(g, percent+"%", 400, 350, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
			}else{
				HighGraphics.drawImage(g, imgLogo, 400, 50, 0, 0, imgLogo.getWidth(), imgLogo.getHeight(),
						Graphics.HCENTER);
				int logoLeft=400 - imgLogo.getWidth() / 2;
				// The shade starts at the progress point across the logo and covers the part not
				// yet loaded; at 50% its left edge sits at the logo's centre.
				UIUtil.drawShadowFrame(g, logoLeft + imgLogo.getWidth() * percent / 100, 10, imgLogo.getWidth(), 280, 0,0xb2);
				HighGraphics.drawImage(g, imgLoadingBg, 400, 294, 0, 0, imgLoadingBg.getWidth(),
						imgLoadingBg.getHeight(), Graphics.HCENTER);
				g.setFont(SimpleUtil.MEDIUM_FONT);
				HighGraphics.drawString(g, percent+"%", 400, 305, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
			}
			
			
		}
		final int tv = (int) (System.currentTimeMillis() - time1);		
		// Weighs the old average 9 to 1 against the new sample with integer division: an old value
		// of 10 and a sample of 20 give 11.
		msecs = (msecs * 9 + tv * 1) / 10;
	}

	/**
	 * Also releases the channel background used by the id 481 branch of paint.
	 */
	private void clean() {
		imgLogo.recycle();
		imgLogo = null;
		imgLoadingBg.recycle();
		imgLoadingBg = null;
		FactoryChannel.destoryUniBg();
	}

}
