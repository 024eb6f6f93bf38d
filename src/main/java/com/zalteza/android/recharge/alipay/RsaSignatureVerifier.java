/*
 * Checks an RSA signature. The Base64 public key is decoded into an X.509 key spec, and the data's
 * UTF-8 bytes go into a Signature verifier, which is checked against the Base64-decoded signature.
 * Any exception is printed and yields false, so false does not tell a mismatch apart from a bad
 * key or bad input.
 */
package com.zalteza.android.recharge.alipay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import lib.codec.base64.Base64Util;

public class RsaSignatureVerifier {
	public static boolean verify(String data, String sign, String publicKey) {
		boolean isPaySuccess = false;
    	try {
    		KeyFactory keyFac = KeyFactory.getInstance("RSA");
    		byte[] pubKeyFromAndroidClient = Base64Util.decode(publicKey);
    		X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyFromAndroidClient);
    		PublicKey pubKeyAsCryptoKey = keyFac.generatePublic(spec);
    		Signature sig = Signature.getInstance("");
    		sig.initVerify(pubKeyAsCryptoKey);
    		sig.update(data.getBytes("utf-8"));
    		byte[] signFromAndroidClient = Base64Util.decode(sign);
    		isPaySuccess = sig.verify(signFromAndroidClient);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return isPaySuccess;
	}
}
