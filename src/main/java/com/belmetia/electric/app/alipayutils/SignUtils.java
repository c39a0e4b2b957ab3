/*
 * Signs a string with SHA1withRSA using a Base64-encoded PKCS#8 RSA private key, and returns the
 * signature as unwrapped Base64.
 */
package com.belmetia.electric.app.alipayutils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单签名：SHA1withRSA，私钥为Base64编码的PKCS8，结果为Base64
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		// The content is signed as its UTF-8 bytes. Any failure, such as a malformed key or a null
		// argument, is printed and returns null, so callers must check for null.
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
