package net.selsavan.eisdigital.util;

import android.os.Build;
import android.text.Html;

/**
 * Static string helpers used across the app.
 */
public class StringUtility {

	/** True for null, "" and blank strings. */
	public static boolean isEmpty(String str){
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str){
		return !isEmpty(str);
	}

	/** Index of value in array (exact match), or -1 when absent. */
	public static int findPosition(String[] array, String value){
		if(array == null || value == null){
			return -1;
		}
		for(int i = 0; i < array.length; i++){
			if(value.equals(array[i])){
				return i;
			}
		}
		return -1;
	}

	/** Plain text of an HTML fragment (tags removed, entities decoded, trimmed). */
	public static String getHtmlText(String html){
		if(html == null){
			return "";
		}
		CharSequence text;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}else{
			text = Html.fromHtml(html);
		}
		return text.toString().trim();
	}
}
