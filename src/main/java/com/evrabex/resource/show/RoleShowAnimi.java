/*
 * Holds the hero body animation and up to four equipment layers indexed by EquipData position, and
 * swaps the layers when equipment changes. requestUpdatePos asks checkBeforeUpdate whether the
 * slot should load and queues a RoleShowAnimiPosUpdate on DoingManager. That task later calls
 * updatePos, which installs the image and player and marks the slot in downloadeds. doing steps
 * the body and latches downloaded once all four slots are marked; until then draw shows a sketch.
 * Layers use the body's action and frame to stay in step, and the fashion layer takes the place of
 * body, dress and wing cap.
 */
package com.evrabex.resource.show;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.role.EquipData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RoleShowAnimi {

	public static final byte FLAG_WINK = 0;

	public static final byte FLAG_OLGE = 1;

	public static final byte FLAG_TURNED = 2;

	/**
	 * 性别 0男1女
	 */
	protected byte gender;
	/**
	 * EquipData.POS_XX
	 */
	protected Image[] imgs = new Image[4];
	/**
	 * EquipData.POS_XX
	 */
	protected AnimiPlayer[] animis = new AnimiPlayer[4];
	/**
	 * EquipData.POS_XX
	 */
	boolean[] downloadeds = new boolean[4];
	/**
	 * 是否下载完成人物.
	 */
	private boolean downloaded;
	/**
	 * 当前动作标志 FLAG_XX
	 */
	protected byte flag;

	protected EquipData equip;
	protected Image imgWoman;
	/**
	 * The static sheet infos are replaced by every constructor call and read by setFlag when the
	 * body player is built.
	 */
	protected static AnimiInfo animiWoman;
	protected Image imgMan;
	protected static AnimiInfo animiMan;

	protected Image imgSketch;

	protected AnimiPlayer player;


	public RoleShowAnimi() {

	}

	/**
	 * Loads the assets for both genders before setFlag, which chooses one of them by gender.
	 */
	public RoleShowAnimi(byte gender, byte flag, EquipData equip) {
		animiWoman = new AnimiInfo("/hero/show/woman");
		imgWoman = ImagesUtil.createImage("hero/show", "woman");
		animiMan = new AnimiInfo("/hero/show/man");
		imgMan = ImagesUtil.createImage("hero/show", "man");

		imgSketch = ImagesUtil.createImage(R.drawable.rolesketch);

		this.gender = gender;
		this.equip = equip;
		// -1 matches no FLAG_ value, so getRealAction gives action -1 until a later setFlag, for
		// example from RoleShowCommand, sets a real pose.
		setFlag((byte) -1);

		// Queues all four slots. Each task clears its downloadeds entry in its constructor, or
		// marks it done at once, so downloaded waits for every slot.
		requestUpdatePos(EquipData.POS_DRESSFASHION, equip.keys[EquipData.POS_DRESSFASHION]);
		requestUpdatePos(EquipData.POS_DRESS, equip.keys[EquipData.POS_DRESS]);
		requestUpdatePos(EquipData.POS_WINGCAP, equip.keys[EquipData.POS_WINGCAP]);
		requestUpdatePos(EquipData.POS_WEAPON, equip.keys[EquipData.POS_WEAPON]);

		Debug.d("HeroAnimi...." + equip.keys[EquipData.POS_WINGCAP]);
	}

	/**
	 * The decision is made here, when the request is made; the task only carries it out.
	 */
	public void requestUpdatePos(byte pos, String keypos) {
		requestUpdatePos(pos, keypos, checkBeforeUpdate(pos, keypos));
	}

	private void requestUpdatePos(byte pos, String keypos, boolean download) {
		Debug.i("RoleShowAnimi  download=" + download + "  equipType=" + pos + "  key=" + keypos);
		DoingManager.getInstance().put(new RoleShowAnimiPosUpdate(this, pos, keypos, download));
	}

	/**
	 * 如果可以更新,返回true
	 * 
	 * @param pos
	 * @param keypos
	 * @return
	 */
	private boolean checkBeforeUpdate(byte pos, String keypos) {
		// An empty or null key gives true, so the task clears the layer. A false result still
		// stores the key and marks the slot done, but loads nothing.
		boolean result = false;
		if (keypos == null || "".equals(keypos)) {// 空
			result = true;
		} else {
			// While isCanShowNotFashion is false, a dress or wing cap request gives false, so
			// these layers are not reloaded.
			if (!equip.isCanShowNotFashion()) {
				// 时装,衣服.不需要显示
				if (pos == EquipData.POS_DRESS || pos == EquipData.POS_WINGCAP) {
					result = false;
				} else {					
					result = true;
				}
			} else {

				// The fashion slot loads only when drawFashionDress is on; every other slot gives
				// true.
				if (pos == EquipData.POS_DRESSFASHION) {
					if (equip.drawFashionDress) {
						result = true;
					} else {
						result = false;
					}
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Called by the update task on a DoingManager tick. The key is stored, the slot is marked and
	 * equip.update runs every time; the layer image and player change only when download is true.
	 */
	public void updatePos(byte pos, String keypos, BaseAnimiInfo animiInfo, Image img, boolean download) {
		equip.keys[pos] = keypos;
		// The old image is recycled before it is replaced, so only one image per slot is held.
		if (download) {
			if (imgs[pos] != null) {
				imgs[pos].recycle();
				imgs[pos] = null;
			}

			if (keypos != null) {
				imgs[pos] = img;

				// An info with no images leaves no player, so the slot draws nothing even though
				// the image is kept.
				if (animiInfo != null && animiInfo.getImgNum() > 0) {
					animis[pos] = new AnimiPlayer(animiInfo);
					animis[pos].setImage(imgs[pos]);
				} else {
					animis[pos] = null;
				}
			} else {
				imgs[pos] = null;
				animis[pos] = null;
			}

			if (animis[pos] != null) {
				animis[pos].setImage(imgs[pos]);
			}

			// This slot gets duration 3 and is stepped by draw, not by doing.
			if (pos == EquipData.POS_Mianmao1 && animis[pos] != null) {
				animis[EquipData.POS_Mianmao1].setDuration(3);
			}
		}
		// Marked here as well as in the task constructor, so an empty-key path also counts as
		// done.
		downloadeds[pos] = true;
		equip.update();
	}

	/**
	 * The body player is built once, from gender; later calls only change action and duration.
	 */
	public void setFlag(byte flag) {
		this.flag = flag;
		if (player == null) {
			if (gender == 0) {
				player = new AnimiPlayer(animiMan);
				player.setImage(0, imgMan);
			} else {
				player = new AnimiPlayer(animiWoman);
				player.setImage(0, imgWoman);
			}
		}
		int realAci = getRealAction(flag);
		player.setCurrentAction(realAci);
		setDuration();

	}

	/**
	 * FLAG_OLGE gets duration 2 and every other flag gets 3.
	 */
	protected void setDuration() {
		if (flag == FLAG_OLGE) {
			player.setDuration(2);
		} else {
			player.setDuration(3);
		}
	}

	/**
	 * 获取 真正的动作
	 * 
	 * @param flag
	 * @return
	 */
	public int getRealAction(byte flag) {
		// Flags 0, 1 and 2 map to actions 0, 1 and 2; any other value gives -1.
		int action = -1;
		switch (flag) {
		case FLAG_WINK: {
			action = 0;
		}
			break;
		case FLAG_OLGE: {
			action = 1;
		}
			break;
		case FLAG_TURNED: {
			action = 2;
		}
			break;
		}

		return action;
	}

	public void init() {

	}

	/**
	 * Returns true only when all four slots are marked.
	 */
	public boolean isDownloaded() {
		boolean result = true;
		for (int i = 0; i < 4; i++) {
			if (!downloadeds[i]) {
				result = false;
				break;
			}
		}

		return result;
	}

	public EquipData getEquip() {
		return equip;
	}

	/**
	 * The body player's current action and frame drive every equipment layer, which keeps the
	 * layers in step with the body.
	 */
	public void draw(Graphics g, int x, int y) {
		int aci = player.getCurrentAction();
		int frame = player.getCurrentFrame();
		// Until the latch is set, only a 57-pixel-wide sketch is drawn, bottom-centred at (x, y).
		if (downloaded) {

			// The fashion layer replaces body, dress and wing cap only when it is enabled and its
			// player exists; otherwise drawHero runs.
			if (equip.drawFashionDress && animis[EquipData.POS_DRESSFASHION] != null) {
				// 如果有穿上.时装
				animis[EquipData.POS_DRESSFASHION].drawFrame(g, aci, frame, x, y, false, 0, null);
			} else {
				drawHero(g,player, x, y, aci, frame);
			}
			// This slot is stepped here and drawn at (x + 50, y + 50), so it moves only as often
			// as draw is called.
			if (animis[EquipData.POS_Mianmao1] != null) {
				animis[EquipData.POS_Mianmao1].nextFrame();
				animis[EquipData.POS_Mianmao1].draw(g, x + 50, y + 50);
			}
		} else {
			Canvas cvs = g.getCanvas();
			cvs.save();
			cvs.rotate(0, x, y);
			HighGraphics.drawImage(g, imgSketch, x, y, 0, 0, 57, imgSketch.getHeight(), Graphics.HCENTER | Graphics.BOTTOM, null);
			cvs.restore();
		}
	}

	/**
	 * Body first, then dress, then wing cap on top, all at the same anchor.
	 */
	private void drawHero(Graphics g, AnimiPlayer tempplayer,int x, int y, int aci, int frame) {
		// The body draws by its own frame index, while the layers take the action and frame passed
		// in.
		tempplayer.drawFrame(g, tempplayer.getFrameIndex(), x, y, false, 0, null);

		
		if (animis[EquipData.POS_DRESS] != null) {
			animis[EquipData.POS_DRESS].drawFrame(g, aci, frame, x, y, false, 0, null);
		}
		if (animis[EquipData.POS_WINGCAP] != null) {
			animis[EquipData.POS_WINGCAP].drawFrame(g, aci, frame, x, y, false, 0, null);
		}
	}

	public AnimiPlayer getPlayer() {
		return player;
	}

	/**
	 * Recycles the slot images and the body sheets. The static sheet infos and the players stay
	 * referenced.
	 */
	public void destroy() {
		for (int i = 0; i < 4; i++) {
			if (imgs[i] != null) {
				imgs[i].recycle();
				imgs[i] = null;
			}
		}

		imgSketch.recycle();
		imgSketch = null;

		imgWoman.recycle();
		imgWoman = null;
		imgMan.recycle();
		imgMan = null;

		Debug.d("HeroAnimi.destroy");
	}

	/**
	 * The body steps without looping (nextFrame(false)).
	 */
	public void doing() {
		player.nextFrame(false);

		// Once latched true, downloaded is not checked again, so later slot reloads do not bring
		// back the sketch.
		if (!downloaded) {
			downloaded = isDownloaded();
		}
	}

	/**
	 * 设置是否显示 时装,状态有变化时才进行资源更换
	 * 
	 * @param isDraw
	 */
	public void setFashionDressDraw(boolean isDraw) {
		// A reload is triggered only when isDraw differs from the stored flag.
		boolean isChange = false;
		if ((isDraw && !equip.drawFashionDress) || (!isDraw && equip.drawFashionDress)) {
			isChange = true;
		} 
		
		// The flag is stored before changeFashion, because checkBeforeUpdate reads
		// drawFashionDress for the fashion slot.
		equip.drawFashionDress = isDraw;
		if (isChange) {
			changeFashion(isDraw);
		}
		
	}

	/**
	 * 改变 时装 显示.直接进行资源更换
	 * 
	 * @param isChange
	 */
	public void changeFashion(boolean isChange) {
		// Old layers are dropped at once, but the new layers arrive only on a later DoingManager
		// tick through updatePos.
		if (isChange) {
			// Turning fashion on queues the fashion slot and drops the dress and wing cap layers.
			requestUpdatePos(EquipData.POS_DRESSFASHION, equip.keys[EquipData.POS_DRESSFASHION]);
			if (imgs[EquipData.POS_DRESS] != null) {
				imgs[EquipData.POS_DRESS].recycle();
				imgs[EquipData.POS_DRESS] = null;
				animis[EquipData.POS_DRESS] = null;
			}
			if (imgs[EquipData.POS_WINGCAP] != null) {
				imgs[EquipData.POS_WINGCAP].recycle();
				imgs[EquipData.POS_WINGCAP] = null;
				animis[EquipData.POS_WINGCAP] = null;
			}
			
		} else {
			// Turning fashion off queues the dress and wing cap slots again and drops the fashion
			// layer.
			requestUpdatePos(EquipData.POS_DRESS, equip.keys[EquipData.POS_DRESS]);
			requestUpdatePos(EquipData.POS_WINGCAP, equip.keys[EquipData.POS_WINGCAP]);
			if (imgs[EquipData.POS_DRESSFASHION] != null) {
				imgs[EquipData.POS_DRESSFASHION].recycle();
				imgs[EquipData.POS_DRESSFASHION] = null;
				animis[EquipData.POS_DRESSFASHION] = null;
			}
			
		}
	}

}
