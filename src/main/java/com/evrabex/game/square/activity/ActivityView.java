/*
 * Shows a full-screen, one-page-per-entry viewer of activity banners fetched from the podium
 * handler. The constructor sends a list request and shows a waiting indicator. doing then polls
 * handler.podListEnable, builds one DownloadImage per entry and points curDi at the current page's
 * image. Four buttons close the view, page back, page forward, or pass the page's activity string
 * to ActivityConstFactory.show. Pages are 1-based, so page n uses di[n-1] and
 * LimitActDatas.get(n-1).
 */
package com.evrabex.game.square.activity;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.podium.MpData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ActivityView extends Activity implements IEventCallback {

	private IEventCallback eventCallback;
	private Image activity_close, activity_arrow, activity_button,
			activity_font;
	private DownloadImage curDi;
	public DownloadImage[] di;
	MpData mpData;
	/**
	 * sumPage stays 0 until the list response is processed in doing, so paging cannot leave page 1
	 * before then.
	 */
	private int currentPage = 1;
	private PodiumHandler handler;
	private int sumPage;
	public int pageSize = 1;
	/**
	 * Cycles 0 to 1 to 2 and back to 0, one step per paint call, to animate the dots.
	 */
	private int flag = 0;
	private Boxes boxes;
	private ButtonLayout btnLayout;
	private String act = Strings.getString(R.string.square_tip1);

	public ActivityView() {
		activity_close = ImagesUtil.createImage(R.drawable.activity_close);
		activity_arrow = ImagesUtil.createImage(R.drawable.activity_arrow);
		activity_button = ImagesUtil.createImage(R.drawable.activity_button);
		activity_font = ImagesUtil.createImage(R.drawable.activity_font);
		// btnItem is declared further down, but field initializers run before the constructor
		// body, so it is already set here.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxActivity();
		handler = ConnPool.getPodiumHandler();
		// The response arrives later. doing notices it through podListEnable and cancels the
		// waiting indicator.
		handler.reqPodList((byte) 2);
		WaitingShow.show();
		// init adds the items in the order close, previous, next and join, which gives indexes 0
		// to 3 in both switch statements.
		init();
	}

	// 按钮的监听事件
	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					this.destroy();
					break;
				case 1:
					// 判断当前页与上一页的大小
					if (currentPage > 1) {
						// For example, page 3 becomes 2, and page 1 stays 1.
						currentPage--;
					}
					if (currentPage < 1) {
						currentPage = 1;
					}
					if (sumPage > 0) {
						curDi = di[getCurrentPage() - 1];
					}
					break;
				case 2:
					// 判断当前页与下一页的大小
					if (currentPage < sumPage) {
						currentPage++;
					}
					// For example, with sumPage 4, page 4 stays 4. With sumPage 0, the page and
					// curDi stay unchanged.
					if (sumPage > 0 && currentPage >= sumPage) {
						currentPage = sumPage;
					}
					if (sumPage > 0) {
						curDi = di[getCurrentPage() - 1];
					}
					break;
				case 3:
					// 有活动数据时跳转到当前页对应的界面
					if (handler.LimitActDatas != null
							&& handler.LimitActDatas.size() > 0) {
						// This local variable hides the field flag. A page whose activity is empty
						// reaches show with "", which matches no constant and does nothing.
						String flag = handler.LimitActDatas.get(currentPage - 1).activity;
						ActivityConstFactory.show(flag);
					}
					break;
				}
			}
		}
	}

	// 显示的页面
	private int getCurrentPage() {
		return currentPage >= 1 ? currentPage : 1;
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	// 按钮就是图片的两部分（第一部分和第二部分）
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			switch (index) {
			case 0:
				// Each button image holds two frames side by side, and a press shows the right
				// half by offsetting the source by half the width.
				HighGraphics.drawImage(g, activity_close, x, y,
						isPressed ? activity_close.getWidth() / 2 : 0, 0,
						activity_close.getWidth() / 2,
						activity_close.getHeight());
				break;
			case 1:
				// 到第一页时不显示按钮
				if (currentPage > 1) {
					HighGraphics.drawImage(g, activity_arrow, x, y,
							isPressed ? activity_arrow.getWidth() / 2 : 0, 0,
							activity_arrow.getWidth() / 2,
							activity_arrow.getHeight());
				}
				break;
			case 2:
				// 到最后一页时不显示按钮
				if (currentPage < sumPage) {
					// The next arrow reuses the previous arrow image through drawImageRotate with
					// argument 2, instead of using a separate image.
					HighGraphics.drawImageRotate(g, activity_arrow, x, y,
							activity_arrow.getWidth() / 2, activity_arrow
									.getHeight(), isPressed ? activity_arrow
									.getWidth() / 2 : 0, 0, 2);
				}
				break;
			case 3:
				// 当前页面有活动的话才显示参加，没有的不显示参加
				if (handler.LimitActDatas != null
						&& handler.LimitActDatas.size() > 0) {
					// Only the drawing is skipped for an empty activity. The join hit area stays
					// active and still fires case 3.
					if (!handler.LimitActDatas.get(currentPage - 1).activity
							.equals("")) {
						HighGraphics
								.drawImage(
										g,
										activity_button,
										x,
										y,
										isPressed ? activity_button.getWidth() / 2
												: 0, 0, activity_button
												.getWidth() / 2, activity_button
												.getHeight());
					}
				}
				break;
			}
		}
	};

	public void init() {
		// The hit rectangles use the 800x480 coordinate space set on the layout above.
		btnLayout.addItem(725, 7, 50, 50);
		btnLayout.addItem(28, 177, 69, 42);
		btnLayout.addItem(700, 177, 69, 42);
		btnLayout.addItem(332, 369, 134, 53);
	}

	public void doing() {
		if (parent != null) {
			parent.doing();
		}
		// 收到活动列表后为每一页生成下载图片
		if (handler.podListEnable) {
			// The flag is cleared first, so each response is turned into pages only once.
			handler.podListEnable = false;
			WaitingShow.cancel();
			di = new DownloadImage[handler.LimitActDatas.size()];
			sumPage = handler.LimitActDatas.size();
			for (int i = 0; i < handler.LimitActDatas.size(); i++) {
				mpData = handler.LimitActDatas.get(i);
				Debug.d("mpData=" + mpData.imgName + "activity="
						+ mpData.activity);
				// di keeps the same indexes as LimitActDatas, so one page index picks both the
				// image and its activity.
				di[i] = new DownloadImage(true, (byte) 17, mpData.imgName);
			}
			if (sumPage > 0) {
				curDi = di[getCurrentPage() - 1];
			}
		}
		// The indicator shows while the current image is neither downloaded nor downloading, and
		// is cancelled in every other case.
		if (curDi != null && !curDi.isDownloaded() && !curDi.isDownloading()) {
			WaitingShow.show();
		} else {
			WaitingShow.cancel();
		}
	}

	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		boxes.draw(g, (byte) 63, 37, 33, 724, 409);
		g.setFont(SimpleUtil.MEDIUM_FONT);

		// 循环显示一到三个点
		if (flag == 0) {
			flag = 1;
			HighGraphics.drawString(g, act + ".", 145, 220, 0x37E5FF);
		} else if (flag == 1) {
			flag = 2;
			HighGraphics.drawString(g, act + "..", 145, 220, 0x37E5FF);
		} else if (flag == 2) {
			flag = 0;
			HighGraphics.drawString(g, act + "...", 145, 220, 0x37E5FF);
		}

		g.setFont(SimpleUtil.SMALL_FONT);
		if (curDi != null) {
			// 非图片区域重置
			HighGraphics.clipGame(g);
			curDi.draw(g, 400, 240, g.HCENTER | g.VCENTER, true, null);
		}
		btnLayout.draw(g);
	}

	// 销毁每次结束的时候销毁掉以节省空间
	public void destroy() {
		super.destroy();
		boxes.destoryBoxActivity();
		activity_close.recycle();
		activity_close = null;
		activity_arrow.recycle();
		activity_arrow = null;
		activity_button.recycle();
		activity_button = null;
		activity_font.recycle();
		activity_font = null;
		btnLayout.removeALl();
		// di is null until the list response has been handled, so the download images are
		// destroyed only if the response came in.
		if (di != null) {
			for (int i = 0; i < di.length; i++) {
				di[i].destroy();
				di[i] = null;
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * Going back releases everything, just as the close button does.
	 */
	public void back() {
		destroy();
	}
}
