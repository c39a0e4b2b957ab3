/*
 * Opens the one-key share dialog for a product or page. Both share overloads read the stored
 * userId from the private account_info preferences and stamp the current local time as a digit
 * string. They replace a blank title or description with a default text, initialise ShareSDK, and
 * fill an OnekeyShare before showing it. The overloads differ in the entity type they take and in
 * whether the local share image is attached.
 */
package com.belmetia.electric.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import cn.sharesdk.framework.ShareSDK;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.ShareInfoEntity;
import com.belmetia.electric.app.entity.ShareInfoVo;
import com.belmetia.electric.app.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.electric.app.sharesdk.onekeyshare.ShareContentForSina;

public class ShareUtil {

	/**
	 * The share link is the entity URL, then shareUserId when a userId is stored, then shareDate,
	 * each joined with an ampersand, so the URL is expected to carry a query string already. The
	 * local image is attached only when picExist is true.
	 */
	public static void share(ShareInfoEntity shareInfoEntity, Context context, boolean picExist) {
		SharedPreferences sp = context.getSharedPreferences("account_info", Activity.MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		Time t = new Time();
		t.setToNow();
		String year = t.year + "";
		// Time.month counts from 0, so one is added; month 0 becomes 1 and is then padded to 01.
		int rawMonth = t.month + 1;
		String month = "";
		if (rawMonth < 10) {
			month = "0" + rawMonth;
		} else {
			month = rawMonth + "";
		}
		String date = (t.monthDay < 10 ? "0" : "") + t.monthDay;
		String hour = (t.hour < 10 ? "0" : "") + t.hour;
		String minute = (t.minute < 10 ? "0" : "") + t.minute;
		String second = (t.second < 10 ? "0" : "") + t.second;
		// Every field is zero-padded to two digits. Month 3, day 7, 9:05:04 gives the year
		// followed by "0307090504".
		String shareDate = year + month + date + hour + minute + second;
        // The defaults are written back into the caller's entity, so they remain after sharing
        // returns.
        if( shareInfoEntity.getTitle() == null || shareInfoEntity.getTitle().equals("")) {
            shareInfoEntity.setTitle("来自星河商城");
        }
        if( shareInfoEntity.getDesc() == null || shareInfoEntity.getDesc().equals("")) {
            shareInfoEntity.setDesc("来自星河商城");
        }
		// ShareSDK is initialised on every call, before the dialog object is created.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题
		oks.setTitle(shareInfoEntity.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.mall.example");
		// text是分享文本
		oks.setText(shareInfoEntity.getDesc());
		// imagePath是图片的本地路径
		if (picExist) {
			oks.setImagePath("/sdcard/belmetia/share.jpg");// 确保SDcard下面存在此张图片
		}
		// 分享链接，附带分享用户和分享时间
		oks.setUrl(shareInfoEntity.getUrl() + (StringUtil.isNullOrEmpty(userId) ? "" : "&shareUserId=" + userId)
		        + "&shareDate=" + shareDate);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.mall.example");
		oks.setShareContentCustomizeCallback(new ShareContentForSina());
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Same flow as the overload above, except the local share image path is always set, with no
	 * picExist check.
	 */
	public static void share(ShareInfoVo shareInfoEntity, Context context) {
		SharedPreferences sp = context.getSharedPreferences("account_info", Activity.MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		Time t = new Time();
		t.setToNow();
		String year = t.year + "";
		int rawMonth = t.month + 1;
		String month = "";
		if (rawMonth < 10) {
			month = "0" + rawMonth;
		} else {
			month = rawMonth + "";
		}
		String date = (t.monthDay < 10 ? "0" : "") + t.monthDay;
		String hour = (t.hour < 10 ? "0" : "") + t.hour;
		String minute = (t.minute < 10 ? "0" : "") + t.minute;
		String second = (t.second < 10 ? "0" : "") + t.second;
		// Built the same way as in the other overload: the year followed by two-digit month, day,
		// hour, minute and second.
		String shareDate = year + month + date + hour + minute + second;
        if( shareInfoEntity.getTitle() == null || shareInfoEntity.getTitle().equals("")) {
            shareInfoEntity.setTitle("来自星河商城");
        }
        if( shareInfoEntity.getDesc() == null || shareInfoEntity.getDesc().equals("")) {
            shareInfoEntity.setDesc("来自星河商城");
        }
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题
		oks.setTitle(shareInfoEntity.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.mall.example");
		// text是分享文本
		oks.setText(shareInfoEntity.getDesc());
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/belmetia/share.jpg");// 确保SDcard下面存在此张图片

		// 分享链接，附带分享用户和分享时间
		oks.setUrl(shareInfoEntity.getUrl() + (StringUtil.isNullOrEmpty(userId) ? "" : "&shareUserId=" + userId)
		        + "&shareDate=" + shareDate);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.mall.example");
		oks.setShareContentCustomizeCallback(new ShareContentForSina());
		// 启动分享GUI
		oks.show(context);
	}

}
