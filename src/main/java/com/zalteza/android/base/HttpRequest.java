package com.zalteza.android.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/** 一次HTTP请求, 可经代理 */
public class HttpRequest {
	/** 连接和读取超时(毫秒) */
	public static int timeout = 10000;

	private final String url;
	private String proxyHost;
	private int proxyPort = -1;

	public HttpRequest(String url) {
		this.url = url;
	}

	public void setProxyHost(String host) {
		this.proxyHost = host;
	}

	public void setProxyPort(int port) {
		this.proxyPort = port;
	}

	/** GET, 返回响应内容 */
	public String request() throws Exception {
		return send(null);
	}

	/** 以表单形式POST, 返回响应内容 */
	public String post(byte[] body) throws Exception {
		return send(body);
	}

	private String send(byte[] body) throws Exception {
		HttpURLConnection conn = open(url, proxyHost, proxyPort);
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return read(conn);
	}

	static HttpURLConnection open(String url, String proxyHost, int proxyPort) throws Exception {
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) (proxyHost != null && proxyPort > 0
				? u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)))
				: u.openConnection());
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	/** 200时返回UTF-8内容, 否则null */
	static String read(HttpURLConnection conn) throws Exception {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
