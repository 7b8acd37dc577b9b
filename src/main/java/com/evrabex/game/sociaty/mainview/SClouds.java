/*
 * Owns eight clouds of random kinds, loads the shared cloud images on construction and forwards
 * every tick and paint to each cloud. destroy frees those shared images and empties the list.
 */
package com.evrabex.game.sociaty.mainview;

import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class SClouds {
	
	private ArrayList<SCloud> lists = new ArrayList<SCloud>();
	
	public SClouds() {
		SCloud.loadImage();
		for (int i = 0; i < 8; i++) {
			lists.add(new SCloud((byte)SimpleUtil.getRnd(0, 3)));
		}
	}
	
	public void doing(){
		for (SCloud sCloud : lists) {
			sCloud.doing();
		}
	}
	
	public void draw(Graphics g){
		for (SCloud sCloud : lists) {
			sCloud.draw(g);
		}
	}
	
	public void destroy(){
		SCloud.destroyImage();
		lists.clear();
	}
}
