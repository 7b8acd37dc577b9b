/*
 * Menu entry label and id; the int id is narrowed to byte.
 */
package com.evrabex.data.menu;

public class Menu {
	public byte id;
	public String name;
	
	public Menu(int id, String name) {
		this.id = (byte)id;
		this.name = name;
	}
}
