/*
 * Maps an activity flag string to the screen it opens. Most flags show a new view on top of the
 * city square's view activity. The arena and dungeon flags instead destroy the city square, stop
 * and unload the town audio, and call initFlag with 2 or 3. ActivityView passes the current page's
 * activity string here, and a string that matches no constant does nothing.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.resource.SoundManager;
import com.evrabex.window.Activity;

import vn.fenvomex.online.game.teenvtc.R;

public class ActivityConstFactory {
	
	/**
	 * These strings are compared with equals against the activity value of each activity list
	 * entry, so they must match what that data carries exactly.
	 */
	public static final String PAY_UI = "pay_ui";// 充值
	public static final String SALEROOM_UI = "saleroom_ui";// 拍卖行
	public static final String ARENA_UI = "arena_ui";// 竞技场
	public static final String MALL_UI = "mall_ui";// 商城
	public static final String BLACKSMITH_SHOP_UI = "blacksmith_shop_ui";// 铁匠铺
	public static final String GUILD_UI = "guild_ui";// 帮派
	public static final String HALL_OF_FAME_UI = "hall_of_fame_ui";// 名人堂
	public static final String ARENA_SHOP_UI = "arena_shop_ui";// 竞技场商店
	public static final String DUPLICATE_UI = "duplicate_ui";// 副本
	public static final String QUEST_UI = "quest_ui";// 任务
	public static final String MAIL_UI = "mail_ui";// 邮件
	public static final String SKILL_UI = "skill_ui";// 技能
	public static final String BACKPACK_UI = "backpack_ui";// 背包
	public static final String COMMUNITY_UI = "community_ui";// 社区
	public static final String ACTITY_AMBASSADOR_UI = "activity_ambassador_ui";// 活动大使
	public static final String BULLETIN_BOARD_UI = "bulletin_board_ui";// 活动公告栏


	/**
	 * Flags are tested in order and the first equal constant wins. A null flag throws
	 * NullPointerException at the first equals.
	 */
	public static void show(String flag) {
		if (flag.equals(PAY_UI)) {
			FactoryChannel.showPay(getParent());
		} else if (flag.equals(SALEROOM_UI)) {
			getParent().show(new AuctionView());
		} else if (flag.equals(ARENA_UI)) {
			// The city square is torn down before initFlag, and getParent is not used in this
			// branch.
			CitySquare.getInstance().destroy();
			SoundManager.getInstance().stopSound(R.raw.town);
			SoundManager.getInstance().unloadSound(R.raw.town);
			GameController.getInstance().initFlag((byte) 2);
		} else if (flag.equals(MALL_UI)) {
			getParent().show(new StoreView());
		} else if (flag.equals(BLACKSMITH_SHOP_UI)) {
			getParent().show(new Smithy((byte) 0));
		} else if (flag.equals(GUILD_UI)) {
			// An empty guildName opens the guild list, and any other name opens the guild hall.
			// guildName must not be null here.
			if (HeroData.getInstance().guildName.equals(""))
			{
				Debug.w("I don`t have a sociaty");
				getParent().show(new SMainList());
			}
			else 
			{
				Debug.w("I have a sociaty:" + HeroData.getInstance().guildName);
				getParent().show(new SMainHall());
			}
		} else if (flag.equals(HALL_OF_FAME_UI)) {
			getParent().show(new HOFView());
		} else if (flag.equals(ARENA_SHOP_UI)) {
			getParent().show(new AthleticsShop());
		} else if (flag.equals(DUPLICATE_UI)) {
			// This branch matches the arena one, but goes through stopEffect and unloadEffect and
			// passes 3.
			CitySquare.getInstance().destroy();
			SoundManager.getInstance().stopEffect(R.raw.town);
			SoundManager.getInstance().unloadEffect(R.raw.town);
			GameController.getInstance().initFlag((byte) 3);
		} else if (flag.equals(QUEST_UI)) {
			getParent().show(new TaskView());
		} else if (flag.equals(MAIL_UI)) {
			// The mail view is opened with an empty string argument.
			getParent().show(new MView(""));
		} else if (flag.equals(SKILL_UI)) {
			getParent().show(new SkillView());
		} else if (flag.equals(BACKPACK_UI)) {
			getParent().show(new RoleBags());
		} else if (flag.equals(COMMUNITY_UI)) {
			getParent().show(new CInfoView((byte) 1));
		} else if (flag.equals(ACTITY_AMBASSADOR_UI)) {
			getParent().show(new MpView());
		} else if (flag.equals(BULLETIN_BOARD_UI)) {
			getParent().show(new NoticeView());
		}
	}

	/**
	 * The parent is looked up again through GameController on every call rather than stored.
	 */
	private static Activity getParent() {
		Activity parent = GameController.getInstance().getCitySquare()
				.getCitySquareView();
		return parent;
	}
}
