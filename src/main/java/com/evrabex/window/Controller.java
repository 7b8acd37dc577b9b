/*
 * Contract for a top-level handler driven by the game loop: lifecycle, per-frame update and paint,
 * pointer and key input, and a network timeout check.
 */
package com.evrabex.window;

import javax.microedition.lcdui.Graphics;

public abstract class Controller {
	public abstract void init();
	public abstract void resume();
	public abstract void doing();
	public abstract void paint(Graphics g);

	public abstract void pointerPressed(int x, int y) ;
	public abstract void pointerDragged(int x, int y) ;
	public abstract void pointerReleased(int x, int y) ;
	public abstract void keyPressed(int key);
	public abstract void keyReleased(int key);
	public abstract void checkNetTimeout();

	public void destroy(){
	}
}
