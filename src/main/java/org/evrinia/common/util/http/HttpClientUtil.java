/*
 * Sends GET requests, URL-encoded form POSTs and multipart/form-data POSTs over HttpURLConnection,
 * and returns the response body decoded with the given charset. Each method writes its request and
 * then hands the connection to read, which checks the status, copies the body and always
 * disconnects. A null parameter map adds nothing.
 */
package org.evrinia.common.util.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Http提交数据助手
 * get、表单post以及带文件的multipart post，返回响应内容
 * 响应码不是2xx或者IO出错时抛出IOException
 */
public class HttpClientUtil {

	private static final String BOUNDARY = "----evriniaFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * get提交，参数拼接在url后面
	 */
	public String doGet(String url, Map<String, String> params, String encode) throws IOException {
		String query = encodeParams(params, encode);
		// Example: "/p?page=1" plus city=a b becomes "/p?page=1&city=a+b". When there are no
		// parameters the url is left unchanged.
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return read((HttpURLConnection) new URL(url).openConnection(), encode);
	}

	/**
	 * 标准post提交（application/x-www-form-urlencoded）
	 */
	public String doPost(String url, Map<String, String> params, String encode) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
		OutputStream out = conn.getOutputStream();
		out.write(encodeParams(params, encode).getBytes(encode));
		// Closing the stream completes the body before read asks for the response code.
		out.close();
		return read(conn, encode);
	}

	/**
	 * 带文件上传的post提交，UTF-8编码
	 */
	public String doPost(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		return doPost(url, params, files, "UTF-8");
	}

	/**
	 * 带文件上传的post提交（multipart/form-data）
	 * 每个参数一个文本部分，每个文件一个文件部分（部分名为map的key）
	 */
	public String doPost(String url, Map<String, String> params, Map<String, File> files, String encode)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each text field becomes its own part: a boundary line, a Content-Disposition header, a
		// blank line, and then the raw value in the given charset, not URL-encoded.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(encode));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encode));
				// File bytes are copied unchanged and copy closes the file stream; the trailing
				// CRLF ends the part before the next boundary.
				copy(new FileInputStream(e.getValue()), out);
				out.write("\r\n".getBytes(encode));
			}
		}
		// The closing boundary ends with two extra dashes, which marks the end of the multipart
		// body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(encode));
		out.close();
		return read(conn, encode);
	}

	/**
	 * Joins key=value pairs with &, URL-encoding both sides, in map iteration order. A null or
	 * empty map gives an empty string.
	 */
	private String encodeParams(Map<String, String> params, String encode) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), encode)).append('=').append(URLEncoder.encode(e.getValue(), encode));
			}
		}
		return sb.toString();
	}

	private String read(HttpURLConnection conn, String encode) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any status outside 200 to 299 becomes an IOException whose message starts with
			// "HTTP" and the code, for example "HTTP 404" followed by the server's reason phrase.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			return new String(body.toByteArray(), encode);
		} finally {
			conn.disconnect();
		}
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		// Reads until the stream reports its end. The input stream is closed here, but the output
		// stays open for the caller.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
	}
}
