/*
 * Full-screen web view that loads the URL from the launch intent and lets the page call back
 * through a JavaScript bridge named "j2ab". Network state is sampled once in onCreate. That value
 * then steers link handling, the loading spinner, finished pages and the back key. When it is 0,
 * every navigation and every finished page leads to the bundled error page. Links containing
 * ".apk", ".txt" or ".zip" are sent to another activity instead of the web view. An optional
 * callback taken from the intent extras is told when each page starts.
 */
package j2ab.android.appstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrabex.window.WaitingShow;

import vn.fenvomex.online.game.teenvtc.R;

public class BrowserActivity extends Activity {
	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_CLIENTCALLBACK = "clientCallback";
	private String url;

	private WebView wv;
	private BrowserClientCallback clientCallback;

	private Animation operatingAnim;
	private LinearInterpolator lin;
	private RelativeLayout wait;
	private ImageView web;
	private Handler myHandler;

	/**
	 * Result of checkNetworkStatus, taken once at creation and not refreshed when connectivity
	 * changes.
	 */
	private int m_networkState = 0;

	/**
	 * Window flags and the no-title feature are set before super.onCreate and setContentView,
	 * since requestWindowFeature must come before content is set. The callback extra is cast to
	 * BrowserClientCallback, so it must be stored in the intent as that type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉顶部通知
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕不暗
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		myHandler = new Handler();

		Intent initent = getIntent();
		clientCallback = (BrowserClientCallback) initent.getExtras().get(EXTRA_CLIENTCALLBACK);
		setContentView(R.layout.browser);
		url = initent.getStringExtra(EXTRA_URL);
		wv = (WebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		wait = (RelativeLayout) findViewById(R.id.lewan_squauweb_wait);
		web = (ImageView) findViewById(R.id.picture_squau_web);

		WebSettings webSettings = wv.getSettings();
		webSettings.setSupportZoom(false);

		// 支持js
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		wv.requestFocus();

		m_networkState = checkNetworkStatus(getApplicationContext());

		// JavaScript bridge calls arrive off the UI thread. Both methods therefore post to
		// myHandler, created on the UI thread above, before showing dialogs or finishing.
		wv.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void onPayFinish(final String msg) {
				myHandler.post(new Runnable() {
					public void run() {
						AlertDialog.Builder dialog = new AlertDialog.Builder(BrowserActivity.this);
						dialog.setMessage(msg);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								BrowserActivity.this.finish();
							}
						});
						dialog.show();
					}
				});
			}

			@JavascriptInterface
			public void onFinish() {
				myHandler.post(new Runnable() {
					public void run() {
						BrowserActivity.this.finish();
					}
				});
			}

		}, "j2ab");

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (m_networkState != 0) {
					if (url.contains(".apk") || url.contains(".txt") || url.contains(".zip")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						view.loadUrl(url);
					}
				} else {
					wv.loadUrl("file:///android_asset/www/error.html");
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// cancel() stops loading any page whose certificate fails validation.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (m_networkState != 0) {
					if (!isFinishing()) {
						operatingAnim = AnimationUtils.loadAnimation(BrowserActivity.this, R.anim.wait);
						lin = new LinearInterpolator();
						operatingAnim.setInterpolator(lin);
						wait.setVisibility(View.VISIBLE);
						web.startAnimation(operatingAnim);

						if (clientCallback != null) {
							clientCallback.onPageStarted(BrowserActivity.this, url);
						}
					}
				}

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Offline, every finished page other than the error page is replaced by the bundled error page.
				wv.setVisibility(View.VISIBLE);
				web.clearAnimation();
				if (m_networkState != 0) {
					wait.setVisibility(View.GONE);
				}
				if (m_networkState == 0 && !"file:///android_asset/www/error.html".equals(url)) {
					wv.loadUrl("file:///android_asset/www/error.html");
				}

				super.onPageFinished(view, url);
			}
		});
		wv.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a network, back first steps through web history and finishes only when there is
		// none. Offline, back always finishes. In the finishing cases the event still goes on to
		// super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack() && m_networkState != 0) {
			wv.goBack();
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !wv.canGoBack() && m_networkState != 0) {
			finish();
		}

		if ((keyCode == KeyEvent.KEYCODE_BACK) && m_networkState == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns 0 with no usable network and 1 for Wi-Fi. Mobile connections give 2, 3 or 4, chosen
	 * from three lists of APN names. An unlisted or empty name gives 3 when a proxy host is found
	 * and 2 otherwise. Callers here only test zero against nonzero.
	 */
	public static int checkNetworkStatus(Context context) {
		int type = 0;// 0:无网络 1:WIFI 2:2G/3G网络
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getTypeName().equals("WIFI")) {
				type = 1;
			} else {
				String extraName = info.getExtraInfo();
				if (extraName == null || extraName.trim().length() == 0) {
					String proxyHost;
					// Before API 13 the proxy host comes from android.net.Proxy; later versions
					// read the http.proxyHost system property.
					if (Build.VERSION.SDK_INT < 13) {
						proxyHost = Proxy.getHost(context);
					} else {
						proxyHost = System.getProperties().getProperty("http.proxyHost");
					}
					if (proxyHost != null) {
						type = 3;
					} else {
						type = 2;
					}
				} else {

					// These are exact, case-sensitive matches on the connection's extra info.
					if (extraName.equals("cmnet") || extraName.equals("3gnet") || extraName.equals("uninet") || extraName.equals("ctnet") || extraName.equals("ctnet:CDMA") || extraName.equals("CTC")) {
						type = 2;
					} else if (extraName.equals("cmwap") || extraName.equals("3gwap") || extraName.equals("uniwap")) {
						type = 3;
					} else if ("ctwap:CDMA".equals(extraName) || extraName.equals("ctwap") || extraName.equals("#777")) {
						type = 4;
					} else {
						String proxyHost;
						if (Build.VERSION.SDK_INT < 13) {
							proxyHost = Proxy.getHost(context);
						} else {
							proxyHost = System.getProperties().getProperty("http.proxyHost");
						}
						if (proxyHost != null) {
							type = 3;
						} else {
							type = 2;
						}
					}
				}
			}
		}
		return type;
	}

	public void setBrowserCallback(BrowserClientCallback clientCallback) {
		this.clientCallback = clientCallback;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				WaitingShow.cancel();
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
