/*
 * Holds one ranking entry (user name, nickname, score and place), filled in by the constructor.
 */
package com.mitevik;

public class RankItem {
	 public  String _username;
	 public String _nickname;
	public  int _score;
	public  int _place;
	public RankItem(String username,String nickname, int score, int place) {
		_username=username;
		_nickname=nickname;
		_score = score;
		_place = place;
	}
}
