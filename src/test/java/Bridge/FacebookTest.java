/*
 * Runs the Facebook bridge against the SDK and engine stubs under Robolectric. Each test gets a
 * fresh singleton and activity, drives a call such as sdkLogin, answers the screen it started, and
 * reads what Lua received from the bridge log. Screens are matched by the stub actions and
 * answered through the activity, whose results reach the bridge. Idling the main looper runs the
 * Graph answers, which the stub posts there, before the checks.
 */
package Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private AppActivity activity;
	private Facebook facebook;

	@Before
	public void start() {
		// The singleton is cleared by reflection so that getInstance builds a new one for each
		// test; the token, profile and graph are static too and would otherwise carry over between
		// tests.
		ReflectionHelpers.setStaticField(Facebook.class, "instance", null);
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		GraphRequest.graph.clear();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Fetched after setup, so it is the instance that onCreate already gave this activity.
		facebook = Facebook.getInstance();
	}

	// what Lua got, as the engine's bridge logged it
	static List<String> lua() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	private Intent screen(String action) {
		// Takes the next screen started for a result, in start order; with none started, started
		// is null and the test stops with an exception.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		return started.intent;
	}

	private void answer(Intent screen, int resultCode, Intent data) {
		shadowOf(activity).receiveResult(screen, resultCode, data);
		// The result reaches the bridge through AppActivity.onActivityResult; idling runs what the
		// stubs posted to the main looper, such as Graph answers, so the Lua calls are logged
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login(int luaId) throws Exception {
		// The user's graph entry goes in before login, since a login whose user id the graph lacks
		// answers Lua with an empty string, as loginCanceledOrUnknownToTheGraphAnswersEmpty shows.
		GraphRequest.graph.put("42", new JSONObject("{\"id\":\"42\",\"name\":\"Ann Lee\"}"));
		facebook.sdkLogin(luaId);
		// The login stub turns these extras into the current token and profile; user id 42 matches
		// the graph entry above.
		answer(screen(LoginManager.ACTION), Activity.RESULT_OK, new Intent().putExtra("token", "tok").putExtra("application_id", "app")
				.putExtra("user_id", "42").putExtra("name", "Ann Lee").putExtra("first_name", "Ann")
				.putExtra("last_name", "Lee").putExtra("link", "https://example.com/ann"));
	}

	/**
	 * Checks the four fields that every user answer must carry, and returns the parsed object for
	 * further checks.
	 */
	private static JSONObject user(String json) throws Exception {
		JSONObject user = new JSONObject(json);
		assertEquals(Arrays.asList("42", "Ann Lee", "tok", "app"), Arrays.asList(user.getString("userID"),
				user.getString("name"), user.getString("token"), user.getString("applicationId")));
		return user;
	}

	@Test
	public void loginAnswersLuaWithTheUserThenWithoutTheScreen() throws Exception {
		login(7);
		// The prefix is the stub bridge's log format, so what remains is the JSON string handed to
		// Lua callback 7.
		user(lua().get(0).substring("callLuaFunctionWithString 7 ".length()));
		// With the token still current, a second login starts no screen and answers 8 once the
		// looper is idled.
		facebook.sdkLogin(8);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		user(lua().get(1).substring("callLuaFunctionWithString 8 ".length()));
	}

	@Test
	public void loginAnswersOnceTheProfileIsKnownOrUnchanged() throws Exception {
		login(7);
		Profile ann = Profile.getCurrentProfile();
		// Clearing the profile while the token stays current makes login 8 wait; setting the same
		// profile back tells the ProfileTracker, which answers 8.
		Profile.setCurrentProfile(null);
		facebook.sdkLogin(8);
		Profile.setCurrentProfile(ann);
		shadowOf(Looper.getMainLooper()).idle();
		// Date(0) lies in the past, so this token is expired and login 9 must show the screen
		// again.
		AccessToken.setCurrentAccessToken(new AccessToken("old", "app", new Date(0), new Date()));
		// Login 9 makes a profile equal field by field to ann, so setCurrentProfile tells no
		// tracker, yet Lua must still get answer 9.
		login(9);
		// Three answers in all: each login answers once and none answers twice.
		assertEquals(3, lua().size());
		user(lua().get(1).substring("callLuaFunctionWithString 8 ".length()));
		user(lua().get(2).substring("callLuaFunctionWithString 9 ".length()));
	}

	@Test
	public void loginCanceledOrUnknownToTheGraphAnswersEmpty() throws Exception {
		facebook.sdkLogin(7);
		// A canceled login answers Lua with an empty string.
		answer(screen(LoginManager.ACTION), Activity.RESULT_CANCELED, null);
		facebook.sdkLogin(8);
		// An empty link is passed because the login stub parses the link extra with Uri.parse,
		// which fails when the extra is missing; user 9 is not in the graph.
		answer(screen(LoginManager.ACTION), Activity.RESULT_OK, new Intent().putExtra("user_id", "9").putExtra("link", ""));
		assertEquals(Arrays.asList("callLuaFunctionWithString 7 ", "callLuaFunctionWithString 8 "), lua());
	}

	@Test
	public void loginWithoutNetworkOffersSettingsOrExit() {
		// With no active network, sdkLogin shows a dialog instead of the login screen.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		facebook.sdkLogin(7);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// The positive button opens the system settings as a screen started for a result, checked
		// once the looper has run the click.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen("android.settings.SETTINGS");
	}

	@Test
	public void userInfoIsNullBeforeLoginThenTheAccount() throws Exception {
		// Before any login the answer is this fixed JSON, not an empty string.
		assertEquals("{\"profile\":\"is null\"}", facebook.getSdkUserInfo());
		login(7);
		assertEquals("Ann", user(facebook.getSdkUserInfo()).getString("firstName"));
	}

	@Test
	public void friendListComesAfterLogin() throws Exception {
		// The friend entry is in the graph from the start, yet the list stays empty until login.
		GraphRequest.graph.put("me/invitable_friends", new JSONObject(
				"{\"data\":[{\"id\":\"5\",\"name\":\"Bo\",\"picture\":{\"data\":{\"url\":\"https://example.com/5.png\"}}}]}"));
		assertEquals("", facebook.getFbFriendList());
		login(7);
		// The test expects each friend's nested picture.data.url flattened into picture. It reads
		// the list without another idle, so the list must already be fetched while login's answer
		// is idled.
		assertEquals("{\"data\":[{\"id\":\"5\",\"name\":\"Bo\",\"picture\":\"https://example.com/5.png\"}]}",
				facebook.getFbFriendList());
	}

	@Test
	public void shareLinkAnswersOneOrMinusOne() {
		facebook.sdkShare("https://example.com/game", "Come", 9);
		Intent share = screen(ShareDialog.ACTION);
		// The link arrives as a Uri extra and the quote as a string, as the ShareLinkContent stub
		// stores them.
		assertEquals(Uri.parse("https://example.com/game"), share.getParcelableExtra("contentUrl"));
		assertEquals("Come", share.getStringExtra("quote"));
		answer(share, Activity.RESULT_OK, null);
		facebook.sdkShare("https://example.com/game", "Come", 10);
		answer(screen(ShareDialog.ACTION), Activity.RESULT_CANCELED, null);
		// RESULT_OK answers 1 and a cancel answers -1.
		assertEquals(Arrays.asList("callLuaFunctionWithString 9 1", "callLuaFunctionWithString 10 -1"), lua());
	}

	@Test
	public void shareImageHandsOnTheFilesPicture() throws Exception {
		// A real 3 by 2 PNG in the cache dir, so the picture's size proves the file was decoded
		// and passed on.
		File file = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		facebook.sdkShareImage(file.getPath(), 9);
		Bitmap picture = screen(ShareDialog.ACTION).<Bitmap>getParcelableArrayListExtra("photos").get(0);
		assertEquals(Arrays.asList(3, 2), Arrays.asList(picture.getWidth(), picture.getHeight()));
	}

	@Test
	public void inviteHandsOnIdsTitleAndMessage() {
		// The ids go on as one comma-separated string and are not split.
		facebook.inviteFriends("5,6", "Play", "Join me");
		Intent invite = screen(GameRequestDialog.ACTION);
		assertEquals(Arrays.asList("5,6", "Play", "Join me"), Arrays.asList(invite.getStringExtra("to"),
				invite.getStringExtra("title"), invite.getStringExtra("message")));
	}
}
