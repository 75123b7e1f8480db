package com.qihoo.gamecenter.sdk.support.competitionbulletin;

/**
 * 赛事公告的数据：当前是否已登录
 */
public class CompetitionBulletinData {

	private static final CompetitionBulletinData instance = new CompetitionBulletinData();

	private boolean loginState;

	public static CompetitionBulletinData getInstance() {
		return instance;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}
}
