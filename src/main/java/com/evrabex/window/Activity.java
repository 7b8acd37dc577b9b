/*
 * Base of a stack of screens linked parent to child, where the deepest child gets input and frame
 * calls from the ActivityController. show attaches and initializes a child, resume(Activity)
 * reattaches one without init, and replace and switchTo put a new screen in this one's place under
 * the same parent or controller. destroy unlinks this screen and resumes its parent, or destroys
 * the controller when this screen is the root.
 */
package com.evrabex.window;

import com.evrabex.MainMidlet;
import com.evrabex.common.IFlag;

import javax.microedition.lcdui.Graphics;

public abstract class Activity implements IFlag {

	protected Activity child;
	protected Activity parent;
	protected Activity brother;

	protected ActivityController controller;

	protected byte flag;

	protected byte lastFlag;

	protected byte bigflag;

	public abstract void init();
	public abstract void paint(Graphics g);
	public abstract void doing();

	/**
	 * Key 4 quits the game while the waiting spinner is showing; otherwise it goes to back, which
	 * subclasses may override.
	 */
	public void keyPressed(int key){
		// 4: 返回键
		if(key==4){
			if(WaitingShow.isShowing){
				MainMidlet.getMidletInstance().quitGame();
			}else{
				back();
			}
		}
	}
	public void keyReleased(int key){

	}
	public void pointerPressed(int x,int y){
	}
	public void pointerReleased(int x,int y){
	}

	public void pointerDragged(int x,int y){

	}

	public void resume(){

	}

	/**
	 * 返回上一级 默认直接退出
	 */
	public void back(){
		MainMidlet.getMidletInstance().quitGame();
	}
	/**
	 * 以子类叠加
	 * @param child
	 */
	public final void show(Activity child) {
		this.child = child;
		child.parent = this;
		child.setController(controller);
		child.init();
	}
	/**
	 * 重新挂上子类并恢复子类
	 * @param child
	 */
	public final void resume(Activity child) {
		this.child = child;
		child.parent = this;
		child.resume();
	}
	/**
	 * 替换自己，用新建的表示取代自己
	 * @param na
	 */
	public void replace(Activity na){
		if(parent!=null){
			parent.show(na);
		}else{
			controller.show(na);
		}
	}
	/**
	 * 销毁本身，从链表中移除
	 */
	public void destroy(){
		// Clearing parent.child makes the parent the deepest screen again before it is told to
		// resume.
		if(parent!=null){
			parent.child = null;
			parent.resume();

			controller = null;
			parent = null;
		}else{
			if(controller!= null){
				controller.destroy();
			}
		}
	}
	public Activity getChild() {
		return child;
	}
	public Activity getParent() {
		return parent;
	}
	public final void setBrother(Activity brother) {
		this.brother = brother;
	}
	public void setController(ActivityController controller) {
		this.controller = controller;
	}

	public void switchTo(Activity activity){
		if(parent!=null){
			parent.show(activity);
		}else{
			controller.show(activity);
		}
	}
}
