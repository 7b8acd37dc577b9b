/*
 * Hosts a MIDP MIDlet inside an Android activity: the activity forwards its lifecycle, key and
 * activity-result callbacks here, and this class drives the MIDlet and routes the results.
 * onCreate must run first, because it records the event thread and Handler that invokeAndWait
 * relies on, sends System.out and System.err to log streams, may install a launcher shortcut,
 * shows a splash view and initialises the channel. onResume then builds the MIDlet on a background
 * thread once the splash view has been laid out, taking its class name from jad.properties, and
 * onPause and onDestroy pass through to it. The activity, the singleton and the pending
 * activity-result flag are static, so the most recently constructed instance and activity are the
 * ones every caller sees.
 */
package j2ab.android.appstar;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Keys;
import com.evrabex.game.user.item.avatar.ChoosePicUpload;
import com.evrabex.region.Region;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.Channel;

import j2ab.android.io.LogOutputStream;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Properties;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 
 * Android MIDP容器
 */
public class J2ABappstar {

	/**
	 * Set only by the constructor, so getInstance returns null until one is built and afterwards
	 * returns the latest.
	 */
	private static J2ABappstar instance;

	public static J2ABappstar getInstance() {
		return instance;
	}

	public void forceQuitGame() {// 直接强制游戏退出
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	/**
	 * APP_NAME in the message is empty until onCreate has run; the OK button finishes the activity
	 * and the back button only dismisses the dialog.
	 */
	public void quitGame() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
		alertDialog.setTitle(Strings.getString(R.string.string_exit)).setMessage(
		        Strings.format(R.string.string_exitquery, APP_NAME));
		alertDialog.setPositiveButton(Strings.getString(R.string.string_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				mActivity.finish();
			}
		});
		alertDialog.setNegativeButton(Strings.getString(R.string.string_back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
			}
		});

		alertDialog.show();
	}

	private static final String JAD_PROPERTIES = "jad.properties";
	private static final String MIDLET_PROPERTY = "midlet";
	private static final String SYSTEM_OUT = "System.out";
	private static final String SYSTEM_ERR = "System.err";

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Volatile because the startup thread in onResume writes it while UI-thread callbacks such as
	 * onKeyDown and onPause read it.
	 */
	private volatile MIDlet midlet;
	/**
	 * Stops a second startup thread from being launched if onResume runs again before the first
	 * one has created the MIDlet.
	 */
	private volatile boolean starting;
	// 是否已创建快捷方式
	private final String SHORTCUT = "shortcut";
	private Object lock = new Object();;

	/**
	 * Static so the static helpers closeInput and openBrowser can reach it; each constructor call
	 * replaces it.
	 */
	private static J2ABMIDletActivity mActivity;

	public J2ABappstar(J2ABMIDletActivity activity) {
		mActivity = activity;
		instance = this;
	}

	public static int APP_NAME_RES_ID = R.string.app_name_mf_ddt;
	public static String APP_NAME = "";
	private View defaultView;// 启动画面视图

	private Handler handler;
	private Thread eventThread;
	private static Channel channel = FactoryChannel.getChannelInstance(); // 平台
	public static boolean isNeedCreateShortCut = true;// 是否自动创建快捷方式，默认为true
	private static int iconResId = R.drawable.icon;

	public static void setShortCutIcon(int iconResId) {
		J2ABappstar.iconResId = iconResId;
	}

	public void onCreate() {
		APP_NAME = mActivity.getString(APP_NAME_RES_ID);
		// The no-argument Handler binds to the calling thread's looper, and eventThread is
		// captured at the same moment, so both refer to the thread that calls onCreate.
		handler = new Handler();
		eventThread = Thread.currentThread();

		System.setErr(new PrintStream(new LogOutputStream(SYSTEM_ERR)));
		System.setOut(new PrintStream(new LogOutputStream(SYSTEM_OUT)));

		// The shortcut is considered only for region 0 with the flag set, and installed only when
		// neither the launcher database nor the stored preference shows an existing one.
		if (Region.CURRENT_REGION == 0 && isNeedCreateShortCut) {
			// 创建快捷方式
			boolean isshortcut = isShortcut();
			if (!isAddShortCut() && !isshortcut) {
				addShortcut();
			}

			Debug.d("J2ABMIDletActivity....shortcut = ", isshortcut);
		}
		// The splash view also serves as the size reference: getScreenWidth, getScreenHeight and
		// the startup wait in onResume all read its dimensions.
		defaultView = mActivity.getLayoutInflater().inflate(R.layout.splash, null, false);
		mActivity.setContentView(defaultView);
		if (channel != null) {
			channel.init(mActivity);
			channel.update();
		}
		FactoryChannel.getShufang(mActivity);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * If the caller is already on the event thread the runnable runs directly, because posting and
	 * then waiting would block the thread that has to run it. Otherwise the caller holds the lock
	 * from posting until wait releases it, and the wrapper needs that same lock, so the notify
	 * cannot fire before the caller is waiting. An interrupt only prints the trace and returns.
	 */
	public void invokeAndWait(Runnable runnable) {
		if (Thread.currentThread() == eventThread) {
			runnable.run();
		} else {
			final Runnable r = runnable;
			Runnable myRun = new Runnable() {
				public void run() {
					synchronized (lock) {
						r.run();
						lock.notify();
					}
				}
			};
			synchronized (lock) {
				handler.post(myRun);
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public static Channel getChannel() {
		return channel;
	}

	/**
	 * A missing jad.properties makes load throw and ends in the same RuntimeException as an
	 * unreadable one. The activity and toolkit are set on MIDlet before the class is instantiated,
	 * so the MIDlet constructor can already use them; the application properties are only set
	 * afterwards.
	 */
	private MIDlet createMIDlet() {
		String midletClassName;
		Properties properties = new Properties();
		try {
			InputStream ins = getClass().getResourceAsStream("/" + JAD_PROPERTIES);
			try {
				properties.load(ins);
			} finally {
				if (ins != null) {
					ins.close();
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException("error loading " + JAD_PROPERTIES, ex);
		}
		midletClassName = properties.getProperty(MIDLET_PROPERTY);

		RecordStore.setApplicationName(midletClassName);
		MIDlet midlet;
		ClassLoader classLoader = mActivity.getClassLoader();
		MIDlet.setActivity(mActivity);
		MIDlet.setToolkit(mActivity);

		try {
			Class<?> midletClass = Class.forName(midletClassName, true, classLoader);
			midlet = (MIDlet) midletClass.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException("unable to load class " + midletClassName, ex);
		}
		MIDlet.setApplicationProperties(properties);
		return midlet;

	}

	/**
	 * Every key event is reported as unhandled.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	protected void onDestroy() {
		try {
			if (midlet != null) {
				// Destroys unconditionally and then clears the reference, so a later onResume
				// builds a fresh MIDlet.
				midlet.doDestroyApp(true);
				midlet = null;
			}
		} catch (Exception ex) {
			throw new RuntimeException("unable to destroy", ex);
		}
	}

	protected void onPause() {
		try {
			if (midlet != null) {
				midlet.doPauseApp();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("unable to freeze app", ex);
		}
	}

	/**
	 * On the first resume a thread creates and starts the MIDlet; on later resumes the existing
	 * MIDlet is restarted directly on the calling thread.
	 */
	protected void onResume() {
		if (midlet == null) {
			if (starting) {
				return;
			}
			starting = true;
			Thread t = new Thread() {

				@Override
				public void run() {
					// The splash width stays 0 until the first layout pass, so polling every 500
					// ms ensures the MIDlet is created after getScreenWidth reports a real size.
					while (defaultView.getWidth() == 0) {
						try {
							Thread.sleep(500);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					MIDlet midlet = createMIDlet();
					J2ABappstar.this.midlet = midlet;
					starting = false;
					if (midlet != null) {
						try {
							midlet.doStartApp();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			};
			t.start();
		} else {
			try {
				midlet.doStartApp();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException("couldn't start MIDlet");
			}
		}
	}

	/**
	 * The FLAG values are stored in currentActivityResultFlag to say which feature launched an
	 * activity; the REQUSET_CODE values are request codes.
	 */
	public static final byte RESULT_ACTIVITY_FLAG_UPLOAD_AVATAR = 1;// 调用图片上传
	public static final byte RESULT_ACTIVITY_FLAG_UMP = 2;// 调用充值
	public static final byte RESULT_ACTIVITY_FLAG_CHANNEL = 3;// 调用平台接口
	public static final byte RESULT_ACTIVITY_REQUSET_CODE_CAMERA_DATA = 1;// 相机单张返回数据
	public static final byte RESULT_ACTIVITY_REQUSET_CODE_PHOTO_DATA = 2;// 相册单张返回数据
	public static final byte RESULT_ACTIVITY_REQUSET_CODE_UMP = 3;
	private static byte currentActivityResultFlag = -1;

	/**
	 * Routing depends on the flag set earlier through setCurrentActivityResultFlag, not on
	 * requestCode, and the flag is not reset here, so it applies until changed; the initial -1
	 * matches no case. The main canvas is asked to lay out again in every case.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (currentActivityResultFlag) {
			case RESULT_ACTIVITY_FLAG_UPLOAD_AVATAR:
				ChoosePicUpload.onChooseResult(requestCode, resultCode, data);
				break;
			case RESULT_ACTIVITY_FLAG_UMP:
				if (RESULT_ACTIVITY_REQUSET_CODE_UMP == requestCode) {
					// A result code of 88888 shows the returned resultCode and resultMessage
					// extras; any other result shows the pay-failure string, and other request
					// codes show nothing.
					if (resultCode == 88888) {
						String message = data.getStringExtra("resultMessage");
						String retCode = data.getStringExtra("resultCode");
						Toast.makeText(J2ABMIDletActivity.DEFAULT_ACTIVITY, resultCode + "  " + message + "retCode"
						        + retCode, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(J2ABMIDletActivity.DEFAULT_ACTIVITY,
						        Strings.getString(R.string.pay_failure), Toast.LENGTH_LONG).show();
					}
				}
				break;
			case RESULT_ACTIVITY_FLAG_CHANNEL:
				if (channel != null) {
					channel.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
		MainCanvas.getInstance().requestLayout();
	}

	// 返回1：返回键已处理，2：音量键，0：未处理
	public byte onKeyDown(int keyCode, KeyEvent event) {
		// With a MIDlet present, the back key fires the listener of the first command of type 1 on
		// the current displayable and returns 1 without touching Keys; otherwise the first down
		// event (repeat count 0) is recorded as a press and the up event marks the last key
		// released, so auto-repeats of a held key are ignored.
		byte b = 0;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = 1;
			if (midlet != null) {
				Display display = Display.getDisplay(midlet);
				Displayable current = display.getCurrent();
				Iterator<Command> iterator = current.getCommands().iterator();
				while (iterator.hasNext()) {
					Command next = iterator.next();
					if (next.getCommandType() == 1) {
						current.getCommandListener().commandAction(next, current);
						return b;
					}
				}
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0)
					Keys.press(keyCode);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				Keys.getLast().released = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			SoundManager.getInstance().updateVolume();
			b = 2;
		}
		return b;
	}

	/**
	 * Every part but the last selects a nested class of R whose name ends in "$" plus that part,
	 * and the last is read as a static int field; for example "drawable.icon" finds R$drawable and
	 * returns the value of its icon field. The final throw is reached only when the split yields
	 * no parts, as with ".".
	 */
	public int getResourceId(String name) {
		String[] splits = name.split("\\.");
		Class c = R.class;
		for (int i = 0; i < splits.length; i++) {
			String split = splits[i];

			if (i < (splits.length - 1)) {
				Class[] classes = c.getDeclaredClasses();
				Class found = null;
				for (int j = 0; j < classes.length; j++) {
					Class aClass = classes[j];
					if (aClass.getName().endsWith("$" + split)) {
						found = aClass;
						break;
					}
				}
				if (found == null) {
					throw new RuntimeException("no class " + name + "(" + split + ") in " + c.getName());
				} else {
					c = found;
				}
			} else {
				try {
					return c.getField(split).getInt(null);
				} catch (Exception ex) {
					throw new RuntimeException("no field " + split + " in " + c.getName());
				}
			}
		}
		throw new RuntimeException("no resource " + name);
	}

	// 获取屏幕 高
	public int getScreenHeight() {
		return defaultView.getHeight();
	}

	// 获取屏幕 宽
	public int getScreenWidth() {
		return defaultView.getWidth();
	}

	public View inflate(int resId) {
		return mActivity.getLayoutInflater().inflate(resId, null, false);
	}

	/**
	 * Climbs from the decor view's parent to the topmost parent; returns null when the decor view
	 * has no parent.
	 */
	public ViewParent getViewRoot() {
		ViewParent r = null;
		ViewParent p = mActivity.getWindow().getDecorView().getParent();
		while (p != null) {
			if (p.getParent() == null) {
				return p;
			} else {
				p = p.getParent();
			}
		}
		return r;
	}

	// 屏蔽虚拟键盘
	public static void closeInput() {
		// The window token comes from the view that currently has focus in the activity.
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getApplicationWindowToken(),
		        InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 增加快捷方式
	private void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, APP_NAME);
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setClass(mActivity, mActivity.getClass());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);// 设置点击后的启动应用 的intent
		// 快捷方式图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mActivity, iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		mActivity.sendBroadcast(shortcut);

		setShortcurt();
	}

	/**
	 * 判断快捷方式是否已经存在
	 * 
	 * @return
	 */
	public boolean isAddShortCut() {
		// Queries both launcher favorites providers for a row titled with the app name string;
		// either one returning a row gives true, and a null cursor counts as not found.
		boolean isInstallShortcut = false;
		ContentResolver cr = mActivity.getContentResolver();

		Uri CONTENT_URI_1 = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Uri CONTENT_URI_2 = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI_1, new String[] { "title", "iconResource" }, "title=?",
		        new String[] { mActivity.getString(R.string.app_name_mf_ddt) }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}

		c = cr.query(CONTENT_URI_2, new String[] { "title", "iconResource" }, "title=?",
		        new String[] { mActivity.getString(R.string.app_name_mf_ddt) }, null);

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}

		Debug.i(mActivity.getLocalClassName() + "  是否创建了快捷方式==" + isInstallShortcut);

		return isInstallShortcut;
	}

	/**
	 * 创建快捷方法建成功后调用
	 */
	private void setShortcurt() {
		// Mode 0 opens the shortcut preferences file privately, and commit writes synchronously.
		SharedPreferences sp = mActivity.getSharedPreferences(SHORTCUT, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHORTCUT, "true");
		editor.commit();

	}

	/**
	 * 判断是否快捷方式已存在
	 * 
	 * @return
	 */
	private boolean isShortcut() {
		SharedPreferences sp = mActivity.getSharedPreferences(SHORTCUT, 0);
		String v = sp.getString(SHORTCUT, "");
		// Any non-empty stored value counts as recorded; the default empty string means
		// setShortcurt never ran.
		if (v.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	// 通过系统浏览器打开网页
	public static void openBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		mActivity.startActivity(intent);
	}

	public static byte getCurrentActivityResultFlag() {
		return currentActivityResultFlag;
	}

	/**
	 * Must be set before launching an activity whose result onActivityResult is expected to route.
	 */
	public static void setCurrentActivityResultFlag(byte currentActivityResultFlag) {
		J2ABappstar.currentActivityResultFlag = currentActivityResultFlag;
	}
}
