/*
 * Thin helpers over android.util.Base64: encode passes the caller's flags through, while
 * encodeToString and decode both use URL_SAFE with NO_WRAP, so strings from one are read by the
 * other.
 */
package common.codec.util;

import android.util.Base64;

/**
 * Base64 over android.util.Base64. encodeToString/decode give one line in the URL- and
 * file-name-safe alphabet.
 */
public class Base64Codec {

	private static final int SAFE_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static byte[] encode(byte[] input, int flags) {
		return Base64.encode(input, flags);
	}

	public static String encodeToString(byte[] input) {
		return Base64.encodeToString(input, SAFE_FLAGS);
	}

	/** @return the decoded bytes, or null when value is not Base64. */
	public static byte[] decode(String value) {
		try {
			return Base64.decode(value, SAFE_FLAGS);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
