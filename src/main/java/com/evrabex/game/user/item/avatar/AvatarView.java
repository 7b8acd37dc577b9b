/*
 * A popup that shows the player's own role detail panel inside a 400x300 box and passes drawing,
 * ticks and pointer input on to it, drawing an upload indicator on top while
 * SelfRoleInfoDetail.isUploading is set. While that flag is set, drags, pointer releases and key
 * releases are dropped, and pointer presses reach only the popup base. The panel is built in
 * setActivity, so any call before then skips it.
 */
package com.evrabex.game.user.item.avatar;

import com.evrabex.common.Rectangle;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.control.specialdraw.UploadPicDraw;

import javax.microedition.lcdui.Graphics;

public class AvatarView extends PopBox{
	
	private RoleInfoDetail selfInfo;
	private UploadPicDraw uploadDraw;
	
	public AvatarView(){
		super();
		boxes.loadBoxQ4();
		rectW = 400;
		rectH = 300;
		// Centres the box on the point (400, 240): rectX = 400 - 200 = 200 and rectY = 240 - 150 =
		// 90.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		uploadDraw = new UploadPicDraw();
	}
	
	@Override
	public void resume() {
		if(selfInfo!=null){
			selfInfo.resume();
		}
	}
	
	@Override
	public void setActivity(Activity a){
		super.setActivity(a);
		if(selfInfo==null){
			// Built only once, inset 20 and 16 from the box; 360x268 leaves the same margins on
			// the right and bottom of the 400x300 box.
			selfInfo = new RoleInfoDetail(
					new Rectangle(rectX + 20, rectY + 16, 360, 268), 
					SelfAvatar.getInstance().getSelfData(), a, true);
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 56, rectX, rectY, rectW, rectH);
		if(selfInfo!=null){
			selfInfo.draw(g);
		}
		if(SelfRoleInfoDetail.isUploading){
			uploadDraw.drawUploading(g, 300, 175);
		}
	}

	@Override
	public void doing() {
		super.doing();
		if(selfInfo!=null){
			selfInfo.doing();
		}
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		if(!SelfRoleInfoDetail.isUploading){
			if(selfInfo!=null){
				selfInfo.pointerPressed(x, y);
			}
		}
		// The base handler runs even during an upload, and its result is what gets returned.
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		if(!SelfRoleInfoDetail.isUploading){
			super.pointerDragged(x, y);
			if(selfInfo!=null){
				selfInfo.pointerDragged(x, y);
			}
		}
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		if(!SelfRoleInfoDetail.isUploading){
			super.pointerReleased(x, y);
			if(selfInfo!=null){
				selfInfo.pointerReleased(x, y);
			}
		}
	}
	
	@Override
	public void keyReleased(int keycode) {
		if(!SelfRoleInfoDetail.isUploading){
			super.keyReleased(keycode);
		}
	}
	
	@Override
	public void destroy(){
		super.destroy();
		selfInfo.destroy();
		boxes.destroyBoxQ4();
		uploadDraw.destroy();
	}
}
