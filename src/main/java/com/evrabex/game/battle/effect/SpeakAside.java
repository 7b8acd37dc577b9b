/*
 * Shows narration in a translucent box centred on the screen, revealing one more character per
 * doing() call and then holding for the given delay plus 500 ms before isOver() is true. Box
 * images are loaded in the constructor and handed back in destroy(), which also reopens task
 * processing.
 */
package com.evrabex.game.battle.effect;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class SpeakAside implements ITopEffect {

	private boolean over;
	private int delay;

	private MultiText mt;
	private Rectangle rect;
	private Boxes boxes;

	private Paint paint;

	private int step;
	private int charCount;

	private long time;

	public SpeakAside(String text, int delayTime){
		Debug.d("SpeakAside....text = "+text);
		this.delay = delayTime;
		boxes = new Boxes();
		boxes.loadBoxImg07();
		Tasks.getInstance().setCanDo(false);
		int rw = 398;
		mt = MultiText.parse(text, SimpleUtil.MEDIUM_FONT, rw);
		// The height covers at least two medium lines even for one-line text; the box is 398 wide
		// from x 201 and centred on y 240.
		int rh = Math.max(2, mt.getLineCount())* SimpleUtil.MEDIUM_FONT_HEIGHT;
		rect = new Rectangle(201, 240 - rh / 2, rw, rh);
		paint = new Paint();
		paint.setAlpha(0x66);
	}

	@Override
	public boolean isOver() {
		return over;
	}

	@Override
	public void doing() {
		if (step == 0) {
			// charCount stops one below getLinesCharCount(): with 10 characters it reaches 9, and
			// the next call starts the hold.
			if (charCount + 1 < mt.getLinesCharCount()) {
				charCount++;
			} else {
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 1) {
			if (System.currentTimeMillis() - time > delay + 500) {
				over = true;
				step++;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		int x=rect.x;
		int y=rect.y; 
		// The frame reaches 9 pixels past the text area on every side and uses the paint's 0x66
		// alpha.
		boxes.draw(g, (byte) 22, x-9, y-9, rect.w+18, rect.h+18,paint.getAlpha(),paint);
		g.setFont(SimpleUtil.MEDIUM_FONT);  
		HighGraphics.clipGame(g);
		mt.drawInCount(g, x, y, SimpleUtil.MEDIUM_FONT_HEIGHT, 0xffffff, charCount);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void destroy() {
		Tasks.getInstance().setCanDo(true);
		boxes.destroyBoxImg07();
	}

}
