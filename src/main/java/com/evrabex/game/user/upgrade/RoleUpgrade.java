/*
 * Shows a level-up popup that reads a packet of stat gains and a list of level-gated shortcut
 * rows, then draws them in a fixed panel with a character preview. The UIEditor layout draws the
 * frame and calls back into drawUIEditor for keyed regions and into drawImageWidget, which hides
 * or swaps widgets depending on whether shortcut rows exist and whether the comment prompt
 * applies. Pressing a row button in btnLayout reaches eventCallback, which passes that row's flag
 * to jumpView to switch scenes through GameController, while commentBtns handles the comment
 * prompt and the close button. parseData must run before init and draw, since both read datas;
 * clean frees the images and sounds and sends a recommendation request.
 */
package com.evrabex.game.user.upgrade;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RoleUpgrade
	extends MessageItem implements IEventCallback, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor{

	private Image imgTaskIcos1;
	private Image imgSwing;
	private Image imgBanTouMing;
	private Image imgUpgradeLine;
	private Image imgUpgradeBoxBgTop;
	private Image imgUpgradeLineBg;
	private Image imgUpgradeTextBg;
	private Image imgUpgradeBtnText;
	private Image imgBtn3tys;
	private Image imgUpgradeInfoBg;
	private Image imgUpgradeIcos;
	private Image as_back_btn;
	private Image imgUpgradeComment;
	private Image imgUpgradeComment2;
	private Image imgUpgradeCommentText;
	private Image imgUpgradeCommentTitle;

	private UIEditor ue;
	private Boxes boxes;
	private Rectangle rect;
	private ButtonLayout btnLayout;
	private ButtonLayout commentBtns;
	private RoleShowSelf roleShowSelf;

	private int[] proDatas;
	private UpgradeData[] datas;
	private String[] proTexts;
	private ItemValue[] items;

	public RoleUpgrade() {
		SoundManager.getInstance().loadEffect(R.raw.level_up);
		Debug.i("UpgradeBox  load");
		imgTaskIcos1 = ImagesUtil.createImage(R.drawable.task_icos_01);
		imgSwing = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
		imgUpgradeLine = ImagesUtil.createImage(R.drawable.upgrade_line);
		imgUpgradeBoxBgTop = ImagesUtil.createImage(R.drawable.upgrade_bg_top);
		imgUpgradeLineBg = ImagesUtil.createImage(R.drawable.upgrade_line_bg);
		imgUpgradeTextBg = ImagesUtil.createImage(R.drawable.upgrade_text_bg);
		imgUpgradeBtnText = ImagesUtil.createImage(R.drawable.upgrade_btn_text);
		imgBtn3tys = ImagesUtil.createImage(R.drawable.btn_3t_y_s);
		imgUpgradeInfoBg = ImagesUtil.createImage(R.drawable.upgrade_info_bg);
		imgUpgradeIcos = ImagesUtil.createImage(R.drawable.upgrade_icos2);
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
		// These four images exist only when this test holds; clean recycles them only if they
		// were loaded.
		if (isCommentVisible()){
			imgUpgradeComment = ImagesUtil.createImage("en", "upgrade_comment");
			imgUpgradeComment2 = ImagesUtil.createImage("en", "upgrade_comment_2");
			imgUpgradeCommentText = ImagesUtil.createImage("en", "upgrade_comment_text");
			imgUpgradeCommentTitle = ImagesUtil.createImage("en", "upgrade_comment_title");
		}
		ue = new UIEditor("/ui/upgrade", this);
		ue.initImages(new Image[] { imgUpgradeIcos, imgTaskIcos1, imgSwing, imgUpgradeBoxBgTop, imgBanTouMing });
		ue.setDrawImageWidget(this);

		boxes = new Boxes();
		boxes.loadBoxImg26();
		boxes.loadBoxImg27();
		boxes.loadBoxImg24();

		rect = new Rectangle();
		rect.w = 395;
		rect.h = 392;
		// The panel is centred on (400, 230): x = 400 - 395 / 2 = 203 and y = 230 - 392 / 2 = 34,
		// so it spans 203..598 horizontally and 34..426 vertically.
		rect.x = 400 - rect.w / 2;
		rect.y = 230 - rect.h / 2;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(rect.x, rect.y, rect.w, rect.h);
		btnLayout.setIEventCallback(this);

		// A second layout shares the panel rectangle but draws through its own callback: index 0
		// is the comment prompt button and index 1 is the close button.
		commentBtns = new ButtonLayout(null, new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
				if (index == 0){
					HighGraphics.drawImage(g, (isPressed ? imgUpgradeComment2 : imgUpgradeComment), w / 2 + x, h / 2 + y, 3);
				} else if (index == 1){
					// The close image holds two frames side by side, so the source x moves by one
					// button width (w) to pick the pressed frame.
					HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
				}
			}
		});
		commentBtns.setDrawRect(rect.x, rect.y, rect.w, rect.h);
		// The comment button sits centred near the panel bottom (x = 197 - 40 = 157, y = 392 - 65
		// = 327). It is added with false, and parseData calls setItemVisible(0, true) only when
		// the comment prompt applies.
		commentBtns.addItem(rect.w / 2 - 40, rect.h - 65, 79, 50, false);
		// The width is half the close image because of its two frames; x = 395 - width / 2 + 15
		// places it at the panel's top-right corner.
		commentBtns.addItem(rect.w - as_back_btn.getWidth() / 2 + 15, 12, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		commentBtns.setIEventCallback(this);

		roleShowSelf = new RoleShowSelf();
		roleShowSelf.setScale(0.7f);
		Numbers.loadImgUpgrade();
		proTexts = Strings.getStringArray(R.array.user_pro);
	}

	private void reqRecommendFriend(){
		// Heroes at level 10 and above send the request; lower levels send nothing.
		if (HeroData.getInstance().level > 9)
			ConnPool.getRoleHandler().reqLbsRecommend();
	}

	private boolean isCommentVisible(){
		// Holds only when the hero may comment and the current level equals commentOpenLevel
		// exactly, so one level up past it turns the prompt off.
		return HeroData.getInstance().isCanComment() && HeroData.getInstance().level == HeroData.getInstance().commentOpenLevel;
	}

	public void parseData(Packet in){
		// The packet holds one int for the first stat, then four shorts, then a byte count
		// followed by count rows of (short level, string, byte flag). The reads must keep this
		// order.
		proDatas = new int[5];
		proDatas[0] = in.decodeInt();// 生命值
		for (int i = 1; i < proDatas.length; i++)
			proDatas[i] = in.decodeShort();
		byte count = in.decodeByte();
		datas = new UpgradeData[count];
		for (int i = 0; i < count; i++){
			datas[i] = new UpgradeData();
			datas[i].level = in.decodeShort();
			datas[i].msg = in.decodeString();
			datas[i].flag = in.decodeByte();
			// A row is jumpable only when its level has been reached and its flag is positive. For
			// example, with hero level 12 a row of level 15 stays inactive, and so does a row with
			// flag 0.
			datas[i].isCanJump = datas[i].level <= HeroData.getInstance().level && datas[i].flag > 0;
		}
		if (isCommentVisible()){
			// When the comment prompt applies, the parsed rows are dropped. initBtn then adds no
			// row buttons, draw lists no rows, and widgets 18 and 19 show the comment art instead.
			datas = new UpgradeData[0];
			commentBtns.setItemVisible(0, true);
		}
	}

	private void jumpView(int flag){
		int conFlag = GameController.getInstance().getFlag();
		// The popup is hidden before switching, so a flag with no matching case only closes it.
		setVisible(false);
		Debug.i("RoleUpgrade  flag=" + flag);
		switch (flag) {
			case 1:
				showViewFromSquare(flag, new StoreView());
				break;// 商城
			case 2:
				if (flag != 0){
					GameController.getInstance().jumpToCitySquare();
				} else {
					GameController.getInstance().getCitySquare().cleanChild();
				}
				GameController.getInstance().getCitySquare().getCitySquareView().show(new RoleBags());
				break;// 行囊
			case 3:
				showViewFromSquare(flag, new TaskView());
				break;// 任务
			case 4:
				showViewFromSquare(flag, new NoticeView());
				break;
			case 5:
				showViewFromSquare(flag, new MpView());
				break;
			case 6:
				if (flag != 0){
					GameController.getInstance().jumpToCitySquare();
				} else {
					GameController.getInstance().getCitySquare().cleanChild();
				}
				FactoryChannel.showPay(GameController.getInstance().getCitySquare().getCitySquareView());
				break;// 充值
			case 7:
				showViewFromSquare(flag, new TipActivity(new VipView(), this));
				break;// vip福利
			case 8:
				// The current controller is compared with 2 (and with 3 in case 10). When it
				// differs, that controller is destroyed, the new flag is set and the room is left;
				// when it matches, its children are cleaned and the scene stays.
				if (conFlag != 2){
					GameController.getInstance().getCurrentController().destroy();
					GameController.getInstance().initFlag((byte) 2);
					DuplicateController.quitRoom();
				} else {
					((RoomController) GameController.getInstance().getCurrentController()).cleanChild();
				}
				break;
			case 10:
				if (conFlag != 3){
					GameController.getInstance().getCurrentController().destroy();
					GameController.getInstance().initFlag((byte) 3);
					DuplicateController.quitRoom();
				} else {
					((DuplicateController) GameController.getInstance().getCurrentController()).cleanChild();
				}
				break;
			case 11:
				showViewFromSquare(flag, new MView(""));
				break;
			case 12:
				showViewFromSquare(flag, new SkillView());
				break;// 系别技能
			case 13:
				showViewFromSquare(flag, new Smithy((byte) 0));
				break;
			case 14:
				showViewFromSquare(flag, new Smithy((byte) 3));
				break;
			case 15:
				showViewFromSquare(flag, new SMainList());
				break;// 同盟
			case 16:
				showViewFromSquare(flag, new CInfoView((byte) 1));
				break;
			case 17:
				showViewFromSquare(flag, new AuctionView());
				break;// 拍卖
			case 19:
				showViewFromSquare(flag, new HOFView());
				break;// 名人堂
			case 21:
				showViewFromSquare(flag, new Smithy((byte) 1));
				break;
			case 22:
				showViewFromSquare(flag, new Smithy((byte) 2));
				break;
			case 23:
				showViewFromSquare(flag, new Smithy((byte) 4));
				break;
			case 29:
				showViewFromSquare(flag, new PetView());
				break;// 宠物
		}
	}

	private void showViewFromSquare(int flag, Activity ac){
		// A nonzero flag moves to the city square first; a zero flag only clears the square's open
		// children. In both cases the activity is then shown on the square view.
		if (flag != 0){
			GameController.getInstance().jumpToCitySquare();
		} else {
			GameController.getInstance().getCitySquare().cleanChild();
		}
		GameController.getInstance().getCitySquare().getCitySquareView().show(ac);
	}

	public void initBtn(){
		// Row i gets a 81x30 button at y = 252 + 40 * i (row 2 gives 332), matching the 40-pixel
		// row pitch in draw. Button indexes equal datas indexes, which eventCallback relies on.
		for (int i = 0; i < datas.length; i++){
			// The last argument is true only for the first row, and only when that row is
			// jumpable.
			btnLayout.addItem(280, i * 40 + 252, 81, 30, datas[i].isCanJump && i == 0);
		}
	}

	@Override
	public void init(){
		// beginTime is inherited and stamps when the popup opened.
		beginTime = System.currentTimeMillis();
		SoundManager.getInstance().playEffect(R.raw.level_up);
		Debug.i("UpgradeBox  play");
		initBtn();
	}

	@Override
	public void doing(){
		roleShowSelf.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y){
		// Both layouts see each press so either can track its pressed state, and the base class
		// handles it after them.
		btnLayout.pointerPressed(x, y);
		commentBtns.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y){
		commentBtns.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		// Buttons get the release first so a tap on a button still fires its event. A release
		// anywhere outside the panel then closes the popup.
		if (!Rectangle.isIn(x, y, rect)){
			this.setVisible(false);
		}
	}

	@Override
	public void pointerDragged(int x, int y){
		btnLayout.pointerDragged(x, y);
		commentBtns.pointerDragged(x, y);
	}

	@Override
	public void draw(Graphics g){
		if (!visible)
			return;
		// Drawing order is layout background, then text rows, then both button layouts on top.
		ue.draw(g, rect.x, rect.y);
		{// 绘制内容
			g.setFont(SimpleUtil.SSMALL_FONT);
			for (int i = 0; i < datas.length; i++){
				// Row text starts 257 pixels below the panel top, 5 pixels lower than the button
				// row 252, and steps 40 pixels per row.
				int sy = rect.y + 257 + 0 + i * 40;
				int sx = rect.x + 53;
				HighGraphics.drawImage(g, imgUpgradeLineBg, sx, sy);
				ImagesUtil.drawRoleLevel(g, datas[i].level, sx, sy - 2);
				HighGraphics.drawString(g, datas[i].msg, sx + 20, sy + 5, 0xffffff);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
		btnLayout.draw(g);
		commentBtns.draw(g);
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h){
		switch (key) {
			case 2:// 升级箱子
				boxes.draw(g, (byte) 52, x, y - 20, w, h + 20);
				break;
			case 9:// 属性
				g.setFont(SimpleUtil.SSMALL_FONT);
				// The header shows the previous and the current level; a hero at level 12 shows
				// LV11 and LV12.
				UIUtil.drawTraceString(g, "LV" + (HeroData.getInstance().level - 1), 0, x + 32, y, 0x77E101, 0x3C3A, 0b1);
				UIUtil.drawTraceString(g, "LV" + HeroData.getInstance().level, 0, x + 114, y, 0x77E101, 0x3C3A, 0b1);
				int sy = y + 25 + 3;
				int sx = x + 11;
				UIUtil.drawShadowFrame(g, x, sy - 3, w, h - 25, 0, 0x66);
				// nx is the x offset of the value column from the labels, widened to 95 in the VN
				// region.
				int nx = 85;
				if (Region.isVN())
					nx = 95;
				// proTexts[6] labels proDatas[0], then proTexts[0..3] label proDatas[1..4]. Each
				// line sits 21 pixels below the last, with a divider drawn 3 pixels above it.
				HighGraphics.drawString(g, proTexts[6] + "：", sx, sy, 0xF6FF);
				HighGraphics.drawString(g, "+" + proDatas[0], sx + nx, sy, 0x20FA29);
				sy += 21;
				HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, sy - 3, 0b1);
				HighGraphics.drawString(g, proTexts[0] + "：", sx, sy, 0xF6FF);
				HighGraphics.drawString(g, "+" + proDatas[1], sx + nx, sy, 0x20FA29);
				sy += 21;
				HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, sy - 3, 0b1);
				HighGraphics.drawString(g, proTexts[1] + "：", sx, sy, 0xF6FF);
				HighGraphics.drawString(g, "+" + proDatas[2], sx + nx, sy, 0x20FA29);
				sy += 21;
				HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, sy - 3, 0b1);
				HighGraphics.drawString(g, proTexts[2] + "：", sx, sy, 0xF6FF);
				HighGraphics.drawString(g, "+" + proDatas[3], sx + nx, sy, 0x20FA29);
				sy += 21;
				HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, sy - 3, 0b1);
				HighGraphics.drawString(g, proTexts[3] + "：", sx, sy, 0xF6FF);
				HighGraphics.drawString(g, "+" + proDatas[4], sx + nx, sy, 0x20FA29);
				g.setFont(SimpleUtil.SMALL_FONT);
				break;
			case 10:// 升级生命
				HighGraphics.drawString(g, proTexts[6], x + w / 2, h / 2 + y - 10, 8, 0xffffff);
				HighGraphics.drawString(g, " +" + proDatas[0], w / 2 + x, h / 2 + y - 10, 0xFF6010);
				break;
			case 11:// 物品框
				boxes.draw(g, (byte) 51, x + 1, y + 1, w, h);
				break;
			case 12:// 物品
				// Each item is drawn 56 pixels apart, and a count is printed at its lower right
				// only when it exceeds one.
				if (items.length > 0){
					for (int i = 0; i < items.length; i++){
						items[i].draw(g, x + 25 + i * 56, h / 2 + y, true);
						if (items[i].getCount() > 1){
							HighGraphics.drawString(g, "" + items[i].getCount(), x + 25 + i * 56 + 29, h / 2 + y + 29, 40, 0xffffff);
						}
					}
				}
				break;
			case 13:// 内容底
				boxes.draw(g, (byte) 49, x + 2, y, w - 4, h);
				break;
			case 14:// 等级
				Numbers.draw(g, (byte) 11, HeroData.getInstance().level, x + w / 2, y + h / 2, 3);
				break;
			case 15:// 人物形象
				roleShowSelf.draw(g, w / 2 + x, y + 10);
				break;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed){
		// Both images are two-frame vertical strips. When pressed, the background uses its lower
		// half but the text uses its upper half, so the two halves swap in opposite directions.
		HighGraphics.drawImage(g, imgBtn3tys, x + w / 2, y + h / 2, 0, isPressed ? imgBtn3tys.getHeight() / 2 : 0, imgBtn3tys.getWidth(), imgBtn3tys.getHeight() / 2, 3);
		HighGraphics.drawImage(g, imgUpgradeBtnText, x + w / 2, y + h / 2, 0, isPressed ? 0
			: imgUpgradeBtnText.getHeight() / 2, imgUpgradeBtnText.getWidth(), imgUpgradeBtnText.getHeight() / 2, 3);
	}

	@Override
	public void clean(){
		super.clean();
		// The null check on the first image guards the whole block, so a second clean call skips
		// these recycles.
		if (imgTaskIcos1 != null){
			imgTaskIcos1.recycle();
			imgTaskIcos1 = null;
			imgSwing.recycle();
			imgSwing = null;
			imgBanTouMing.recycle();
			imgBanTouMing = null;
			imgUpgradeLine.recycle();
			imgUpgradeLine = null;
			imgUpgradeBoxBgTop.recycle();
			imgUpgradeBoxBgTop = null;
			imgUpgradeLineBg.recycle();
			imgUpgradeLineBg = null;
			imgUpgradeTextBg.recycle();
			imgUpgradeTextBg = null;
			imgUpgradeBtnText.recycle();
			imgUpgradeBtnText = null;
			imgBtn3tys.recycle();
			imgBtn3tys = null;
			imgUpgradeInfoBg.recycle();
			imgUpgradeInfoBg = null;
			imgUpgradeIcos.recycle();
			imgUpgradeIcos = null;
			
		}
		// The comment images are checked separately because the constructor loads them only when
		// the prompt applied.
		if (imgUpgradeComment != null){
			imgUpgradeComment.recycle();
			imgUpgradeComment = null;
			imgUpgradeComment2.recycle();
			imgUpgradeComment2 = null;
			imgUpgradeCommentText.recycle();
			imgUpgradeCommentText = null;
			imgUpgradeCommentTitle.recycle();
			imgUpgradeCommentTitle = null;
		}
		if (as_back_btn != null){
			as_back_btn.recycle();
			as_back_btn = null;
		}
		Debug.i("UpgradeBox  clean");
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		boxes.destroyBoxImg24();
		roleShowSelf.destroy();
		// The recommendation request is sent on close, after the images are released, and still
		// only for heroes above level 9.
		reqRecommendFriend();
		SoundManager.getInstance().unloadEffect(R.raw.level_up);
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy){
		// Returning early hides a widget; falling through draws it with its module's clip.
		ImageModule module = iw.module;
		if (iw.key == 16){
			// Key 16 is hidden once the first row's level is reached, so it and key 17 never both
			// show when rows exist. With no rows it is drawn normally, or replaced by the comment
			// title when the prompt applies.
			if (!(datas.length > 0)){
				if (isCommentVisible()){
					HighGraphics.drawImage(g, imgUpgradeCommentTitle, module.clipW / 2 + sx, module.clipH / 2 + sy + 5, 3);
					return;
				}
			} else {
				if (datas[0].level <= HeroData.getInstance().level)
					return;
			}
		} else if (iw.key == 17){
			// Key 17 shows only when rows exist and the first row's level has been reached.
			if (!(datas.length > 0))
				return;
			if (datas[0].level > HeroData.getInstance().level)
				return;
		} else if (iw.key == 18 || iw.key == 19){
			// Keys 18 and 19 show only when there are no rows. Key 19 is swapped for the comment
			// text, drawn 10 pixels above its slot, when the prompt applies.
			if (datas.length > 0)
				return;
			if (isCommentVisible() && iw.key == 19){
				HighGraphics.drawImage(g, imgUpgradeCommentText, module.clipW / 2 + sx, sy - 10, 3);
				return;
			}
		}
		iw.draw(g, sx, sy, iw.scale, module.clipX, module.clipY, module.clipW, module.clipH, iw.rotate);
	}

	@Override
	public void eventCallback(EventResult result, Object sender){
		// Only event 0 is handled. For btnLayout, value is the pressed row index, and -1 means no
		// row.
		if (result.event == 0){
			if (sender == btnLayout){
				if (result.value > -1){
					jumpView(datas[result.value].flag);
				}
			} else if (sender == commentBtns){
				// The comment button opens the hero's comment URL, marks the hero as having
				// commented, closes the popup and reports it to the server. Any other index, the
				// close button, only closes the popup.
				if (result.value == 0){
					J2ABappstar.openBrowser(HeroData.getInstance().commentUrl);
					HeroData.getInstance().comment();
					this.setVisible(false);
					ConnPool.getLoginHandler().reqComment();
				} else{
					this.setVisible(false);
				}
			}
		}
	}

	/**
	 * One shortcut row from the packet. isCanJump is fixed at parse time against the hero level at
	 * that moment.
	 */
	private class UpgradeData {

		public short level;
		public String msg;
		public byte flag;
		public boolean isCanJump;
	}
}
