/*
 * Encrypts a string with Triple DES and returns the ciphertext as single-line Base64.
 */
package com.belmetia.electric.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密，结果为Base64
 */
public class Des3Utility {

	/**
	 * @param key 24个字符的密钥
	 */
	public static String encode(String key, String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// DESedeKeySpec uses the first 24 key bytes and throws if fewer exist.
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
		// PKCS5 pads to 8-byte blocks: 5 plaintext bytes give 8 cipher bytes, which is 12 Base64
		// characters.
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
