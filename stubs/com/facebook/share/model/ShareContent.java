// Stand-in for the Facebook SDK: what a share or game request screen is handed, as its Intent's extras.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
	public final Bundle extras = new Bundle();
	private final String needed;

	ShareContent(String needed) {
		this.needed = needed;
	}

	// true when the content holds what its screen needs
	public boolean canShow() {
		return extras.get(needed) != null;
	}
}
