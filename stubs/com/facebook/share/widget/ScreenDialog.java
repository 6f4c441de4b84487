// Stand-in for the Facebook SDK: a screen started for a result, its content in the Intent's extras;
// the answer comes back through the activity's onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

import java.util.function.Supplier;

public abstract class ScreenDialog<RESULT> {
	private final Activity activity;
	private final String action;
	private final int requestCode;
	private final Supplier<RESULT> result;

	ScreenDialog(Activity activity, String action, int requestCode, Supplier<RESULT> result) {
		this.activity = activity;
		this.action = action;
		this.requestCode = requestCode;
		this.result = result;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
		callbackManager.register(requestCode, callback, data -> result.get());
	}

	public boolean canShow(ShareContent content) {
		return content.canShow();
	}

	public void show(ShareContent content) {
		activity.startActivityForResult(new Intent(action).putExtras(content.extras), requestCode);
	}
}
