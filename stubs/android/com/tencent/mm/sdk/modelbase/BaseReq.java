package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (sign-in and payment services are not rebuilt): a request from
 * WeChat to the app.
 */
public class BaseReq {
}
