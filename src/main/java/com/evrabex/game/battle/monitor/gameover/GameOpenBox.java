/*
 * Runs the post-battle box-opening screen. The player picks one of twelve cards on a 2x6 grid, or
 * one is picked for them when a five-second countdown runs out. Each pick sends reqOpenBox, plays
 * that card's animation, then ties the next lottery item in gd to the card. Touch handlers set
 * cardIndex while flag is FLAG_BET. doing() advances the phases once per tick. drawUIEditor paints
 * the board and countdown through the UIEditor layout. After the last item, the monitor and battle
 * are destroyed and the game controller resumes.
 */
package com.evrabex.game.battle.monitor.gameover;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class GameOpenBox extends Monitor implements IDrawUIEditor {
	/**
	 * Phase values held in flag: doing() moves from FLAG_BET (choosing, countdown running) to
	 * FLAG_BET_ANIMI (opening animation) to FLAG_BET_OVER (result shown), and back to FLAG_BET
	 * while lottery items remain.
	 */
	public static final byte FLAG_BET = 0x2;
	public static final byte FLAG_BET_ANIMI = 0x3;
	public static final byte FLAG_BET_OVER = 0x4;
	public static final byte FLAG_OVER = 0x5;
	private UIEditor ue;
	private GameOverData gd;
	private GameOverBackground gb;
	private boolean cardAnimi;
	/**
	 * Selected grid slot 0..11, or -1 for none; slots run left to right with row 0 first, so slot
	 * 7 is row 1, column 1.
	 */
	private int cardIndex;
	private Image imgOpenBox;
	private AnimiPlayer[] cardAnimis;
	/**
	 * Per slot, the index into gd.lotteryItems revealed there, or -1 while the card is still
	 * closed.
	 */
	private int[] cardOpened;
	private int cardW, cardH;
	/**
	 * Index of the lottery item the next opening reveals; advanced in FLAG_BET_OVER.
	 */
	private int openIndex;
	/**
	 * Tick counter, reset to 0 on each new pick, that delays the opening animation in
	 * FLAG_BET_ANIMI until it exceeds 2.
	 */
	private byte cardPressedDick;
	private Image imgAward1;
	private Image imgAward2;
	private Image imgMagic;
	private Image imgItemName;
	/**
	 * Start of the current timed phase in milliseconds: the bet countdown, then the moment the
	 * last card finished opening.
	 */
	private long time;
	private byte flag;
	private int timeLeft;
	private static final int BET_TIMEOUT = 5000;
	private AbsoluteLayout layout;

	public GameOpenBox(BattleController b, GameOverData data) {
		super(b);

		gd = data;

		imgAward1 = ImagesUtil.createImage(R.drawable.gameover_award1);
		imgAward2 = ImagesUtil.createImage(R.drawable.gameover_award2);
		imgItemName = ImagesUtil.createImage(R.drawable.gameover_itemname);
		imgMagic = ImagesUtil.createImage(R.drawable.gameover_magic);
		imgOpenBox = ImagesUtil.createImage(R.drawable.gameover_openbox);
		gb = new GameOverBackground();
		ue = new UIEditor(R.raw.gameover_openboxui, this);
		ue.initImages(new Image[] { imgAward1, imgAward2 });

		layout = new AbsoluteLayout(null, null);
		Rectangle cardrect = ue.getRectWidget((short) 1).getRectangle();
		// Widget 1's rectangle is split into 6 columns and 2 rows; for example, a 726x280
		// rectangle gives 121x140 cells.
		cardW = cardrect.w / 6;
		cardH = cardrect.h / 2;
		cardAnimis = new AnimiPlayer[12];
		cardOpened = new int[12];
		for (int i = 0; i < cardOpened.length; i++) {
			cardOpened[i] = -1;
		}
		AnimiInfo cardanimiinfo = new AnimiInfo(R.raw.gameover_openbox);
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 6; j++) {
				// Hit areas are added in the same row-major order the board is drawn, so
				// layout.getIndex returns the slot number used by cardIndex.
				layout.addItem(new Rectangle(cardrect.x + cardW * j, cardrect.y + cardH * i, 121, 140));
			}
		}
		for (int i = 0; i < 12; i++) {
			cardAnimis[i] = new AnimiPlayer(cardanimiinfo, imgOpenBox);
			// Every card starts on action 1; action 0 is set only when that card is being opened.
			cardAnimis[i].setCurrentAction(1);
		}
		time = System.currentTimeMillis();
		cardIndex = -1;
		flag = FLAG_BET;
	}

	@Override
	public void doing() {
		if (flag == FLAG_BET) {
			if (cardIndex != -1) {
				cardPressedDick++;
			}
			// The 900 ms added rounds the shown seconds: 0 ms elapsed shows 5, 4200 ms gives
			// 1700/1000 = 1, and 0 appears only after 4900 ms.
			long num = BET_TIMEOUT - (System.currentTimeMillis() - time) + 900;
			if (num < 0) {
				num = 0;
			}
			timeLeft = (int) (num / 1000);
			if (System.currentTimeMillis() - time > BET_TIMEOUT) {
				// time is up: pick the first card that is not opened yet
				cardIndex = 0;
				// The scan stops at the last slot even if that one is opened, so cardIndex stays
				// within 0..11.
				while (cardIndex < cardOpened.length - 1 && cardOpened[cardIndex] != -1) {
					cardIndex++;
				}
				cardPressedDick = 0;
				ConnPool.getPveHandler().reqOpenBox();
				flag = FLAG_BET_ANIMI;
			}
		} else if (flag == FLAG_BET_ANIMI) {
			if (cardAnimi) {
				cardAnimis[cardIndex].nextFrame(false);
				if (cardAnimis[cardIndex].isLastFrame()) {
					// The item is bound to the slot only when the animation ends, so drawUIEditor
					// shows it from then on.
					cardOpened[cardIndex] = openIndex;
					time = System.currentTimeMillis();
					flag = FLAG_BET_OVER;
				}
			} else {
				// After a pick, the counter goes 0, 1, 2, 3 over three ticks, and action 0 starts
				// on the fourth tick.
				if (cardPressedDick > 2) {
					cardAnimis[cardIndex].setCurrentAction(0);
					cardAnimi = true;
				} else {
					cardPressedDick++;
				}
			}
		} else if (flag == FLAG_BET_OVER) {
			// With items left, a fresh countdown starts and a new card must be picked; opened
			// slots keep their items.
			if (openIndex + 1 < gd.lotteryItemsCount) {
				openIndex++;
				time = System.currentTimeMillis();
				cardPressedDick = 0;
				cardAnimi = false;
				cardIndex = -1;
				flag = FLAG_BET;
			} else {
				// After the last item, this waits 3 s and releases this monitor and the battle. It
				// then resumes the controller with 2 for battle type 1 and 3 otherwise.
				if (System.currentTimeMillis() - time > 3000) {
					destroy();
					BattleController.getInstance().destroy();
					Debug.w("GameOver.game over and resume2");
					if (battle.getBattleType() == 1) {
						GameController.getInstance().resumeFlag((byte) 2);
					} else {
						GameController.getInstance().resumeFlag((byte) 3);
					}
				}
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return 32;
	}

	@Override
	public void destroy() {
		if (imgAward1 != null) {
			imgAward1.recycle();
			imgAward1 = null;
		}
		if (imgAward2 != null) {
			imgAward2.recycle();
			imgAward2 = null;
		}
		if (imgItemName != null) {
			imgItemName.recycle();
			imgItemName = null;
		}
		if (imgMagic != null) {
			imgMagic.recycle();
			imgMagic = null;
		}
		if (imgOpenBox != null) {
			imgOpenBox.recycle();
			imgOpenBox = null;
		}
		if (gb != null) {
			gb.destroy();
			gb = null;
		}

		SoundManager.getInstance().stopSound(R.raw.game_card);
		SoundManager.getInstance().unloadSound(R.raw.game_card);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (flag == FLAG_BET) {
			// A press only selects; the open request is sent on release.
			int ci = layout.getIndex(x, y);
			if (ci >= 0 && ci < 12) {
				cardIndex = ci;
				cardPressedDick = 0;
			}
		}

		return true;
	}

	@Override
	public boolean pointerDragged(int x, int y) {
		if (flag == FLAG_BET) {
			int ci = layout.getIndex(x, y);
			if (ci >= 0 && ci < 12) {
				if (cardIndex != ci) {
					cardIndex = ci;
					cardPressedDick = 0;
				}
			} else {
				// Dragging off the grid clears the selection, so releasing there opens nothing.
				cardIndex = -1;
			}
		}
		return true;
	}

	@Override
	public boolean pointerReleased(int x, int y) {
		if (flag == FLAG_BET) {
			if (cardIndex != -1) {
				// Releasing on an already opened card does nothing and keeps the selection.
				if (cardOpened[cardIndex] == -1) {
					ConnPool.getPveHandler().reqOpenBox();
					cardPressedDick = 0;
					cardAnimi = false;
					flag = FLAG_BET_ANIMI;
				}
			}
		}
		return true;
	}

	@Override
	public void draw(Graphics g) {
		// The background layout is drawn first so the board and countdown paint over it.
		gb.ue.draw(g);
		ue.draw(g);
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		switch (key) {
		case 0x1:// board
			for (int i = 0; i < 12; i++) {
				int tx = x + i % 6 * cardW;
				int ty = y + i / 6 * cardH;
				int selectedOffset = i == cardIndex ? 1 : 0;
				// imgAward2 holds two 121x140 frames side by side; the selected slot uses the
				// second one, at source x 121.
				HighGraphics.drawImage(g, imgAward2, tx, ty, selectedOffset * 121, 0, 121, 140);
				cardAnimis[i].draw(g, tx + 60 - 8, ty + 70 + 5);
				if (cardOpened[i] != -1) {
					HighGraphics.drawImage(g, imgMagic, tx + 60, ty + 1, 0, 0, imgMagic.getWidth(), imgMagic.getHeight(),
							Graphics.HCENTER | Graphics.TOP);
					HighGraphics.drawImage(g, imgItemName, tx + 60, ty + 105, 0, 0, imgItemName.getWidth(),
							imgItemName.getHeight(), Graphics.HCENTER | Graphics.TOP);
					ItemValue iv = gd.lotteryItems[cardOpened[i]];
					StringBuffer sb = new StringBuffer();
					sb.append(iv.getItemBase().getName());
					if (iv.getItemBase().getCount() > 1) {
						// The count is appended only above 1, giving text such as name×3.
						sb.append('×').append(iv.getItemBase().getCount());
					}
					g.setTextBold(true);
					HighGraphics.drawString(g, sb.toString(), tx + 60, ty + 108, Graphics.HCENTER | Graphics.TOP,
							0xffffff);
					g.setTextBold(false);
					iv.getItemBase().getDi().draw(g, tx + 60, ty + 20, Graphics.HCENTER | Graphics.TOP);
				}
			}
			break;
		case 0x2:// countdown
			// Shows the whole seconds computed in doing(), counting 5 down to 0.
			Numbers.draw(g, (byte)0, timeLeft, x, y);
			break;
		}
	}
}
