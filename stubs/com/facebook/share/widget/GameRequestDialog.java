// Stand-in for the Facebook SDK: the game request screen.
package com.facebook.share.widget;

import android.app.Activity;

public class GameRequestDialog extends ScreenDialog<GameRequestDialog.Result> {
	public static final String ACTION = "com.facebook.GAME_REQUEST";
	public static final int REQUEST_CODE = 3;

	public static class Result {
	}

	public GameRequestDialog(Activity activity) {
		super(activity, ACTION, REQUEST_CODE, Result::new);
	}
}
