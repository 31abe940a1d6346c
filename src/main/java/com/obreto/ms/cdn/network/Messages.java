/*
 * Looks up strings by key in a resource bundle loaded once when the class initializes; a missing
 * key comes back wrapped in '!', so CDN.0 becomes !CDN.0!.
 */
package com.obreto.ms.cdn.network;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.obreto.ms.kr.network.messages"; //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getMessage(String key) {
		String message;
		try {
			message = bundle.getString(key);
		} catch (MissingResourceException ex) {
			message = '!' + key + '!';
		}
		return message;
	}
}
