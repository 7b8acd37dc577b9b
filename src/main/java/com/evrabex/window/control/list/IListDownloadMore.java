package com.evrabex.window.control.list;

/**
 * A list that fetches its rows page by page: downloadMoreList asks for the next page when the
 * list is scrolled to its end, and downloadFinish is told when that page has arrived.
 */
public interface IListDownloadMore {

	void downloadMoreList();

	void downloadFinish();
}
