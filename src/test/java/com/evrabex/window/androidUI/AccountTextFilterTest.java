package com.evrabex.window.androidUI;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTextFilterTest {

	/** An account field as RegisterView builds it keeps only ASCII letters and digits. */
	@Test
	public void keepsOnlyLettersAndDigits() {
		EditText account = new EditText(RuntimeEnvironment.getApplication());
		account.addTextChangedListener(new AccountTextFilter());
		account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		account.setText("Ab c_1#\u00e9\u4e2d9");
		assertEquals("Abc19", account.getText().toString());
		account.getText().append("x y");
		assertEquals("Abc19xy", account.getText().toString());
		account.setText("player01");
		assertEquals("player01", account.getText().toString());
	}
}
