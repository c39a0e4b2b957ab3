package com.belmetia.electric.app.entity;

/**
 * 分享内容（总带本地图片分享）
 */
public class ShareInfoVo extends ShareInfoEntity {
}
