// Stand-in for the Facebook SDK: tracks the current access token from the time it is made.
package com.facebook;

public abstract class AccessTokenTracker {
	public AccessTokenTracker() {
		AccessToken.trackers.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
