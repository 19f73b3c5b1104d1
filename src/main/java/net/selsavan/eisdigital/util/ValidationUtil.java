package net.selsavan.eisdigital.util;

import java.util.regex.Pattern;

/**
 * Static input checks behind the screens' validation messages.
 */
public class ValidationUtil {

	private static final Pattern ALPHABET = Pattern.compile("^[A-Za-z][A-Za-z .]*$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
	// "Only 10 digits allowed"
	private static final Pattern MOBILE = Pattern.compile("^[0-9]{10}$");
	// landline with STD code: 6 to 12 digits, optional leading 0 / hyphen after the code
	private static final Pattern LANDLINE = Pattern.compile("^0?[0-9]{2,5}-?[0-9]{5,8}$");
	// characters refused in free texts (names, addresses, remarks, searches); '@' is not one, since
	// e-mail ids go through this check before the e-mail format check
	private static final Pattern SPECIAL_SYMBOL = Pattern.compile("[~`!#$%^*+=|\\\\{}\\[\\]<>;\"?]");
	// at least 8 characters with a letter, a digit and a special character
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{8,}$");
	private static final Pattern OTP_DIGITS = Pattern.compile("\\b[0-9]{4,8}\\b");

	public static boolean alphabet(String str){
		return str != null && ALPHABET.matcher(str.trim()).matches();
	}

	public static boolean email(String str){
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	public static boolean mobile(String str){
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	public static boolean landline(String str){
		return str != null && LANDLINE.matcher(str.trim()).matches();
	}

	public static boolean isSpecialSymbolIn(String str){
		return str != null && SPECIAL_SYMBOL.matcher(str).find();
	}

	public static boolean isValidPassword(String str){
		return str != null && PASSWORD.matcher(str).matches();
	}

	/** Replaces the digits of each 4 to 8 digit number (the OTP) with '*'. */
	public static String maskOTP(String str){
		if(str == null){
			return null;
		}
		java.util.regex.Matcher m = OTP_DIGITS.matcher(str);
		StringBuffer sb = new StringBuffer();
		while(m.find()){
			m.appendReplacement(sb, m.group().replaceAll("[0-9]", "*"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
