/*
 * Looks up strings in a ResourceBundle that is loaded once, when the class initializes; a missing
 * key comes back wrapped in exclamation marks, e.g. !title!.
 */
package com.obreto.ms.kr.battle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.obreto.ms.kr.game.messages";
	private static final ResourceBundle bundle = ResourceBundle
			.getBundle("com.obreto.ms.kr.game.messages");

	private Messages() {
	}

	public static String getMessage(String value) {
		String message;
		try {
			message = bundle.getString(value);
		} catch (MissingResourceException e) {
			message = '!' + value + '!';
		}
		return message;
	}
}
