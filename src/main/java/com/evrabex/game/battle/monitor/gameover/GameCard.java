/*
 * Drives the card-pick reward screen shown after a battle. It moves from betting, through a flip
 * animation, to showing the prize, and then ends the battle. doing advances a frame-counted state
 * machine, keyed on flag and the start time. The pointer handlers pick one of six cards whose
 * layout indexes match the widget values set in the constructor. drawImageWidget picks each card's
 * sprite column from the current state, and the chosen card finally shows the first lottery item
 * from GameOverData.
 */
package com.evrabex.game.battle.monitor.gameover;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/** 战斗结束卡片奖励
 */
public class GameCard extends Monitor implements IDrawImageWidget, IDrawUIEditor {
	
	public static final byte FLAG_BET = 2;
	
	public static final byte FLAG_BET_ANIMI = 3;
	
	public static final byte FLAG_BET_OVER = 4;
	
	public static final byte FLAG_OVER = 5;
	
	/**
	 * Current stage: FLAG_BET, then FLAG_BET_ANIMI, then FLAG_BET_OVER. FLAG_OVER is never set in
	 * this class.
	 */
	private byte flag;
	
	private Image imgCard;
	private Image imgAward1;
	
	private int timeLeft;
	private long time;
	private GameOverBackground gb;
	private UIEditor ue;
	private AbsoluteLayout layout;

	private GameOverData gd;
	
	/**
	 * Index 0 to 5 of the highlighted or chosen card, or -1 when none is selected.
	 */
	private int cardIndex;
	private boolean cardAnimi;
	/**
	 * Frames spent showing the pressed card; it must pass 2 before the flip starts.
	 */
	private byte cardPressedDick;
	private byte cardAnimiDick;
	
	private Image imgSmith;
	
	private static final int BET_TIMEOUT = 5000;
	
	public GameCard(BattleController battle, GameOverData gd){
		super(battle);
		this.gd = gd;
		
		imgCard = ImagesUtil.createImage(R.drawable.gameover_card);
		imgAward1 = ImagesUtil.createImage(R.drawable.gameover_award1);
		imgSmith = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		
		gb = new GameOverBackground();
		
		ue = new UIEditor(R.raw.gameover_card, this);
		ue.setDrawImageWidget(this);
		ue.initImages(new Image[]{
			imgCard,
			imgAward1,
			imgSmith
		});
		
		layout = new AbsoluteLayout(null, null);
		// The six card rectangles are added in widget order, so layout index i always refers to
		// widget i.
		layout.addItem(ue.getImageWidget(0).getRectangle());
		layout.addItem(ue.getImageWidget(1).getRectangle());
		layout.addItem(ue.getImageWidget(2).getRectangle());
		layout.addItem(ue.getImageWidget(3).getRectangle());
		layout.addItem(ue.getImageWidget(4).getRectangle());
		layout.addItem(ue.getImageWidget(5).getRectangle());
		
		// These values tie each widget to a layout index, so drawImageWidget can compare iw.value
		// with cardIndex.
		ue.getImageWidget(0).value = 0;
		ue.getImageWidget(1).value = 1;
		ue.getImageWidget(2).value = 2;
		ue.getImageWidget(3).value = 3;
		ue.getImageWidget(4).value = 4;
		ue.getImageWidget(5).value = 5;
		
		time = System.currentTimeMillis();
		
		cardIndex = -1;
		flag = FLAG_BET;
	}
	
	@Override
	public void doing() {
		if(flag == FLAG_BET){
			if(cardIndex != -1){
				cardPressedDick++;
			}
			// The extra 900 ms keeps the display from dropping too early. At 0 ms elapsed it
			// computes 5900/1000 = 5; at 4200 ms it gives 1700/1000 = 1; once more than 5900 ms
			// have passed it is clamped to 0.
			long num = BET_TIMEOUT-(System.currentTimeMillis() - time)+900;
			if(num <0) num = 0;
			timeLeft = (int)(num/1000);
			// When no card has been released within 5 seconds, card 0 is chosen and the box is
			// requested. The pressed counter is reset so the card shows as pressed for three
			// frames before it flips.
			if(System.currentTimeMillis() - time > BET_TIMEOUT){
				cardIndex = 0;
				cardPressedDick = 0;
				ConnPool.getPveHandler().reqOpenBox();
				flag = FLAG_BET_ANIMI;
			}
		} else
		if(flag == FLAG_BET_ANIMI){
			if(cardAnimi){
				cardAnimiDick++;
				// Six animation frames later the prize is shown and the 3-second display timer
				// restarts.
				if(cardAnimiDick > 5){
					time = System.currentTimeMillis();
					flag = FLAG_BET_OVER;
				}
			} else {
				// A card released after being held past 2 frames starts flipping at once.
				if(cardPressedDick > 2){
					cardAnimi = true;
				} else {
					cardPressedDick++;
				}
			}
		} else
		if(flag == FLAG_BET_OVER){
			// After 3 seconds this frees its own resources and the battle controller. It then
			// resumes the game with flag 2 for battle type 1 and flag 3 for any other type.
			if(System.currentTimeMillis() - time > 3000){
				destroy();
				BattleController.getInstance().destroy();
				Debug.w("GameOver.game over and resume2");
				if(battle.getBattleType() == 1){
	    			GameController.getInstance().resumeFlag((byte)2);
	    		} else {
	    			GameController.getInstance().resumeFlag((byte)3);
	    		}
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return FLAG_GAME_OVER;
	}
	
	/**
	 * The null checks make a repeated call harmless. The game_card sound is also stopped and
	 * unloaded here.
	 */
	public void destroy(){
		if(imgCard != null){
			imgCard.recycle();
			imgCard = null;
		}
		if(imgAward1 != null){
			imgAward1.recycle();
			imgAward1 = null;
		}
		if(imgSmith != null){
			imgSmith.recycle();
			imgSmith = null;
		}
		if(gb != null){
			gb.destroy();
			gb = null;
		}
		
		SoundManager.getInstance().stopSound(R.raw.game_card);
		SoundManager.getInstance().unloadSound(R.raw.game_card);
	}
	
	public boolean pointerPressed(int x, int y){
		if(flag == FLAG_BET){
			int ci = layout.getIndex(x, y);
			if(ci >= 0 && ci < 6){
				cardIndex = ci;
				cardPressedDick = 0;
			}
		}
		return true;
	}
	public boolean pointerDragged(int x, int y){
		if(flag == FLAG_BET){
			int ci = layout.getIndex(x, y);
			if(ci >= 0 && ci < 6){
				// The selection only changes, and the pressed counter only resets, when the finger
				// moves onto a different card.
				if(cardIndex != ci){
					cardIndex = ci;
					cardPressedDick = 0;
				}
			} else {
				// Dragging off every card clears the selection, so a release there sends no
				// request.
				cardIndex = -1;
			}
		}
		return true;
	}
	public boolean pointerReleased(int x, int y){
		if(flag == FLAG_BET){
			// Releasing on a card commits the pick exactly once, because flag leaves FLAG_BET
			// right away.
			if(cardIndex != -1){
				ConnPool.getPveHandler().reqOpenBox();
				flag = FLAG_BET_ANIMI;
			}
		}
		return true;
	}

	@Override
	public void draw(Graphics g) {
		gb.ue.draw(g);
		
		ue.draw(g);
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		switch(key){
		case 8:// 倒计时
			// Centres the countdown digits in the widget box using fixed offsets of 21 and 26.
			Numbers.draw(g, (byte)0, timeLeft, x+w/2-21, y+h/2-26);
			break;
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		if(iw.value >= 0){
			if(flag == FLAG_BET){
				// While betting, the highlighted card uses sprite column 1 and every other card
				// uses column 0.
				int frame = (iw.value == cardIndex) ? 1 : 0;
				iw.draw(g, sx, sy, iw.module.clipX+iw.module.clipW*frame, iw.module.clipY);
			} else if(flag == FLAG_BET_ANIMI){
				if(iw.value == cardIndex){
					if(cardAnimi){
						// Flip frames come from row 160, advancing one column every two ticks of
						// cardAnimiDick.
						iw.draw(g, sx, sy, iw.module.clipX+(cardAnimiDick/2)*iw.module.clipW, 160);
					} else {
						iw.draw(g, sx, sy, iw.module.clipX+1*iw.module.clipW, iw.module.clipY);
					}
				} else {
					// Cards that were not picked are drawn with sprite column 2.
					iw.draw(g, sx, sy, iw.module.clipX+2*iw.module.clipW, iw.module.clipY);
				}
			} else if(flag == FLAG_BET_OVER){
				if(iw.value == cardIndex){
					// The picked card is drawn from a fixed clip. It is labelled with the item
					// name, adding "×count" only when the count is greater than 1, and the item
					// icon is drawn at its centre.
					iw.draw(g, sx, sy, 129, 0);
					ItemValue iv = gd.lotteryItems[0];
					
					StringBuffer sb = new StringBuffer();
					sb.append(iv.getItemBase().getName());
					if(iv.getItemBase().getCount() > 1){
						sb.append("×").append(iv.getItemBase().getCount());
					}
					HighGraphics.drawString(g, sb.toString(), sx+iw.module.clipW/2, sy+iw.module.clipH-14, 
							33, 0xff0000);
					
					iv.getItemBase().getDi().draw(g, sx+iw.module.clipW/2, sy+iw.module.clipH/2, 3);
				} else {
					iw.draw(g, sx, sy, iw.module.clipX+2*iw.module.clipW, iw.module.clipY);
				}
			}
		} else {
			// Widgets with a negative value are not cards and are drawn with their own clip.
			short key = iw.key;
			iw.draw(g, sx, sy);
		}
	}
}
