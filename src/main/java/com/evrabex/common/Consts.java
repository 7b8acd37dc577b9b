/*
 * Holds global settings and fits the screen to a fixed 800x480 design area. init stores scale,
 * scaled size and centring offsets in Adapters. readIPSetting and readConfigSetting fill static
 * fields from bundled resource files. getEnvironment depends on DEFAULT_IP, so readIPSetting must
 * run first.
 */
package com.evrabex.common;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.su2.apkRun.annotation.GetApkRunData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Consts {

	/**资源生成标记 */
	public static final String GAME_IDENTIFY = "dd";

	/**是否为完整版 */
	public static boolean FULL_RES_VERSION = false;
	public static String SMS_PREFIX; //短信内容前缀 
	public static String SMS_NO;//短信代发服务器连接号码 
	public static String DEFAULT_IP;//默认的接入ip 

	public static final int ENV_PRODUCTION = 0;
	public static final int ENV_SANDBOX = 1;
	
	
	public static int current_server_id = -1;//服务器id
	public static String curr_ip_port = ""; //服务器地址
	public static String current_server_name = "";//当前服务器名
	
	
	/**是否打包资源 */
	public static final boolean PRE_PACK_RES = true;
	/**打包资源的类型 */
	public static final byte RES_TYPE					= 0;
	/**
	 * Default channel number, replaced when gs.ini is read.
	 */
	private static int TYPE_COOPERATE                   = 1600;
	
	
	/**默认切割的格子大小 */
	public static final byte CELL_BITS					= 4;
	public static final byte CELL_W						= 16;
	public static final byte CELL_H						= 16;
	public static final short SCREEN_W					= 800;
	public static final short SCREEN_H					= 480;
	public static final short HALF_SW					= 400;
	public static final short HALF_SH					= 240;
	public static final String SPACE			= "　";
	public static final String TAB				= "　　";
	
	public static byte APPLE_CHECK_VERSION              =  5;
	/**机型 */
	public static byte SERIES_ID                        =  0;
	
	public static String urlExitAddress; //退出界面跳转网址
	public static void init(short sw, short sh) {
		Debug.d("Consts.sw = ", sw, ", sh = ", sh);
		Adapters.SCREEN_W = sw;
		Adapters.SCREEN_H = sh;
		
		//高了
		if (sw * SCREEN_H > sh * SCREEN_W) {
			Adapters.SCALE = sh / (float)SCREEN_H;
			Adapters.SCALE_W = (int) (SCREEN_W * Adapters.SCALE);
			Adapters.SCALE_H = sh;
			
			// Shifting right by one halves the spare space so the design area is centred.
			Adapters.OFF_X = (Adapters.SCREEN_W - Adapters.SCALE_W) >> 1;
			Adapters.OFF_Y = (Adapters.SCREEN_H - Adapters.SCALE_H) >> 1;
		}
		//宽度和高度都一致
		else if (sw * SCREEN_H == sh * SCREEN_W) {
			Adapters.SCALE = sw / (float)SCREEN_W;
			
			Adapters.SCALE_W = Adapters.SCREEN_W;
			Adapters.SCALE_H = Adapters.SCREEN_H;
		}//宽了
		else {
			Adapters.SCALE = sw / (float)SCREEN_W;
			Adapters.SCALE_H = (int) (SCREEN_H * Adapters.SCALE);
			Adapters.SCALE_W = sw;
			
			Adapters.OFF_X = (Adapters.SCREEN_W - Adapters.SCALE_W) >> 1;
			Adapters.OFF_Y = (Adapters.SCREEN_H - Adapters.SCALE_H) >> 1;
		}
	}

	/**
	 * 读取ip.ini文件的socket服务器的ip地址和短信的相关发送信息。
	 * 用于网络相关配置
	 */
	public static void readIPSetting(){
		
		String ips= null;
		byte b[] = new byte[200];
		String[] strips = new String[2];
		try (InputStream  is =Adapters.getInstance().getResourceAsStream("/ip.ini")) {
			DataInputStream dis = new DataInputStream(is);
			// A single read fills at most 200 bytes; unfilled bytes stay zero but lie after the
			// first line, so they never reach DEFAULT_IP.
			dis.read(b);
			
			ips = new String(b);
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String strenter="\r\n";		
		
		int index1=ips.indexOf(strenter);
		int index2=ips.indexOf(strenter,index1+2);
		int index3=ips.indexOf(strenter,index2+2);
		int index4=ips.indexOf(strenter,index3+2);
		ips.indexOf(strenter,index4+2);
		// Only the first line, cut at the first CRLF and trimmed, is kept. The file needs a CRLF
		// within the bytes read, since indexOf returns -1 otherwise and substring throws.
		strips[0] = ips.substring(0,index1).trim();
		DEFAULT_IP = strips[0];
	}
	/**
	 * 读取渠道号的
	 */
	
	
	  public static void readConfigSetting(){ try (InputStream is = Adapters.getInstance().getResourceAsStream("/gs.ini")) {
		   // gs.ini is binary: a big-endian short channel number, then one series byte. If the
		   // resource is absent, the defaults 1600 and 0 stay.
		   if(is!=null){
		   DataInputStream dis = new DataInputStream(is);
		   TYPE_COOPERATE = dis.readShort();
		   Debug.w("渠道号：TYPE_COOPERATE:"+TYPE_COOPERATE);
		   SERIES_ID = dis.readByte();
		   Debug.w("机型：SERIES_ID:"+SERIES_ID);
		   }
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		 }	  
	
	
	
	
	
	@GetApkRunData(dataKey = "chanelNum" ,dataType = "int")
	public static int getCooperate(){
		return TYPE_COOPERATE;
	}
	
	
	/**
	 * ENV_PRODUCTION only for an exact match with the built-in address string; any other value,
	 * null included, gives ENV_SANDBOX.
	 */
	public static int getEnvironment (){
		if("203.0.113.10:6666".equals(DEFAULT_IP)){
			return ENV_PRODUCTION;
		}else{
			return ENV_SANDBOX;
		}
	}
}
