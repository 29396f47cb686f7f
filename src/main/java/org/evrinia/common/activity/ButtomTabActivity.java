/*
 * Extends CommonActivity and adds nothing, so it gets the base setup, view injection and helpers
 * unchanged.
 */
package org.evrinia.common.activity;

import android.os.Bundle;

public class ButtomTabActivity extends CommonActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        // The base onCreate registers the exit receiver and adds this activity to ActivityManager,
        // so an override must keep this call.
        super.onCreate(savedInstanceState);
    }
}
