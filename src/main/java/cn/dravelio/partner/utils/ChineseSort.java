/*
 * Sorts lists of Friend by name in Chinese-locale collation order, and separately tests whether a
 * string holds any CJK ideograph.
 */
package cn.dravelio.partner.utils;

import android.util.Log;

import cn.dravelio.partner.model.friend.Friend;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按照简体中文排序
 */
public class ChineseSort implements Comparator<Friend>{

	/**
	 * Sorts the given list in place and returns that same list object, not a copy.
	 */
	public static ArrayList<Friend> sort(ArrayList<Friend> list){
		ChineseSort comp = new ChineseSort();
		Collections.sort(list, comp);
		return list;
	}

	@Override
	public int compare(Friend lhs, Friend rhs) {
		String dicName1 = lhs.getName().toString();
		String dicName2 = rhs.getName().toString();
		Log.i("比较结果", Collator.getInstance(Locale.CHINESE).compare(dicName1, dicName2)+"");
		// Order comes from the Chinese-locale Collator, not from raw char codes, so names are
		// ranked the way that locale collates them.
		return Collator.getInstance(java.util.Locale.CHINESE).compare(dicName1, dicName2);
	}

	/**
	 * 判断字符串是否含有汉字
	 * @param str
	 * @return
	 */
	public boolean isContainsHanyu(String str){
		boolean tag = false;
		String regex = "[\\u4E00-\\u9FA5]+";
		Pattern pattern = Pattern.compile(regex, Pattern.CANON_EQ);
		Matcher matcher = pattern.matcher(str);
		// find() succeeds on any single ideograph anywhere in the string, so an empty string gives
		// false.
		if(matcher.find()){
			tag = true;
		}
		
		return tag;
	}
}
