/*
 * Creates an SdkImp bound to this activity during creation and registers it with the SdkManager
 * singleton so SDK calls reach it.
 */
package com.mivadex;

import android.os.Bundle;

import com.lib.SDKActivity;
import com.lib.SdkManager;

public class MainActivity extends SDKActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SdkImp sdkImp = new SdkImp(this);
		SdkManager.getInstance().InitWithSdkBase(this, sdkImp);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
