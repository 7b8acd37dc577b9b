/*
 * Modal dialog for creating a society (saved as the hero's guildName), with a name field, a
 * confirm button and six info cells. init registers the button and cells, asks the shared handler
 * for the creation info and shows the waiting indicator. doing() polls the handler's flags: it
 * fills openLevelStr and openMoneyStr from the "level;money" reply and, after a successful create
 * request, stores the name on HeroData and closes. Confirming sends the name with spaces stripped;
 * a release outside the panel or back() also closes the dialog.
 */
package com.evrabex.game.sociaty.sociatylist;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SCreateView extends Activity implements IEventCallback,IAbsoluteLayoutItem {

	private Image btn_2t_green;
	private Image s_text1;
	private Image s_text26;
	private Image skill_effect;
	
	private EditTextShow editText;
	private ButtonLayout btnLayout;
	private AbsoluteLayout layout;
	private Rectangle rect;
	private MessageBox msgBox;
	private Boxes boxes;
	private AnimiModules texts;

	private SociatyHandler sociatyHandler;
	
	private byte NAME_LENGTH = 6;
	
	private String openLevelStr,openMoneyStr; 
	
	/**
	 * Paints the six info cells. Cells 0, 2 and 4 get a scaled highlight plus the label, the level
	 * string or the money string; cells 1, 3 and 5 draw nothing here.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			if(index == 0 || index == 2 ||index == 4){
				// The canvas is scaled to 70% width and 40% height about the cell's left-middle
				// point and restored right after, so only this highlight is scaled.
				Canvas canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.7f, 0.4f, x, y+h/2);
				HighGraphics.drawImage(g, skill_effect, x, y+h/2, 0,70,233,57, 2);
				canvas.restore();
			}
			
			switch (index) {
			case 0:
				// The English label is drawn as two stacked slices, 78 and 63 pixels wide, of the
				// same 141-pixel region that module 1 of the English module table covers.
				if (Region.isEn()) {
					HighGraphics.drawImage(g, s_text1, x, y-10, 238, 30, 78, 23);
					HighGraphics.drawImage(g, s_text1, x, y+5, 316, 30, 63, 23);
				} else {
					texts.drawModule(g, x, y, 1);
				}
				break;
			case 2:
				HighGraphics.drawString(g, openLevelStr, x, y, 0xc8ea);
				break;
			case 4:
				HighGraphics.drawString(g, openMoneyStr, x, y, 0xc8ea);
				break;
			default:
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};
	private long showTime;
	
	public SCreateView(){
		sociatyHandler = ConnPool.getSociatyHandler();
		
		
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		s_text26 = ImagesUtil.createImage(R.drawable.s_text26);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);
		
		rect = new Rectangle(248,115,304,216);
		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		
		texts = new AnimiModules();
		texts.img = s_text1;
		if (Region.isEn()) {
			texts.setModule(new short[][] { 
					{ 0, 168, 103, 21 }, 
					{ 238, 30, 141, 23 },
					{ 106, 169, 75, 20 }, 
					{ 106, 193, 75, 20 } });
		} else {
			texts.setModule(new short[][] { 
					{ 0, 168, 103, 21 },
					{ 106, 144, 75, 20 }, 
					{ 106, 169, 75, 20 }, 
					{ 106, 193, 75, 20 } });
		}
	}
	@Override
	public void doing() {
		
		// The name field is created on the first frame at least 300 ms after init sets showTime.
		// Until then editText is null and confirm treats the name as empty. With rect at (248,115)
		// the field sits at (368,167), 150x25.
		if (editText == null && System.currentTimeMillis() - showTime > 300) {
			editText = new EditTextShow("", new Rectangle(rect.x+120, rect.y+52, 150, 25), NAME_LENGTH);
			editText.setHintStr(Strings.getString(R.string.sociaty_inputname), 0xff578fc2);
			editText.setBackGround(R.drawable.input_bg_buy);
			editText.setSingleLine();
		} 
		
		//创建军团成功,存储最新信息
		if(sociatyHandler.createSociatyEnable){
			WaitingShow.cancel();
			sociatyHandler.createSociatyEnable = false;
			// Option 0 means creation succeeded and the dialog closes; any other option only
			// dismisses the waiting indicator.
			if(sociatyHandler.createSociatyOption == 0){
				HeroData.getInstance().guildName = editText.getInputStr();
				destroy();
			}
		}
		
		if(sociatyHandler.sCreateInfoEnable){
			WaitingShow.cancel();
			sociatyHandler.sCreateInfoEnable = false;
			// split "level;money"
			StringBuffer sb = new StringBuffer();
			// Each ';' ends a level segment, so "20;5000" gives level "20" and money "5000". With
			// no ';' the level stays empty and the whole text becomes the money string.
			for(int i=0;i<sociatyHandler.sCreateInfoStr.length();i++){
				if(sociatyHandler.sCreateInfoStr.charAt(i) == ';'){
					openLevelStr = sb.toString();
					sb = new StringBuffer();
				}
				else sb.append(sociatyHandler.sCreateInfoStr.charAt(i));
			}
			openMoneyStr = sb.toString();
		}
	}
	
	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		// A release outside the 304x216 panel, for example at (100,100), closes the dialog instead
		// of reaching the button.
		if(Rectangle.isIn(x, y, rect))btnLayout.pointerReleased(x, y);
		else destroy();
	}
	
	@Override
	public void init() {
		// The confirm button is item 0 and uses the top half of the two-state image;
		// drawLayoutItem switches to the bottom half while it is pressed.
		btnLayout.addItem(rect.x+111, rect.y+160, btn_2t_green.getWidth(), btn_2t_green.getHeight()/2);
		
		// Six cells in three rows 33 pixels apart: indices 0, 2 and 4 in the left column at +37,
		// and 1, 3 and 5 in the right column at +120, which layoutItem draws by index.
		layout.addItem(rect.x+37, rect.y+54, 100, 20);
		layout.addItem(rect.x+120, rect.y+54, 100, 20);
		layout.addItem(rect.x+37, rect.y+87, 100, 20);
		layout.addItem(rect.x+120, rect.y+87, 100, 20);
		layout.addItem(rect.x+37, rect.y+120, 100, 20);
		layout.addItem(rect.x+120, rect.y+120, 100, 20);
		//初始化工会信息
		openMoneyStr = "";
		openLevelStr = "";
		sociatyHandler.sCreateInfoEnable = false;
		sociatyHandler.reqSCreateInfo();
		showTime = System.currentTimeMillis();
		WaitingShow.show();
	}
	@Override
	public void paint(Graphics g) {
		parent.paint(g);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 56, rect.x+17, rect.y+41, 258, 110);
		HighGraphics.drawImage(g, s_text26, rect.x+rect.w/2, rect.y+12, 1);
		
		
		btnLayout.draw(g);
		layout.draw(g);
	}
	@Override
	public void destroy() {
		super.destroy();
		
		btn_2t_green.recycle();
		btn_2t_green = null;
		s_text1.recycle();
		s_text1 = null;
		s_text26.recycle();
		s_text26 = null;
		skill_effect.recycle();
		skill_effect = null;
		
		btnLayout.removeALl();
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		
		if(editText != null){
			editText.destroy();
			editText = null;
		}
	}
	
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isPressed ? h : 0, w, h);
			UIUtil.drawTraceString(g,Strings.getString(R.string.window_ok), 0, x+w/2, y+(h-SimpleUtil.SMALL_FONT_HEIGHT)/2, 0xffffff, 0x2c610f, 1);
			break;
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		
		if(sender.equals(btnLayout)){
			if(result.event == 0){
				switch (result.value) {
				case 0:
					// Value 0 is the confirm button. Spaces are stripped before the empty check,
					// so a name made only of spaces shows the prompt instead of sending a request.
					String str = editText == null ? "" : getLastStr();
					if(!str.equals("")){
						sociatyHandler.createSociatyEnable = false;
						sociatyHandler.reqCreateSociaty(str);
						WaitingShow.show();
					}
					else MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_inputname)));
					break;
				}
			}
		}else if(sender == msgBox){
			msgBox.destroy();
			msgBox = null;
			// Event 0 from the message box opens the payment screen; any other result closes this
			// dialog.
			if(result.event == 0){
				FactoryChannel.showPay(this);
			}
			else{
				destroy();
			}
		}
	}
	
	@Override
	public void back() {
		destroy();
	}
	
	@Override
	public void resume() {
		super.resume();
		if(editText != null)
			editText.resume();
	}
	
	/**
	 * Removes every ' ' character, so " my guild " becomes "myguild"; other whitespace is kept.
	 * editText must be non-null before this is called.
	 */
	public String getLastStr(){
		StringBuffer sb = new StringBuffer();
		String str = editText.getInputStr();
		for(int i=0;i< str.length();i++){
			if(str.charAt(i) != ' '){
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}
}
