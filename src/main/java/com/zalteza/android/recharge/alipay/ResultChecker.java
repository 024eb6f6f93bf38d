package com.zalteza.android.recharge.alipay;

/**
 * Checks the RSA signature in the Alipay service's answer
 * "resultStatus={..};memo={..};result={<order>&sign_type="RSA"&sign="..."}".
 */
class ResultChecker {
	static final int RESULT_INVALID_PARAM = 0;
	static final int RESULT_CHECK_SIGN_FAILED = 1;
	static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/** The payment provider's RSA public key (Base64 X.509); the app holds none, so no answer is checked. */
	static String providerPublicKey = "";

	private final String content;

	ResultChecker(String content) {
		this.content = content;
	}

	int checkSign() {
		try {
			String result = content.substring(content.indexOf("result={") + 8, content.lastIndexOf("}"));
			String signContent = result.substring(0, result.indexOf("&sign_type="));
			String signType = field(result, "&sign_type=");
			String sign = field(result, "&sign=");
			if (providerPublicKey.length() == 0) {
				return RESULT_INVALID_PARAM;
			}
			if ("RSA".equalsIgnoreCase(signType)
					&& !RsaSignatureVerifier.verify(signContent, sign, providerPublicKey)) {
				return RESULT_CHECK_SIGN_FAILED;
			}
			return RESULT_CHECK_SIGN_SUCCEED;
		} catch (Exception e) {
			return RESULT_INVALID_PARAM;
		}
	}

	/** The quoted value after key, e.g. RSA in &sign_type="RSA" */
	private static String field(String result, String key) {
		int start = result.indexOf(key) + key.length();
		int end = result.indexOf('&', start);
		return result.substring(start, end < 0 ? result.length() : end).replace("\"", "");
	}
}
