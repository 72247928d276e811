/*
 * Links a game MIDlet to a DigiClient. The constructor creates the client with this proxy, the
 * getters read account data straight from the client's fields, and the request methods pass their
 * arguments on unchanged. A subclass must supply GotoGame.
 */
package com.mitevik;

import com.mitevik.client.DigiClient;

import javax.microedition.midlet.MIDlet;

public abstract class ClientProxy {
	public MIDlet _app;
	private DigiClient _client;
	public final static int Event_Community=0;//进入社区
	public final static int Event_UploadScore=1;//上传分数
	public final static int Event_QueryRank=2;//查询排名
	public final static int Event_UserMerchandise=3;//查询用户商品
	public final static int Event_BuyMerchandise=4;//购买商品
	public final static int RankMode_ASC=1;//升序
	public final static int RankMode_DESC=0;//降序
	/**
	 * _client is private and set here, so every method can rely on it being non-null after
	 * construction.
	 */
	protected ClientProxy(MIDlet app){
		this._app=app;
		this._client=new DigiClient(this);
	}
	/**
	 * 进入社区
	 */
	public void GotoDigiClient(){
		_client.gotoDigiClient(this);
		
		
	}
	/**
	 * 进入游戏
	 */
	public abstract void GotoGame(int mode,boolean success);
	
	
	
	/**
	 * 得到用户名 
	 */
	public String getUsername(){
		return String.valueOf(_client._username);
	}
	
	public String getNickname(){
		return _client._nickname;
	}
	/**
	 * 得到用户密码
	 */
	public String getPassword(){
		return _client._password;
	}
	/**
	 * 得到用户游戏币
	 */
	public int getMoney(){
		return _client._money;
	}
	/**
	 * 上一次请求排名的数据
	 */
	public Rank getRank(){
		// Returns what the client last stored under gamerank; the cast throws ClassCastException
		// if something other than a Rank is stored there.
		return (Rank)_client._ht_datapool.get("gamerank");
	}
	
	////////////以下方法发出请求////////////////////////////////////
	/**
	 * @param Score:分数
	 * @param mode:升序或降序
	 * @param ranktype:排名类型
	 */
	public void UpLoadScore(int Score,int mode,int ranktype){
		_client.Request_UploadScore(Score,mode, ranktype);
	}
	/**
	 * @param mode：升序还是降序
	 * @param ranktype： 排名类型
	 * @param start：排名头
	 * @param count:请求个数
	 */
	public void QueryRank(int mode,int ranktype,int start,int count){
		_client.Request_QueryRank(mode, ranktype, start, count);
	}
	
	
	/////////////复合方法//////////////////////////////////////
	/**
	 * 上传一个数据,并查询排名
	 */
	public void UpAndQueryRank(int Score,int mode,int ranktype,int start,int count){
		// Sends one combined request instead of UpLoadScore followed by QueryRank, using the same
		// mode constants RankMode_ASC (1) and RankMode_DESC (0).
		_client.Request_UpLoadAnQueryRank(Score,mode, ranktype, start, count);
	}
	

}
