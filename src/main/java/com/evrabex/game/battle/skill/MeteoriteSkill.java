/*
 * Plays a meteor strike described by a server packet. The constructor decodes the meteors, each
 * with an impact point and a list of hit roles with their damage. It builds straight-line motions
 * from height 50 down to each impact, queues the crater hole and crack downloads, and centres the
 * camera on the middle meteor. doing() is a per-tick state machine: load images and move the
 * camera, wait for the camera, play the appear animation, fall, explode (holes, damage, sound),
 * then pause and destroy. draw places each meteor at its motion position relative to the map
 * offset, mirrored on the map's left half. isDownloaded reports whether both queued downloads have
 * finished.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.motion.StepMotion;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MeteoriteSkill extends Skill {


	private Image img;
	private Image img2;
	private AnimiInfo animi;

	private DownloadImage diBombHole;		// 地面爆炸中的孔
	private DownloadImage diBombVein;		// 地面爆炸的裂纹

	private byte step;
	private long time;
	private CheckCamera check;

	//保存陨石数据
	private byte count;
	private short[] bombx;// 降落时的X，也就是爆炸的水平绝对坐标
	private short[] bomby;// 爆炸的垂直绝对坐标

	private StepMotion[] sms;
	private AnimiPlayer[] aps;

	private byte[] hurtcount;
	private byte[][] rolemapid;
	private short[][] damage;

	private boolean doneDamage;
	private byte doneSound;

	public MeteoriteSkill(Packet p) {
		super(null,(byte)-1,(byte)-1);
		count = p.decodeByte();//释放陨石描述当前陨石个数

		bombx = new short[count];
		bomby = new short[count];

		sms = new StepMotion[count];
		hurtcount=new byte[count];
		rolemapid=new byte[count][];
		damage=new short[count][];
		// 获取Skill服务器端计算得出的数据
		int tempstep = 0;

		for (int i = 0; i < count; i++) {
			bombx[i] = p.decodeShort();
			bomby[i] = p.decodeShort();
			// The start point is shifted sideways by a third of the drop height, toward the right
			// when the impact is on the left half; e.g. bombx 800 on the right half with bomby 350
			// gives flyx 800+(300/3)=900.
			int flyx=bombx[i];
			if(isAnimiMirror(bombx[i])){
				flyx-=(bomby[i]-50)/3;
			}else{
				flyx+=(bomby[i]-50)/3;
			}
			int flyy=50;

			// 从高度50处斜向落到爆炸点
			// 步数由第一个陨石的下落高度决定，其他陨石沿用同一步数
			if (tempstep == 0)
				tempstep = Math.max(Math.abs(flyy - bomby[i]) / 50, 1);
			sms[i] = new StepMotion(flyx, flyy, bombx[i], bomby[i], tempstep);
			
			hurtcount[i]=p.decodeByte();
			rolemapid[i]=new byte[hurtcount[i]];
			damage[i]=new short[hurtcount[i]];
			for(int j=0;j<hurtcount[i];j++){
				rolemapid[i][j]=p.decodeByte();
				damage[i][j]=p.decodeShort();
			}
			
		}

		aps = new AnimiPlayer[count];

		// The file names come out as "1_hole.png" and "1_vein.png".
		int bomb = 1;
		diBombHole = new DownloadImage((byte) 15, bomb + "_hole.png");
		diBombVein = new DownloadImage((byte) 15, bomb + "_vein.png");
		DoingManager.getInstance().put(diBombHole);
		DoingManager.getInstance().put(diBombVein);

		//初始化摄像头地点
		int ci = count / 2;
		mapX = bombx[ci];
		mapY = bomby[ci];

		Debug.d("MeteoriteSkill....count = ", count);
	}

	public void doing() {
		// Copies images from the downloads, so it relies on both having finished, as reported by
		// isDownloaded.
		if (step == 0) {
			img = ImagesUtil.createImage(R.drawable.battle_meteorite);
			img2 = ImagesUtil.createImage(R.drawable.battle_meteorite2);
			animi = new AnimiInfo(R.raw.battle_meteorite);

			imgBombHole = diBombHole.getImg().getCopy();
			imgBombVein = diBombVein.getImg().getCopy();

			BattleController.getInstance().getMap().moveCamera(mapX, mapY, (byte)-1);

			check = new CheckCamera(700);
			step++;
		} else if (step == 1) {
			// The meteor players are created only after check() reports the camera wait is over.
			if (check.check()) {
				for (int i = 0; i < count; i++) {
					AnimiPlayer ap = new AnimiPlayer(animi);
					ap.setImage(0, img);
					ap.setImage(1, img2);

					ap.setDuration(2);

					aps[i] = ap;
				}
				step++;
			}
		} else if (step == 2) {
			// The first meteor's animation paces all of them, so every meteor switches to the
			// falling action on the same tick.
			if (aps[0].isLastFrame()) {
				for (int i = 0; i < count; i++) {
					// 第一个陨石的出现动画结束后，全部进入下落动作
					aps[i].setCurrentAction(1);
				}
				step++;
			} else {
				for (int i = 0; i < count; i++) {
					AnimiPlayer ap = aps[i];
					ap.nextFrame(false);
				}
			}

		} else if (step == 3) {
			// Every motion got the same step count, so the first one's end moves all meteors to
			// the impact action.
			if (sms[0].isOver()) {
				for (int i = 0; i < count; i++) {
					aps[i].setCurrentAction(2);
				}
				step++;
			} else {
				for (int i = 0; i < count; i++) {
					aps[i].nextFrame();
					sms[i].doing();
				}
			}
		} else if (step == 4) {
			for (int i = 0; i < count; i++) {
				AnimiPlayer ap = aps[i];
				ap.nextFrame(false);
			}

			// Fires on the second-to-last frame, e.g. frame 8 of 10, and only once because of
			// doneBombHole.
			if (!doneBombHole && aps[0].getCurrentFrame() + 2 == aps[0].getCurrentFrameCount()) {
				for (int i = 0; i < count; i++) {
					bombHole(bombx[i], bomby[i]);
					doneBombHole = false;
				}
				doneBombHole = true;
			}

			// On that same frame, each hit role, found by its map id, gets its damage effect once.
			if (!doneDamage && aps[0].getCurrentFrame() + 2 == aps[0].getCurrentFrameCount()) {
				doneDamage = true;
				for (int i = 0; i < count; i++) {
					for(int j=0;j<hurtcount[i];j++){
						BattleRole tr=BattleRoles.getInstance().getByMapID(rolemapid[i][j]);
						tr.getRoleEffects().add(RoleDamage.create(tr, damage[i][j]));
					}
				}
			}

			// One sound per tick from four frames before the end, until count sounds have played;
			// e.g. 3 meteors over 10 frames play on frames 6, 7 and 8.
			if (doneSound < count && aps[0].getCurrentFrame() + 4 >= aps[0].getCurrentFrameCount()) {
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				doneSound++;
			}

			if (aps[0].isLastFrame()) {
				// Nulling the players ends drawing, and the stored time starts the 200 ms pause
				// before destroy.
				aps = null;
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 5 && System.currentTimeMillis() - time > 200) {
			// step becomes 6 before destroy, so later doing() calls match no branch.
			step++;
			destroy();
		}
	}

	public boolean isDownloaded() {
		return diBombHole.isDownloaded() && diBombVein.isDownloaded();
	}

	public void draw(Graphics g) {
		if (aps != null) {
			BattleMap map = BattleController.getInstance().getMap();
			for (int i = 0; i < count; i++) {
				if (aps[i] != null) {
					int sx = sms[i].getX() - map.getMapOffX();
					int sy = sms[i].getY() - map.getMapOffY();
					aps[i].draw(g, sx, sy, isAnimiMirror(bombx[i]));
				}
			}
		}
	}

	/**
	 * Uses the inherited map: impacts left of the middle are drawn mirrored.
	 */
	private boolean isAnimiMirror(int x) {
		return x < map.getMapWidth() / 2;
	}

	public void destroy() {
		super.destroy();
		if (diBombHole != null) {
			diBombHole.destroy();
			diBombHole = null;
		}
		if (diBombVein != null) {
			diBombVein.destroy();
			diBombVein = null;
		}
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (img2 != null) {
			img2.recycle();
			img2 = null;
		}
	}

}
