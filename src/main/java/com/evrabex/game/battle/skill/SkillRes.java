/*
 * A lazily created singleton that tracks downloaded effect animations and images, paired by array
 * index. setDownload() must be called before any other method reads the arrays. download() starts
 * every pending item and reports true only when nothing was still missing. getDownloadLength()
 * turns the number of completed pairs into a share of a progress length. Lookups match on download
 * name.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.resource.animi.BaseAnimiInfo;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Image;

public class SkillRes {

	private static SkillRes instance;

	public static final String ANIMI_FAINT = "xuanyun.ani";
	public static final String ANIMI_HIT_EFFECT = "hiteffect.ani";
	public static final String ANIMI_ICE_FROZEN = "icefrozen.ani";
	
	public static final String IMAGE_FAINT = "xuanyun.png";
	public static final String IMAGE_HIT_EFFECT = "hiteffect.png";
	public static final String IMAGE_ICE_FROZEN = "icefrozen.png";

	private DownloadAnimi[] das;
	private DownloadImage[] dis;

	private SkillRes() {
	}

	public static SkillRes getInstance() {
		if (instance == null) {
			instance = new SkillRes();
		}
		return instance;
	}

	public void setDownload(DownloadAnimi[] das, DownloadImage[] dis) {
		this.das = das;
		this.dis = dis;
	}

	public boolean download() {
		boolean downloadOver = true;
		// The two arrays are walked by the same index, so dis must be at least as long as das.
		for (int i = 0; i < das.length; i++) {
			if (!das[i].isDownloaded()) {
				das[i].download();
				downloadOver = false;
			}
			if (!dis[i].isDownloaded()) {
				dis[i].download();
				downloadOver = false;
			}
		}
		return downloadOver;
	}

	public int getDownloadLength(int length) {
		int t = 0;
		for (int i = 0; i < das.length; i++) {
			if (das[i].isDownloaded() && dis[i].isDownloaded()) {
				t++;
			}
		}
		// A pair counts only when both its parts are done. With 3 of 4 pairs done and length 200,
		// the result is 150.
		return t * length / das.length;
	}

	public void destroy() {
		// The das null check stops a repeat call after teardown from touching the cleared arrays.
		if (das != null) {
			for (int i = 0; i < das.length; i++) {
				dis[i].destroy();
			}
			dis = null;
			das = null;
		}
	}

	public BaseAnimiInfo getAnimi(String key) {
		BaseAnimiInfo animi;
		for (int i = 0; i < das.length; i++) {
			// The first entry whose name matches wins; if no name matches, the result is null.
			if (das[i].getDownloadName().equals(key)) {
				animi = das[i].getAnimi();
				return animi;
			}
		}
		animi = null;
		return animi;
	}
	
	public Image getImage(String key){
		Image img;
		for (int i = 0; i < dis.length; i++) {
			// This matches image names the same way, on the first hit, and gives back null if none
			// matches.
			if (dis[i].getDownloadName().equals(key)) {
				img = dis[i].getImg();
				return img;
			}
		}
		img = null;
		return img;
	}
}
