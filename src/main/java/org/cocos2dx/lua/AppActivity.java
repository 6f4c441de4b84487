/*
 * Runs the game's activity and joins the bridge to it: onCreate stores it in Helper.mContext and
 * gives it to the Facebook singleton, and every activity result is passed on to Facebook.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import Bridge.Facebook;
import Bridge.Helper;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Helper.mContext = this;
		Facebook.getInstance().setContent(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Facebook.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
