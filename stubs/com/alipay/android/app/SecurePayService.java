package com.alipay.android.app;

/**
 * Stand-in for the Alipay secure-payment service app (outside code, installed on the phone as package
 * PACKAGE_NAME) that recharge.alipay.AlipayCaller hands a signed order to. It pays nothing: every order
 * comes back as cancelled by the user (resultStatus 6001, no signed result).
 */
public class SecurePayService {
	public static final String PACKAGE_NAME = "com.alipay.android.app";

	/** Takes the order string and answers "resultStatus={code};memo={text};result={signed order}". */
	public static String pay(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
