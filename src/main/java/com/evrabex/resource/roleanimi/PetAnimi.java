/*
 * Plays a pet's animation from one image and one animation file, with a fixed table of three
 * actions: wait, attack and hurt. setPetSkillNowID starts a skill: it adds an element effect to
 * the shared Effects list and prepares a skill overlay from PetSkillArray. draw then paints that
 * overlay above the pet for a limited number of draw calls. Loading follows the same order as
 * other RoleAnimi subclasses: constructor, then isDownloaded, then init, then setFlag.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Paint;

import com.evrabex.common.DoingManager;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetAnimi extends RoleAnimi {
	
	public class ActionInfo{
		public byte actionWait;
		public byte actionAttack;
		public byte actionHurt;
		public ActionInfo() {
		}
	}

	protected GamePlayerVo vo;
	private ActionInfo actions;
	/** 当前使用的动作组下标（0或1） */
	public byte actionIndex;
	private float scale;
	private byte diCount;
	private DownloadImage di;
	private DownloadAnimi da;
	private long time;
	
	private static final byte FIRE = 0;
	private static final byte WATER = 1;
	private static final byte WIND = 2;
	private static final byte ROCK = 3;
	private static final byte LIGHT = 4;
	private static final byte DARK = 5;
	
	private short petElementType;
	private boolean controlByServer;
	private AnimiPlayer petEffectAp,petEffectAp1;
	private Image petEffectImg;
	/** 显示宝宝的坐标 */
	public int centerPetX = 0,centerPetY = 0;
	public byte petDirect = 1;
	/** 放技能时技能ID */
	private int skillIdNow = -1;
	private Image[] petEffectImg1;
	/** 是否正在播放技能效果 */
	private boolean isPlayerSkillEffect;
	private int playerSkillEffectCount;
	
	public PetAnimi(GamePlayerVo vo) {
		
		// Image and animation file names both come from vo.petImgName, differing only in
		// extension.
		di = new DownloadImage(true, (byte) 20, vo.petImgName + ".png");
		DoingManager.getInstance().put(di);
		 
		da = new DownloadAnimi((byte) 20, vo.petImgName + ".ani");
		DoingManager.getInstance().put(da);
		petElementType = vo.petElementType;
		
		initActions();
		
	}

	/**
	 * The same three indices are used whatever the pet is; only FLAG_WAIT, FLAG_HURT and
	 * FLAG_ATTACK_CLOSE reach them through getRealAction.
	 */
	private void initActions() {
		actions = new ActionInfo();
		actions.actionWait = 0;
		actions.actionAttack = 1;
		actions.actionHurt = 2;
	}

	@Override
	public boolean isDownloaded() {
		if (!da.isDownloaded() || !di.isDownloaded())
			return false;
		else
			return true;
	}

	@Override
	public void init() {
		player = new AnimiPlayer(da.getAnimi());
		player.setImage(0, di.getImg());
		setFlag(FLAG_WAIT);
	}

	@Override
	public void setFlag(byte flag) {
		// Before init the player is null, so a flag set too early is not stored.
		if (this.flag != flag && player != null) {
			this.flag = flag;
			if (player == null) {
				player = new AnimiPlayer(da.getAnimi());
				player.setImage(0, di.getImg());
			}
			player.setCurrentAction(getRealAction(flag));
			setDuration();
		}
	}
	/**
	 * Picks the element effect from petElementType (0 fire through 5 dark, with 3 using the earth
	 * files) and places it at centerPetX and centerPetY. It then finds the skill with this id in
	 * PetSkillArray and builds the overlay player with the skill's images and action leve - 1, so
	 * level 1 plays action 0.
	 */
	public void setPetSkillNowID(int id) {
		skillIdNow = id;
		switch (petElementType) {
		case 0:petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_fire"));
		       petEffectImg = ImagesUtil.createImage("","tx_cwjn_fire");
		       petEffectAp.setImage(petEffectImg);
			break;
		case 1:petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_water"));
		       petEffectImg = ImagesUtil.createImage("","tx_cwjn_water");
		       petEffectAp.setImage(petEffectImg);
			break;
		case 2:petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_wind"));
		       petEffectImg = ImagesUtil.createImage("","tx_cwjn_wind");
		       petEffectAp.setImage(petEffectImg);
			break;
		case 3:petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_earth"));
		       petEffectImg = ImagesUtil.createImage("","tx_cwjn_earth");
		       petEffectAp.setImage(petEffectImg);
			break;
		case 4:petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_light"));
		       petEffectImg = ImagesUtil.createImage("","tx_cwjn_light");
		       petEffectAp.setImage(petEffectImg);
			break;
		case 5:petEffectAp = new AnimiPlayer(new AnimiInfo("/tx_cwjn_dark"));
		       petEffectImg = ImagesUtil.createImage("","tx_cwjn_dark");
		       petEffectAp.setImage(petEffectImg);
			break;
		default:
			break;
		}
		// The element effect is added only when petEffectAp holds a player.
		if (petEffectAp != null) {
			SpecialEffect se = new SpecialEffect(centerPetX,
					centerPetY, petEffectAp, 0, true);
			Effects.getInstance().add(se);
		}
		//宠物放技能
		java.util.ArrayList<PetSkillValue> list = PetSkillArray.getInstance().getSkillArray();
		for (PetSkillValue skillItem : list) {
			if (skillItem != null 
					&& skillItem.skillId == skillIdNow) {
				
				petEffectAp1 = new AnimiPlayer(skillItem.skillEffectAni.getAnimi());
				for (int i = 0; i < skillItem.skillImageCount; i++) {
					petEffectAp1.setImage(i, skillItem.skillEffectImg[i].getImg());
				}
				petEffectAp1.setCurrentAction(skillItem.leve - 1);
				isPlayerSkillEffect = true;
				playerSkillEffectCount = 0;
				System.out.println("宠物释放技能......................");
				// Clearing the id means later entries in the list no longer match.
				skillIdNow = -1;
			}
		}
			
		
	}

	@Override
	public void destroy() {
		if(di != null ){
			if (di != null) {
				di.destroy();
				di = null;
			}
			di = null;
		} 
	}

	@Override
	public void draw(Graphics g, AnimiPlayer tempplayer, int x, int y, byte direct, int angle, Paint paint) {
		super.draw(g, tempplayer, x, y, direct, angle,paint);
		if(petEffectAp1 != null){
			
			// The counter runs from 0 to 60 inclusive, so the overlay shows for 61 draw calls 100
			// pixels above y and is dropped on the next draw.
			if (isPlayerSkillEffect && playerSkillEffectCount <= 60) {
				petEffectAp1.draw(g, x, y - 100, false ,0 ,paint);
				
				playerSkillEffectCount++;
			} else {
				isPlayerSkillEffect = false;
				playerSkillEffectCount = 0;
				petEffectAp1 = null;
			}
		}
	}
	@Override
	public void doing() {
		super.doing();
	}
	
	@Override
	public int getRealAction(byte flag) {
		// Any other flag returns -1.
		byte action = -1;
		switch (flag) {
		case FLAG_WAIT:
			action = actions.actionWait;
			break;
		case FLAG_HURT:
			action = actions.actionHurt;
			break;
		case FLAG_ATTACK_CLOSE:
			action = actions.actionAttack;
			break;
		}
		return action;
	}

	@Override
	public void alterAction() {
		actionIndex = (byte) (( actionIndex + 1 ) % 2);
	}
	
	@Override
	public void setActionIndex(byte actionIndex) {
		this.actionIndex = actionIndex;
	}
	
	@Override
	public boolean isDoubleWait() {
		return false;
	}

	@Override
	public void setWaitControlToServer(boolean control) {
		controlByServer = control;
	}
	
}
