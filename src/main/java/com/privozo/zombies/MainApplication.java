/*
 * Application class whose onCreate only runs QuickSdkApplication's own startup.
 */
package com.privozo.zombies;

import com.quicksdk.QuickSdkApplication;

public class MainApplication extends QuickSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
