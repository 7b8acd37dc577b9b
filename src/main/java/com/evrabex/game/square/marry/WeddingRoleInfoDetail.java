/*
 * Renders a role's profile card in the wedding screen: a header image, label strips, a rank
 * background, the constellation, name, age, charm and fighting values, a one-slot avatar slide tab
 * and a button drawn by the charm-ranking renderer. The constructor loads the images, builds the
 * button layout and the slide tab, and creates a SelfRoleInfoDetail delegate that shares the same
 * rectangle, then calls setData. A host drives doing, the pointer handlers and draw, while doing
 * also picks up charm changes from the shared avatar handler. eventCallback routes button clicks,
 * slide-tab selection and scroll, relation refreshes and constellation picks. destroy recycles the
 * loaded images.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.game.user.item.avatar.popbox.CharmRanking;
import com.evrabex.game.user.item.avatar.popbox.ConstellationSelectView;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.SlideTab;
import com.evrabex.window.control.specialdraw.IndicatorArrow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingRoleInfoDetail extends Control implements IEventCallback{

	protected static final byte FLAG_COMMON = 0x01;
	protected static final byte FLAG_UPDATE_AVATAR = 0x02;
	public static final int UPLOAD_IMAGE_WIDTH = 168;
	public static final int UPLOAD_IMAGE_HEIGHT = 210;
	/**
	 * Static photo origin, set at the end of each constructor to rect.x+9 and rect.y+13, so the
	 * most recently built instance decides the value for all readers.
	 */
	public static int photoX;
	public static int photoY;
	
	protected Rectangle rect;
	protected Activity activity;
	protected AvatarData roleData;
	protected ConstellationSelectView conSelect;
	
	private String name;
	private int fighting;
	
	protected Image  imgAvatarSignBg;
	protected Image  imgAvatarBZ;
	protected Image  imgAvatarFlower;
	protected Image  imgAvatarCharmText;
	protected Image  imgDefaultAvatar;
	protected Image  imgRoleLifeBg;
	protected Image  imgBtnSelect;
	protected Image  imgBtn3tSmall;
	protected Image  imgLineBg01;
	protected Image  imgCharmRankingText;
	protected Image  imgAvatarMM;
	protected Image  imgInputBg;
	
	protected Image c_headimg;
	protected Image c_text2;
	protected Image c_text3;
	private Image hl_rankbg;
	private Image role_icos;
	
	protected boolean canUploadAvatar;
	
	protected IndicatorArrow mIndArrow;
	protected ButtonLayout btnLayout;
	
	protected String[] consTexts;
	protected String consText;
	protected ArrayList<AvatarDownloadBin> roleAvatars;
	protected byte consIndex;
	
	protected AvatarDownloadBin smallAvatar;
	protected AvatarDownloadBin bigAvatar;
	
	private SelfRoleInfoDetail selfInfoFunction;
	
	/**
	 * 图片描述右下的tag
	 */
	protected SlideTab mSlideTab;
	/**
	 * Draws one slide-tab slot in three states: a scaled "downloading" tip, the downloaded avatar
	 * scaled down, or the default avatar with a caption. An index past the end of roleAvatars also
	 * falls back to the default avatar.
	 */
	private IAbsoluteLayoutItem mSlideTab_drawLayoutItem = new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h,
				boolean pressed) {
			
			if(index<roleAvatars.size()){
				if (roleAvatars.get(index).downloading()) {
					Canvas canvas = g.getCanvas();
					canvas.save();
					canvas.scale(0.6f, 0.6f, x, y+25);
					HighGraphics.drawString(g, Strings.getString(R.string.wedding_tip12), x,y+25, 20, 0xffffff);
					canvas.restore();
				}else {
					if (roleAvatars.get(index).hasAvatar()) {
						// Normalises the avatar to the 168-pixel upload width before the 0.3
						// thumbnail scale; for a 336-wide image s is 0.5, so the total scale is
						// 0.15 and it draws about 50 pixels wide.
						float s=168f/roleAvatars.get(index).getWidth();
						Canvas canvas = g.getCanvas();
						canvas.save();
						canvas.scale(0.3f*s, 0.3f*s, x, y);
						roleAvatars.get(index).draw(g, x, y, 20);
						canvas.restore();
					}else {
						Canvas canvas = g.getCanvas();
						canvas.save();
						canvas.scale(0.3f, 0.3f,x+15, y+11);
						HighGraphics.drawImage(g, imgDefaultAvatar,x, y, 20);
						canvas.restore();

						Canvas canvas2 = g.getCanvas();
						canvas2.save();
						canvas2.scale(0.6f, 0.6f, x, y+41);
						HighGraphics.drawString(g, Strings.getString(R.string.square_tip8), x,y+41, 20, 0x044480);
						canvas2.restore();
					}
				}
			}else {
				Canvas canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.3f, 0.3f,x+15, y+11);
				HighGraphics.drawImage(g, imgDefaultAvatar,x, y, 20);
				canvas.restore();

				Canvas canvas2 = g.getCanvas();
				canvas2.save();
				canvas2.scale(0.6f, 0.6f, x, y+41);
				HighGraphics.drawString(g, Strings.getString(R.string.square_tip8), x,y+41, 20, 0x044480);
				canvas2.restore();
			}
		}
	};
	/**
	 * 按钮的绘制
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		// For index 1 this draws the small button background and the charm-ranking text, both
		// centred (anchor 3) in the slot; index 0 draws nothing. The font is switched to SSMALL
		// for the drawing and set back to SMALL afterwards.
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean onItem) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				if(isSelf()){
				}
				break;
			case 1:
				HighGraphics.drawImage(g, imgBtn3tSmall,x+w/2,y+h/2, 3);
				HighGraphics.drawImage(g, imgCharmRankingText,x+w/2,y+h/2, 3);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	/**
	 * If the data belongs to the hero but is not the shared SelfAvatar object, the passed copy is
	 * destroyed and the shared one is used instead, so edits land on the single self record.
	 */
	private void setData(AvatarData avatarData){
		this.roleData = avatarData;
		if(isSelf()){
			if(roleData != SelfAvatar.getInstance().getSelfData()){
				roleData.destroy();
				this.roleData = SelfAvatar.getInstance().getSelfData();
			}
		}
		// The delegate receives the data even when it is null; in that case the constellation,
		// avatar list and tab count below keep their previous values.
		selfInfoFunction.setData(roleData);
		if(this.roleData != null){
			
			// The constellation byte is used directly as an index into consTexts, so it must lie
			// within the user_cons array.
			this.consText = consTexts[roleData.constellation];
			this.consIndex = roleData.constellation;
			selfInfoFunction.changeConsIndex(consIndex);
			// roleAvatars now refers to the list held by roleData, not a copy, so later changes to
			// that list show up in the slide tab. Only the first avatar is queued here, and only
			// when it has not been fetched yet.
			this.roleAvatars = roleData.roleAvatars;
				if(roleAvatars.size()>0&&roleAvatars.get(0).noDownload())
					AvatarArray.getInstance().put(roleAvatars.get(0));
			
			setSlideTapCount(1);
		}
	}

	/**
	 * The order of these steps matters: setData reads consTexts, roleAvatars, selfInfoFunction and
	 * mSlideTab, so all of them must exist before it runs.
	 */
	public WeddingRoleInfoDetail(Rectangle _rect, RDetData m, Activity activity,boolean canUploadAvatar) {
		
		rect = _rect;
		this.activity = activity;
		this.name=m.name;
		this.fighting=m.fighting;
		this.canUploadAvatar = canUploadAvatar;

		c_headimg = ImagesUtil.createImage(R.drawable.c_headimg);
		c_text2 = ImagesUtil.createImage(R.drawable.c_text2);
		c_text3 = ImagesUtil.createImage(R.drawable.avatar_ranking_icos);
		
		imgAvatarSignBg = ImagesUtil.createImage(R.drawable.avatar_signature_bg);
		imgAvatarBZ = ImagesUtil.createImage(R.drawable.avatar_banzhuang);
		imgAvatarFlower = ImagesUtil.createImage(R.drawable.avatar_flower);
		imgAvatarCharmText = ImagesUtil.createImage(R.drawable.avatar_charm_text);
		imgDefaultAvatar = ImagesUtil.createImage(R.drawable.default_avatar);
		imgRoleLifeBg = ImagesUtil.createImage(R.drawable.role_life_bg);
		imgBtnSelect = ImagesUtil.createImage(R.drawable.auction_icos_4);
		imgBtn3tSmall = ImagesUtil.createImage(R.drawable.btn_3t_small);
		imgLineBg01 = ImagesUtil.createImage(R.drawable.line_bg_01);
		imgCharmRankingText = ImagesUtil.createImage(R.drawable.avatar_charm_ranking_text);
		imgAvatarMM = ImagesUtil.createImage(R.drawable.avatar_mm);
		imgInputBg = ImagesUtil.createImage(R.drawable.reg_input);
		hl_rankbg=ImagesUtil.createImage(R.drawable.hl_rankbg);
		role_icos=ImagesUtil.createImage(R.drawable.role_icos);
		
		mIndArrow = new IndicatorArrow();
		
		btnLayout = new ButtonLayout(null,drawLayoutItem);
		// Places the single button at an offset from the card origin: x+265, y+38, 82 by 22
		// pixels, which gives it index 0.
		btnLayout.addItem(rect.x + 9 + 256, rect.y + 3+35, 82, 22);
		btnLayout.setIEventCallback(this);
		
		consTexts = Strings.getStringArray(R.array.user_cons);
		consText = consTexts[0];
		roleAvatars = new ArrayList<AvatarDownloadBin>();
		
		consIndex = 0;
		 
		selfInfoFunction = new SelfRoleInfoDetail(_rect,m.mAvatarData,activity,canUploadAvatar);
		
		// The slide tab occupies a 51 by 63 area at rect.x+279, rect.y-6 and reports its clicks
		// and scrolls back to this class.
		mSlideTab = new SlideTab(0,new Rectangle(rect.x+9+270,rect.y+3-9,51,63),mSlideTab_drawLayoutItem);
		mSlideTab.setCallback(this);

		setData(m.mAvatarData); 
		
		init();

		photoX = rect.x+9;
		photoY = rect.y+3+10;
	}
	
	/**
	 * Builds the card with canUploadAvatar set to false.
	 */
	public WeddingRoleInfoDetail(Rectangle rect, RDetData m, Activity activity) {
		this(rect,m,activity,false);
	}
	
	public void resume() {
		selfInfoFunction.resume();
	}
	
	private void init() {
		
	}

	private void setSlideTapCount(int maxCount){
		mSlideTab.resumeCount(maxCount);
	}
	
	public void doing(){		
		mSlideTab.doing();
		selfInfoFunction.doing();
		// sendCharmEnable is a one-shot flag: it is cleared before use, so each charm result from
		// the handler is applied only once. Option 0 copies the sent charm value into the
		// displayed data.
		if (ConnPool.getAvatarHandler().sendCharmEnable ) {
			ConnPool.getAvatarHandler().sendCharmEnable = false;
			switch (ConnPool.getAvatarHandler().sendCharmOption) {
			case 0:
				if(this.roleData != null)
					this.roleData.charm = ConnPool.getAvatarHandler().sendedCharmValue;
				break;
			}
		}
		if(selfInfoFunction != null)
			selfInfoFunction.setEditUnable();
	}
	
	/**
	 * The button layout sees the press first; the return value comes from the base Control only,
	 * not from the button layout.
	 */
	public boolean pointerPressed(int x, int y){
		btnLayout.pointerPressed(x, y);
		
		return super.pointerPressed(x, y);
	}
	public void 	pointerDragged(int x, int y){
		btnLayout.pointerDragged(x, y);
	}
	public void 	pointerReleased(int x, int y){
		btnLayout.pointerReleased(x, y);
	}
	
	/**
	 * The header image is scaled to 0.3 about its own top-left corner, so its position does not
	 * change, only its size.
	 */
	public void 	draw(Graphics g){
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.scale(0.3f,0.3f,rect.x+6+270,rect.y-9);
		HighGraphics.drawImage(g, c_headimg,rect.x+6+270,rect.y-9);
		canvas.restore();

		/*左边文字*/
		int yy = 18;
		g.setFont(SimpleUtil.SSMALL_FONT);

		// The label rows sit at y+100, y+128, y+157 and y+186. The first three are cut from
		// c_text2 at source y 0, 18 and 54; the fourth is cut from role_icos.
		HighGraphics.drawImage(g, c_text2, rect.x  + 198+50, rect.y + 100,0,0,54,18);
		HighGraphics.drawImage(g, c_text2, rect.x  + 198+50, rect.y + 100+yy*1+10,0,18,54,18);
		HighGraphics.drawImage(g, c_text2, rect.x  + 198+50, rect.y + 100+yy*2+21,0,54,54,18);
		HighGraphics.drawImage(g, role_icos, rect.x  + 198+50, rect.y + 100+yy*3+32,99,74,53,18);
		
		Canvas canvas2 = g.getCanvas();
		canvas2.save();
		canvas2.scale(0.85f,0.85f,rect.x + 245,rect.y + 65);
		HighGraphics.drawImage(g, hl_rankbg,rect.x + 245,rect.y + 65);
		canvas2.restore();
		
		// The values line up with the label rows: age at y+100, constellation at y+128, charm at
		// y+157 and fighting at y+187, all at x+309 with anchor 4. The name is drawn above them at
		// y+70.
		HighGraphics.drawString(g, consText, rect.x  + 254+55, rect.y + 38 +90, 4, 0x00f6ff);
		if(roleData != null){
			HighGraphics.drawString(g, (name+""), rect.x +  + 296, rect.y -20+90, 1, 0xffffff);
			HighGraphics.drawString(g, (roleData.age+""), rect.x  + 254+55, rect.y + 10+90, 4, 0x00f6ff);
			HighGraphics.drawString(g, (roleData.charm+""), rect.x  + 254+55, rect.y + 67+90, 4, 0x00f6ff);
			HighGraphics.drawString(g, (fighting+""), rect.x  + 254+55, rect.y + 97+90, 4, 0x00f6ff);
		}		
		g.setFont(SimpleUtil.SMALL_FONT);
		
		mSlideTab.draw(g);
		btnLayout.draw(g);
		
		// Drawn after the slide tab so the MM badge appears on top of the avatar thumbnail, 5
		// pixels up and to the left of its corner.
		if(roleData != null && roleData.isMM){
			HighGraphics.drawImage(g, imgAvatarMM, mSlideTab.getRect().x-5, mSlideTab.getRect().y-5);
		}
	}

	/**
	 * The data counts as the player's own when its id matches the hero id; with no data loaded the
	 * result is false.
	 */
	private boolean isSelf(){
		return (roleData != null && HeroData.getInstance().id == roleData.id);
	}	
	
	/**
	 * Recycles and nulls the images, then releases the arrow, the optional small and big avatars,
	 * the slide tab and the delegate. After this call the image fields are null, so draw must not
	 * run again.
	 */
	public void destroy() {
		c_headimg.recycle();
		c_headimg = null;
		c_text2.recycle();
		c_text2 = null;
		c_text3.recycle();
		c_text3 = null;
		
		imgAvatarSignBg.recycle();
		imgAvatarSignBg = null;
		imgAvatarBZ.recycle();
		imgAvatarBZ = null;
		imgAvatarFlower.recycle();
		imgAvatarFlower = null;
		imgAvatarCharmText.recycle();
		imgAvatarCharmText = null;
		imgDefaultAvatar.recycle();
		imgDefaultAvatar = null;
		imgRoleLifeBg.recycle();
		imgRoleLifeBg = null;
		imgBtnSelect.recycle();
		imgBtnSelect = null;
		imgBtn3tSmall.recycle();
		imgBtn3tSmall = null;
		imgLineBg01.recycle();
		imgLineBg01 = null;
		imgCharmRankingText.recycle();
		imgCharmRankingText = null;
		imgAvatarMM.recycle();
		imgAvatarMM = null;
		imgInputBg.recycle();
		imgInputBg = null;
		hl_rankbg.recycle();
		hl_rankbg = null;
		role_icos.recycle();
		role_icos = null;
		
		mIndArrow.destroy();

		if(smallAvatar != null){
			smallAvatar.destroy();
			smallAvatar = null;
		}
		if(bigAvatar != null){
			bigAvatar.destroy();
			bigAvatar = null;
		}
		mSlideTab.destroy();
		selfInfoFunction.destroy();
	}

	/**
	 * 事件 0 为点击，事件 1 为滑动到某一项时下载对应头像
	 */
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 is a click, and the sender decides the action taken.
		if(result.event == 0){
			if(sender == btnLayout){
				switch (result.value) {
				case 0:
					isSelf();
					break;
				case 1:
					// Opens the charm ranking in a tip window, with this card as its owner.
					activity.show(new TipActivity(new CharmRanking(), this));
					break;
				}
			}else if(sender == CRelation.getInstance()){
				// A relation change reloads the card from the avatar data held in the role
				// handler's latest rDetData.
				setData(ConnPool.getRoleHandler().rDetData.mAvatarData);
			}else if(sender == conSelect){
				// The chosen value is narrowed to a byte and then used as the index into
				// consTexts; the delegate is kept in step with it.
				consIndex = (byte) result.value;
				consText = consTexts[consIndex];
				selfInfoFunction.changeConsIndex(consIndex);
			}else if(sender == mSlideTab && result.value < roleAvatars.size()){
				selfInfoFunction.avatarSelect(result.value);
			}
		}else if(result.event == 1 && sender == mSlideTab){
			int index = result.value;
			// Event 1 fires when the tab scrolls to an item. The download is queued only while the
			// avatar is still in its not-downloaded state, so scrolling back to it does not queue
			// it a second time.
			if(index < roleAvatars.size() && roleAvatars.get(index).noDownload()){
				AvatarArray.getInstance().put(roleAvatars.get(index));
				Debug.i("RoleInfoDet mSlideTab  avatar download index=" + index);
			}
		}
	}
}
