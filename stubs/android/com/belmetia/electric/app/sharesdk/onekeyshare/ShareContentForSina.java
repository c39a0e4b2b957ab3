package com.belmetia.electric.app.sharesdk.onekeyshare;

/**
 * Stand-in for the bundled ShareSDK one-key-share callback that adjusts the content for Weibo;
 * sharing is not rebuilt, so there is nothing to adjust.
 */
public class ShareContentForSina {
}
