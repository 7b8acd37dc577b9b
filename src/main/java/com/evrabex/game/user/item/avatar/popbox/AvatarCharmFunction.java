/*
 * Shows a popup where the player sends a charm gift to another role. The flag picks the gift kind:
 * flowers or the other kind (banzhuan). The box is built from a UI editor layout, and each widget
 * is drawn through the drawImageWidget and drawUIEditor callbacks. It shows the role's avatar
 * slides, charm value and ranking, three gift buttons and a two-column list of past send records.
 * The constructor requests the charm data and the first page of records, and doing() polls the
 * shared AvatarHandler each frame for results. A gift button opens a confirmation query, and the
 * query's callback sends the gift and closes the box.
 */
package com.evrabex.game.user.item.avatar.popbox;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.avatar.CharmDatas;
import com.evrabex.data.role.avatar.CharmRecordVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.list.SlideTab;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Acts as the event callback for its button layout, record list, slide tab and confirmation box,
 * telling them apart by the sender argument.
 */
public class AvatarCharmFunction extends PopBox implements IEventCallback, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor{
	/**
	 * Any flag value other than FLAG_BANZHUAN is handled as flowers by the constructor, destroy
	 * and the message choice.
	 */
	public static final byte FLAG_FLOWER = 0;
	public static final byte FLAG_BANZHUAN = 1;
	/**
	 * Kept so that eventCallback can recognise the confirmation box as the sender of the follow-up
	 * event.
	 */
	private MessageBox mb;
	
	/**
	 * Pixel width of each record's background strip; the right-hand column also subtracts it to
	 * right-align its strip.
	 */
	private int minWidth = 325;
	

    private Image imgAvatarBgTop = ImagesUtil.createImage(R.drawable.avatar_photo_bg_top);
    private Image imgAvatarFlower = ImagesUtil.createImage(R.drawable.avatar_flower);
    private Image imgAvatarBanzhuan = ImagesUtil.createImage(R.drawable.avatar_banzhuang);
    private Image imgAvatarCharmText = ImagesUtil.createImage(R.drawable.avatar_charm_text);
    private Image imgLineBg01 = ImagesUtil.createImage(R.drawable.line_bg_01);
    private Image imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
    private Image imgAvatarPhotoBg = ImagesUtil.createImage(R.drawable.c_headimg);
    private Image imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
    private Image imgAvatarBuy1 = ImagesUtil.createImage(R.drawable.avatar_buy_bg1);
    private Image imgAvatarBuy2 = ImagesUtil.createImage(R.drawable.avatar_buy_bg2);
    private Image imgAvatarCostIcos = ImagesUtil.createImage(R.drawable.avatar_cost_icos);
    private Image imgRoleAvatarBg = ImagesUtil.createImage(R.drawable.role_avatar_bg);
    private Image imgAvatarLineBg = ImagesUtil.createImage(R.drawable.avatar_line_bg);
    private Image imgDefaultAvatar = ImagesUtil.createImage(R.drawable.default_avatar);
    
    /**
     * Shared handler whose enable flags and charmRecordList are filled outside this class; doing()
     * consumes them.
     */
    private AvatarHandler avatarHander = ConnPool.getAvatarHandler();
    private byte flag;
    private RDetData roleData;
    
    private UIEditor ui;
	private ButtonLayout btnLayout;
	
	private RectList recordListView;
	/**
	 * Either the banzhuan or the flower data set, chosen in the constructor; gift button n uses
	 * entry n-1.
	 */
	private CharmDatas.CharmData[] charmDatas;
	
	/**
	 * Holds the gift chosen when the query opens, so the confirm step still knows what to send.
	 */
	private CharmDatas.CharmData currentSelectCharmData;
	
	private SlideTab mSlideTab;
	
	public AvatarCharmFunction(byte flag, RDetData rData) {
		this.flag = flag;
		this.roleData = rData;
		// Each box image loaded here has a matching destroy call in destroy().
		boxes.loadBoxQ8();
		boxes.loadBoxImg27();
		boxes.loadBoxImg26();
		boxes.loadBoxImg21();
		
		ui = new UIEditor("/ui/avatar_view", this);
		ui.setDrawImageWidget(this);
		ui.initImages(new Image[] { imgAvatarBgTop, imgAvatarFlower, imgAvatarBanzhuan, imgAvatarCharmText,
				imgLineBg01, imgBoxTitleBg, imgAvatarPhotoBg });
		// Widget 1 gives the box size, and the box is centred on the point (400, 240); for
		// example, a width of 700 gives rectX = 400 - 350 = 50.
		Rectangle rect = ui.getRectWidget(1).getRectangle();
		rectW = rect.w;
		rectH = rect.h;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// Layout item 0 is the close button, 100x100 in the top-right corner; items 1 to 3 are the
		// gift buttons handled in drawLayoutItem and eventCallback.
		btnLayout.addItem(rectW - 100, 0, 100, 100);				// 关闭按钮
		
		// drawLayoutItem reads charmDatas at indices 0 to 2 without a length check, so the chosen
		// data set needs three entries by the time the buttons are drawn.
		btnLayout.addItem(53, 296, 197, 92);
		btnLayout.addItem(295, 296, 197, 92);
		btnLayout.addItem(532, 296, 197, 92);
		
		rect = ui.getRectWidget(7).getRectangle();
		// Placed in widget 7 with a 5 px top inset and a 60 px line height, which drawLine below
		// also passes as the record height.
		recordListView = new RectList(rect.x+rectX,rect.y+rectY + 5,rect.w-5,rect.h-10, 0, 60, false);
		recordListView.setEventCallback(this);	
		recordListView.setListDrawLine(new IListDrawLine() {
			@Override
			public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
				AvatarCharmFunction.this.drawCharmSendRecord(g, index*2, linex, liney, AvatarCharmFunction.this.recordListView.getRectArea().w, 60, true);
			    AvatarCharmFunction.this.drawCharmSendRecord(g, index*2 + 1, linex, liney, AvatarCharmFunction.this.recordListView.getRectArea().w, 60, false);
			}
		});
		
		/**请求魅力值数据*/
		CharmDatas.getInstance().reqData();
		
		// Selects both the data array and the icon set; destroy frees the icon set matching the
		// same flag.
		if(flag == FLAG_BANZHUAN) {
			charmDatas = CharmDatas.getInstance().banzhuanDatas;
			CharmDatas.getInstance().loadBanZhuanIcon();
		} else {
			charmDatas = CharmDatas.getInstance().xianhuaDatas;
			CharmDatas.getInstance().loadXianHuaIcon();
		}
		
		rect = ui.getImageWidget(11).getRectangle();
	    mSlideTab = new SlideTab(0, new Rectangle(rect.x + 9 +rectX, 
				rect.y + 10 + rectY, 168, 210), new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
					int h, boolean isPressed) {
				// A slide with no avatar behind it, or an avatar without an image, shows the
				// default avatar and a tip text instead.
				if(index < roleData.mAvatarData.roleAvatars.size()){
					if(roleData.mAvatarData.roleAvatars.get(index).downloading()) {
						HighGraphics.drawString(g, Strings.getString(R.string.loading)+"...", x+w/2, h/2+y-10, 1, 0xffffff);
					} else {
						if(roleData.mAvatarData.roleAvatars.get(index).hasAvatar()) {
							Canvas cav = g.getCanvas();
							cav.save();
							// Scales the avatar so its width fills the 168 px slide around its
							// centre; an avatar 336 px wide gets a scale of 0.5.
							float scale = 168f / roleData.mAvatarData.roleAvatars.get(index).getWidth();
							cav.scale(scale, scale, w/2+x, h/2+y);
							roleData.mAvatarData.roleAvatars.get(index).draw(g, w/2+x, h/2+y, Graphics.HCENTER | Graphics.VCENTER);
							cav.restore();
						} else 
						{
							HighGraphics.drawImage(g, imgDefaultAvatar, w/2+x, h/2+y, Graphics.HCENTER | Graphics.VCENTER);
							HighGraphics.drawString(g, Strings.getString(R.string.square_tip8) , x+w/2, y+160, 1, 0x044480);
						}
					}
				} else 
				{
					HighGraphics.drawImage(g, imgDefaultAvatar, w/2+x, h/2+y, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.drawString(g, Strings.getString(R.string.square_tip8) , x+w/2, y+160, 1, 0x044480);
				}
			}
		});
	    mSlideTab.setCallback(this);
	    // The count is at least 1, so one default-avatar slide still appears when the role has no
	    // avatars.
	    mSlideTab.resumeCount(roleData.mAvatarData.roleAvatars.size()==0?1:roleData.mAvatarData.roleAvatars.size());
	    
	    /**首次请求魅力值送别人的记录*/
	    avatarHander.reqCharmSendRecord(roleData.id, flag, (byte) 0);
	}
	
	@Override
	public void doing() {
		super.doing();
		// Clearing the flag makes each arrival processed once; every record gets the receiver name
		// and init() before the list shows it.
		if (avatarHander.charmSendRecordEnable) {
			avatarHander.charmSendRecordEnable = false;
			for(CharmRecordVo crv:avatarHander.charmRecordList) {
				crv.receiveName = roleData.name;
				crv.init();
			}
			// The line count is the record count divided by two and rounded up, since each line
			// shows two records; 5 records give 2 + 1 = 3 lines.
			int size = avatarHander.charmRecordList.size()/2;
			if(avatarHander.charmRecordList.size()%2 !=0 ) size = size + 1;
			recordListView.resumeCount(size);
		}
		// This flag is only reset here; the gift data itself is read straight from CharmDatas.
		if(avatarHander.charmDatasEnable) {
			avatarHander.charmDatasEnable = false;
		}
		recordListView.doing();
		mSlideTab.doing();
	}

	/**
	 * 绘制魅力值送别人的记录
	 * @index 当前index
	 * @x 矩形框x位置
	 * @y 矩形框y位置
	 * @w 矩形框宽度
	 * @h 矩形框高度
	 * @left 是否绘制在左侧
	 * */
	private void drawCharmSendRecord(Graphics g, int index, int x, int y, int w, int h, boolean left) {
		// Indexes past the list end draw nothing, so with an odd count the last line's right slot
		// stays empty.
		if (index < avatarHander.charmRecordList.size()) {
			CharmRecordVo crv = avatarHander.charmRecordList.get(index);
			
			Image imgAvatarLineBg = this.imgAvatarLineBg;
			
			// The left strip starts 65 px in; the right strip ends 65 px before the right edge by
			// also subtracting minWidth.
			int avatarLineX = left ? x + 65 : x + w - 65 - minWidth;
			int avatarLineY = y+15-imgAvatarLineBg.getHeight()/2;
			// The right-hand record is drawn in the lower half of the line, so the two columns are
			// staggered.
			int offset = left ? 0 : h/2;
			ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, avatarLineX, avatarLineY+offset, minWidth);

			HighGraphics.drawImage(g, imgRoleAvatarBg, left ? x + 38 : x + w - 38, y+h/2, Graphics.VCENTER | Graphics.HCENTER);
			crv.mSmallAvatar.draw(g, left ? x + 38 : x + w - 38, y+h/2, true);
			// The width of the first text part is used to right-align the message in the
			// right-hand column.
			int width = SimpleUtil.getStringLength(crv.msg.getPartText(0), SimpleUtil.SSMALL_FONT);
			HighGraphics.clipGame(g);
			g.setFont(SimpleUtil.SSMALL_FONT);
			crv.msg.draw(g, left ? x + 75 : x + w - 75 - width, y+7+(left?0:h/2), 15, 0xffffff);
			// Restores SMALL_FONT after the smaller record text so later drawing uses it.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}
	
	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		ui.draw(g, rectX, rectY);
		btnLayout.draw(g);
		recordListView.draw(g);
		mSlideTab.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The press goes to all three controls before the superclass, and the superclass result is
		// returned.
		btnLayout.pointerPressed(x, y);
		recordListView.pointerPressed(x, y);
		mSlideTab.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		recordListView.pointerDragged(x, y);
		mSlideTab.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		recordListView.pointerReleased(x, y);
		mSlideTab.pointerReleased(x, y);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Every image created in the field initialisers is recycled and its field cleared.
		imgAvatarBgTop.recycle();
		imgAvatarBgTop = null;
		imgAvatarFlower.recycle();
		imgAvatarFlower = null;
		imgAvatarBanzhuan.recycle();
		imgAvatarBanzhuan = null;
		imgAvatarCharmText.recycle();
		imgAvatarCharmText = null;
		imgLineBg01.recycle();
		imgLineBg01 = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgAvatarPhotoBg.recycle();
		imgAvatarPhotoBg = null;
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgAvatarBuy1.recycle();
		imgAvatarBuy1 = null;
		imgAvatarBuy2.recycle();
		imgAvatarBuy2 = null;
		imgAvatarCostIcos.recycle();
		imgAvatarCostIcos = null;
		imgRoleAvatarBg.recycle();
		imgRoleAvatarBg = null;
		imgAvatarLineBg.recycle();
		imgAvatarLineBg = null;
		imgDefaultAvatar.recycle();
		imgDefaultAvatar = null;
		
		boxes.destroyBoxQ8();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		recordListView.destroy();
		mSlideTab.destroy();
		// Frees the same icon set that the constructor loaded for this flag.
		if (flag == FLAG_BANZHUAN)
			CharmDatas.getInstance().destroyBanZhuanIcon();
		else
			CharmDatas.getInstance().destroyXianHuaIcon();

	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		ImageModule module = iw.module;
		// 魅力鲜花
		if (flag == FLAG_FLOWER && (iw.key == 12 || iw.key == 13)) ;
		else if (flag == FLAG_BANZHUAN && (iw.key == 10 || iw.key == 8)) ;
		// 排行榜：只绘制与排名变化对应的那一个
		else if ((iw.key == 18 || iw.key == 19
				|| iw.key == 20)
				&& !((roleData.mAvatarData.rankingChange == 0 && iw.key == 20) 
						|| (roleData.mAvatarData.rankingChange == 1 && iw.key == 18)
							|| (roleData.mAvatarData.rankingChange != 0 && roleData.mAvatarData.rankingChange != 1 && iw.key == 19))) ;
		else {
			iw.draw(g, sx, sy, iw.scale, module.clipX, module.clipY,
					module.clipW, module.clipH, iw.rotate);
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		// Keys 1, 2 and 4 to 7 draw box frames in different styles; key 22 draws the charm ranking
		// and key 21 the charm value; other keys draw nothing here.
		switch (key) {
		case 1:
			boxes.draw(g, (byte) 52, x, y, w, h);
			break;
		case 4:
		case 5:
			boxes.draw(g, (byte) 1, x, y, w, h);
			break;
		case 2:
			// The key 2 frame is stretched 3 px upward beyond its widget rectangle.
			boxes.draw(g, (byte) 1, x, y - 3, w, h + 3);
			break;
		case 6:
			boxes.draw(g, (byte) 46, x, y, w, h);
			break;
		case 7:
			boxes.draw(g, (byte) 51, x, y, w, h);
			break;
		case 22:
			HighGraphics.drawString(g,roleData.mAvatarData.charmRanking+"", x + w, y + 1, 8, 0x05f9f9);
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		case 21:
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, roleData.mAvatarData.charm + "", x, y + 1, 0x05f9f9);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h,
			boolean isPressed) {
		// Index 0 is the close button, and the pressed state selects a different region of the
		// close image.
		if(index == 0) {
			HighGraphics.drawImage(g, imgBtnClose, x+w-5, y+8, isPressed ? 45 : 10, 11, 35, 32, 24);
		} else {
			// Buttons 1 to 3 map to charmDatas and CharmDatas.colors at the same index minus one.
			int ind = index-1;
			int drawWealthIndex = getDrawWealthIndex(charmDatas[ind].payType);
			if(isPressed) {
				HighGraphics.drawImage(g, imgAvatarBuy2,  w/2+x, h/2+y, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgAvatarBuy1,  w/2+x, h/2+y, Graphics.HCENTER | Graphics.VCENTER);
			}
			HighGraphics.drawImage(g, charmDatas[ind].icon, x+40, y+h/2, Graphics.HCENTER | Graphics.VCENTER);
			UIUtil.drawTraceString(g, charmDatas[ind].name, 0, x+133, y+7, CharmDatas.colors[ind], 0x02356a, Graphics.HCENTER);
			// The price label region is 38 px wide for VN, 33 for English and 31 otherwise.
			if(Region.isVN()) {
				HighGraphics.drawImage(g,  imgAvatarCostIcos,  x+74, y+42, 0, 0, 38, 16);				// 价格
			} else {
				HighGraphics.drawImage(g,  imgAvatarCostIcos,  x+74, y+42, 0, 0, Region.isEn()? 33:31, 16);				// 价格
			}
			HighGraphics.drawImage(g,  imgAvatarCostIcos,  x+74, y+64, 0, 22, 31, 16);
			// The number's x shifts left 5 px per digit; a price of 120 (3 digits) is drawn from
			// x+115.
			ImagesUtil.drawWealth(g, x+155, y+50, x+130-SimpleUtil.getIntLength(charmDatas[ind].price)*5, y+50, drawWealthIndex, charmDatas[ind].price);
			ImagesUtil.drawWealth(g, x+155, y+72, x+130-SimpleUtil.getIntLength(charmDatas[ind].backGold)*5, y+72, 1, charmDatas[ind].backGold);
		}
	}
	
	/**
	 * Maps payType 1 to 2, 2 to 1 and 3 to 3; any other value, including 0, gives 0.
	 */
	private int getDrawWealthIndex(byte payType) {
		int wealthIndex = 0;
		switch (payType) {
		case 1:
			wealthIndex = 2;
			break;
		case 2:
			wealthIndex = 1;
			break;
		case 3:
			wealthIndex = 3;
			break;
		default:
			break;
		}
		return wealthIndex;
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 comes from the button layout or the confirmation box; event 1 comes from the
		// slide tab changing slide.
		if(result.event == 0) {
			if(sender == btnLayout) {
				if(result.value == 0) {
					closeBox();
				}else {
					int index = result.value -1;
					// Drops a button index that falls outside charmDatas, for example while the
					// data set is shorter than three.
					if(index < charmDatas.length && index > -1) {
						currentSelectCharmData = charmDatas[index];
						mb = new MessageBox();
						// The text is chosen by flag, and the price is coloured yellow when
						// payType is 0 and green otherwise.
						mb.initQuery(Strings.format(flag == FLAG_BANZHUAN ? R.string.avatar_tip8 : R.string.avatar_tip2, 
								MultiText.getColorString(currentSelectCharmData.payType == 0 ? 0xFFFF33 : 0x00FF2A, currentSelectCharmData.price+ItemValue.getMoneyType(currentSelectCharmData.payType)),
								" ["+roleData.name+"] ", " ["+MultiText.getColorString(CharmDatas.colors[index], currentSelectCharmData.name)+"]",currentSelectCharmData.charmValue));
						// The query is shown with this as callback, so its answer comes back
						// through eventCallback with sender == mb.
						activity.show(new TipActivity(mb, this));
					}
				}
			} else if(sender == mb) {
				// Sends the gift selected when the query opened to this role, then closes the box.
				avatarHander.reqSendCharm(currentSelectCharmData.id, roleData.id);
				closeBox();
			}
		} else if(result.event == 1 && sender == mSlideTab) {
			int index = result.value;
			// When a slide shows an avatar that has not started downloading, it is queued in
			// AvatarArray for download.
			if(index<roleData.mAvatarData.roleAvatars.size()&&roleData.mAvatarData.roleAvatars.get(index).noDownload()){
				AvatarArray.getInstance().put(roleData.mAvatarData.roleAvatars.get(index));
				Debug.i("RoleInfoDet mSlideTab  avatar download index="+index);
			}
		}
	}
}
