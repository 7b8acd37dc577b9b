/*
 * Runs a pop-up box where the player picks an entry from the first land's duplicate list, a
 * difficulty and a pass, then asks DuplicateController to switch to that choice. The list is a
 * ScrollGrid that shows six entries per page. btnLayout holds the difficulty, enter and page-arrow
 * buttons, and passSelLayout holds four pass buttons. The three selection fields (selectDup,
 * selectPass, dupDif) are shared by the drawing callbacks and by eventCallback. eventCallback
 * tells the grid, both layouts, the query box and the newhand guide apart by comparing the sender.
 * Images and box frames are loaded in the constructor and released in destroy.
 */
package com.evrabex.game.duplicate.popbox;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.array.DupArray;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 副本选择
 *
 */
public class DuplicateSelect extends PopBox implements IEventCallback, IGridDraw,
		IAbsoluteLayoutItem {

	/**
	 * Read once, from land 0. Every page, grid cell and page-dot count indexes into this array.
	 */
	private DupArray dupArray = MainlandDatas.getInstance().getLandData(0).dupArray;
	/* 选择的 */
	private DuplicateData selectDup;
	/**
	 * Replaced whenever the chosen entry or difficulty changes, so that it stays a pass that is
	 * unlocked at dupDif.
	 */
	private PassData selectPass;
	/**
	 * Holds difficulty as 1-based when a button sets it (button i stores i + 1), but it also
	 * indexes PassData.unlock directly. It becomes 0 when paging lands on a locked entry.
	 */
	private byte dupDif;

	/** 按钮.难度,进入副本,上一页,下一页 */
	private ButtonLayout btnLayout;

	/**
	 * Shows one page only; calIndex turns a cell index into an index into dupArray.
	 */
	private ScrollGrid dupList;
	/**
	 * Four pass buttons, drawn by the anonymous IAbsoluteLayoutItem built in initBtn.
	 */
	private ButtonLayout passSelLayout;

	/** 页码 **/
	private int pageIndex;
	/** 显示副本最大数量 **/
	private static final int maxOnPage = 6;

	/**
	 * Half of this width shifts the content panel right of rectX, and the panel is rectW - EXPEN_W
	 * wide, which leaves side margins for the page arrows.
	 */
	private static final int EXPEN_W = 160;

	/**
	 * Kept so that eventCallback can recognise the confirmation coming back from this query box.
	 */
	private MessageBox mb;

	private Image imgDupListBg;
	private Image imgDupNew;
	private Image imgBtnBg;

	private Image imgDupSel;
	private Image imgDupDfSelText;
	private Image imgDupIn;

	private Image imgDupSelIcos;
	private Image imgDupSelTitleBg;
	private Image imgDupSelTitle;
	private Image imgDupPassNum;

	private Image imgDupPassText;

	private Image ui_jsxz_arrow;
	private Image avatar_pic_radio;

	/**
	 * Registering with NewhandGuide routes guide events to eventCallback, where task 6 step 4
	 * confirms the selection.
	 */
	public DuplicateSelect(DuplicateData selDup, PassData selPd, byte dif) {
		this.selectDup = selDup;
		this.selectPass = selPd;
		this.dupDif = dif;
		imgDupListBg = ImagesUtil.createImage(R.drawable.dup_sel_list_bg);
		imgDupNew = ImagesUtil.createImage(R.drawable.dup_new);
		imgBtnBg = ImagesUtil.createImage(R.drawable.btn_2t_green);

		imgDupSel = ImagesUtil.createImage(R.drawable.dup_sel_a);
		imgDupDfSelText = ImagesUtil.createImage(R.drawable.dup_sel_text);
		imgDupIn = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);

		imgDupSelIcos = ImagesUtil.createImage(R.drawable.dup_select_icos);
		imgDupSelTitleBg = ImagesUtil.createImage(R.drawable.dup_sel_top);
		imgDupSelTitle = ImagesUtil.createImage(R.drawable.dup_select);
		imgDupPassNum = ImagesUtil.createImage(R.drawable.dup_pass_num);

		imgDupPassText = ImagesUtil.createImage(R.drawable.dup_pass_text);

		ui_jsxz_arrow = ImagesUtil.createImage(R.drawable.ui_jsxz_arrow);
		avatar_pic_radio = ImagesUtil.createImage(R.drawable.avatar_pic_radio);

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		init();
		NewhandGuide.getInstance().setEventCallback(this);
	}

	/**
	 * Builds the box normally, then queues the extra message on top of whatever init may already
	 * have queued.
	 */
	public DuplicateSelect(DuplicateData selDup, PassData selPd, byte dif, String msg) {
		this(selDup, selPd, dif);
		MessageManager.getInstance().addMessageItem(new MessageItem(msg));
	}

	/**
	 * Centres a 624x380 box on the point (400, 240), giving rectX 88 and rectY 50. selectDup is
	 * dereferenced here, so it must not be null. An id below 1 triggers auto-selection of entry 0,
	 * if that entry is unlocked.
	 */
	protected void init() {
		rectW = 624;
		rectH = 380;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		initBtn();

		if (selectDup.id < 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.room_dup_select)));
			initSelectDup(0);
		}
	}

	protected void initBtn() {

		// Placed at rectX + 99, inside the list frame drawn in drawBackground. The grid has
		// maxOnPage cells.
		dupList = new ScrollGrid(rectX + 19 + EXPEN_W / 2, rectY + 39, 417, 122, maxOnPage, 60, 3, false);
		dupList.setEventCallback(this);
		dupList.setGridDraw(this);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		btnLayout.setIEventCallback(this);

		passSelLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h,
					boolean isPressed) {
				// Draws pass button index. A button counts as highlighted when it is the current
				// pass or is pressed, but only if at least one difficulty is unlocked. It is
				// grayed when the pass is locked at dupDif.
				if (selectDup == null || selectPass == null) {
					return;
				}

				// Buttons past passSize stay empty, since there are always four slots.
				if (index < selectDup.passSize) {
					PassData pd = selectDup.passArray.getPassData(index);
					boolean sel = false;
					if (pd.id == selectPass.id || isPressed) {
						if (selectDup.unlockMaxDif > 0) {
							sel = true;
						}
					}

					HighGraphics.drawImage(g, imgDupSel, x + w / 2, y + h / 2, 0, sel ? 35 : 0, w,
							h, 3,
							pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());

					// In the English layout the number strip has cells of uneven width, so each
					// index 0 to 3 has its own source x and width. Any other index gets no number.
					if(Region.isEn()){
						HighGraphics.drawImage(g, imgDupPassText, x + 46, y + h / 2, 0,
								sel ? 42 : 0, 40, 21, 10,
								pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());
						
						switch (index) {
						case 0:
							HighGraphics.drawImage(g, imgDupPassNum, x + 46, h / 2 + y + 1, 1,
									sel ? 40 : 0, 28, 18,
									6,
									pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());
							break;
						case 1:
							HighGraphics.drawImage(g, imgDupPassNum, x + 46, h / 2 + y + 1, 29,
									sel ? 40 : 0, 27, 18,
									6,
									pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());
							break;
						case 2:
							HighGraphics.drawImage(g, imgDupPassNum, x + 46, h / 2 + y + 2, 56,
									sel ? 40 : 0, 36, 18,
									6,
									pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());
							break;
						case 3:
							HighGraphics.drawImage(g, imgDupPassNum, x + 46, h / 2 + y + 2, 92,
									sel ? 40 : 0, 31, 18,
									6,
									pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());
							break;
						}
					}else{
						// In other regions the number cells are a fixed 22 px wide, cut at index *
						// 22.
						HighGraphics.drawImage(g, imgDupPassText, x + 56, y + h / 2, 0,
								sel ? 42 : 0, 40, 21, 10,
								pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());
						HighGraphics.drawImage(g, imgDupPassNum, x + 53, y + h / 2, index * 22, sel ? 39
								: 0, 22, 19, 6,
								pd.unlock[dupDif] ? null : UIUtil.getGrayPaint());
					}
				}
			}
		});
		passSelLayout.setDrawRect(rectX, rectY, rectW, rectH);
		passSelLayout.setIEventCallback(this);
		// Item indices matter: btnLayout items 0-3 are difficulties, 4 is enter, 5 is previous
		// page and 6 is next page. The x positions are 134, 229, 324 and 419. The pass row sits at
		// y 213 and the difficulty row at y 281.
		for (int i = 0; i < 4; i++) {
			btnLayout.addItem(EXPEN_W / 2 + (54 + i * 95), 281, 89, 35);
		}
		for (int i = 0; i < 4; i++) {
			passSelLayout.addItem(EXPEN_W / 2 + (54 + i * 95), 213, 89, 35);
		}
		btnLayout.addItem(rectW / 2 - 42 + 1, rectH - 53, 82, 43); // 进入副本

		btnLayout.addItem(0, rectY + 9, 90, 94); // 上一页
		btnLayout.addItem(rectW - 90, rectY + 8, 90, 94); // 下一页
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		dupList.draw(g);
		passSelLayout.draw(g);
		btnLayout.draw(g);
		
		// Page dots are 30 px apart and centred: with 3 pages the offsets from the centre are -30,
		// 0 and +30. The current page takes the image cell at source x 16.
		if(pageNum(dupArray.getSize()) > 1){
			 for(int i =0 ;i < pageNum(dupArray.getSize());i++){
				 HighGraphics.drawImage(g, avatar_pic_radio, rectX + rectW / 2 - (pageNum(dupArray.getSize())-1) * 15 + i * 30, rectY*2+ 115, pageIndex == i?16:0, 0, 16, 14);
			 }
		}
		
	}
	/**
	 * Ceiling division: 13 entries give 2 + 1 = 3 pages, 12 give 2, and 0 give 0.
	 */
	private int pageNum(int totle){
		int num = 0;
		if(totle % maxOnPage == 0){
			num = totle / maxOnPage;
		}else{
			num = totle / maxOnPage + 1;
		}
		return num;
	}

	@Override
	public void doing() {
		dupList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		dupList.pointerPressed(x, y);
		passSelLayout.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {

		// A release outside the content panel, and not on an arrow that can currently page, closes
		// the box before the release reaches the children.
		if (visible) {
			if (!isPressInDup(x, y)) {
				closeBox();
			}
		}

		dupList.pointerReleased(x, y);
		passSelLayout.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		dupList.pointerDragged(x, y);
		passSelLayout.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);

		super.pointerDragged(x, y);
	}

	/**
	 * @return 是否在中间框框内或可用的翻页按钮上
	 */
	public boolean isPressInDup(int x, int y) {
		// The panel test uses absolute coordinates, while the arrow rectangles are tested with
		// coordinates made relative to rectX/rectY. An arrow counts only when a page move in its
		// direction exists.
		return Rectangle.isIn(x, y, rectX + EXPEN_W / 2, rectY, rectW - EXPEN_W, rectH)
				|| Rectangle.isIn(x - rectX, y - rectY, btnLayout.getRectangle(5)) && pageIndex > 0
				|| (Rectangle.isIn(x - rectX, y - rectY, btnLayout.getRectangle(6)) && (pageIndex + 1) < pageNum(dupArray.getSize()));
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {

		if (selectDup == null) {
			return;
		}

		if (index < 4) {

			boolean sel = false;
			if (dupDif == (index + 1) || isPressed) {
				sel = true;
			}
			boolean unlock = false;
			if(selectDup.unlockMaxDif > index){
				unlock = true;
			}
			HighGraphics.drawImage(g, imgDupSel, x + w / 2, y + h / 2, 0, sel ? 35 : 0, w, h,
					3, unlock ? null : UIUtil.getGrayPaint());
			if(Region.isEn()){
				// English labels are 57 px wide cells in the strip; other regions use 73 px cells.
				HighGraphics.drawImage(g, imgDupDfSelText, x + w / 2, y + h / 2, index * 57, sel ? 21 : 0,
						57, 20, 3, unlock ? null : UIUtil.getGrayPaint());
			}else{
				HighGraphics.drawImage(g, imgDupDfSelText, x + w / 2, y + h / 2, index * 73, sel ? 21 : 0,
						73, 20, 3, unlock ? null : UIUtil.getGrayPaint());
			}
		} else if (index == 4) {
			
			// Shows the first-time guide marker above the enter button while guide 3 is active.
			if (FristGuide.getInstance().isShow(3)) {
				FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
			}
			
			// The enter button is grayed while the chosen entry is locked; pressing it still
			// raises event value 4.
			HighGraphics.drawImage(g, imgBtnBg, x + w / 2, y + h / 2, 0, isPressed ? imgBtnBg
					.getHeight() / 2 : 0, imgBtnBg.getWidth(), imgBtnBg.getHeight() / 2,
					3, selectDup.unlock ? null
							: UIUtil.getGrayPaint());

			HighGraphics.drawImage(g, imgDupIn, x + w / 2, y + h / 2, 0, isPressed ? 26 : 0, 56, 26,
					3, selectDup.unlock ? null
							: UIUtil.getGrayPaint());
		} else if (index == 5 && pageIndex > 0) {
			HighGraphics.drawImage(g, ui_jsxz_arrow, x, y, 0, isPressed ? ui_jsxz_arrow
					.getHeight() / 2 : 0, ui_jsxz_arrow.getWidth(), ui_jsxz_arrow
					.getHeight() / 2);
		} else if (index == 6 && (pageIndex + 1) < pageNum(dupArray.getSize())) {
			HighGraphics.drawImageRotate(g, ui_jsxz_arrow, x, y, ui_jsxz_arrow.getWidth(),
					ui_jsxz_arrow.getHeight() / 2, 0, isPressed ? ui_jsxz_arrow.getHeight() / 2
							: 0, 3);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		// Layers the outer frame, the title, then three inner frames for the list, the difficulty
		// row and the pass row, each row with its label icon cut from dup_select_icos.
		super.drawBackground(g);

		boxes.draw(g, (byte) 54, rectX + EXPEN_W / 2, rectY, rectW - EXPEN_W,
				rectH);

		HighGraphics.drawImage(g, imgDupSelTitle, rectX + rectW / 2, rectY + 16,
				3);

		// 副本列表
		boxes.draw(g, (byte) 56, rectX + 15 + EXPEN_W / 2, rectY + 34, 436, 149);

		// 副本难度选择
		boxes.draw(g, (byte) 56, rectX + 15 + EXPEN_W / 2, rectY + 196 + 9,
				436, 46);
		HighGraphics.drawImage(g, imgDupSelTitleBg, rectX + 15 + EXPEN_W / 2, rectY + 179 + 9);
		HighGraphics.drawImage(g, imgDupSelIcos, rectX + 65 + EXPEN_W / 2, rectY + 191 + 9, 0,
				0, 76, 21, 3);

		// 关卡选择
		boxes.draw(g, (byte) 56, rectX + 15 + EXPEN_W / 2, rectY + 266 + 6,
				436, 46);
		HighGraphics.drawImage(g, imgDupSelTitleBg, rectX + 15 + EXPEN_W / 2, rectY + 249 + 6);
		HighGraphics.drawImage(g, imgDupSelIcos, rectX + 65 + EXPEN_W / 2, rectY + 261 + 6, 0,
				21, 76, 21, 3);
	}

	/**
	 * Out-of-range indices are ignored, and a locked entry only queues its unlock-level message,
	 * leaving the selection unchanged. selectDup must be set before initDupDif because the clamp
	 * reads its unlockMaxDif.
	 */
	private void initSelectDup(int index) {
		if (index < dupArray.getSize()) {
			DuplicateData dd = dupArray.getDupData(index);
			if (dd.unlock) {
				selectDup = dupArray.getDupData(index);

				initDupDif(dupDif);
				selectPass = selectDup.getSelectedPass(dupDif);
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(
						String.format(Strings.getString(R.string.room_dup_open_level),
								dd.unlockLevel)));
			}
		}
	}
	
	/** 翻页 **/
	private void initPageSelectDup(int index) {
		// Unlike initSelectDup, paging selects the page's first entry even when it is locked. For
		// a locked entry it then zeroes dupDif and that entry's unlockMaxDif, which grays all
		// difficulty buttons and removes the pass highlight.
		if (index < dupArray.getSize()) {
			DuplicateData dd = dupArray.getDupData(index);
				selectDup = dupArray.getDupData(index);

				initDupDif(dupDif);
				selectPass = selectDup.getSelectedPass(dupDif);
			if(!dd.unlock){
				dupDif = 0;
				selectDup.unlockMaxDif = 0;
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.format(R.string.room_dup_open_level,
								dd.unlockLevel + "")));
			}
		}
	}

	/**
	 * Clamps to the entry's unlocked maximum and lifts 0 to 1. dif 3 with max 2 gives 2, and dif 0
	 * with max 2 gives 1. With max 0, any dif above 0 gives 0. If the current pass is locked at
	 * the result, the entry's selected pass for that difficulty replaces it.
	 */
	private void initDupDif(byte dif) {
		if (dif > selectDup.unlockMaxDif) {
			dupDif = selectDup.unlockMaxDif;
		} else {
			dupDif = dif;
			if (dupDif == 0) {
				dupDif = 1;
			}
		}
		if (selectPass != null) {
			if (!selectPass.unlock[dupDif]) {
				selectPass = selectDup.getSelectedPass(dupDif);
			}
		}
	}

	/**
	 * Does nothing when the choice is the default entry. A single-player entry in a room with more
	 * than one player first asks for confirmation through mb. Otherwise changeDup is called even
	 * for a locked entry, but the box closes only when the entry is unlocked.
	 */
	private void selectDup() {
		if (selectDup.id != MainlandDatas.getInstance().defaultDup.id) {
			if (selectDup.isSingle && ConnPool.getRoomHandler().players.size() > 1) {
				mb = new MessageBox();
				mb.initQuery(Strings.getString(R.string.room_dup_select_tip_2));
				activity.show(new TipActivity(mb,this));
			} else {
				if (selectDup.unlock) {
					closeBox();
				}
				DuplicateController.getInstance().changeDup(selectDup, selectPass, dupDif);
			}
		}
	}
	
	/**
	 * Moves one page on and selects that page's first entry; going from page 0 to page 1 selects
	 * index 6.
	 */
	private void nextPage(){
		if((pageIndex)< pageNum(dupArray.getSize()) - 1){
			++pageIndex;
			initPageSelectDup((pageIndex) * maxOnPage);
		}
	}
  private void previousPage(){
	 
	  if(pageIndex > 0){
		  --pageIndex;
		  initPageSelectDup((pageIndex) * maxOnPage);
	  }
  }

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == btnLayout) {
				if (result.value > -1 && result.value < 4) { // 选择难度
					if (selectDup != null && selectDup.unlock) {
						if ((result.value) < selectDup.unlockMaxDif) {
							// 点击到难度
							if (result.value > -1) {
								initDupDif((byte) (result.value + 1));
							}
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(String.format(Strings
											.getString(R.string.room_dup_select_tip_1),
											MainlandDatas.getDifStr(result.value + 1))));
						}
					}
				} else if (result.value == 4) {
					selectDup();
				} else if (result.value == 5) { // 上一页
					previousPage();
				} else if (result.value == 6) { // 下一页
					nextPage();
				}
			} else if (sender == mb) {
				// The query box confirmed, so the switch proceeds without the unlock check that
				// selectDup() applies before closing.
				closeBox();
				DuplicateController.getInstance().changeDup(selectDup, selectPass, dupDif);
			} else if (sender == passSelLayout) {
				if (selectDup != null) {
					if (result.value > -1 && result.value < selectDup.passSize) {
						PassData pd = selectDup.passArray.getPassData(result.value);
						if (pd.unlock[dupDif]) {
							selectPass = selectDup.passArray.getPassData(result.value);
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.room_start_tip_2)));
						}
					}
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.getString(R.string.room_dup_select)));
				}
			} else if (sender == dupList) {
				if (result.value > -1) {
					initSelectDup(calIndex(result.value));
				}
			} else if (sender == NewhandGuide.getInstance()) {
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				Debug.i("DuplicateRoom index=" + index+"  step="+step);
				if (index == 6) {
					if (step == 4) {
						selectDup();
						NewhandGuide.getInstance().nextStep();
					}
				}
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		
		this.imgDupListBg.recycle();
		this.imgDupListBg = null;
		this.imgDupNew.recycle();
		this.imgDupNew = null;
		this.imgBtnBg.recycle();
		this.imgBtnBg = null;
		this.imgDupSel.recycle();
		this.imgDupSel = null;
		this.imgDupIn.recycle();
		this.imgDupIn = null;
		this.imgDupDfSelText.recycle();
		this.imgDupDfSelText = null;
		this.imgDupSelIcos.recycle();
		this.imgDupSelIcos = null;
		this.imgDupSelTitle.recycle();
		this.imgDupSelTitle = null;
		this.imgDupPassNum.recycle();
		this.imgDupPassNum = null;
		this.imgDupPassText.recycle();
		this.imgDupPassText = null;
		this.imgDupSelTitleBg.recycle();
		this.imgDupSelTitleBg = null;
		this.ui_jsxz_arrow.recycle();
		this.ui_jsxz_arrow = null;
		this.avatar_pic_radio.recycle();
		this.avatar_pic_radio = null;
		this.dupList.destroy();
		
		boxes.destroyBoxQ4();
		boxes.destroyBoxPop2();
	}
	/** 显示副本数计算 **/
	private int calIndex(int index){
		// Page 2, cell 3 gives 3 + 2 * 6 = 15.
		return  index + pageIndex * maxOnPage;
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		int cx = x + 72;
		int cy = y + 35;

		if (calIndex(index) < dupArray.getSize()) {
			DuplicateData dd = dupArray.getDupData(calIndex(index));
			boolean isSel = selected;
			if (selectDup != null) {
				if (selectDup.id == dd.id) {
					isSel = true;
				}
			}

			dd.drawIcon(g, 1, cx, cy, true, dd.unlock ? null : UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgDupListBg, cx, cy, isSel ? 152 : 0, 0, 152, 70,
					3, dd.unlock ? null : UIUtil
							.getGrayPaint());
			HighGraphics.drawString(g, dd.name + (dd.isSingle ? "(" + Strings.getString(R.string.dup_single) + ")" : ""),
					cx, y + 10, 1, 0);

			boolean isFristOpen = dd.isFristOpen;
		}

	}

	@Override
	public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
	}
}
