/*
 * Builds a combo box from the drop_down_list layout: a text field, a button and a list that starts
 * hidden. The button toggles the list; tapping a row copies that row's text from the adapter into
 * the field, hides the list and reports EventResult(0, position) to the callback. setAdapter must
 * be called before a row is tapped, since the row text comes from the adapter.
 */
package com.evrabex.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;

import vn.fenvomex.online.game.teenvtc.R;

public class DropDownListView extends RelativeLayout {
	private EditText et;
	private ImageButton ib;
	private ListView mDropDownList;
	private DropListAdapter mAdapter;
	/**
	 * Tracks whether the list is shown so the button can flip it; setVisibility keeps it in step.
	 */
	private boolean isListViewShow;
	private IEventCallback eventCallback;
	/**
	 * Only calls the superclass, so no layout is inflated and the child views stay null.
	 */
	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View conView = LayoutInflater.from(context).inflate(R.layout.drop_down_list,null);
		isListViewShow = false;
			et = (EditText) conView.findViewById(R.id.DropEdit);
			ib = (ImageButton) conView.findViewById(R.id.DropButton);
			mDropDownList = (ListView) conView.findViewById(R.id.DropListView);
			mDropDownList.setVisibility(View.GONE);
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calls this class's boolean setVisibility, which shows or hides only the
					// list, not the whole view.
					setVisibility(!isListViewShow);
				}
			});
			mDropDownList.getSelectedItem();
			mDropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					et.setText(mAdapter.getTextBySelectItem(position));
					setVisibility(false);
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0,position), DropDownListView.this);
					}
				}
			});
		this.addView(conView);
	}

	/**
	 * Builds the full view through the one-argument constructor, then stores the callback.
	 */
	public DropDownListView(Context context,IEventCallback eventCallback){
		this(context);
		this.eventCallback = eventCallback;
	}

	public DropDownListView(Context context) {
		super(context);
		View conView = LayoutInflater.from(context).inflate(R.layout.drop_down_list,null);
		isListViewShow = false;
			et = (EditText) conView.findViewById(R.id.DropEdit);
			ib = (ImageButton) conView.findViewById(R.id.DropButton);
			mDropDownList = (ListView) conView.findViewById(R.id.DropListView);
			mDropDownList.setVisibility(View.GONE);
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setVisibility(!isListViewShow);
				}
			});
			mDropDownList.getSelectedItem();
			mDropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					et.setText(mAdapter.getTextBySelectItem(position));
					setVisibility(false);
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0,position), DropDownListView.this);
					}
				}
			});
			addView(conView);
	}

	public void setAdapter(DropListAdapter adapter) {
		// Does nothing when the three-argument constructor was used and no list exists.
		if (mDropDownList != null) {
			mAdapter = adapter;
			mDropDownList.setAdapter(adapter);
		}
	}

	/**
	 * Overloads View.setVisibility(int); only the inner list changes, and the flag is updated to
	 * match so a later button tap toggles from the right state.
	 */
	public void setVisibility(boolean isVisibility) {
		if (isVisibility) {
			mDropDownList.setVisibility(VISIBLE);
			mDropDownList.invalidate();
		} else {
			mDropDownList.setVisibility(GONE);
		}
		isListViewShow = isVisibility;
	}

	public EditText getEditText(){
		return et;
	}

	public ImageButton getImageButton(){
		return ib;
	}

	public void setIEventCallback(IEventCallback eventCallback){
		this.eventCallback = eventCallback;
	}

}
