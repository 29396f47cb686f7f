package testfile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the upload server behind http://10.0.2.2:8080/TestFile/File that TestFunction calls
 * (not part of this code). It serves only /TestFile/File: it parses the query string, a form body
 * or a multipart body and answers, one line each, with every field as name=value and every file as
 * "file name=filename size=bytes md5=hex". Other paths get 404.
 *
 * Start: java -cp target/classes testfile.TestFileServer 8080
 */
public class TestFileServer {

	public static final String PATH = "/TestFile/File";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("listening on port " + server.getAddress().getPort());
	}

	/**
	 * Starts the server on the port (0 picks a free one).
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", TestFileServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		int status = 200;
		if (!PATH.equals(exchange.getRequestURI().getPath())) {
			status = 404;
			answer = "not found".getBytes(StandardCharsets.UTF_8);
		} else {
			StringBuilder sb = new StringBuilder();
			parseForm(exchange.getRequestURI().getRawQuery(), sb);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(exchange.getRequestBody());
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), sb);
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), sb);
			}
			answer = sb.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static void parseForm(String form, StringBuilder sb) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			sb.append(URLDecoder.decode(name, StandardCharsets.UTF_8)).append('=')
					.append(URLDecoder.decode(value, StandardCharsets.UTF_8)).append('\n');
		}
	}

	private static void parseMultipart(byte[] body, String boundary, StringBuilder sb) {
		// ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher n = name.matcher(headers);
			Matcher f = filename.matcher(headers);
			if (!n.find()) {
				continue;
			}
			String partName = new String(n.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			if (f.find()) {
				sb.append("file ").append(partName).append('=').append(f.group(1)).append(" size=")
						.append(data.length).append(" md5=").append(md5(data)).append('\n');
			} else {
				sb.append(partName).append('=').append(new String(data, StandardCharsets.UTF_8)).append('\n');
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
