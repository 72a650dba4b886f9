/*
 * Converts the characters of a string using two parallel tables read once from the classpath into
 * a shared static list. A character found in the first table is replaced by the character at the
 * same index of the second, and any other character is kept.
 */
package com.obvatra.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FontUtils {
	private static ArrayList<String> fontList = new ArrayList<String>();

	public static String transform(String str) {
		String[] pathArray = { "/com/obvatra/util/gb.txt", "/com/obvatra/util/big5.txt" };
		if (fontList.size() == 0) {
			getFont(pathArray);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			// indexOf finds the first occurrence, so a character listed twice in the first table
			// maps by its earliest position.
			int position = fontList.get(0).indexOf(str.charAt(i));
			if (position != -1) {
				sb.append(fontList.get(1).charAt(position));
			} else {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	private static void getFont(String[] pathArray) {
		try {
			for (String path : pathArray) {
				StringBuilder sb = new StringBuilder();
				BufferedReader in = new BufferedReader(new InputStreamReader(FontUtils.class.getResourceAsStream(path), "utf-8"));
				while (true) {
					String str = in.readLine();
					if (str == null)
						break;
					// Line breaks are dropped, so table indices count characters across all lines
					// of a file.
					sb.append(str);
				}
				String str = sb.toString();
				fontList.add(str);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
