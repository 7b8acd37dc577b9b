/*
 * Shows the hero portrait panel: a RoleShowAnimi body, a RoleShowCommand that changes idle poses,
 * strengthening and armor overlays picked by level, a one-shot equip-change effect, and a name and
 * experience header. doing() steps every animation once per tick. draw() paints the layers inside
 * a canvas scale. initEquipShow must run before draw can show an overlay, because it picks the
 * tier and also builds the player that tier uses. updatePos and setShowFashion pass equipment
 * changes on to the shared RoleShowAnimi, whose EquipData getEquipData returns.
 */
package com.evrabex.resource.show;

import android.graphics.Canvas;

import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RoleShow {
	private static final byte STRENGTH_NULL = 0;
	private static final byte STRENGTH_1 = 1;
	private static final byte STRENGTH_2 = 2;
	private static final byte STRENGTH_3 = 3;
	/**
	 * Tier set by initEquipShow; draw paints only the one glow player that matches it, behind the
	 * figure.
	 */
	private byte strengthLv;

	private static final byte ARMOR_NULL = 0;
	private static final byte ARMOR_1 = 1;
	private byte armorLv;
	protected float scale;

	private Image imgRoleShowBg = ImagesUtil.createImage(R.drawable.role_show_bg);
	private Image imgRoleShowBg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
	private Image imgRoleExpBars = ImagesUtil.createImage(R.drawable.role_exp_bars);
	private Image imgRoleChange = ImagesUtil.createImage("", "herohide");

	/**
	 * Loaded in the constructor and recycled by destroy; the players built in initEquipShow take
	 * their frames from these sheets.
	 */
	private Image imgRoleStrength5;
	private Image imgRoleStrength9;
	private Image imgRoleStrength12;

	private Image imgRoleaArmor7;

	/**
	 * Built on demand by initEquipShow and kept afterwards; doing loops every non-null one, even
	 * one whose tier draw no longer shows.
	 */
	private AnimiPlayer playerRoleStrength5;
	private AnimiPlayer playerRoleStrength9;
	private AnimiPlayer playerRoleStrength12;

	private AnimiPlayer playerRoleaArmor7;

	/**
	 * Body animation shared with rsc, which sets its pose, and with the equipment update tasks it
	 * queues.
	 */
	protected RoleShowAnimi hea;

	protected RoleShowCommand rsc;

	private AnimiPlayer roleChangePlayer;
	/**
	 * Set by playChangeEquipAni; doing clears it once the change effect reaches its last frame.
	 */
	protected boolean roleChangePlaying;

	/**
	 * Badge level for the draw overloads that take no lv; the two-argument constructor leaves it
	 * 0, which hides the badge.
	 */
	protected int level;

	/**
	 * Starts the body in the wink pose, and the command object resets that pose through its own
	 * init.
	 */
	public RoleShow(byte gender, EquipData equip) {
		Numbers.loadImgRoleLevel();
		if (imgRoleStrength5 == null) {
			imgRoleStrength5 = ImagesUtil.createImage("user/strength", "strength_5_8");
			imgRoleStrength9 = ImagesUtil.createImage("user/strength", "strength_9_11");
			imgRoleStrength12 = ImagesUtil.createImage("user/strength", "strength_12");

			imgRoleaArmor7 = ImagesUtil.createImage("user/strength", "armor_7");
		}
		hea = new RoleShowAnimi(gender, RoleShowAnimi.FLAG_WINK, equip);
		hea.init();
		scale = 1.0f;
		// The random first countdown sets how many ticks pass before the command picks its first
		// new pose.
		rsc = new RoleShowCommand(hea, RoleShowAnimi.FLAG_WINK, SimpleUtil.getRnd(10, 50));

		// Runs from the herohide sheet; it stays idle until playChangeEquipAni turns it on.
		roleChangePlayer = new AnimiPlayer(new AnimiInfo("/herohide"), imgRoleChange);
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public RoleShow(byte gender, EquipData equip, int level) {
		this(gender, equip);
		this.level = level;
	}

	public EquipData getEquipData() {
		return hea.equip;
	}

	public RoleShowAnimi getRoleShowAnimi() {
		return hea;
	}

	/**
	 * Draws the header above (x, y): a back image, the hero name, then a 119-pixel experience bar
	 * with a percent label.
	 */
	public void drawBackground(Graphics g, int x, int y) {
		HighGraphics.drawImage(g, imgRoleShowBg2, x, y + 12, Graphics.HCENTER);// 播放背部 图片

		UIUtil.drawTraceString(g, HeroData.getInstance().name, 0, x, y + 9, 0xfbe963, 0x663f06, Graphics.HCENTER | Graphics.BOTTOM);
		// The bar frame is rows 12 to 24 of the strip, drawn first so the fill sits on top of it.
		HighGraphics.drawImage(g, imgRoleExpBars, x - 60, y + 16, 0, 12, 119, 13);
		float p = SimpleUtil.getPercentage(HeroData.getInstance().exp, HeroData.getInstance().maxExp);
		// p is used as a fraction; for p = 0.25 the fill is (int)(119 × 0.25) = 29 pixels wide,
		// taken from the top 8 rows, and the label reads "25%".
		HighGraphics.drawImage(g, imgRoleExpBars, x - 60, y + 18, 0, 0, (int) (119 * p), 8);

		// The extra-small font is needed only for the percent label; the small font is set again
		// afterwards for later text.
		g.setFont(SimpleUtil.SSMALL_FONT);
		UIUtil.drawTraceString(g, (int) (100.0f * p) + "%", 0, x, y + 13, 0x080005, 0xa9f7ff, Graphics.HCENTER);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * The body steps first, so rsc.doingCommand sees the frame reached on this tick when it checks
	 * for the last frame.
	 */
	public void doing() {
		hea.doing();

		rsc.doingCommand();

		// The flag is cleared on the tick that finds the last frame, and draw stops showing the
		// effect from then on.
		if (roleChangePlaying) {
			if (roleChangePlayer.isLastFrame()) {
				roleChangePlaying = false;
			}
			roleChangePlayer.nextFrame(false);
		}

		// Overlay players loop (nextFrame(true)), unlike the one-shot change effect.
		if (playerRoleStrength5 != null) {
			playerRoleStrength5.nextFrame(true);
		}

		if (playerRoleStrength9 != null) {
			playerRoleStrength9.nextFrame(true);
		}

		if (playerRoleStrength12 != null) {
			playerRoleStrength12.nextFrame(true);
		}
		if (playerRoleaArmor7 != null) {
			playerRoleaArmor7.nextFrame(true);
		}

	}

	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, level);
	}

	public void draw(Graphics g, int x, int y, boolean showlv, boolean isleft) {
		draw(g, x, y, level, showlv, isleft);
	}

	/**
	 * Draws back to front: strength glow, pedestal, body, level badge, change effect, the
	 * drawProperty hook, then the armor overlay. save/restore keeps the scale from affecting later
	 * drawing.
	 */
	public void draw(Graphics g, int x, int y, int lv, boolean showlv, boolean isleft) {
		Canvas cav = g.getCanvas();
		cav.save();
		// The pivot is the body anchor (x, y + 65), so that point stays fixed and the other layers
		// shrink or grow around it.
		cav.scale(scale, scale, x, y + 65);
		// Any tier other than STRENGTH_NULL reaches here only after initEquipShow has built its
		// player.
		switch (strengthLv) {
		case STRENGTH_1:
			playerRoleStrength5.draw(g, x, y + 60);

			break;

		case STRENGTH_2:
			playerRoleStrength9.draw(g, x, y + 60);
			break;

		case STRENGTH_3:
			playerRoleStrength12.draw(g, x, y + 60);
			break;

		}
		// Pedestal is a 131×40 region of the background image, centred under the figure.
		HighGraphics.drawImage(g, imgRoleShowBg, x, y + 100, 0, 0, 131, 40, Graphics.HCENTER);
		hea.draw(g, x, y + 65);

		// An lv of 0 or below draws no badge.
		if (lv > 0) {
			ImagesUtil.drawRoleLevel(g, lv, x + 60, y - 30);
		}
		if (roleChangePlaying) {
			roleChangePlayer.draw(g, x, y + 80);
		}

		drawProperty(g, x, y);

		// Armor draws after the body and the hook, so it sits in front of them.
		if (armorLv == ARMOR_1) {
			playerRoleaArmor7.draw(g, x, y + 100);
		}
		cav.restore();
	}

	public void draw(Graphics g, int x, int y, int lv) {
		draw(g, x, y, lv, true, false);
	}

	/**
	 * With isRealFashion, setFashionDressDraw stores the flag and reloads only when it changes.
	 * Otherwise changeFashion reloads at once and drawFashionDress is left as it was.
	 */
	public void setShowFashion(boolean is, boolean isRealFashion) {
		if (isRealFashion) {
			hea.setFashionDressDraw(is);
		} else {
			hea.changeFashion(is);
		}
	}

	/**
	 * Empty here. draw calls it inside the scaled canvas, so an override draws at the same scale
	 * as the figure.
	 */
	public void drawProperty(Graphics g, int x, int y) {

	}

	/**
	 * level1 gives the strength tier: 5–8 is tier 1, 9–11 tier 2, 12 or more tier 3, and anything
	 * else none. A level2 above 6 turns on armor. For example, (10, 7) shows the 9–11 glow and the
	 * armor overlay.
	 */
	public void initEquipShow(int level1, int level2) {
		strengthLv = STRENGTH_NULL;
		// The tier is reset first, so a level that fits no range clears the glow left by an
		// earlier call.
		if (level1 > 4 && level1 < 9) {
			strengthLv = STRENGTH_1;
			if (playerRoleStrength5 == null) {
				playerRoleStrength5 = new AnimiPlayer(new AnimiInfo("/user/strength/strength_5_8"), imgRoleStrength5);
				playerRoleStrength5.setDuration(3);
			}
		} else if (level1 > 8 && level1 < 12) {
			strengthLv = STRENGTH_2;
			if (playerRoleStrength9 == null) {
				playerRoleStrength9 = new AnimiPlayer(new AnimiInfo("/user/strength/strength_9_11"), imgRoleStrength9);
				playerRoleStrength9.setDuration(3);
			}
		} else if (level1 > 11) {
			strengthLv = STRENGTH_3;
			if (playerRoleStrength12 == null) {
				playerRoleStrength12 = new AnimiPlayer(new AnimiInfo("/user/strength/strength_12"), imgRoleStrength12);
				playerRoleStrength12.setDuration(3);
			}
		}

		// Armor is reset in the same way before it is checked again.
		armorLv = ARMOR_NULL;
		if (level2 > 6) {
			armorLv = ARMOR_1;
		}
		if (armorLv == ARMOR_1) {
			if (playerRoleaArmor7 == null) {
				playerRoleaArmor7 = new AnimiPlayer(new AnimiInfo("/user/strength/armor_7"), imgRoleaArmor7);
				playerRoleaArmor7.setDuration(3);
			}
		}
	}

	/**
	 * Null or empty keys are replaced by the default for the gender stored in HeroData, not the
	 * gender of this instance.
	 */
	public void updatePos(byte type, String key, byte level) {
		// For example, an empty wing cap key for gender 0 becomes "manhair". Dress and weapon
		// defaults stay empty, and the update task then clears those layers.
		if (key == null || "".equals(key)) {
			key = getDefaultEquipData(type, HeroData.getInstance().gender);
		}
		hea.requestUpdatePos(type, key);
	}

	/**
	 * Restarts the effect at frame 0 with duration 2; doing steps it and draw shows it until it
	 * ends.
	 */
	public void playChangeEquipAni() {
		roleChangePlayer.setCurrentFrame(0);
		roleChangePlayer.setDuration(2);
		roleChangePlaying = true;
	}

	/**
	 * Dress and wing cap report false when a fashion key is set and fashion drawing is on, because
	 * draw then paints the fashion layer in their place. The fashion slot returns
	 * drawFashionDress, and every other slot returns true.
	 */
	public boolean isCanPlayAni(byte type) {
		boolean result = true;
		switch (type) {
		case EquipData.POS_DRESS:
		case EquipData.POS_WINGCAP:
			if (hea.getEquip().keys[EquipData.POS_DRESSFASHION] != null && !"".equals(hea.getEquip().keys[EquipData.POS_DRESSFASHION]) && hea.getEquip().drawFashionDress) {
				result = false;
			}
			break;
		case EquipData.POS_DRESSFASHION:
			result = hea.getEquip().drawFashionDress;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Only the wing cap has a non-empty default, chosen by gender 0 or not. Every other position
	 * returns "".
	 */
	public static String getDefaultEquipData(int pos, byte gender) {
		String result = "";
		switch (pos) {
		case EquipData.POS_DRESS:
			result = "";
			break;
		case EquipData.POS_WEAPON:
			result = "";
			break;
		case EquipData.POS_WINGCAP:
			if (gender == 0) {
				result = "manhair";
			} else {
				result = "womanhair";
			}
			break;
		}
		return result;
	}

	/**
	 * The image block runs only while imgRoleShowBg is non-null. hea.destroy is called whether or
	 * not it runs.
	 */
	public void destroy() {
		if (imgRoleShowBg != null) {
			imgRoleShowBg.recycle();
			imgRoleShowBg = null;

			imgRoleShowBg2.recycle();
			imgRoleShowBg2 = null;

			imgRoleExpBars.recycle();
			imgRoleExpBars = null;

			imgRoleStrength5.recycle();
			imgRoleStrength5 = null;

			imgRoleStrength9.recycle();
			imgRoleStrength9 = null;

			imgRoleStrength12.recycle();
			imgRoleStrength12 = null;

			imgRoleaArmor7.recycle();
			imgRoleaArmor7 = null;

			imgRoleChange.recycle();
			imgRoleChange = null;
		}
		hea.destroy();
	}

}
