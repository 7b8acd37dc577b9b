/*
 * Holds the current and highest scene (2) of the first-time flow in a lazily made singleton.
 * reqNextScene records the given scene and, when a next one exists, asks the room handler to start
 * it and sets game controller flag 4.
 */
package com.evrabex.game.firsttimelogin;

import com.evrabex.adapter.Debug;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;

public class SceneSelection {

	private static SceneSelection instance;
	/** 当前所在场景标识 */
	private short currentScene = 0;
	/** 最大场景标识 */
	private short maxScene = 2;

	/**
	 * Any construction replaces the shared instance, not only the one from getInstance.
	 */
	public SceneSelection() {
		instance = this;
	}

	public static SceneSelection getInstance() {
		if (instance == null) {
			instance = new SceneSelection();
		}
		return instance;
	}

	public void reqNextScene(short currentScene) {
		this.currentScene = currentScene;
		Debug.d("SceneSelection.reqNextScene: currentScene = ",
				this.currentScene, ", maxScene = ", maxScene);
		// From scene 1 this requests scene 2; from scene 2 the test 3 <= 2 fails, so the scene is
		// only recorded.
		if (currentScene + 1 <= maxScene) {
			ConnPool.getRoomHandler().reqStartRoom(
					(short) (currentScene + 1), (byte) 1);
			GameController.getInstance().resumeFlag((byte) 4);
		}
	}
	
	public void setCurrentScene(short currentSecne){
		this.currentScene=currentSecne;
	}
	
	public short getCurrentScene(){
		return this.currentScene;
	}
	
	public short getMaxScene(){
		return this.maxScene;
	}

}
