package uk.lm.utils;

/**
 * A set of static utility methods to help out with maths.
 */
public final class MathUtils {

	/**
	 * We create a constant 'natural log of 2' as this value will be needed a lot, so calculate it only once, not everytime it's needed.
	 */
	public final static double NATURAL_LOG_OF_2 = Math.log(2);

	/**
	 * Returns the denominator multiplied by the power of two that brings it nearest to, at or above, the numerator.
	 * 
	 * For example a numerator of 14 and a denominator of 3 gives 24 (3 * 8), and a numerator of 5 with a denominator of 3 gives 6 (3 * 2).
	 * 
	 * If the denominator is not positive, or the numerator is not positive, the denominator is returned unchanged.
	 */
	public final static int roundToSquared(double p_numerator, int p_denominator) {
		int res = p_denominator;

		// A non-positive denominator or numerator skips the scaling.
		if (p_denominator > 0 && !(p_numerator <= 0)) {

			// Divedie up
			double div = (p_numerator / (double) p_denominator);

			// Get linear multiplier to multiply by 2 so we can get the difference
			double log2 = Math.log(div) / NATURAL_LOG_OF_2;

			// Round up so it always includes the correct base
			log2 = Math.ceil(log2);

			// Get the 2 to the power of x
			log2 = Math.pow(2, log2);

			// Below half the denominator the power is negative, e.g. 1 over 3 gives 3 * 0.5 = 1.5,
			// floored to 1. The int cast caps very large results at Integer.MAX_VALUE.
			res = (int) Math.floor(p_denominator * log2);
		}

		return res;
	}
}
