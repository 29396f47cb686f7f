/*
 * Builds a tab host with four tabs, each showing TestMainActivity, and switches between them with
 * four radio buttons. The tags passed to addTab are the strings onCheckedChanged selects by, so
 * the two lists must stay in step.
 */
package org.evrinia.test.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.evrinia.common.activity.CommonTabActivity;
import org.evrinia.common.annotation.Component;

/**
 * 测试TabActivity
 * 
 *
 */
public class TestTabActivity extends CommonTabActivity implements CompoundButton.OnCheckedChangeListener {

	@Component
	private RadioButton radioBtn0;
	@Component
	private RadioButton radioBtn1;
	@Component
	private RadioButton radioBtn2;
	@Component
	private RadioButton radioBtn3;

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_tab);

		tabHost = this.getTabHost();

		addTab(TestMainActivity.class, "tag0", "lab0", R.drawable.ic_launcher);
		addTab(TestMainActivity.class, "tag1", "lab1", R.drawable.ic_launcher);
		addTab(TestMainActivity.class, "tag2", "lab2", R.drawable.ic_launcher);
		addTab(TestMainActivity.class, "tag3", "lab3", R.drawable.ic_launcher);

		radioBtn0.setOnCheckedChangeListener(this);
		radioBtn1.setOnCheckedChangeListener(this);
		radioBtn2.setOnCheckedChangeListener(this);
		radioBtn3.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio button also reports being unchecked when another one is picked; returning here
		// means each selection switches the tab only once.
		if (isChecked == false) {
			return;
		}
		// The toast text comes from the button's view tag, so every button needs a tag set, or
		// getTag() returns null here.
		toast(buttonView.getTag().toString());
		if (buttonView.equals(radioBtn0)) {
			tabHost.setCurrentTabByTag("tag0");
		} else if (buttonView.equals(radioBtn1)) {
			tabHost.setCurrentTabByTag("tag1");
		} else if (buttonView.equals(radioBtn2)) {
			tabHost.setCurrentTabByTag("tag2");
		} else if (buttonView.equals(radioBtn3)) {
			tabHost.setCurrentTabByTag("tag3");
		}
	}
}
