/*
 * Holds one ranking page: the user's place, the total and its entries.
 */
package com.mitevik;

public class Rank {
	public int _userPlace;//用户行次
	public int _totle;//上次排名中总数
	public RankItem[] item;//排名数据项
	/**
	 * Linear scan that returns the first entry whose _place matches, or null; item must be set.
	 */
	public RankItem getItem(int place){
		for(int i=0;i<item.length;i++){
			if(item[i]._place==place)return item[i];
		}
		return null;
	}
}
