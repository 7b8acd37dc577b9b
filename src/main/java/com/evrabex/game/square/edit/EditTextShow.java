/*
 * Places a native Android EditText inside the canvas FrameLayout, at a position scaled from game
 * coordinates by Adapters, so text entry floats over the game screen. Every change to the native
 * view runs through the midlet's invokeAndWait, and the caller blocks until it finishes. When the
 * native view is not shown, draw paints the same text, or the hint, onto the canvas with
 * MultiText, so a hidden field still looks filled in. Pressing and then releasing inside rect
 * shows the native view, and any other release hides it. The editor action normalises the text in
 * calcInput and writes it back. destroy detaches the view, and isInputAdd keeps attaching and
 * detaching from happening twice.
 */
package com.evrabex.game.square.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.androidUI.IInputFilter;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 文本编辑框
 * 
 * 嵌套在canvas下的文本编辑框。
 * 
 */
public class EditTextShow extends Control {

	/**
	 * Set while inputText writes defStr back, so a call made during that write is skipped.
	 */
	private boolean isInputed;// 判定输入事件传递完毕。
	/**
	 * Text layout from the last canvas draw, parsed again on every draw.
	 */
	private MultiText mt;
	/**
	 * True only while inputView is attached to the canvas FrameLayout.
	 */
	private boolean isInputAdd;
	private View inputView;
	/**
	 * Maximum length, used both by the LengthFilter and by the truncation in calcInput.
	 */
	private int strLength;
	private EditText editText;
	/**
	 * Starts as the initial text and is later replaced with the normalised input from calcInput.
	 */
	private String defStr;
	private boolean pressed;
	/**
	 * Initial visibility only. Later changes go straight to the native view through setVisible.
	 */
	private boolean visible;
	/**
	 * Game-space bounds, also changed by draw(g, x, y, con) and setPosition.
	 */
	public Rectangle rect;
	private InputFilter[] inputFilter;
	/**
	 * When set, replaces every built-in normalisation rule in calcInput.
	 */
	private IInputFilter inputStrFilter;
	/**
	 * Font for canvas drawing; it should match the native text size so both views look alike.
	 */
	private Font curFont;

	public EditTextShow(String deaultText, Rectangle rect, int textLength) {
		// Visible by default, with SimpleUtil.SSMALL_FONT.
		this(deaultText, rect, textLength, true);
	}

	public EditTextShow(String deaultText, Rectangle rect, int textLength, boolean visible, Font font) {
		this.rect = rect;
		this.visible = visible;
		defStr = deaultText;
		strLength = textLength;
		isInputAdd = false;
		inputFilter = new InputFilter[1];
		inputFilter[0] = new InputFilter.LengthFilter(textLength);
		Debug.i("EditTextShow create");
		curFont = font;
		addInput();
	}

	public EditTextShow(String deaultText, Rectangle rect, int textLength, boolean visible) {
		this.rect = rect;
		this.visible = visible;
		defStr = deaultText;
		strLength = textLength;
		isInputAdd = false;
		inputFilter = new InputFilter[1];
		inputFilter[0] = new InputFilter.LengthFilter(textLength);
		Debug.i("EditTextShow create");
		curFont = SimpleUtil.SSMALL_FONT;
		addInput();
	}

	/**
	 * Must finish before any setter is called, because every setter dereferences editText.
	 */
	private void addInput() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				if (!isInputAdd) {
					FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
					inputView = LayoutInflater.from(MIDlet.getActivity().getApplicationContext())
							.inflate(R.layout.text_input, null);
					inputView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					editText = (EditText) inputView.findViewById(R.id.tInput);
					editText.setText(defStr);
					// Scales the layout's text size by Adapters.SCALE / 1.5.
					editText.setTextSize(editText.getTextSize() * Adapters.SCALE / 1.5f);
					editText.setFilters(inputFilter);
					editText.setFocusable(true);
					// The params are edited in place before the view is attached, so the first
					// layout already uses the converted margins and size.
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) editText.getLayoutParams();
					lp.leftMargin = Adapters.convertX(rect.x);
					lp.topMargin = Adapters.convertY(rect.y);
					lp.width = Adapters.convertWH(rect.w);
					lp.height = Adapters.convertWH(rect.h);
					fl.addView(inputView);
					isInputAdd = true;
					editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Returning false leaves the default editor action handling in place
							// after normalising.
							calcInput();
							return false;
						}
					});
				}
			}
		});
	}

	private void cleanInput() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				if (isInputAdd) {
					// Only detaches the view. inputView and editText keep their references.
					MainCanvas.getInstance().getFrameLayout().removeView(inputView);
					Debug.i("EditTextShow cleanInput");
					isInputAdd = false;
				}
			}
		});
	}

	public void resume() {
		setVisible(true);
		Debug.i("EditTextShow  resume");
	}

	/**
	 * Picks exactly one rule. A custom filter wins first. Next, numeric input with a leading zero
	 * is parsed to drop the zeros, so "007" becomes "7". Otherwise '<', '>' and ';' are removed
	 * and the text is cut to strLength, so "a<b;c>" becomes "abc".
	 */
	private void calcInput() {
		if (inputStrFilter != null) {
			defStr = inputStrFilter.inputFilter(editText.getText().toString());
		} else if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER
				&& (editText.getText().toString().length() > 0 && editText.getText().toString().charAt(0) == '0')) {
			defStr = String.valueOf(Integer.parseInt(editText.getText().toString()));
		} else {
			String str = stringFilter(editText.getText().toString());
			if (str.length() > strLength) {
				str = str.substring(0, strLength);
			} else if (str.length() == 0) {
				str = "";
			}
			defStr = str;
		}
		inputText();
	}

	/**
	 * Reads the live native text, not defStr.
	 */
	public String getInputStr() {
		return editText.getText().toString();
	}

	public void setInputStr(final String str) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setText(str);
			}
		});
	}

	public void addStr(String str) {
		StringBuffer sb = new StringBuffer();
		sb.append(editText.getText().toString());
		sb.append(str);
		setInputStr(sb.toString());
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Remembers whether the press began inside rect so that pointerReleased can require both
		// ends inside.
		pressed = isIn(x, y);
		return pressed;
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (pressed) {
			// Shows the native view only if the release also lands in rect.
			setVisible(isIn(x, y));
			pressed = false;
		} else {
			// A release that began elsewhere hides the native field.
			setVisible(false);
		}
	}

	private boolean isIn(int x, int y) {
		return Rectangle.isIn(x, y, rect);
	}

	private void inputText() {
		if (!isInputed) {
			isInputed = true;
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

				@Override
				public void run() {
					editText.setText(defStr);
					isInputed = false;
				}
			});
		}
	}

	@Override
	public boolean isVisible() {
		// isShown is true only when the view and all its ancestors are visible and it is attached.
		return editText.isShown();
	}

	@Override
	public void setVisible(final boolean visible) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				if (visible) {
					inputView.setVisibility(View.VISIBLE);
					MainCanvas.getInstance().getFrameLayout().requestLayout();
				} else {
					inputView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void draw(Graphics g) {
		// Draws on the canvas only while the native view is attached but hidden, so the two never
		// overlap.
		if (isInputAdd && !isVisible()) {
			String text = editText.getText().toString();
			int color = editText.getCurrentTextColor();
			// An empty field falls back to the hint text and hint colour.
			if ("".equals(text)) {
				text = editText.getHint().toString();
				color = editText.getCurrentHintTextColor();
			}
			// Wraps the text to the field width minus the native left padding, so the line breaks
			// roughly where the native view would break.
			mt = MultiText.parse(text, curFont, rect.w - editText.getPaddingLeft());
			HighGraphics.clipGame(g);
			Font f = g.getFont();
			g.setFont(curFont);
			// Single-line fields are vertically centred. For rect y 220, h 28 and a font 20 high,
			// the line starts at 220 + 14 - 10 = 224.
			if (isSingleLine() && mt.getLineCount() > 0) {
				mt.drawLine(g, 0, rect.x + editText.getPaddingLeft(), rect.y + rect.h / 2 - curFont.getHeight() / 2,
						color);
			} else {
				mt.draw(g, rect.x, rect.y + rect.h / 2 - curFont.getHeight() / 2, curFont.getHeight(), color);
			}
			// Restores the caller's font.
			g.setFont(f);
		}
	}

	/**
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param con
	 *            画跟随画布的一块区域。
	 */
	public void draw(Graphics g, int x, int y, final Rectangle con) {
		if (isInputAdd) {
			// Relayouts only when the vertical position changed or the native view is hidden.
			if (rect.y != y || !isVisible()) {
				rect.x = x;
				rect.y = y;
				MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

					@Override
					public void run() {
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) editText.getLayoutParams();
						lp.leftMargin = Adapters.convertX(rect.x);
						lp.topMargin = Adapters.convertY(rect.y);
						lp.width = Adapters.convertWH(rect.w);
						lp.height = Adapters.convertWH(rect.h);
						editText.setLayoutParams(lp);
						isInputAdd = true;
						Debug.i("y is " + rect.y);
						// Shown only when rect overlaps con and rect.y is not 0; otherwise it is
						// hidden.
						if (Rectangle.collision(con, rect) && rect.y != 0) {
							setVisible(true);
						} else {
							setVisible(false);
						}
					}
				});
			}
		}
	}

	@Override
	public void destroy() {
		cleanInput();
	}

	public void setBackGround(final int id) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setBackgroundResource(id);
			}
		});
	}

	public void setBackGroundColor(final int color) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setBackgroundColor(color);
			}
		});
	}

	public void setHintStr(final String str, int color) {
		int tempColor = color;
		// A pure white hint is replaced with grey.
		if (color == 0xffffffff) {
			tempColor = 0xffaaaaaa;
		}
		final int temp = tempColor;
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setHint(str);
				editText.setHintTextColor(temp);
			}
		});
	}

	/**
	 * 监听完成键
	 */
	public void changeReturn() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				// Replaces the listener set in addInput, so after this call editor actions no
				// longer run calcInput. Only IME_ACTION_DONE strips '<', '>' and ';' and sends
				// event 0 to the callback.
				editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							String str = v.getText().toString();
							v.setText(stringFilter(str));
							if (eventCallback != null) {
								eventCallback.eventCallback(new EventResult(0), EditTextShow.this);
							}
						}
						return false;
					}
				});
			}
		});

	}

	public void SetIEventCallback(IEventCallback eventCallback) {
		// eventCallback is the field inherited from Control, and changeReturn reads it.
		this.eventCallback = eventCallback;
	}

	public void requestFocus() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.requestFocus();
			}
		});
	}

	/**
	 * calcInput's leading-zero rule applies only when this is set to TYPE_CLASS_NUMBER.
	 */
	public void setInputType(final int type) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setInputType(type);
			}
		});
	}

	public void setInputFilter(final InputFilter[] inputFilter) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setFilters(inputFilter);
			}
		});
	}

	public EditText getEditText() {
		return editText;
	}

	public boolean isSingleLine() {
		// Based on the native view's current line count, not on whether setSingleLine was called.
		return editText.getLineCount() == 1;
	}

	public void setSingleLine() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setSingleLine(true);
			}
		});
	}

	public void setTextColor(final int color) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setTextColor(color);
			}
		});
	}

	public void setTextSize(final float size) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setTextSize(size * Adapters.SCALE / 1.5f);
			}
		});
	}

	public void setTextSize(final Font font) {
		// Updating curFont keeps the canvas rendering in step with the native text size.
		curFont = font;
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setTextSize(font.getRealTextSize() * Adapters.SCALE / 1.5f);
			}
		});
	}

	public void setGravity(final int gravity) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setGravity(gravity);
			}
		});
	}

	/**
	 * Removes every '<', '>' and ';' and keeps all other characters in order.
	 */
	private String stringFilter(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != '<' && str.charAt(i) != '>' && str.charAt(i) != ';')
				sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	public IInputFilter getInputStrFilter() {
		return inputStrFilter;
	}

	public void setInputStrFilter(IInputFilter inputStrFilter) {
		this.inputStrFilter = inputStrFilter;
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public void showEditAuto() {
		requestFocus();
		// Focus is requested first so that the forced soft keyboard opens for this field.
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public Rectangle getDrawRect() {
		return rect;
	}

	public void setEnabled(final boolean enabled) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				editText.setEnabled(enabled);
			}
		});
	}

	public void setPosition(final int x, final int y) {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				// Changes rect only. The native layout params are updated later, by draw(g, x, y,
				// con).
				rect.x = x;
				rect.y = y;
			}
		});
	}

}
