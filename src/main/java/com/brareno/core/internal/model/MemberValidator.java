/*
 * Checks one input string against the format rule for a member attribute: email by pattern,
 * nickname and password by length.
 */
package com.brareno.core.internal.model;

import java.util.regex.Pattern;

/**
 * pass : password
 * 
 */
public class MemberValidator {
	// 이메일 정규식
	private static Pattern	emailCheckRegEx					= Pattern.compile("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@(?:[\\w-]+\\.)+\\w+$", Pattern.CASE_INSENSITIVE);

	// 유저 별명 최소 길이
	public static final int			NICKNAME_LENGTH_MIN				= 2;

	// 유저 별명 최대 길이
	public static final int			NICKNAME_LENGTH_MAX				= 12;

	// 유저 비밀번호 최소 길이
	public static final int			PASSWD_LENGTH_MIN				= 8;

	// 유저 비밀번호 최대 길이
	public static final int			PASSWD_LENGTH_MAX				= 32;

	private static boolean isValidEmailFormat(String email) {
		return emailCheckRegEx.matcher(email).matches();
	}

	public static boolean isValidMemberAttrFormat(MemberAttribute memberAttr, String inputString) {
		switch (memberAttr) {
		case EMAIL:
			if (inputString == null || inputString.length() < 0) return false;
			return isValidEmailFormat(inputString) ? true : false;
		case NICKNAME:
			// Bounds are inclusive, 2 to 12, counted by String.length.
			if (inputString == null || inputString.length() < NICKNAME_LENGTH_MIN ||
			inputString.length() > NICKNAME_LENGTH_MAX) {
				return false;
			}		
			return true;
		case PASSWORD:
			if (inputString == null || inputString.length() < PASSWD_LENGTH_MIN) {
				return false;
			}
			if (inputString.length() > PASSWD_LENGTH_MAX) {
				return false;
			}
		// A password of 8 to 32 characters falls through to the final return true, as does any
		// other attribute.
		default:
			break;
		}
		return true;
	}
}
