// Stand-in for the Facebook SDK's login: the login screen is started for a result; RESULT_OK with the account
// in the extras makes its token and profile current.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;

public class LoginManager {
	public static final String ACTION = "com.facebook.LOGIN";
	public static final int REQUEST_CODE = 1;
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, callback, data -> {
			AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("token"),
					data.getStringExtra("application_id"), new Date(data.getLongExtra("expires", Long.MAX_VALUE)), new Date()));
			Profile.setCurrentProfile(new Profile(data.getStringExtra("user_id"), data.getStringExtra("first_name"),
					data.getStringExtra("middle_name"), data.getStringExtra("last_name"), data.getStringExtra("name"),
					Uri.parse(data.getStringExtra("link"))));
			return new LoginResult();
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// The permissions are ignored here, unlike the SDK, which asks the user for them; the
		// screen is just an Intent with this action.
		activity.startActivityForResult(new Intent(ACTION), REQUEST_CODE);
	}
}
