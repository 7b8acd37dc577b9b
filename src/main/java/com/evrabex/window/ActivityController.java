/*
 * Holds the root screen of an Activity chain and routes painting, frame updates and input to its
 * deepest child, found by walking getChild links from the root.
 */
package com.evrabex.window;

import javax.microedition.lcdui.Graphics;

public abstract class ActivityController extends Controller {
	protected Activity current;

	/**
	 * 以子类叠加
	 * @param activity
	 */
	public void show(Activity activity){
		current = activity;
		current.setController(this);
		current.init();
	}
	/**
	 * 恢复指定的activity
	 * @param activity
	 */
	public void resume(Activity activity){
		current = activity;
		current.resume();
	}

	@Override
	public void destroy(){
		// Nulling controller first stops the root's destroy from calling back into this method;
		// each later child's destroy detaches it from its parent but keeps its own child link, so
		// the walk goes on.
		for(Activity child = current; child != null; child = child.getChild()){
			child.controller = null;
			child.destroy();
		}
		current = null;
	}


	/**
	 * 最上层
	 * A
	 * B<----current
	 *
	 * return B;
	 *
	 * @return
	 */
	public Activity getCurrent(){
		Activity activity = current;
		if(activity!=null){
			while(activity.getChild()!=null){
				activity = activity.getChild();
			}
		}
		return activity;
	}
	public Activity getTopCurrent(){
		return current;
	}

	@Override
	public void paint(Graphics g){
		Activity a = getCurrent();
		if(a!=null){
			a.paint(g);
		}
	}

	@Override
	public void init() {
	}
	@Override
	public void keyPressed(int key) {
		Activity act = getCurrent();
		if(act!=null){
			act.keyPressed(key);
		}
	}
	@Override
	public void keyReleased(int key) {
		// Unlike keyPressed, this and the pointer and doing handlers need a current screen to
		// exist.
		getCurrent().keyReleased(key);
	}
	@Override
	public void pointerPressed(int x, int y) {
		getCurrent().pointerPressed(x, y);
	}
	@Override
	public void pointerDragged(int x, int y) {
		getCurrent().pointerDragged(x,y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		getCurrent().pointerReleased(x, y);
	}
	@Override
	public void resume(){
	}
	@Override
	public void doing(){
		getCurrent().doing();
	}

}
