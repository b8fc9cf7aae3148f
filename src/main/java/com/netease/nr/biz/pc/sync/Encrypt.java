/*
 * Encrypts a string with AES under a key returned by the native method getRandomString and returns
 * the ciphertext as Base64 text; encrypt(data) uses key type 0, and aesEncrypt returns null when
 * the key is rejected or any step fails.
 */
package com.netease.nr.biz.pc.sync;

import common.codec.util.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

	static {
		// The native library must load before getRandomString can run; if it cannot be found,
		// initializing this class fails.
		System.loadLibrary("random");
	}

	public static String encrypt(String data){
		return encrypt(data, 0);
	}

	public static String encrypt(String data, int stype){
		byte[] bData = aesEncrypt(data, stype);
		return toAsciiString(bData);
	}

	public static String toAsciiString(byte[] bins) {
		return toAsciiString(bins, 0);
	}

	private static String toAsciiString(byte[] bins, int flags) {

		String result = "";
		try {
			result = new String(Base64Codec.encode(bins, flags),"US-ASCII");
		} catch(Exception e) {
		}
		return result;
	}

	private static byte[] aesEncrypt(String data, int stype) {

		byte[] bret = null;
		try {

			String key = getRandomString(stype);
			// For key type 0 the key is used only when it has exactly 16 characters; any other
			// type passes any non-null key to the cipher.
			if(key != null && (stype != 0 || key.length() == 16)) {
				byte[] bKey = key.getBytes();
				SecretKeySpec sks = new SecretKeySpec(bKey, "AES");
				final String transformation  = "AES/ECB/PKCS7Padding";
				// Asks for the provider registered as "BC"; if it is absent the exception is
				// caught and null is returned.
				Cipher cipher = Cipher.getInstance(transformation, "BC");
				cipher.init(Cipher.ENCRYPT_MODE, sks);
				bret = cipher.doFinal(data.getBytes("utf-8"));//安卓下默认为utf-8，android下可以省略
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch(UnsatisfiedLinkError e) {
		}
		return bret;
	}

	private static native String getRandomString(int stype);

}
