/*
 * Holds auction search filters, and getCopy copies them field by field so the copy's fields can
 * change without altering this object.
 */
package com.evrabex.data.auction;

public class SearchVo {
	
	public String keyWord = "";
	/**
	 * 该值无意义
	 */
	public byte itemType = 0;
	/**
	 * -1不做该筛选
	 */
	public byte itemSubType = -1;
	/**
	 * 按等级、品质或价格排序。1按等级，2按品质，3按一口价，4按竞拍价
	 */
	public byte sortType = 0;
	/**
	 * 按照升降顺序排序。1升序，0倒序
	 */
	public byte sortMode = -1;//不排序
	
	public SearchVo getCopy(){
		SearchVo vo = new SearchVo();
		vo.keyWord = this.keyWord;
		vo.itemType = this.itemType;
		vo.itemSubType = this.itemSubType;
		vo.sortType = this.sortType;
		vo.sortMode = this.sortMode;
		return vo;
	}
	
}
