/*
 * Screen shown when the network link times out. Players of level 3 or more with no guide running
 * get a retry query; others get a tip after the connection is closed. Retry reconnects and asks
 * the login handler to resend; doing then polls ConnPool each frame and, after more than a second,
 * acts on the reply packet. A further timeout rebuilds the box, and while reconnecting or in PVE
 * the screen paints a waiting panel and ignores touches.
 */
package com.evrabex.window;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 关于界面超时处理
 * */
public abstract class TimeoutActivity extends Activity implements IEventCallback {
	/**
	 * Loaded only when the retry query is built; paintConnecting draws the waiting panel from it
	 * and destroy recycles it.
	 */
	private Image imgBackground;

	private MessageBox mb;

	private boolean connecting;
	private long connectingTime;

	private boolean isPve;

	private int dotCount;

	private boolean isTip;

	public TimeoutActivity() {
		Debug.w("start timeoutActivity");
		if (NewhandGuide.getInstance() != null) {
			NewhandGuide.getInstance().closeGuide();
		}
		initTimeout();
	}

	private void initTimeout() {
		DoingManager.getInstance().cleanNotDownloaded();
		if (HeroData.getInstance().level >= 3 && !NewhandGuide.getInstance().isGuiding()) {
			mb = new MessageBox();
			mb.initQuery(Strings.getString(R.string.net_timeout3));
			mb.setIEventCallback(this);
			if (imgBackground == null) {
				imgBackground = ImagesUtil.createImage(R.drawable.specialdrawbg);
			}
		} else {
			ConnPool.close();
			mb = new MessageBox();
			mb.initTip(Strings.getString(R.string.net_timeout4));
			mb.setIEventCallback(this);
			isTip = true;
		}
		connecting = false;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (imgBackground != null) {
			imgBackground.recycle();
			imgBackground = null;
		}
		if (BattleController.getInstance() != null) {
			BattleController.getInstance().setBattleTimeout(null);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 1 cancels in both modes; any other event retries only from the query box, so a tip
		// can only be dismissed.
		if (!connecting) {
			if (isTip) {
				if (result.event == 1) {
					doCancel();
				}
			} else {
				if (result.event == 1) {
					doCancel();
				} else {
					retryConnect();
				}
			}
		}
	}

	protected void retryConnect() {
		ConnPool.getGameConn().openDirect(Consts.curr_ip_port, false);
		// Clearing the old packet first means doing waits for the reply to this retry, not a
		// leftover one.
		ConnPool.getLoginHandler().retryPacket = null;
		ConnPool.getLoginHandler().reqRetry();
		connectingTime = System.currentTimeMillis();
		connecting = true;
	}

	@Override
	public void paint(Graphics g) {
		if (connecting || isPve) {
			paintConnecting(g);
		} else {
			mb.draw(g);
		}
	}

	private void paintConnecting(Graphics g) {
		Font f = g.getFont();
		g.setFont(SimpleUtil.SMALL_FONT);
		// Draws the background in three pieces stacked downward from y 214: a 17-pixel top, a
		// 20-pixel middle and a bottom piece, each cut from a different part of imgBackground.
		int sx = 400 - imgBackground.getWidth() / 2;
		int sy = 240 - 26;
		HighGraphics.drawImage(g, imgBackground, sx, sy, 0, 0, imgBackground.getWidth(), 17);
		sy += 17;
		int height = 20;
		HighGraphics.drawFillImage(g, imgBackground, sx, sy, imgBackground.getWidth(), height, 0, 18, imgBackground.getWidth(), 25);
		sy += height;
		HighGraphics.drawImage(g, imgBackground, sx, sy, 0, 44, imgBackground.getWidth(), 15);
		int tx = 400;
		int ty = 240 - SimpleUtil.SMALL_FONT.getHeight() / 2;
		HighGraphics.drawString(g, Strings.getString(R.string.net_wait1), tx, ty, Graphics.RIGHT | Graphics.TOP, 0xffffff);
		StringBuffer sb = new StringBuffer(Strings.getString(R.string.net_wait2));
		// dotCount runs 0 to 9, so 0 to 4 dot groups show; at dotCount 7, three are drawn.
		for (int i = 0; i < dotCount / 2; i++) {
			sb.append(" .");
		}
		HighGraphics.drawString(g, sb.toString(), tx, ty, Graphics.LEFT | Graphics.TOP, 0xffffff);
		g.setFont(f);
	}

	@Override
	public void pointerPressed(int x, int y) {
		if (!connecting && !isPve) {
			mb.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (!connecting && !isPve) {
			mb.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!connecting && !isPve) {
			mb.pointerReleased(x, y);
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void doing() {
		dotCount = (dotCount + 1) % 10;
		if (ConnPool.isNetTimeout()) {
			Debug.w("time is " + (System.currentTimeMillis() - connectingTime));
			// connectingTime is 0 until a retry, so a timeout before any retry rebuilds the box on
			// the first frame.
			if (System.currentTimeMillis() - connectingTime > 1000) {
				ConnPool.setNetTimeout(false);
				initTimeout();
			}
		} else {
			Debug.w("isNetTimeout " + ConnPool.isNetTimeout());
			if (connecting) {
				if (System.currentTimeMillis() - connectingTime > 1000) {
					// Without a reply packet the screen keeps waiting; only a new net timeout
					// leaves this branch.
					if (ConnPool.getLoginHandler().retryPacket != null) {
						Packet p = ConnPool.getLoginHandler().retryPacket;
						switch (p.getOption()) {
						case 1:// 主城
							gotoCitySquare();
							break;
						case 2:
							gotoPve(p);
							connecting = false;
							isPve = true;
							break;
						case 3:
							ConnPool.close();
							mb = new MessageBox();
							mb.initTip(Strings.getString(R.string.net_timeout4));
							mb.setIEventCallback(this);
							isTip = true;
							break;
						}
						// Cleared for any packet, including an option not listed, which leaves the
						// box showing again.
						connecting = false;
					}
				}
			} else if (isPve) {
				// doingPve defaults to false, so only a subclass that overrides it ends this
				// state.
				if (doingPve()) {
					destroy();
				}
			}
		}
	}

	protected void gotoPve(Packet p) {
	}

	protected boolean doingPve() {
		return false;
	}

	protected abstract void gotoCitySquare();

	protected abstract void doCancel();
}
