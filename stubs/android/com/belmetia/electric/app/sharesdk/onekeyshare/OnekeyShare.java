package com.belmetia.electric.app.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the bundled ShareSDK share sheet (sharing services are not rebuilt): show() lists
 * what would be shared (title, text, URL, picture) in a dialog and shares nothing.
 */
public class OnekeyShare {

	private String title, text, url, imagePath;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentForSina callback) {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(text + "\n" + url + (imagePath == null ? "" : "\n" + imagePath))
				.setPositiveButton("关闭", null).show();
	}
}
