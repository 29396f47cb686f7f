/*
 * Robolectric tests of HttpClientUtil as used by TestFunction and HttpDialog, run against a local
 * HTTP server started for each test on a free port. The upload test routes TestFunction's request
 * through that server with proxy settings and reads what it echoes from captured standard output.
 * The dialog tests wait on the main looper for the listener's answer.
 */
package org.evrinia.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.evrinia.test.activity.TestFunction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testfile.TestFileServer;

/**
 * HttpClientUtil through TestFunction and HttpDialog, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDialogTest {

	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the url uses the port actually bound.
		server = TestFileServer.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void testFunctionUploadsFieldsAndFilesThroughTheProxySetting() throws Exception {
		byte[] png = new byte[3000];
		byte[] jpg = new byte[] { (byte) 0xff, (byte) 0xd8, '\r', '\n', '-', '-', 0, (byte) 0xd9 };
		for (int i = 0; i < png.length; i++) {
			// Builds a repeating byte pattern; for example, i = 9 gives 279, which is stored as
			// byte 23.
			png[i] = (byte) (i * 31);
		}
		Files.write(new File(Environment.getExternalStorageDirectory(), "d.png").toPath(), png);
		Files.write(new File(Environment.getExternalStorageDirectory(), "b.jpg").toPath(), jpg);

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// HttpURLConnection honours these proxy properties, so TestFunction's request reaches the
		// local server whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// TestFunction prints the reply to standard output, so that output is captured as UTF-8
		// for the checks below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new TestFunction().testUploadFile();
		} finally {
			// Output and proxy settings are global, so they are restored even when the upload
			// throws.
			System.setOut(stdout);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		String rs = printed.toString("UTF-8");
		assertTrue(rs, rs.contains("name=骗子男\n"));
		assertTrue(rs, rs.contains("age=18\n"));
		// Each file must arrive with its part name, file name, exact size and MD5 digest, which
		// shows its bytes were not altered.
		assertTrue(rs, rs.contains("file d=d.png size=3000 md5=" + TestFileServer.md5(png) + "\n"));
		assertTrue(rs, rs.contains("file b=b.jpg size=8 md5=" + TestFileServer.md5(jpg) + "\n"));
	}

	/**
	 * Set by the result listener and read by await and the assertions.
	 */
	private String result;
	private Boolean success;

	private void await() throws InterruptedException {
		result = null;
		success = null;
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Polls up to 500 times at 10 ms, about five seconds, running main-looper tasks so the
		// listener can fire.
		for (int i = 0; i < 500 && success == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void httpDialogHandsTheAnswerOrTheErrorToItsListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HttpDialog http = new HttpDialog(activity);
		http.setResultListener((rs, ok) -> {
			result = rs;
			success = ok;
		});
		int[] cancels = new int[1];
		http.setCancelListener(() -> cancels[0]++);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("city", "上海 & co");

		http.doPost(url + "/TestFile/File", params);
		assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		await();
		assertEquals("city=上海 & co\n", result);
		assertTrue(success);

		http.doGet(url + "/TestFile/File?page=1", params);
		await();
		// The given ?page=1 is kept and city is appended after an &.
		assertEquals("page=1\ncity=上海 & co\n", result);
		assertTrue(success);

		http.doGet(url + "/nothing", params);
		await();
		assertFalse(success);
		// A 404 must reach the listener as a failure whose text names the status.
		assertTrue(result, result.contains("404"));
		assertEquals(0, cancels[0]);
	}
}
