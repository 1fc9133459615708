package uk.lm.utils;

/**
 * A utility class for strings.
 */
public final class StringUtils {

	/**
	 * Parses a String object to an int. If the parse fails it simply returns 0 rather than throwing an error.
	 * 
	 * @return The int result, or 0 if it failed.
	 */
	public final static int parseStringToInt(String p_string) {
		int result = 0;

		// Try to parse into an Integer
		try {
			// Null, empty, decimal or out-of-range input all yield 0, so failure can't be told
			// apart from a parsed "0".
			result = Integer.parseInt(p_string);
		} catch (Exception e) {
			// Possibly already wrong format
		}

		return result;
	}

	/**
	 * Parses a string to a float. If it failed then a zero is returned.
	 */
	public final static float parseStringToFloat(String p_string) {
		float fResult = 0;

		try {
			// Null or unparsable input yields 0, like a real zero.
			fResult = Float.parseFloat(p_string);
		} catch (Exception e) {
			// Do nothing. Safest course of action.
		}

		return fResult;
	}
}
