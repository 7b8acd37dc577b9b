/*
 * Tracks a one-based page position over a fixed item count. init derives the page count from the
 * total and the page size, and setCurrentPage, nextPage and prevPage keep the position between 1
 * and that count.
 */
package com.evrabex.tool;

public class Page {
	protected int currentPage = 1;
	protected int totalPages = 0;
	protected int totleCount = 0;
	protected int pageSize = 1;

	public Page() {

	}

	public Page(int totle, int pagesize) {
		pageSize = pagesize;
		currentPage = 1;
		init(totle);
	}

	/**
	 * 初始化
	 * 
	 * @param totle
	 */
	public void init(int totle) {
		totleCount = totle;
		// Rounds up by division: 25 items at 10 per page give 24/10+1 = 3 pages, and a total of 0
		// gives -1/10+1 = 1 because integer division truncates toward zero.
		totalPages = (totleCount - 1) / pageSize + 1;
		setCurrentPage(currentPage);

	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		if (currentPage < totalPages) {
			currentPage++;
		}
	}

	/**
	 * 上一页
	 */
	public void prevPage() {
		if (currentPage > 1) {
			currentPage--;
		}
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public int getTotalPages() {
		return this.totalPages;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public boolean isLastPage() {
		return currentPage >= totalPages;
	}

	public boolean isFristPage() {
		return currentPage <= 1;
	}

	/**
	 * 设置页号，超过最大页时，设置为最大页号。若小于1，则设置为1
	 * 
	 * @param page
	 */
	public void setCurrentPage(int page) {
		currentPage = Math.min(page, totalPages);
		currentPage = Math.max(currentPage, 1);
	}

	public void setTotalPages(int totalPage) {
		this.totalPages = totalPage;
	}
}
