/*
 * Drives the newbie tutorial as a singleton overlay. It picks the current target rectangle from
 * guideRect by task index and step, or from finishRects once the task is done. It draws an
 * animated arrow on that target and, when the player taps inside it, fires event 0 to the callback
 * set with setEventCallback; callers move on with nextStep and nextTaskIndex. Tutorial progress
 * lives in the static guideOver and guideOverStep and is sent to the server by overGuide. While a
 * quit box is open it takes all presses.
 */
package com.evrabex.game.newhand;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class NewhandGuide extends Control implements IEventCallback {
	public static final byte		GUIDE_TASK_DUPLICATE_BATTLE	= 6;					// 副本战斗
	public static final byte		GUIDE_TASK_ARENA_BATTLE		= 1;					// 竞技战
	public static final byte		GUIDE_TASK_STUDY_SKILL		= 5;					// 学习第一个新技能
	public static final byte		GUIDE_TASK_EQUIP_WEAPON		= 4;					// 装备武器
	public static final byte		GUIDE_TASK_ARENA_BATTLE_2	= 3;					// 竞技战2
	public static final byte		GUIDE_TASK_EQUIP_CLOTHES	= 2;					// 穿衣服
	public static final byte		GUIDE_TASK_EMAIL			= 8;					// 邮件

	public static final byte		GUIDE_OVER_STEP_1			= 0;
	public static final byte		GUIDE_OVER_STEP_2			= 1;
	public static final byte		GUIDE_OVER_STEP_3			= 2;
	public static final byte		GUIDE_OVER_STEP_END			= 10;

	/**
	 * Equals 7, the task index at which the tutorial counts as reaching its end tip.
	 */
	public static final byte		GUIDE_OVER_INDEX			= GUIDE_TASK_EMAIL - 1;	// 引导结束标示

	/**
	 * Static, so progress outlives any one instance; destroy puts both back to their start values.
	 */
	public static boolean			guideOver					= false;
	public static byte				guideOverStep				= 0;

	public static final int			TASE_ID_CHANGE_WEAPON		= 4;

	public static final int			TASE_ID_1					= 1;

	public static final int			TASE_ID_3					= 22;

	public static final int			TASE_ID_4					= 5;

	public static final int			TASE_ID_2					= 2;

	public static final int			TASE_ID_BATTLE_2			= 8;

	public static final int			TASE_ID_EMAIL				= 502;

	public static final int			TASE_ID_ARENA_WIN_1			= 534;					// 竞技场胜利

	/**
	 * [任务索引][子步骤]
	 */
	private static final Rectangle[][]		guideRect					= {
		{ new Rectangle(710, 410, 76, 70), new Rectangle(570, 165, 65, 64), new Rectangle(463, 60, 100, 100), new Rectangle(712, -13, 100, 100), },
		{ new Rectangle(320, 52, 311, 282), new Rectangle(660, 281, 107, 108), new Rectangle(639, 273, 123, 123), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47), },
		{ new Rectangle(622, 410, 76, 70), new Rectangle(457, 153, 62, 62), new Rectangle(242, 365, 73, 45), new Rectangle(712, -13, 100, 100), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47), },
		{ new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47), new Rectangle(639, 273, 123, 123), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47) },
		{ new Rectangle(622, 410, 76, 70), new Rectangle(365, 330, 124, 47), new Rectangle(242, 365, 73, 45), new Rectangle(712, -13, 100, 100), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47), },
		{ new Rectangle(622, 410, 76, 70), new Rectangle(232, 135, 94, 84), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47), },
		{ new Rectangle(712, -13, 100, 100), new Rectangle(175, 318, 192, 176), new Rectangle(660, 281, 107, 108), new Rectangle(40, 65, 282, 133), new Rectangle(358, 374, 82, 43), new Rectangle(628, 268, 123, 123), } };

	/**
	 * [任务索引][完成任务后跳转步骤]
	 */
	private static final Rectangle[][]		finishRects					= { 
		{ new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47) },
		{ new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47) }, 
		{ new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47) },
		{ new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47) }, 
		{ new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47) },
		{ new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47) }, 
		new Rectangle[0], };
	
	/**
	 * Action indexes given to the arrow animation: vertical pointing, and horizontal pointing for
	 * targets near the top.
	 */
	private static byte ACTION_VERTICAL = 1;
	private static byte ACTION_HORIZONTAL = 3;

	private MessageBox						quitMb;
	private int								curGuideTaskIndex;
	private boolean							guideTaskFinish;
	private boolean							guideOpen;
	private boolean							guideVisible;
	private int								guideStep;
	private Rectangle						currentGuideRects[];
	private static NewhandGuide				instance;
	private AnimiPlayer						guideArrow;
	private boolean							isGuiding;
	private Image							imgGuideArrow				= ImagesUtil.createImage("user", "jiantou");								

	private int								curDrawAction;

	/**
	 * Starts from the hero's saved task index and finish flag. Over step 1 or 2 forces index 7 and
	 * step 10 forces 8. If the guide is over but the index is below 7, or the hero is level 7 or
	 * more with index below 8, it jumps to 8 and reports step 10. For example, saved index 3 at
	 * level 7 becomes 8, and since 8 is past guideRect, no target rectangles are set.
	 */
	public NewhandGuide() {
		guideArrow = new AnimiPlayer(new AnimiInfo2("/user/jiantou"));
		guideArrow.setImage(imgGuideArrow);
		guideArrow.setDuration(2);
		curGuideTaskIndex = HeroData.getInstance().guideTaskIndex;
		guideTaskFinish = HeroData.getInstance().curGuideTaskFinish;
		guideOver = guideOverStep > 0;
		switch (guideOverStep) {
		case GUIDE_OVER_STEP_2:
		case GUIDE_OVER_STEP_3:
			curGuideTaskIndex = GUIDE_TASK_EMAIL - 1;
			break;
		case GUIDE_OVER_STEP_END:
			curGuideTaskIndex = GUIDE_TASK_EMAIL;
			break;
		}
		if (guideOver && curGuideTaskIndex < NewhandGuide.GUIDE_OVER_INDEX) {
			curGuideTaskIndex = GUIDE_TASK_EMAIL;
			overGuide(GUIDE_OVER_STEP_END);
		}
		if (HeroData.getInstance().level >= 7 && curGuideTaskIndex < GUIDE_TASK_EMAIL) {
			curGuideTaskIndex = GUIDE_TASK_EMAIL;
			overGuide(GUIDE_OVER_STEP_END);
		}
		// An unfinished arena task (index 1) starts again from task 0.
		if(curGuideTaskIndex == NewhandGuide.GUIDE_TASK_ARENA_BATTLE && guideTaskFinish == false)
			curGuideTaskIndex = 0;
		setGuideTaskIndex(curGuideTaskIndex);
		setGuideStep(0);
		// finishRects has 7 rows, so indexes 7 and 8 keep the normal rectangles.
		if (guideTaskFinish && curGuideTaskIndex < finishRects.length) {
			goToFinishTaskGuide();
		}
		this.curDrawAction = ACTION_VERTICAL;
		guideArrow.setCurrentAction(this.curDrawAction);
		
		NewhandGuideServer.init(this);
		Debug.w("NewhandGuide  curGuideTaskIndex = "+curGuideTaskIndex + " guideTaskFinish="+guideTaskFinish+"  guideOver="+guideOver+"  guideOverStep="+guideOverStep);
	}

	public static NewhandGuide getInstance() {
		if (instance == null)
			instance = new NewhandGuide();
		return instance;
	}

	public void init() {
		// Only tasks 0 to 3 start guiding on their own; beginGuiding has no effect once the guide
		// is over.
		if (curGuideTaskIndex < NewhandGuide.GUIDE_TASK_EQUIP_WEAPON) {
			beginGuiding();
			openGuide();
			showGuide();
		}
	}

	/**
	 * Step 0 means not over; any positive step, including GUIDE_OVER_STEP_2 (value 1), marks the
	 * guide as over.
	 */
	public void overGuide(byte index) {
		guideOverStep = index;
		guideOver = index > 0;
		ConnPool.getRoleHandler().reqGuideOver(index);
	}

	public void setCurGuideTaskFinish(boolean finish) {
		guideTaskFinish = finish;
		Debug.i("FristGuide  setCurGuideTaskFinish=" + finish);
	}

	public void draw(Graphics g, int cx, int cy) {
		guideArrow.nextFrame();
		guideArrow.draw(g, cx, cy);
	}

	public boolean isGuideTaskFinish() {
		return guideTaskFinish;
	}

	public int getCurGuideTaskIndex() {
		return curGuideTaskIndex;
	}

	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// While the quit box is open, each press is passed to it as press plus release, so one tap
		// answers it and the guide target is ignored.
		if (quitMb != null) {
			quitMb.pointerPressed(x, y);
			quitMb.pointerReleased(x, y);
		} else {
			if (isGuiding && guideOpen && guideVisible) {
				if (currentGuideRects != null) {
					// The null and range checks keep taps safe after the step runs past the last
					// rectangle or the task index runs past the table.
					if (guideStep < currentGuideRects.length) {
						if (Rectangle.isIn(x, y, currentGuideRects[guideStep])) {
							// The callback field belongs to the Control base; the base press
							// handler still runs after it.
							eventCallback.eventCallback(new EventResult(0), this);
						}
					}
				}
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void draw(Graphics g) {
		// Needs currentGuideRects set and guideStep inside it whenever guiding, open and visible
		// are all true.
		if (isGuiding && guideOpen && guideVisible) {
			guideArrow.nextFrame();
			Rectangle rect = currentGuideRects[guideStep];
			int strW = 120;
			boolean mirror = false;
			int curAction = ACTION_VERTICAL;
			// strW is a 120-pixel width used to test the screen edges. A target centred near the
			// left edge and above y=70 gets a mirrored horizontal arrow. Near the right edge
			// (centre+60 > 800) it gets a horizontal arrow at the top, or a mirrored vertical one
			// lower down. Elsewhere the arrow is horizontal only near the top. Example:
			// (712,-13,100,100) has centre 762, 762+60=822 > 800 and y<70, so it gets a horizontal
			// arrow that is not mirrored.
			if (rect.x + rect.w / 2 < strW / 2) {
				if (rect.y < 70) { // 水平 镜像
					mirror = true;
					curAction = ACTION_HORIZONTAL;
				}
			} else if ((rect.x + rect.w / 2 + strW / 2) > 800) {
				if (rect.y < 70) { // 水平
					curAction = ACTION_HORIZONTAL;
				} else {
					mirror = true;
				}
			} else {
				if (rect.y < 70)
					curAction = ACTION_HORIZONTAL; // 水平
			}
			
			// The animation action is changed only when the computed action differs from the last
			// one set.
			if(curAction != this.curDrawAction){
				this.curDrawAction = curAction;
				guideArrow.setCurrentAction(curDrawAction);
				Debug.i("NewHandGuide set curAction = "+this.curDrawAction);
			}
			
			drawRect(g, rect,  guideStep, strW, mirror);
		}
	}

	private void drawRect(Graphics g, Rectangle rect, int index,
			int strW, boolean mirror) {
		int sx = rect.x + rect.w / 2;
		int sy = rect.y + rect.h / 2;

		// The arrow is drawn at the centre of the target rectangle, mirrored when asked.
		guideArrow.draw(g, sx, sy, mirror, 0);
	}

	/**
	 * True while guiding and open even when hidden, so callers can block other presses during the
	 * tutorial.
	 */
	public boolean monopolizePressed() {
		if (isGuiding && guideOpen) {
			return true;
		}
		return false;
	}

	public void setGuideTaskIndex(int guideTaskIndex) {
		this.curGuideTaskIndex = guideTaskIndex;
		// Indexes 7 and above leave the previous rectangles in place.
		if (this.curGuideTaskIndex < guideRect.length)
			this.currentGuideRects = guideRect[guideTaskIndex];
	}

	/**
	 * Needs curGuideTaskIndex below 7; row 6 is empty, so task 6 offers no finish target.
	 */
	public void goToFinishTaskGuide() {
		this.currentGuideRects = finishRects[curGuideTaskIndex];
		guideStep = 0;
	}

	public int getGuideStep() {
		return guideStep;
	}

	public void setGuideStep(int guideStep) {
		this.guideStep = guideStep;
	}

	public void nextStep() {
		guideStep++;
	}

	/**
	 * Moving from 6 to 7 reports step 1 and shows the guide-over message; moving from 7 to 8
	 * reports step 10. The finish flag resets for the new task.
	 */
	public void nextTaskIndex() {
		curGuideTaskIndex++;
		guideStep = 0;
		setGuideTaskIndex(curGuideTaskIndex);
		guideTaskFinish = false;
		if (curGuideTaskIndex >= GUIDE_TASK_EMAIL) {
			overGuide(GUIDE_OVER_STEP_END);
		} else if (curGuideTaskIndex >= NewhandGuide.GUIDE_OVER_INDEX) {
			overGuide(GUIDE_OVER_STEP_2);
			GameController.getInstance().showGuideOverMb();
		}
		Debug.i("NewhandGuide  nextTaskIndex=" + curGuideTaskIndex);
	}

	/**
	 * Called after the guide-over message tip; reports step 2.
	 */
	public void finishGuideOverMessageTip() {
		overGuide(GUIDE_OVER_STEP_3);
	}

	public void resumeCurrentGuide() {
		this.guideStep = 0;
		openGuide();
		showGuide();
	}

	/**
	 * Writes into the static shared table, so the change stays for later instances. Only the
	 * current task can be changed, and step is not range-checked.
	 */
	public void setRect(int taskIndex, int step, Rectangle rect) {
		if (taskIndex == curGuideTaskIndex) {
			NewhandGuide.guideRect[taskIndex][step] = rect;
		}
	}

	public void openGuide() {
		guideOpen = true;
	}

	public void closeGuide() {
		guideOpen = false;
	}

	public void hideGuide() {
		guideVisible = false;
	}

	public void showGuide() {
		guideVisible = true;
	}

	public void beginGuiding() {
		if (!isGuideOver())
			isGuiding = true;
		Debug.i("NewhandGuide  beginGuiding");
	}

	public boolean isGuiding() {
		return isGuiding;
	}

	public void endGuiding() {
		isGuiding = false;
		hideGuide();
		closeGuide();
		Debug.i("NewhandGuide  endGuiding");
	}

	@Override
	public void destroy() {
		// Clearing the statics and the instance makes the next getInstance rebuild from HeroData
		// with guideOverStep 0, so the guide starts as not over.
		imgGuideArrow.recycle();
		imgGuideArrow = null;
		guideOver = false;
		guideOverStep = 0;
		instance = null;
	}

	public boolean isGuideOver() {
		return guideOver;
	}

	public void quitGame() {
		// The box reports its answer to this object's eventCallback.
		this.quitMb = new MessageBox(this);
		this.quitMb.initQuery(Strings.getString(R.string.window_exit));
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 confirms and returns to the login view; any other event just closes the box.
		if (result.event == 0) {
			quitMb.destroy();
			quitMb = null;
			GameController.getInstance().returnLoginView();
		} else {
			quitMb.destroy();
			quitMb = null;
		}
	}
}
