// Stand-in for the Facebook SDK: the share screen.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends ScreenDialog<Sharer.Result> {
	public static final String ACTION = "com.facebook.SHARE";
	public static final int REQUEST_CODE = 2;

	public enum Mode {
		AUTOMATIC
	}

	public ShareDialog(Activity activity) {
		super(activity, ACTION, REQUEST_CODE, Sharer.Result::new);
	}

	public boolean canShow(ShareContent content, Mode mode) {
		return canShow(content);
	}

	/**
	 * The mode is ignored here; the SDK picks its screen by it.
	 */
	public void show(ShareContent content, Mode mode) {
		show(content);
	}
}
