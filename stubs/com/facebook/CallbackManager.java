// Stand-in for the Facebook SDK: hands a screen's result to the callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
	private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	// An "error" extra calls onError; else RESULT_OK calls onSuccess with what result makes of the answer; else onCancel.
	public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, Function<Intent, RESULT> result) {
		callbacks.put(requestCode, (resultCode, data) -> {
			if (data != null && data.hasExtra("error")) {
				callback.onError(new FacebookException(data.getStringExtra("error")));
			} else if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(result.apply(data));
			} else {
				callback.onCancel();
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		callback.accept(resultCode, data);
		return true;
	}
}
