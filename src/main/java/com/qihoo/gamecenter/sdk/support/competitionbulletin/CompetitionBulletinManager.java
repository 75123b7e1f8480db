package com.qihoo.gamecenter.sdk.support.competitionbulletin;

import app.net.LogUtils2;

/**
 * 赛事公告：接收登录结果
 */
public class CompetitionBulletinManager {

	private static final CompetitionBulletinManager instance = new CompetitionBulletinManager();

	public static CompetitionBulletinManager getInstance() {
		return instance;
	}

	public void notifyLogin(boolean success, String message) {
		LogUtils2.debug("CompetitionBulletin", "login ", success, " ", message);
	}
}
