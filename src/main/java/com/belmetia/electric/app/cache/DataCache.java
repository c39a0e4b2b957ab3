/*
 * Global, mutable static holders that let screens share data fetched from the server without
 * passing it between them. Most lists have an int page count or total beside them. Every list
 * starts as an empty ArrayList, the ints start at 0 and parkDetailEntity starts null. Nothing here
 * locks, so readers and writers work on the same objects directly.
 */
package com.belmetia.electric.app.cache;

import com.belmetia.electric.app.entity.ActivityParamEntity;
import com.belmetia.electric.app.entity.MyFilmEntity;
import com.belmetia.electric.app.entity.ProfileEntity;
import com.belmetia.electric.app.entity.SystemUserIconEntity;
import com.belmetia.electric.app.entity.TTCoupon;
import com.belmetia.electric.app.entity.TTMessage;
import com.belmetia.electric.app.entity.TTMyExchangeInfoEntity;
import com.belmetia.electric.app.entity.TTParkDetailEntity;
import com.belmetia.electric.app.entity.TTParkHistoryEntity;
import com.belmetia.electric.app.entity.TTParkTicketEntity;
import com.belmetia.electric.app.entity.TTPayHistory;
import com.belmetia.electric.app.entity.TTPlateEntity;
import com.belmetia.electric.app.entity.TTPointExchangeInfoEntity;
import com.belmetia.electric.app.entity.TTShopInfoEntity;
import com.belmetia.electric.app.entity.TTTicketEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端数据缓存；列表缓存只保存最近读取的一页
 */
public class DataCache {

	/** 登录用户，为空表示未登录 */
	public static List<ProfileEntity> UserDataCache = new ArrayList<ProfileEntity>();

	/**
	 * System avatar choices; each entry carries its own selected flag.
	 */
	public static List<SystemUserIconEntity> systemUserIconList = new ArrayList<SystemUserIconEntity>();

	public static List<TTPlateEntity> PlateListCache = new ArrayList<TTPlateEntity>();
	public static List<TTCoupon> MyCouponListCache = new ArrayList<TTCoupon>();
	/**
	 * Page count paired with MyCouponListCache.
	 */
	public static int MyCouponPageCount;
	public static List<TTPayHistory> MyPayHistoryListCache = new ArrayList<TTPayHistory>();
	/**
	 * Page count paired with MyPayHistoryListCache.
	 */
	public static int MyHistoryPageCount;
	/** 消息和积分记录共用 */
	public static List<TTMessage> MyMessageListCache = new ArrayList<TTMessage>();
	/**
	 * MyMessagePageCount and MyPointListPageCount both describe the one shared MyMessageListCache,
	 * so a screen must read the count that matches whichever kind filled the list last.
	 */
	public static int MyMessagePageCount;
	public static int MyPointListPageCount;

	/** 礼品按兑换方式分开：1抽奖，2换购，3兑换 */
	public static List<TTPointExchangeInfoEntity> allExchangeLotteryCahche = new ArrayList<TTPointExchangeInfoEntity>();
	public static List<TTPointExchangeInfoEntity> allExchangePremiumCahche = new ArrayList<TTPointExchangeInfoEntity>();
	public static List<TTPointExchangeInfoEntity> allExchangeCahche = new ArrayList<TTPointExchangeInfoEntity>();
	/**
	 * This one count is shared by all three gift lists above.
	 */
	public static int allExchangePageCount;

	/** 最近一次抽奖结果，1为中奖 */
	public static int lotteryStatus;

	public static List<MyFilmEntity> MyFilmListCache = new ArrayList<MyFilmEntity>();
	/** 电影票总数 */
	public static int MyFilmCount;
	public static List<TTTicketEntity> userTicketCahche = new ArrayList<TTTicketEntity>();
	/**
	 * Page count paired with userTicketPageCount's list, userTicketCahche.
	 */
	public static int userTicketPageCount;

	public static List<TTShopInfoEntity> shopInfoCahche = new ArrayList<TTShopInfoEntity>();
	/**
	 * shopInfoCahche and shieldCahche hold the same entity type, but each has its own page count.
	 */
	public static int shopInfoPageCount;
	public static List<TTShopInfoEntity> shieldCahche = new ArrayList<TTShopInfoEntity>();
	public static int shieldPageCount;

	/** 停车记录（本页）和总页数，停车券，停车详情 */
	public static List<TTParkHistoryEntity> parkHistoryCahche = new ArrayList<TTParkHistoryEntity>();
	public static int parkHistoryCount;
	public static List<TTParkTicketEntity> ticketCache = new ArrayList<TTParkTicketEntity>();
	/**
	 * A single detail object rather than a list; it stays null until assigned.
	 */
	public static TTParkDetailEntity parkDetailEntity;

	/** 影片排期 */
	public static List<String> FilmScheduleCache = new ArrayList<String>();

	public static List<ActivityParamEntity> ActivityParamCache = new ArrayList<ActivityParamEntity>();

	/**
	 * There are four user exchange histories, and each has its own page count next to it.
	 */
	public static List<TTMyExchangeInfoEntity> userHisExchangeCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userHisExchangePageCount;
	public static List<TTMyExchangeInfoEntity> userPremiumCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userPremiumPageCount;
	public static List<TTMyExchangeInfoEntity> userLotteredCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userLotteredPageCount;
	public static List<TTMyExchangeInfoEntity> userExchangedCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userExchangePageCount;
}
