package uk.lm.utils;

/**
 * This is a utils class for URL items.
 */
public final class UrlUtils {

	/**
	 * The string that indicates that this URL isn't an absolute link, but needs to go on to the root or another absolute part of the host.
	 */
	public final static String RELATIVE_START_STRING = "/";

	/**
	 * Prepends the provided base onto the URL when the URL is relative, i.e. begins with a /. Other URLs are returned unchanged.
	 */
	public final static String addBaseUrl(final String p_url, final String p_softDomain) {
		String result = p_url;

		// Will only do this on relative urls
		if (p_url.indexOf(RELATIVE_START_STRING) == 0) {
			// Joins the two strings as they are, e.g. "/a" with base "b" gives "b/a", adding or
			// removing no slash.
			result = p_softDomain + p_url;
		}

		return result;
	}
}
