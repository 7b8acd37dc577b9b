package com.evrabex.window.control.list;

/**
 * Caption drawer that a list can hold (BaseList.setListDrawCaption).
 */
public interface IListDrawCaption {
}
