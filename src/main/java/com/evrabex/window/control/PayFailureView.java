/*
 * Shows a payment-failure query box through a TipActivity and reacts to its result. show creates
 * the view. The constructor builds the MessageBox with the tip text and hands it, with this view
 * as callback, to the activity. Event 0 from the box destroys the box and opens the channel's pay
 * screen. Event 1 from any other sender destroys this view.
 */
package com.evrabex.window.control;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * @Description: 支付失败时的提示界面
 */
public class PayFailureView extends Control implements IEventCallback {

	private Activity activity;
	private MessageBox mb;

	public static void show(Activity activity) {
		new PayFailureView(activity);
	}

	/**
	 * Private, so instances come only from show. The constructor displays the tip at once.
	 */
	private PayFailureView(Activity activity) {
		this.activity = activity;
		mb = new MessageBox();
		mb.initQuery(Strings.getString(R.string.window_tip1));
		this.activity.show(new TipActivity(mb, this));
	}

	/**
	 * Draws nothing, because the visible part is the MessageBox inside the TipActivity.
	 */
	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == mb) {
			if (result.event == 0) {
				mb.destroy();
				FactoryChannel.showPay(activity);
				Debug.i("PayFailureView  showPay");
			}
		} else {
			if (result.event == 1) {
				destroy();
			}
		}
	}
}
