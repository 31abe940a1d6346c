/*
 * Looks up display strings in one resource bundle loaded once when the class initializes. A key
 * missing from the bundle comes back wrapped in exclamation marks, so "title" yields "!title!".
 */
package com.obreto.ms.kr.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

// 문자열 리소스 조회 유틸리티
public class Messages
{
	private static final String BUNDLE_NAME = "com.obreto.ms.kr.menu.messages";

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String lookup(String key) {
		String msg;
		try {
			msg = bundle.getString(key);
		}
		catch (MissingResourceException e) {
			msg = new StringBuilder().append('!').append(key).append('!').toString();
		}
		return msg;
	}

}
