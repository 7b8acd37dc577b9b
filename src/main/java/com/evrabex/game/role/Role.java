package com.evrabex.game.role;

import javax.microedition.lcdui.Graphics;

/**
 * Something placed on a map: its map position, the screen position it was last converted to, the
 * way it faces (0 left, 1 right) and the command it runs.
 */
public abstract class Role {
	protected int mapX;
	protected int mapY;
	protected int screenX;
	protected int screenY;
	protected byte direct;
	protected ICommand command;

	public abstract void doing();

	public abstract void draw(Graphics g);

	public int getMapX() {
		return mapX;
	}

	public void setMapX(int mapX) {
		this.mapX = mapX;
	}

	public int getMapY() {
		return mapY;
	}

	public void setMapY(int mapY) {
		this.mapY = mapY;
	}

	public int getScreenX() {
		return screenX;
	}

	public void setScreenX(int screenX) {
		this.screenX = screenX;
	}

	public int getScreenY() {
		return screenY;
	}

	public void setScreenY(int screenY) {
		this.screenY = screenY;
	}

	public byte getDirect() {
		return direct;
	}

	public void setDirect(byte direct) {
		this.direct = direct;
	}

	public ICommand getCommand() {
		return command;
	}

	/**
	 * The command being replaced is destroyed (its looping sounds stop there) and the new one is
	 * initialised; the callers hand over new commands without doing either.
	 */
	public void setCommand(ICommand command) {
		if (this.command != null && this.command != command) {
			this.command.destroy();
		}
		this.command = command;
		if (command != null) {
			command.init();
		}
	}
}
