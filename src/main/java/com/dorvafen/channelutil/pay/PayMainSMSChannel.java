/*
 * Draws the SMS-channel panel from the pay_channel layout and turns touches into a payment channel
 * choice stored in the container's channelIndex. On release, choice 0 starts ChannelViet.webPay();
 * choice 1 checks for a SIM and, when none is found, has the container show the no-SIM result.
 * While the amount menu is open, it takes every touch instead. A private helper builds an SMS
 * confirmation dialog on the activity's UI thread.
 */
package com.dorvafen.channelutil.pay;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.telephony.gsm.SmsManager;

import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class PayMainSMSChannel extends PayMainUI implements
		IAbsoluteLayoutItem, ILayoutBackground
{
	private BarDraw barDraw = new BarDraw();
	private Boxes boxes = new Boxes();
	
	public static final int RESULT_FAILE = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_NO_SIM = -1;// 没有SIM卡
	
	private AbsoluteLayout layout;// 支付方式选择控件
	private AbsoluteLayout layoutMenu;// 选择充值面额控件

	private boolean isMenu;// 选择充值面额控件是否显示

	public PayMainSMSChannel(PayMainView container, int offX, int offY)
	{
		super(container, offX, offY);
		ue = new UIEditor(R.raw.pay_channel, this);
		ue.initImages(imgs.createImage(R.drawable.pay_sms_new, R.drawable.pay_sim, R.drawable.pay_font_type));
		boxes.loadBoxPayBlue();
		boxes.loadBoxPayAlpha();
		boxes.loadBoxImg21();
		
		// The amount menu uses this panel to draw its background and items, with three 92 by 40
		// slots stacked 44 pixels apart.
		layoutMenu = new AbsoluteLayout(this, this);
		layoutMenu.addItem(4, 7, 92, 40);
		layoutMenu.addItem(4, 51, 92, 40);
		layoutMenu.addItem(4, 95, 92, 40);

		layout = new AbsoluteLayout(null, null);
		layout.setDrawRect(offX, offY, 1, 1);
	}

	public void drawUIEditor(Graphics g, short WidgetName, int x, int y, short w, short h)
	{
		switch (WidgetName)
		{
		case 0:
		{
			barDraw.draw(g, x, y, w, 3);
		}
			break;
		case 1:
			boxes.draw(g, (byte) 66, x, y, w, h);
			break;
		case 2:
			boxes.draw(g, (byte) 67, x, y, w, h);
			break;
		}
	}

	public boolean pointerPressed(int x, int y)
	{

		// An open menu takes the press wherever it lands, so the channel layout never sees it.
		if (isMenu)
		{
			layoutMenu.pointerPressed(x, y);
			if (layoutMenu.getSelectedID() != -1)
			{
			}
			return true;
		}
		layout.pointerPressed(x, y);
		// A press counts only if it lands on a channel item, and the chosen index is stored at
		// once, before release.
		if (layout.isPressed())
		{
			if (layout.getSelectedID() != -1)
			{
				((PayMainView) container).channelIndex = layout
						.getSelectedID();
				return true;
			}
		}
		return false;
	}

	public boolean pointerDragged(int x, int y)
	{

		if (isMenu)
		{
			layoutMenu.pointerDragged(x, y);
			if (layoutMenu.getSelectedID() != -1)
			{
			}
			return true;
		}

		if (layout.isPressed())
		{
			layout.pointerDragged(x, y);
			if (layout.getSelectedID() != -1)
				((PayMainView) container).channelIndex = layout
						.getSelectedID();
			return true;
		}
		return false;
	}

	public boolean pointerReleased(int x, int y)
	{
		if (isMenu)
		{
			layoutMenu.pointerReleased(x, y);
			// Any release closes the menu, whether or not an amount was picked; the sound plays
			// only for a pick.
			isMenu = false;
			if (layoutMenu.getSelectedID() != -1)
			{
				SoundManager.getInstance().playEffect(R.raw.sfx_001);
			}

			return true;
		}

		if (layout.isPressed())
		{
			layout.pointerReleased(x, y);
			if (layout.getSelectedID() != -1)
			{
				((PayMainView) container).channelIndex = layout
						.getSelectedID();
				// The stored index picks the action: 0 opens web payment, 1 checks for a SIM and
				// shows the no-SIM result if none is found, and any other index only plays the
				// sound.
				if(((PayMainView) container).channelIndex == 0){
					ChannelViet.webPay();
				}else if(((PayMainView) container).channelIndex == 1){
					if (!J2ABMIDletActivity.hasSIM())
					{
						// 没有SIM卡
						container.showResult(RESULT_NO_SIM);
					}
				}
				SoundManager.getInstance().playEffect(R.raw.sfx_001);
			}
			return true;
		}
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

	public void drawLayoutItem(Graphics g, int index, int dx, int dy, int dw,
			int dh, boolean isPress)
	{
	}

	public void drawBackground(Graphics g, int dx, int dy, int dw, int dh)
	{
		boxes.draw(g, (byte) 46, dx, dy, dw, dh);
	}

	/**
	 * The base draw adds the panel offset, and the menu is drawn on top only while it is open. The
	 * small font for the VN region is set after drawing, so it applies only to later text on g.
	 */
	public void draw(Graphics g)
	{
		super.draw(g);
		if (isMenu)
		{
			layoutMenu.draw(g);
		}

		if (Region.isVN())
		{
			g.setFont(SimpleUtil.SMALL_FONT);
		}

	}

	// 注册短信
	private void showSMSpayConfirmAlert()
	{
		// Dialogs must be built on the UI thread, so the work is posted to the activity's handler.
		// On confirm, the text is "NG T2 ", the login server id, a space and the username, sent to
		// the fixed number with a broadcast PendingIntent. The container then shows RESULT_OK
		// without waiting for delivery; cancel just dismisses the dialog.
		Handler handler = J2ABMIDletActivity.DEFAULT_ACTIVITY.getHandler();
		handler.post(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						J2ABMIDletActivity.DEFAULT_ACTIVITY);
				builder.setMessage("Xác nhận nạp?");
				builder.setPositiveButton("Xác Nhận",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								SmsManager smsManager = SmsManager.getDefault();
								PendingIntent pintent = PendingIntent
										.getBroadcast(
												J2ABMIDletActivity.DEFAULT_ACTIVITY,
												0, new Intent(), 0);
								StringBuilder sb = new StringBuilder();
								sb.append("NG T2 ");
								sb.append(ConnPool.getLoginHandler()
										.getServerId());
								sb.append(" ");
								sb.append(ConnPool.getLoginHandler()
										.getUsername());
								smsManager.sendTextMessage("8630", null,
										sb.toString(), pintent, null);
								container.showResult(RESULT_OK);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("Hủy",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}
}
