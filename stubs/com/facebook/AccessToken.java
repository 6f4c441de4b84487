// Stand-in for the Facebook SDK (a sign-in service): the current access token; setting it tells every AccessTokenTracker.
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccessToken {
	static final List<AccessTokenTracker> trackers = new ArrayList<>();
	private static AccessToken current;

	private final String token;
	private final String applicationId;
	private final Date expires;
	private final Date lastRefresh;

	public AccessToken(String token, String applicationId, Date expires, Date lastRefresh) {
		this.token = token;
		this.applicationId = applicationId;
		this.expires = expires;
		this.lastRefresh = lastRefresh;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken old = current;
		if (old == accessToken) {
			return;
		}
		// The token is kept only in this static field, unlike the SDK, which also caches the
		// current token on the device.
		current = accessToken;
		for (AccessTokenTracker tracker : trackers) {
			tracker.onCurrentAccessTokenChanged(old, accessToken);
		}
	}

	public String getToken() {
		return token;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public Date getLastRefresh() {
		return lastRefresh;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}
}
