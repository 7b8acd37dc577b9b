/*
 * Checks whether a newer app version exists, downloads the APK on a background thread through
 * HttpDownloadApk, and hands the file to the system installer. doing() runs once per tick and
 * moves through stages held in checkStep: 1 sends the version request, 2 waits for the
 * LoginHandler reply, 3 polls download progress, and 4 starts the installer. The answers from the
 * message boxes arrive in eventCallback, which starts the download thread and advances checkStep,
 * or sets MainController.beRun to false. drawPercent reads the same checkStep to pick the status
 * text, and the static downloadGoon flag asks for a fresh version check.
 */
package com.evrabex.welcome;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.su2.apkRun.annotation.RemoveMethod;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import vn.fenvomex.online.game.teenvtc.R;

public class DownloadApk extends ResActivity implements IEventCallback {

	/**
	 * Gradient fill for the 800x480 background; the constructor creates it only when
	 * isNeedUpdate() is true.
	 */
	private Paint shaderPaint;

	/**
	 * Raised from outside to request another version check; doing() clears it the next time it
	 * runs.
	 */
	public static boolean downloadGoon = false;

	private HttpDownloadApk runnable;
	private Thread updateThread;

	/**
	 * When true, a confirmed update opens versionUpdateLink through platformRequest instead of
	 * downloading in-app; init() sets it to false.
	 */
	private boolean jumpOuntDownload;

	/**
	 * Stage counter: 1 request, 2 await reply, 3 downloading, 4 launch installer; at 5 doing() has
	 * no stage left to run.
	 */
	private int checkStep;

	// number of animated dots after the status text
	private int dick;

	private MessageBox checkMsgBox;
	private MessageBox tip1MsgBox;
	private MessageBox tip2MsgBox;
	private MessageBox tip3MsgBox;

	private LoginHandler loginHandler;

	/**
	 * The handler and the paint are set up only when an update check will run; otherwise init()
	 * goes straight to the main menu.
	 */
	public DownloadApk() {
		if ( isNeedUpdate() ) {
			loginHandler = ConnPool.getLoginHandler();

			shaderPaint = new Paint();
			// The gradient runs from the bottom-left corner (0,480) to the top-right corner
			// (800,0), and CLAMP repeats the end colours beyond those points.
			LinearGradient linearGradientShader = new LinearGradient( 0, 480, 800, 0, 0xff005d8a, 0xff03001c, Shader.TileMode.CLAMP );
			shaderPaint.setShader( linearGradientShader );
		}
	}

	private void goToMainMenu() {
		Debug.w( "jump mainmenu activity" );
		clean();
		showNext( this );
	}

	/**
	 * readAccount() runs first so that getFristAccount() reflects saved data; with no stored
	 * account and no channel the user registers, otherwise the main menu opens.
	 */
	public static void showNext(Activity current) {
		ResSetting.getInstance().readAccount();
		if ( ResSetting.getInstance().getFristAccount().equals( "" ) && J2ABMIDletActivity.channel == null ) {
			current.replace( new RegisterView() );
		} else {
			current.replace( new MainMenu() );
		}
	}

	/**
	 * Channel ids 499 and 500 skip the check; having no channel, or any other id, gives true.
	 */
	@RemoveMethod(returnValue="false")
	private boolean isNeedUpdate() {
		boolean needUpdate = false;
		if ( J2ABMIDletActivity.channel != null ) {
			switch ( J2ABMIDletActivity.channel.getChannel_id() ) {
			case 499:
			case 500:
				needUpdate = false;
				break;
			default:
				needUpdate = true;
				break;
			}
		} else {
			needUpdate = true;
		}
		return needUpdate;
	}

	@Override
	public void init() {
		if ( isNeedUpdate() ) {
			checkStep = 1;
			jumpOuntDownload = false;
		} else {
			goToMainMenu();
		}
	}

	@Override
	public void doing() {
		super.doing();

		// Keeps the dot count cycling 1, 2, 3, 1, and drawPercent appends that many dots.
		if ( dick > 2 ) {
			dick = 0;
		}
		dick++;
		if ( checkStep == 1 ) {
			// The flag is cleared before sending, so stage 2 waits until it becomes true again.
			loginHandler.versionCheckEnable = false;
			loginHandler.reqCheckVersion();
			checkStep++;
		} else if ( checkStep == 2 ) {
			if ( loginHandler.versionCheckEnable ) {
				WaitingShow.cancel();
				loginHandler.versionCheckEnable = false;
				// Option 0 means there is no update and option 1 means there is one; any other
				// option leaves checkStep at 2 with the flag cleared.
				if ( loginHandler.versionCheckOption == 0 ) {
					Debug.w( "jump mainmenu activity" );
					goToMainMenu();
				} else if ( loginHandler.versionCheckOption == 1 ) {// need update
					runnable = new HttpDownloadApk( loginHandler.versionUpdateLink, loginHandler.versionMain, loginHandler.versionSub );
					// A non-zero done means the same version is already partly on disk, so the
					// resume prompt (tip3) is shown instead of the version prompt.
					if ( runnable.getDone() > 0 ) {
						tip3MsgBox = new MessageBox();
						tip3MsgBox.initQuery( Strings.getString( R.string.welcome_updatetip1 ) );
						show( new TipActivity( tip3MsgBox, this ) );
					} else {
						checkMsgBox = new MessageBox();
						checkMsgBox.initQuery( Strings.format( R.string.welcome_updatetip2, loginHandler.versionMain, loginHandler.versionSub ) );
						show( new TipActivity( checkMsgBox, this ) );
					}
				}
			}
		} else if ( checkStep == 3 ) {
			Debug.d( "DownloadApk...done = " + runnable.getDone(), ", size = ", runnable.getFileSize() );
			// The step advances only at exactly 100 percent; if run() stops on an error, this
			// stage keeps polling.
			if ( runnable.getPercent() == 100 ) {
				Debug.w( "update version end" );
				checkStep++;
			}
		} else if ( checkStep == 4 ) {
			Debug.w( "launch again" );
			Intent intent = new Intent();
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.setAction( Intent.ACTION_VIEW );
			// Opens the downloaded file with the APK MIME type; checkStep then moves to 5, so the
			// intent is sent only once.
			intent.setDataAndType( Uri.fromFile( runnable.getFile() ), "application/vnd.android.package-archive" );
			MIDlet.getActivity().startActivity( intent );
			MainController.beRun = false;
			checkStep++;
		}
		if ( downloadGoon ) {
			downloadGoon = false;
			Debug.w( "update check again" );
			// With an update pending, beRun is set to false; otherwise the code reconnects to the
			// default IP and asks again from stage 2.
			if ( loginHandler.versionCheckOption != 0 ) {
				MainController.beRun = false;
			} else {
				checkStep = 2;
				ConnPool.close();
				ConnPool.getGameConn().openDirect( Consts.DEFAULT_IP, false );
				loginHandler.versionCheckEnable = false;
				loginHandler.reqCheckVersion();
			}
		}

	}

	@Override
	public void paint(Graphics g) {
		// The gradient is drawn before super.paint so the inherited content lands on top of it.
		g.setClip( 0, 0, 800, 480 );
		Canvas cvs = g.getCanvas();
		cvs.save();
		cvs.drawRect( 0, 0, 800, 480, shaderPaint );
		cvs.restore();
		super.paint( g );
	}

	private void clean() {
		Debug.w( "clean res" );
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// For each box, event 0 is confirm and event 1 is cancel; every box is destroyed and
		// nulled first so canShowPop() sees it as closed.
		if ( sender == checkMsgBox ) {
			checkMsgBox.destroy();
			checkMsgBox = null;
			if ( result.event == 0 ) {
				Debug.w( "begin update new version" );
				// Free space is checked before any download starts; when it is short, tip1 is
				// shown, and dismissing it sets beRun to false.
				if ( runnable.checkSufficientStorage() ) {
					if ( jumpOuntDownload ) {
						if ( loginHandler.versionUpdateLink.equals( "" ) ) {
							MessageManager.getInstance().addMessageItem( new MessageItem( Strings.getString( R.string.login_link_failure ) ) );
						} else {
							try {
								MainMidlet.getMidletInstance().platformRequest( loginHandler.versionUpdateLink );
							} catch (ConnectionNotFoundException e) {
								e.printStackTrace();
							}
						}
						MainController.beRun = false;
					} else {
						updateThread = new Thread( runnable );
						updateThread.start();
						// Moves from 2 to 3 so doing() starts polling progress.
						checkStep++;
					}
				} else {
					tip1MsgBox = new MessageBox();
					tip1MsgBox.initQuery( Strings.getString( R.string.welcome_updatetip7 ) );
					show( new TipActivity( tip1MsgBox, this ) );
				}
			} else if ( result.event == 1 ) {
				MainController.beRun = false;
			}
		} else if ( sender == tip1MsgBox ) {
			tip1MsgBox.destroy();
			tip1MsgBox = null;
			MainController.beRun = false;
		} else if ( sender == tip2MsgBox ) {
			tip2MsgBox.destroy();
			tip2MsgBox = null;
			if ( result.event == 0 ) {
				// Reconnects to the default IP and then starts the download thread.
				ConnPool.close();
				ConnPool.getGameConn().openDirect( Consts.DEFAULT_IP, false );
				if ( updateThread == null ) {
					updateThread = new Thread( runnable );
				}
				updateThread.start();
			} else if ( result.event == 1 ) {
				MainController.beRun = false;
			}
		} else if ( sender == tip3MsgBox ) {
			tip3MsgBox.destroy();
			tip3MsgBox = null;
			if ( result.event == 0 ) {
				// Resumes the partial download and enters stage 3.
				updateThread = new Thread( runnable );
				updateThread.start();
				checkStep++;
			} else if ( result.event == 1 ) {
				MainController.beRun = false;
			}
		}
	}

	/**
	 * True only while none of the four boxes is open.
	 */
	public boolean canShowPop() {
		return checkMsgBox == null && tip1MsgBox == null && tip2MsgBox == null && tip3MsgBox == null;
	}

	public void clearPop() {
		if ( checkMsgBox != null ) {
			checkMsgBox.destroy();
			checkMsgBox = null;
		}
		if ( tip1MsgBox != null ) {
			tip1MsgBox.destroy();
			tip1MsgBox = null;
		}
		if ( tip2MsgBox != null ) {
			tip2MsgBox.destroy();
			tip2MsgBox = null;
		}
		if ( tip3MsgBox != null ) {
			tip3MsgBox.destroy();
			tip3MsgBox = null;
		}
	}

	@Override
	protected void drawPercent(Graphics g, int x, int y) {
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < dick; i++ ) {
			sb.append( "." );
		}
		// Stages 1–2 show the checking text, 3 shows the percentage, and 4 or later show the final
		// text; dots are appended, e.g. a dot count of 2 gives "..".
		if ( checkStep <= 2 ) {
			setViewLoadingIndex( false );
			// Only the base string's width is used for centring, so the growing dots extend to the
			// right without shifting the text.
			UIUtil.drawTraceString( g, Strings.getString( R.string.welcome_updatetip3 ) + sb.toString(), 0, x - SimpleUtil.getStringLength( Strings
					.getString( R.string.welcome_updatetip3 ), SimpleUtil.SMALL_FONT ) / 2, y, 0xffffff, 0, 20 );
		} else if ( checkStep == 3 ) {
			setViewLoadingIndex( true );
			step = runnable.getPercent();
			HighGraphics.drawString( g, Strings.getString( R.string.welcome_updatetip5 ) + step + "%", x, y, Graphics.TOP | Graphics.HCENTER, 0xffffff );
		} else if ( checkStep >= 4 ) {
			// Centred on x 600 instead of the given x, just below the vertical middle of the
			// 480-high screen.
			HighGraphics.drawString( g, Strings.getString( R.string.welcome_updatetip6 ) + sb.toString(), 600 - SimpleUtil.getStringLength( Strings
					.getString( R.string.welcome_updatetip6 ), SimpleUtil.SMALL_FONT ) / 2,
					(480 - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + 24, 0xffffff );
		}
	}
}
