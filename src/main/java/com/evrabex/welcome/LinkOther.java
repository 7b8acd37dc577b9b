/*
 * Pop-up box showing a tip and one or three underlined link buttons; choosing a link calls
 * RegLogin.reqLinkWeb with a code. type_cooperate sets the box height, the SDK name inserted into
 * the tip, the button labels and the codes sent. ButtonLayout handles touches, calls
 * drawLayoutItem for each button, and reports presses to eventCallback with the button index in
 * result.value. Every pointer release also sends event 1 to the owner's callback.
 */
package com.evrabex.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.RegLogin;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class LinkOther extends PopBox implements IEventCallback , IAbsoluteLayoutItem {

	private ButtonLayout btnLayout;

	private Font font;

	private LoginHandler loginHandler;

	private MultiText sdkTipText;
	private MultiText hintText;

	private String[] links;

	private Boxes boxes;

	/**
	 * Only 0, 1 and 2 have names; any other value gives an empty SDK name, no label for button 0,
	 * and no request.
	 */
	private int type_cooperate;

	public LinkOther(int cooperate) {
		this.type_cooperate = cooperate;
		switch ( type_cooperate ) {
		case 0:
			// Type 0 takes the larger last value, 260 instead of 160, to fit the hint text and the
			// second row of buttons.
			setBoxRectangle( 220, 110, 360, 260 );
			break;
		default:
			setBoxRectangle( 220, 110, 360, 160 );
			break;
		}

		btnLayout = new ButtonLayout( null, this );
		btnLayout.setDrawRect( 0, 0, 800, 480 );
		btnLayout.setIEventCallback( this );
		// Bold, underlined small font for link labels; drawLayoutItem sets SMALL_FONT back
		// afterwards.
		font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL );
		loginHandler = ConnPool.getLoginHandler();

		boxes = new Boxes();
		boxes.loadBoxPop();

		links = Strings.getStringArray( R.array.login_link_tip );

		// Runs last because it needs the box rectangle, the links and the layout created above.
		init();

	}

	@Override
	public void doing() {

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed( x, y );
		return super.pointerPressed( x, y );
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged( x, y );
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The layout handles the release first, so a button press is handled before event 1
		// reaches the owner.
		btnLayout.pointerReleased( x, y );
		if ( eventCallback != null ) {
			eventCallback.eventCallback( new EventResult( 1 ), this );
		}
	}

	private void init() {
		String[] sdkNames = Strings.getStringArray( R.array.login_sdk_names );
		String sdkName = "";
		switch ( type_cooperate ) {
		case 0:
			sdkName = sdkNames[0];
			break;
		case 1:
			sdkName = sdkNames[1];
			break;
		case 2:
			sdkName = sdkNames[2];
			break;
		}

		// The tip text wraps to the box width minus 20 px.
		sdkTipText = MultiText.parse( String.format( Strings.getString( R.string.login_link_tip_2 ), sdkName ), SimpleUtil.SMALL_FONT, rectW - 20 );

		hintText = MultiText.parse( Strings.getString( R.string.login_link_tip_3 ), SimpleUtil.SMALL_FONT, rectW - 20 );

		// Buttons are indexed in the order they are added: 0 at rectY+108, then 1 and 2 side by
		// side at rectY+206 for type 0 only.
		btnLayout.addItem( rectX + 20, rectY + 108, 100, SimpleUtil.SMALL_FONT_HEIGHT );
		if ( type_cooperate == 0 ) {
			btnLayout.addItem( rectX + 20, rectY + 206, 100, SimpleUtil.SMALL_FONT_HEIGHT );
			btnLayout.addItem( rectX + 130, rectY + 206, 100, SimpleUtil.SMALL_FONT_HEIGHT );
		}

	}

	@Override
	public void draw(Graphics g) {
		super.draw( g );
		boxes.draw( g, (byte) 42, rectX, rectY, rectW, rectH );
		HighGraphics.clipGame( g );
		sdkTipText.draw( g, rectX + 20, rectY + 20, SimpleUtil.SMALL_FONT_HEIGHT, 0 );
		if ( type_cooperate == 0 ) {
			HighGraphics.clipGame( g );
			hintText.draw( g, rectX + 20, rectY + 144, SimpleUtil.SMALL_FONT_HEIGHT, 0 );
		}
		btnLayout.draw( g );
	}

	@Override
	public void destroy() {
		super.destroy();
		btnLayout.removeALl();
		boxes.destroyBoxPop();
		Debug.w( "LinkOther destroy" );
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		final int pressedStrokeColor = 0xffff00;
		final int pressedTextColor = 0xff0000;
		g.setFont( font );
		// The label for button 0 comes from links[0..2] by type, and buttons 1 and 2 use links[3]
		// and links[4]; a pressed button turns red with a yellow outline.
		switch ( index ) {
		case 0:
			switch ( type_cooperate ) {
			case 0:
				UIUtil.drawTraceString( g, links[0], -1, x, y, isPressed ? pressedTextColor : 0xd5ecfd, isPressed ? pressedStrokeColor : 0x08447c );
				g.setFont( SimpleUtil.SMALL_FONT );
				return;
			case 1:
				UIUtil.drawTraceString( g, links[1], -1, x, y, isPressed ? pressedTextColor : 0xd5ecfd, isPressed ? pressedStrokeColor : 0x08447c );
				g.setFont( SimpleUtil.SMALL_FONT );
				return;
			case 2:
				UIUtil.drawTraceString( g, links[2], -1, x, y, isPressed ? pressedTextColor : 0xd5ecfd, isPressed ? pressedStrokeColor : 0x08447c );
				g.setFont( SimpleUtil.SMALL_FONT );
				return;
			}

			g.setFont( SimpleUtil.SMALL_FONT );
			return;
		case 1:
			UIUtil.drawTraceString( g, links[3], -1, x, y, isPressed ? pressedTextColor : 0xd5ecfd, isPressed ? pressedStrokeColor : 0x08447c );
			break;
		case 2:
			UIUtil.drawTraceString( g, links[4], -1, x, y, isPressed ? pressedTextColor : 0xd5ecfd, isPressed ? pressedStrokeColor : 0x08447c );
			break;
		default:
			break;
		}

		g.setFont( SimpleUtil.SMALL_FONT );

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if ( sender == btnLayout ) {
			// Only event 0 triggers a request. Button 0 sends 5 for type 0, or 1 or 2 for types 1
			// and 2; button 1 sends 3 and button 2 sends 4.
			if ( result.event == 0 ) {
				switch ( result.value ) {
				case 0:
					switch ( type_cooperate ) {
					case 0:
						RegLogin.reqLinkWeb( (byte) 5 );
						break;
					case 1:
						RegLogin.reqLinkWeb( (byte) 1 );
						break;
					case 2:
						RegLogin.reqLinkWeb( (byte) 2 );
						break;
					}
					break;
				case 1:
					RegLogin.reqLinkWeb( (byte) 3 );
					break;
				case 2:
					RegLogin.reqLinkWeb( (byte) 4 );
					break;
				}
			}
		}
	}

	@Override
	public void setIEventCallback(IEventCallback eventCallback) {
		// Stores the owner that pointerReleased notifies.
		this.eventCallback = eventCallback;
	}
}
