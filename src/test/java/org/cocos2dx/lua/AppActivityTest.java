/*
 * Starts AppActivity and checks that onCreate hands it to Helper and to the Facebook singleton,
 * since the invite's game request screen must be started from this activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.share.widget.GameRequestDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Bridge.Facebook;
import Bridge.Helper;

// The host's part: launches the app's activity, as a phone would.
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startsWithHelperAndFacebookJoinedToIt() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, Helper.mContext);
		// Any started screen would do; an invite needs no login.
		Facebook.getInstance().inviteFriends("1", "Play", "Join me");
		assertEquals(GameRequestDialog.ACTION, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
