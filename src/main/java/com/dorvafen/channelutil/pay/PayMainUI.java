/*
 * Base for the panels shown inside the pay view: it keeps the owning view, an image pool and the
 * panel offset, and draws the subclass's UIEditor shifted by that offset. Subclasses must assign
 * ue before draw is called, and destroy frees only the pooled images.
 */
package com.dorvafen.channelutil.pay;

import com.evrabex.tool.Images;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;

public abstract class PayMainUI implements IDrawUIEditor
{
	protected PayMainView container;
	protected Images imgs;
	protected UIEditor ue;
	protected int offX;
	protected int offY;
	
	/**
	 * 
	 * @param offx 偏移量，控件的x值+ offx
	 * @param offy 偏移量，控件的y值+ offy
	 */
	protected PayMainUI(PayMainView container, int offx, int offy)
	{
		this.container = container;
		imgs = new Images();
		offX = offx;
		offY = offy;
	}
	
	public void draw(Graphics g)
	{
		ue.draw(g, offX, offY);
	}
	
	/**
	 * 代替回收，释放图片资源
	 */
	public void destroy()
	{
		imgs.destroy();
	}
	
	public abstract boolean pointerPressed(int x, int y);
	public abstract boolean pointerReleased(int x, int y);
	public abstract boolean pointerDragged(int x, int y);

}
