/*
 * Buckets apps into a map keyed by an index character taken from the first non-blank character of
 * each app name. Each bucket keeps the input order, and a null input gives an empty map.
 */
package com.brinedor.locker.reminder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListData {

    public static HashMap<Character, ArrayList<AppInfo>> groupforFirstLetter(List<AppInfo> appInfoList){
    	HashMap<Character, ArrayList<AppInfo>> mHashMap = new HashMap<Character, ArrayList<AppInfo>>();
    	if (appInfoList != null) {
			
			for (int i = 0; i < appInfoList.size(); i++) {
				AppInfo appInfo = appInfoList.get(i);
				CharSequence title = appInfo.getAppName();
				char c=' ';
				if(title.toString().trim().length()>0)
					c=title.toString().trim().charAt(0);
				// Digits map to '#', Chinese characters to their pinyin initial, letters to upper
				// case and type ELSE to '?'. For example, "  mail" trims to 'm' and lands under
				// 'M', and "7zip" lands under '#'.
				PinyinUtils.CharType type=PinyinUtils.getFirstLetter(c);
				if(PinyinUtils.CharType.NUM==type)
					c='#';
				else if(PinyinUtils.CharType.CHINESE==type)
					c=PinyinUtils.HanZi2PinyinFirst(c);
				else if(PinyinUtils.CharType.ELSE == type)
					c='?';
				else if(PinyinUtils.CharType.ALPHABET==type)
					c=Character.toUpperCase(c);
				
				if (!mHashMap.containsKey(c)) {
					ArrayList<AppInfo> charLists = new ArrayList<>();
					charLists.add(appInfo);
					mHashMap.put(c, charLists);
				} else {
					ArrayList<AppInfo> appInfos = mHashMap.get(c);
					appInfos.add(appInfo);
				}
			}
		}
    	return mHashMap;
    }
}
