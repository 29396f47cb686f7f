/*
 * Test list screen that fills its list with ten rows, "item 0" to "item 9", each shown through the
 * textView of the test_list_item layout.
 */
package org.evrinia.test.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.evrinia.common.activity.CommonListActivity;

/**
 * 测试ListActivity
 * 
 *
 */
public class TestListActivity extends CommonListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<String> datas = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			datas.add("item " + i);
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.test_list_item, R.id.textView, datas));
	}
}
