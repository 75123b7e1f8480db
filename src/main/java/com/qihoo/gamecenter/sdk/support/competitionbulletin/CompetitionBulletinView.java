package com.qihoo.gamecenter.sdk.support.competitionbulletin;

import app.net.LogUtils2;

/**
 * 赛事公告的界面：登录状态变化时刷新
 */
public class CompetitionBulletinView {

	private static final CompetitionBulletinView instance = new CompetitionBulletinView();

	public static CompetitionBulletinView getInstance() {
		return instance;
	}

	public void onLoginStateChanged(boolean login) {
		LogUtils2.debug("CompetitionBulletin", "login state ", login);
	}
}
