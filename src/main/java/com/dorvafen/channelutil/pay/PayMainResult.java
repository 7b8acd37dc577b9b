/*
 * Shows the outcome of a payment attempt as one or two text lines chosen by the result code, and
 * consumes no touches. It loads its own box images and bar drawer and frees them, along with the
 * base images, in destroy.
 */
package com.dorvafen.channelutil.pay;

import com.evrabex.resource.Boxes;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.specialdraw.BarDraw;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class PayMainResult extends PayMainUI
{
	private BarDraw barDraw = new BarDraw();
	
	
	private Boxes boxes = new Boxes();
	private int result;
	
	protected PayMainResult(PayMainView container,
			int offx, int offy,int result)
	{
		super(container, offx, offy);
		boxes.loadBoxPayBlue();
		boxes.loadBoxPayAlpha();
		boxes.loadBoxImg21();
		
		this.result = result;
		
	}
	
	public void drawUIEditor(Graphics g, short key, int dx, int dy, short dw,
			short dh)
	{
    }
	/**
	 * Overrides the base draw, which would go through ue; this class never assigns ue. Code -1
	 * draws the no-SIM text. Codes 1 to 4 draw the success line at y 240, and 2, 3 or 4 add a
	 * second line at y 270, so result 3 shows success1 then success3. Any other code, including 0,
	 * draws nothing.
	 */
	public void draw(Graphics g)
	{
		switch (result)
		{
		case PayMainSMSChannel.RESULT_NO_SIM:{
			HighGraphics.drawString(g, Strings.getString(R.string.pay_sms_nosms1), 240, 240, 20,0xffffff);
		}break;
		case PayMainSMSChannel.RESULT_OK:
		case 2:
		case 3:
		case 4:{
			HighGraphics.drawString(g, Strings.getString(R.string.pay_sms_success1), 240, 240, 20,0xffffff);
			if(result == 4)
			{
				HighGraphics.drawString(g, Strings.getString(R.string.pay_sms_success4), 240, 270, 20,0xffffff);
			}
			if(result == 2){
				HighGraphics.drawString(g, Strings.getString(R.string.pay_sms_success2), 240,270, 20,0xffffff);
			}else if(result == 3){
				HighGraphics.drawString(g, Strings.getString(R.string.pay_sms_success3), 240, 270, 20,0xffffff);
			}
		}break;
		
		}
	}
	
	public boolean pointerPressed(int x, int y)
	{
		return false;
	}
	public boolean pointerDragged(int x, int y)
	{
		return false;
	}
	public boolean pointerReleased(int x, int y)
	{
		return false;
	}
	
	
	public void destroy()
	{
		super.destroy();
		
		barDraw.destroy();
		barDraw = null;
		
		boxes.destoryBoxPayBlue();
		boxes.destoryPayAlpha();
		boxes.destroyBoxImg21();
		boxes = null;
	}
	
	
}
