/*
 * Loads, animates and draws sixteen chat expression animations and turns expression tokens in chat
 * text into image markup. loadChatImages fills the static images, players and token table once.
 * doing then advances every player each tick, and draw picks a player by its byte code, 50 to 65,
 * and renders it. strChangeExp turns the token at index i into markup with code 50 + i, so the
 * table order must follow the TYPE constants. destroyChatExPression recycles the images and lets
 * loadChatImages run again.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ChatExpression {
	/**
	 * Accepted by both draw methods but selects no player, so nothing is drawn for it.
	 */
	public static final byte CHANNEL_SYSTEM = (byte) 70;

	/**
	 * The codes run without gaps from 50 to 65, which is what lets getSelectStr compute a code as
	 * 50 + index.
	 */
	public static final byte TYPE_ANGRY = (byte) 50;
	public static final byte TYPE_BYE = (byte) 51;
	public static final byte TYPE_COOL = (byte) 52;
	public static final byte TYPE_CRAZY = (byte) 53;
	public static final byte TYPE_CRY = (byte) 54;
	public static final byte TYPE_DROOL = (byte) 55;
	public static final byte TYPE_GRIMACE = (byte) 56;
	public static final byte TYPE_KISS = (byte) 57;
	public static final byte TYPE_LAUGH = (byte) 58;
	public static final byte TYPE_LOVELY = (byte) 59;
	public static final byte TYPE_POOR = (byte) 60;
	public static final byte TYPE_RAZZ = (byte) 61;
	public static final byte TYPE_SCARE = (byte) 62;
	public static final byte TYPE_SCORN = (byte) 63;
	public static final byte TYPE_SORRY = (byte) 64;
	public static final byte TYPE_VOMIT = (byte) 65;

	/**
	 * Matches the sixteen TYPE codes and the upper bound in getExpStr.
	 */
	public static final byte EXP_COUNT = 16;

	/**
	 * imgAngry serves as the loaded flag: while it is non-null the whole block is skipped, so
	 * repeated calls are no-ops until destroyChatExPression clears it.
	 */
	public static void loadChatImages() {
		if (imgAngry == null) {
			vipImage = ImagesUtil.createImage(R.drawable.chat_vip1_9);
			imgAngry = ImagesUtil.createImage("expression", "chat_angry");
			// Each expression uses the same name for its image and animation data; every player
			// gets intersertEnable on and a duration of 2, so all sixteen share the same settings.
			AnimiInfo ai = new AnimiInfo("/expression/chat_angry");
			ai.intersertEnable = true;
			angryAni = new AnimiPlayer(ai);
			angryAni.setImage(imgAngry);
			angryAni.setDuration(2);

			imgBye = ImagesUtil.createImage("expression", "chat_bye");
			ai = new AnimiInfo("/expression/chat_bye");
			ai.intersertEnable = true;
			byeAni = new AnimiPlayer(ai);
			byeAni.setImage(imgBye);
			byeAni.setDuration(2);

			imgCool = ImagesUtil.createImage("expression", "chat_cool");
			ai = new AnimiInfo("/expression/chat_cool");
			ai.intersertEnable = true;
			coolAni = new AnimiPlayer(ai);
			coolAni.setImage(imgCool);
			coolAni.setDuration(2);

			imgCrazy = ImagesUtil.createImage("expression", "chat_crazy");
			ai = new AnimiInfo("/expression/chat_crazy");
			ai.intersertEnable = true;
			crazyAni = new AnimiPlayer(ai);
			crazyAni.setImage(imgCrazy);
			crazyAni.setDuration(2);

			imgCry = ImagesUtil.createImage("expression", "chat_cry");
			ai = new AnimiInfo("/expression/chat_cry");
			ai.intersertEnable = true;
			cryAni = new AnimiPlayer(ai);
			cryAni.setImage(imgCry);
			cryAni.setDuration(2);

			imgDrool = ImagesUtil.createImage("expression", "chat_drool");
			ai = new AnimiInfo("/expression/chat_drool");
			ai.intersertEnable = true;
			droolAni = new AnimiPlayer(ai);
			droolAni.setImage(imgDrool);
			droolAni.setDuration(2);

			imgGrimace = ImagesUtil.createImage("expression", "chat_grimace");
			ai = new AnimiInfo("/expression/chat_grimace");
			ai.intersertEnable = true;
			grimaceAni = new AnimiPlayer(ai);
			grimaceAni.setImage(imgGrimace);
			grimaceAni.setDuration(2);

			imgKiss = ImagesUtil.createImage("expression", "chat_kiss");
			ai = new AnimiInfo("/expression/chat_kiss");
			ai.intersertEnable = true;
			kissAni = new AnimiPlayer(ai);
			kissAni.setImage(imgKiss);
			kissAni.setDuration(2);

			imgLaugh = ImagesUtil.createImage("expression", "chat_laugh");
			ai = new AnimiInfo("/expression/chat_laugh");
			ai.intersertEnable = true;
			laughAni = new AnimiPlayer(ai);
			laughAni.setImage(imgLaugh);
			laughAni.setDuration(2);

			imgLovely = ImagesUtil.createImage("expression", "chat_lovely");
			ai = new AnimiInfo("/expression/chat_lovely");
			ai.intersertEnable = true;
			lovelyAni = new AnimiPlayer(ai);
			lovelyAni.setImage(imgLovely);
			lovelyAni.setDuration(2);

			imgPoor = ImagesUtil.createImage("expression", "chat_poor");
			ai = new AnimiInfo("/expression/chat_poor");
			ai.intersertEnable = true;
			poorAni = new AnimiPlayer(ai);
			poorAni.setImage(imgPoor);
			poorAni.setDuration(2);

			imgrazz = ImagesUtil.createImage("expression", "chat_razz");
			ai = new AnimiInfo("/expression/chat_razz");
			ai.intersertEnable = true;
			razzAni = new AnimiPlayer(ai);
			razzAni.setImage(imgrazz);
			razzAni.setDuration(2);

			imgScare = ImagesUtil.createImage("expression", "chat_scare");
			ai = new AnimiInfo("/expression/chat_scare");
			ai.intersertEnable = true;
			scareAni = new AnimiPlayer(ai);
			scareAni.setImage(imgScare);
			scareAni.setDuration(2);

			imgScorn = ImagesUtil.createImage("expression", "chat_scorn");
			ai = new AnimiInfo("/expression/chat_scorn");
			ai.intersertEnable = true;
			scornAni = new AnimiPlayer(ai);
			scornAni.setImage(imgScorn);
			scornAni.setDuration(2);

			imgSorry = ImagesUtil.createImage("expression", "chat_sorry");
			ai = new AnimiInfo("/expression/chat_sorry");
			ai.intersertEnable = true;
			sorryAni = new AnimiPlayer(ai);
			sorryAni.setImage(imgSorry);
			sorryAni.setDuration(2);

			imgVomit = ImagesUtil.createImage("expression", "chat_vomit");
			ai = new AnimiInfo("/expression/chat_vomit");
			ai.intersertEnable = true;
			vomitAni = new AnimiPlayer(ai);
			vomitAni.setImage(imgVomit);
			vomitAni.setDuration(2);

			// Each entry gets a leading slash, so an entry "abc" becomes the token "/abc" that
			// strChangeExp searches for in chat text.
			expressionStr = Strings.getStringArray(R.array.window_expressions);
			for (int i = 0; i < expressionStr.length; i++) {
				expressionStr[i] = "/" + expressionStr[i];
			}
		}
	}

	/**
	 * Must follow loadChatImages, because the players are null until then and every call here
	 * dereferences one.
	 */
	public static void doing() {
		angryAni.nextFrame(true);
		byeAni.nextFrame(true);
		coolAni.nextFrame(true);
		crazyAni.nextFrame(true);
		cryAni.nextFrame(true);
		droolAni.nextFrame(true);
		grimaceAni.nextFrame(true);
		kissAni.nextFrame(true);
		laughAni.nextFrame(true);
		lovelyAni.nextFrame(true);
		poorAni.nextFrame(true);
		razzAni.nextFrame(true);
		scareAni.nextFrame(true);
		scornAni.nextFrame(true);
		sorryAni.nextFrame(true);
		vomitAni.nextFrame(true);
	}

	/**
	 * Moves the point by 6 right and 12 down before drawing. A code outside 50 to 65,
	 * CHANNEL_SYSTEM included, leaves the player null and draws nothing.
	 */
	public static void draw(Graphics g, int x, int y, byte relaIndex) {
		y += 12;
		x += 6;
		AnimiPlayer ai = null;
		switch (relaIndex) {
		case TYPE_ANGRY:
			ai = angryAni;
			break;
		case TYPE_BYE:
			ai = byeAni;
			break;
		case TYPE_COOL:
			ai = coolAni;
			break;
		case TYPE_CRAZY:
			ai = crazyAni;
			break;
		case TYPE_CRY:
			ai = cryAni;
			break;
		case TYPE_DROOL:
			ai = droolAni;
			break;
		case TYPE_GRIMACE:
			ai = grimaceAni;
			break;
		case TYPE_KISS:
			ai = kissAni;
			break;
		case TYPE_LAUGH:
			ai = laughAni;
			break;
		case TYPE_LOVELY:
			ai = lovelyAni;
			break;
		case TYPE_POOR:
			ai = poorAni;
			break;
		case TYPE_RAZZ:
			ai = razzAni;
			break;
		case TYPE_SCARE:
			ai = scareAni;
			break;
		case TYPE_SCORN:
			ai = scornAni;
			break;
		case TYPE_SORRY:
			ai = sorryAni;
			break;
		case TYPE_VOMIT:
			ai = vomitAni;
			break;
		case CHANNEL_SYSTEM:
			break;
		}
		if (ai != null) {
			ai.draw(g, x, y);
		}
	}

	/**
	 * Same selection and offset as the other draw, but passes paint to the player.
	 */
	public static void draw(Graphics g, int x, int y, byte relaIndex, Paint paint) {
		y += 12;
		x += 6;
		AnimiPlayer ai = null;
		switch (relaIndex) {
		case TYPE_ANGRY:
			ai = angryAni;
			break;
		case TYPE_BYE:
			ai = byeAni;
			break;
		case TYPE_COOL:
			ai = coolAni;
			break;
		case TYPE_CRAZY:
			ai = crazyAni;
			break;
		case TYPE_CRY:
			ai = cryAni;
			break;
		case TYPE_DROOL:
			ai = droolAni;
			break;
		case TYPE_GRIMACE:
			ai = grimaceAni;
			break;
		case TYPE_KISS:
			ai = kissAni;
			break;
		case TYPE_LAUGH:
			ai = laughAni;
			break;
		case TYPE_LOVELY:
			ai = lovelyAni;
			break;
		case TYPE_POOR:
			ai = poorAni;
			break;
		case TYPE_RAZZ:
			ai = razzAni;
			break;
		case TYPE_SCARE:
			ai = scareAni;
			break;
		case TYPE_SCORN:
			ai = scornAni;
			break;
		case TYPE_SORRY:
			ai = sorryAni;
			break;
		case TYPE_VOMIT:
			ai = vomitAni;
			break;
		case CHANNEL_SYSTEM:
			break;
		}
		if (ai != null) {
			ai.draw(g, x, y, paint);
		}
	}

	/**
	 * Only the images, vipImage included, are recycled and cleared; the players and expressionStr
	 * keep their values.
	 */
	public static void destroyChatExPression() {
		if (imgAngry != null) {
			imgAngry.recycle();
			imgAngry = null;

			vipImage.recycle();
			vipImage = null;
			imgBye.recycle();
			imgBye = null;
			imgCool.recycle();
			imgCool = null;
			imgCrazy.recycle();
			imgCrazy = null;
			imgCry.recycle();
			imgCry = null;
			imgDrool.recycle();
			imgDrool = null;
			imgGrimace.recycle();
			imgGrimace = null;
			imgKiss.recycle();
			imgKiss = null;
			imgLaugh.recycle();
			imgLaugh = null;
			imgLovely.recycle();
			imgLovely = null;
			imgPoor.recycle();
			imgPoor = null;
			imgrazz.recycle();
			imgrazz = null;
			imgScare.recycle();
			imgScare = null;
			imgScorn.recycle();
			imgScorn = null;
			imgSorry.recycle();
			imgSorry = null;
			imgVomit.recycle();
			imgVomit = null;
		}
	}

	/**
	 * Holds the slash-prefixed tokens in TYPE order; it stays null until loadChatImages runs, and
	 * strChangeExp and getExpStr read it.
	 */
	public static String[] expressionStr;

	/**
	 * Each token found is replaced by its markup: if expressionStr[3] appears, every occurrence
	 * becomes "  <IMG=53|000>". indexOf matches the token literally, while replaceAll reads it as
	 * a regular expression.
	 */
	public static String strChangeExp(String source) {
		for (int i = 0; i < expressionStr.length; i++) {
			if (source.indexOf(expressionStr[i]) != -1) {
				String temp = getSelectStr(i);
				source = source.replaceAll(expressionStr[i], temp);
			}
		}
		return source;
	}

	// 发送替换表情
	public static String getSelectStr(int index) {
		// Index 0 gives "  <IMG=50|000>", the same number as TYPE_ANGRY, so the index and the draw
		// code stay in step.
		return "  <IMG=" + (50 + index) + "|000>";
	}

	/**
	 * Indexes 0 to 15 return the token and anything else returns an empty string; a valid index
	 * still assumes the table holds sixteen entries.
	 */
	public static String getExpStr(int index) {
		if (index > -1 && index < 16) {
			return expressionStr[index];
		} else {
			return "";
		}
	}

	/**
	 * Set together in loadChatImages and cleared together in destroyChatExPression.
	 */
	private static Image imgAngry;
	private static Image imgBye;
	private static Image imgCool;
	private static Image imgCrazy;
	private static Image imgCry;
	private static Image imgDrool;
	private static Image imgGrimace;
	private static Image imgKiss;
	private static Image imgLaugh;
	private static Image imgLovely;
	private static Image imgPoor;
	private static Image imgrazz;
	private static Image imgScare;
	private static Image imgScorn;
	private static Image imgSorry;
	private static Image imgVomit;

	/**
	 * Loaded and recycled with the expression images, but read from outside this class.
	 */
	public static Image vipImage;

	/**
	 * Each player wraps the image of the same name; none is cleared by destroyChatExPression.
	 */
	private static AnimiPlayer angryAni;
	private static AnimiPlayer byeAni;
	private static AnimiPlayer coolAni;
	private static AnimiPlayer crazyAni;
	private static AnimiPlayer cryAni;
	private static AnimiPlayer droolAni;
	private static AnimiPlayer grimaceAni;
	private static AnimiPlayer kissAni;
	private static AnimiPlayer laughAni;
	private static AnimiPlayer lovelyAni;
	private static AnimiPlayer poorAni;
	private static AnimiPlayer razzAni;
	private static AnimiPlayer scareAni;
	private static AnimiPlayer scornAni;
	private static AnimiPlayer sorryAni;
	private static AnimiPlayer vomitAni;
}
