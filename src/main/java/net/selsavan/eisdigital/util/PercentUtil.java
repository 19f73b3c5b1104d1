package net.selsavan.eisdigital.util;

/**
 * Static percentage helpers.
 */
public class PercentUtil {

	/** value as a percentage of total; 0 when total is 0. */
	public static Float calcPerc(Float value, float total){
		if(value == null || total == 0){
			return 0f;
		}
		return (value * 100f) / total;
	}

	/** percent % of amount, rounded. */
	public static Integer calcPercentageOfAmount(float amount, Float percent){
		if(percent == null){
			return 0;
		}
		return Math.round((amount * percent) / 100f);
	}
}
