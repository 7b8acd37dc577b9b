/*
 * Drives the opening of a battle as phases, advanced once per doing() call through the shared step
 * counter. Outside guide mode it may type out the round's task text, then pans the camera across
 * the room's camera points from left to right. It then enables tasks, waits for them and for
 * dialogs to clear, plays a start animation and hands control to WaitingNewRound. In guide mode
 * doingGuide centres on the hero and hands control to GuideMonitor instead.
 */
package com.evrabex.game.battle.monitor.gamestart;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.AnimiEffect;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.ITopEffect;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class GameStart extends Monitor {

	private int step;
	private Image img;
	private ITopEffect effect;
	
	private String mt;
	private byte charCount;
	private Rectangle rect;
	
	/**
	 * Camera points in ascending x; cameraRoleIndex is the point being shown, cameraStep is 0
	 * while the map is still moving and 1 while dwelling, and cameraDick counts dwell ticks.
	 */
	private Point[] sorted;
	private int cameraRoleIndex;
	private int cameraStep;
	private int cameraDick;
	
	public GameStart(BattleController battle) {
		super(battle);
		Numbers.loadImgAnger();
		Numbers.loadImgCure();
		SoundManager.getInstance().loadEffect(R.raw.sfx_307);
		SoundManager.getInstance().loadSound(R.raw.sfx_301);
		BattleRoles roles=BattleRoles.getInstance();
		RoomHandler handler=ConnPool.getRoomHandler();
		// Camera points are gathered only outside guide mode, so sorted stays null in the guide,
		// where initCamera is never reached.
		if(!Guide.getInstance().isEnable()){
			sorted=new Point[handler.gameCameraCount];
			for(int i=0;i<handler.gameCameraCount;i++){
				sorted[i]=new Point(handler.gameCameraX[i],handler.gameCameraY[i]);
			}
			// sort camera points by x so the camera pans from left to right
			for(int i=0;i<sorted.length-1;i++){
				for(int j=0;j<sorted.length-1-i;j++){
					if(sorted[j].x>sorted[j+1].x){
						Point temp=sorted[j];
						sorted[j]=sorted[j+1];
						sorted[j+1]=temp;
					}
				}
			}
			initCamera();
		}
		for(BattleRole role : roles.getRoles()){
			role.toScreen(battle.getMap().getMapOffX(), battle.getMap().getMapOffY());
		}
		for(ElementRole er:Elements.getInstance().getRoles()){
			er.toScreen(battle.getMap().getMapOffX(), battle.getMap().getMapOffY());
		}
		Debug.d("GameStart.....");
	}
	
	private boolean initCamera(){
		boolean result;
		if(cameraRoleIndex>=sorted.length){
			result=false;
		}else{
			battle.getMap().moveCamera(sorted[cameraRoleIndex].x, sorted[cameraRoleIndex].y, (byte)-1);
			result=true;
		}
		return result;
	}
	
	@Override
	public void doing() {
		if(Guide.getInstance().isEnable()){
			doingGuide();
		}else if(step==0){
			// Only battleType 0 shows the task text; other types add 2 to jump straight to the
			// camera pan.
			if(BattleMap.battleType==0){
				mt=ConnPool.getRoomHandler().gameTask2;
				int rw=SimpleUtil.LARGE_FONT.stringWidth(mt);
				// Centres the text on (400, 240): a 200-pixel-wide string gives x = 400 - 100 =
				// 300.
				rect=new Rectangle(400-rw/2, 240-SimpleUtil.LARGE_FONT_HEIGHT/2, rw, SimpleUtil.LARGE_FONT_HEIGHT);
				step++;
			}else{
				step+=2;
			}
		}else if(step==1){
			charCount++;
			// One more character per tick; a 10-character text is fully shown at charCount 10, and
			// the phase ends when charCount reaches 15.
			if(charCount>mt.length()+4){
				step++;
			}
		}else if(step==2){
			if(cameraStep==0){
				if(battle.getMap().isSuccess()){
					cameraStep++;
					cameraDick=0;
				}
			}else if(cameraStep==1){
				// The dwell ends once cameraDick passes 8, after nine increments; then the next
				// point is tried, and when none is left the phase ends.
				if(cameraDick>8){
					cameraRoleIndex++;
					if(initCamera()){
						cameraStep=0;
					}else{
						step++;
					}
				}else{
					cameraDick++;
				}
			}
		}else if(step==3){
			Tasks.getInstance().setCanDo(true);
			step++;
		}else if(step==4){
			// The start animation waits until the task list reports finished for this monitor, no
			// role has a dialog and the roles can break.
			if(Tasks.getInstance().taskFinished(this)){
				BattleRoles roles=BattleRoles.getInstance();
				if(!roles.hasDialog() && roles.canBreak()){
					img=ImagesUtil.createImage(R.drawable.battle_gamestart);
					
					AnimiInfo2 ai=new AnimiInfo2(R.raw.battle_gamestart);
					AnimiPlayer ap=new AnimiPlayer(ai, img);
					ap.setDuration(3);
					effect=new AnimiEffect(ap,400,240);
					Effects.getInstance().add(effect);
					step++;
				}
			}
		}else if(step==5){
			// change installs the next monitor first; destroy then releases the animation image,
			// which the effect drew from until now.
			if(effect.isOver()){
				change();
				destroy();
			}
		}
	}
	
	private void doingGuide() {
		if(step==0){
			Tasks.getInstance().setCanDo(true);
			battle.getMap().moveCamera(HeroRole.getInstance());
			step++;
		}else if(step==1){
			if(check()){
				step++;
			}
		}else if(step==2){
			change();
		}
	}
	
	/**
	 * Plays the closing sound and replaces this monitor: WaitingNewRound in normal play,
	 * GuideMonitor with argument 7 in the guide.
	 */
	private void change(){
		Debug.d("GameStart...ok");
		SoundManager.getInstance().loadSound(R.raw.sfx_402);
		SoundManager.getInstance().playSound(R.raw.sfx_402, false);
		if(!Guide.getInstance().isEnable()){
			WaitingNewRound wnr=new WaitingNewRound(battle);
			battle.setMonitor(wnr);
		}else{
			battle.setMonitor(new GuideMonitor(battle, (byte)7));
		}
	}
	
	private boolean check(){
		BattleRoles roles=BattleRoles.getInstance();
		return roles.canBreak() && 
		Tasks.getInstance().taskFinished(this) &&
		!roles.hasDialog()
		;
	}

	public int getMonitorFlag() {
		return 1;
	}
	
	public void draw(Graphics g) {
		if(!Guide.getInstance().isEnable() && step==1){
			HighGraphics.clipGame(g);
			int x=rect.x;
			int y=rect.y;
			String temp=mt.substring(0, Math.min(charCount, mt.length()));
			g.setFont(SimpleUtil.LARGE_FONT);
			g.setColor(0x333333);
			// Four dark copies offset one pixel diagonally form an outline, the white copy on top
			// is the text itself, and the small font is restored afterwards.
			g.drawString(temp, x-1, y-1, Graphics.LEFT|Graphics.TOP);
			g.drawString(temp, x+1, y-1, Graphics.LEFT|Graphics.TOP);
			g.drawString(temp, x-1, y+1, Graphics.LEFT|Graphics.TOP);
			g.drawString(temp, x+1, y+1, Graphics.LEFT|Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString(temp, x, y, Graphics.LEFT|Graphics.TOP);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}
	
	public boolean canShowDialog(){
		return step>=1;
	}
	
	public boolean dialogFocus(){
		return !Guide.getInstance().isEnable();
	}
	
	public void destroy(){
		if(img!=null){
			img.recycle();
			img=null;
		}
	}
	
}
