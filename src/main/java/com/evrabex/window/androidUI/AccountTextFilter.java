package com.evrabex.window.androidUI;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps only ASCII letters and digits in an account or password field, as the account screens
 * allow: "ab c#1" becomes "abc1". Upper case stays; RegisterView lowers it when it stores the
 * account.
 */
public class AccountTextFilter implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			}
		}
		// The replace calls this watcher again, and that call finds nothing left to drop.
		if (sb.length() != s.length()) {
			s.replace(0, s.length(), sb);
		}
	}
}
