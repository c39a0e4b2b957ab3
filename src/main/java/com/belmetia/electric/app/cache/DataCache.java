package com.belmetia.electric.app.cache;

import com.belmetia.electric.app.entity.ProfileEntity;
import com.belmetia.electric.app.entity.TTMyExchangeInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端数据缓存；列表缓存只保存最近读取的一页
 */
public class DataCache {

	/** 登录用户，为空表示未登录 */
	public static List<ProfileEntity> UserDataCache = new ArrayList<ProfileEntity>();

	public static List<TTMyExchangeInfoEntity> userHisExchangeCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userHisExchangePageCount;
	public static List<TTMyExchangeInfoEntity> userPremiumCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userPremiumPageCount;
	public static List<TTMyExchangeInfoEntity> userLotteredCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userLotteredPageCount;
	public static List<TTMyExchangeInfoEntity> userExchangedCahche = new ArrayList<TTMyExchangeInfoEntity>();
	public static int userExchangePageCount;
}
