/*
 * Process-wide static maps and lists of chat groups, chat rows keyed by string, and users keyed by
 * string, shared by any class.
 */
package com.belmetia.electric.app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AskDataCache {

	public static ArrayList<Map<String, String>> chatGroupDataCache = new ArrayList<Map<String, String>>();
	public static Map<String, ArrayList<Map<String, String>>> chatDataCache = new HashMap<String, ArrayList<Map<String, String>>>();
	public static Map<String, Map<String, String>> chatUserCache = new HashMap<String, Map<String, String>>();
}
