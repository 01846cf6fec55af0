/*
 * Singleton that keeps the activity last created, started, restarted or resumed, and forwards
 * lifecycle and result callbacks to the NorriRiaManager singleton. onCreate only records the
 * activity, and onPause and onStop keep it as current.
 */
package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.app.Activity;
import android.content.Intent;

import com.norriria.usrcck.NorriRiaManager;

/**
 * Activity生命周期，转给SDK
 */
public class ActivityAdapter {
	private Activity currentActivity;

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void onCreate(Activity activity) {
		ChannelLog.d("onCreate");
		currentActivity = activity;
	}

	public void onStart(Activity activity) {
		currentActivity = activity;
		NorriRiaManager.getInstance().onStart();
	}

	public void onRestart(Activity activity) {
		currentActivity = activity;
		NorriRiaManager.getInstance().onRestart();
	}

	public void onResume(Activity activity) {
		currentActivity = activity;
		NorriRiaManager.getInstance().onResume();
	}

	public void onPause(Activity activity) {
		NorriRiaManager.getInstance().onPause();
	}

	public void onStop(Activity activity) {
		NorriRiaManager.getInstance().onStop();
	}

	public void onDestroy(Activity activity) {
		NorriRiaManager.getInstance().onDestroy();
		// Clears only when the destroyed activity is the current one, so a late onDestroy of
		// activity A after B has resumed leaves B current.
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	public void onNewIntent(Intent intent) {
		NorriRiaManager.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		NorriRiaManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 静态内部类单例
	 */
	private static class AdapterHolder {
		/**
		 * Created when getInstance first touches the holder; JVM class initialisation makes this
		 * thread-safe without locking.
		 */
		private static ActivityAdapter adapter = new ActivityAdapter();
	}

	/**
	 * 单例模式
	 * @return ActivityAdapter
	 */
	public static ActivityAdapter getInstance() {
		return AdapterHolder.adapter;
	}
}
