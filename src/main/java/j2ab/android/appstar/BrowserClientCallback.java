package j2ab.android.appstar;

/**
 * Told by BrowserActivity when a page starts loading.
 */
public interface BrowserClientCallback {

	void onPageStarted(BrowserActivity activity, String url);
}
