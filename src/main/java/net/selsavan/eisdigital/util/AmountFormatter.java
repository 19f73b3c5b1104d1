package net.selsavan.eisdigital.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static formatters for amounts shown on screens.
 */
public class AmountFormatter {

	/** Two decimals, e.g. 12.5 -> "12.50". */
	public static String doubleFormatter(double value){
		return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Rounded to a whole number, e.g. 12.5 -> "13". */
	public static String roundOff(double value){
		return new BigDecimal(String.valueOf(value)).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}
}
