package com.evrabex.window;

import android.widget.BaseAdapter;

/**
 * Adapter of DropDownListView: also gives the text that a picked row puts in the edit field.
 */
public abstract class DropListAdapter extends BaseAdapter {

	public abstract String getTextBySelectItem(int position);
}
