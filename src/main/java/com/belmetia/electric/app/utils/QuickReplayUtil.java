/*
 * Converts QuickReplayEntity objects and lists to and from JSON with Gson, building a new Gson on
 * every call; the list helpers log what they produce or read.
 */
package com.belmetia.electric.app.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmetia.electric.app.entity.QuickReplayEntity;

import java.util.List;

public class QuickReplayUtil{
	
	private static final String PATH="";
	public QuickReplayUtil()
	{
		
	}
	
	/**
	 * 将提供的List对象 转化成json格式
	 */
	public static String ListToJson(List<QuickReplayEntity> msg)
	{
		Gson gson=new Gson();
		String json=gson.toJson(msg,new TypeToken<List<QuickReplayEntity>>(){}.getType());
		LogUtil.d("INFO", json);
		return json;
	}
	
	public static void jsonToList(String json)
	{
		Gson gson=new Gson();
		// The anonymous TypeToken subclass keeps the element type at runtime, so each list entry
		// is built as a QuickReplayEntity rather than a generic map.
		List<QuickReplayEntity> msgs=gson.fromJson(json,new TypeToken<List<QuickReplayEntity>>(){}.getType());

		for (QuickReplayEntity entity :msgs)
		{
			LogUtil.d("INFO", entity.getQuickReplayMsg());
		}
	}
	
	public static String msgToJson(QuickReplayEntity msg)
	{
		
		Gson gson=new Gson();
		return gson.toJson(msg,QuickReplayEntity.class);
	}
	
	public static void jsonToMsg(String json)
	{
		
		Gson gson=new Gson();
		gson.fromJson(json, QuickReplayEntity.class);
	}

	public static void upLoad()
	{
		
	} 
	
	public static void down()
	{
		
	}
	
}
