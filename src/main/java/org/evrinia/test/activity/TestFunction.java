/*
 * Sends two text fields and two image files from external storage in one HttpClientUtil.doPost
 * call and prints the server's reply. The test has no assertions, so it passes unless something
 * throws.
 */
package org.evrinia.test.activity;

import android.os.Environment;
import android.test.AndroidTestCase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.evrinia.common.util.http.HttpClientUtil;

public class TestFunction extends AndroidTestCase {

	public void testUploadFile() throws Exception {
		HttpClientUtil hcu = new HttpClientUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "骗子男");
		params.put("age", "18");
		Map<String, File> files = new HashMap<String, File>();
		files.put("d", new File(Environment.getExternalStorageDirectory()+"/d.png"));
		files.put("b", new File(Environment.getExternalStorageDirectory()+"/b.jpg"));
		
		String rs = hcu.doPost("http://10.0.2.2:8080/TestFile/File", params, files);
		System.out.println("rs = " + rs);
	}
}
