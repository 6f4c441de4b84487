/*
 * Checks the static device and app helpers in Helper against Robolectric's shadows. Each test
 * builds AppActivity first, because its onCreate stores the activity in Helper.mContext, and the
 * tests shadow that activity's system services. Network cases swap the shadowed
 * ConnectivityManager's answers between calls, and Lua callbacks are read back from the stub
 * bridge log through FacebookTest.lua.
 */
package Bridge;

import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static NetworkInfo network(boolean available, NetworkInfo.State state) {
		// DetailedState is picked by the same name as state, so CONNECTED gives CONNECTED; the
		// type is always Wi-Fi with subtype 0.
		return ShadowNetworkInfo.newInstance(DetailedState.valueOf(state.name()), TYPE_WIFI, 0, available, state);
	}

	@Test
	public void md5IsLowerCaseHex() {
		// The standard MD5 of abc: 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Helper.md5("abc"));
	}

	@Test
	public void uidIsMd5OfDeviceIdAndSerial() {
		// Reading the device id needs this permission; the expected value is the md5 of the id
		// followed directly by Build.SERIAL, with no separator.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals(Helper.md5("356938035643809" + Build.SERIAL), Helper.getUID());
	}

	@Test
	public void whiteMidIsZeroAndSaved() {
		// The first call gives 0 and writes it to the needInstall preferences under app_WhiteMid.
		assertEquals("0", Helper.getWhiteMid());
		assertEquals("0", activity.getSharedPreferences("needInstall", Context.MODE_PRIVATE).getString("app_WhiteMid", null));
	}

	@Test
	public void shockVibrates200ms() {
		Helper.shock();
		assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void versionsComeFromTheManifest() {
		// getVersion is an instance method and getAppVersion is static; the test manifest gives 1
		// and 1.0.
		assertEquals("1", new Helper().getVersion());
		assertEquals("1.0", Helper.getAppVersion());
	}

	@Test
	public void addrByNameResolvesOrIsEmpty() {
		assertEquals("127.0.0.1", new Helper().getAddrByName("localhost"));
		// The .invalid domain is reserved and never resolves, so a failed lookup gives an empty
		// string.
		assertEquals("", new Helper().getAddrByName("no-such-host.invalid"));
	}

	@Test
	public void networkAndWifiState() {
		ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
		connectivity.setActiveNetworkInfo(network(true, NetworkInfo.State.CONNECTED));
		// checkNetworkState gives 0 for a connected, available network and 1 otherwise, also when
		// there is no active network at all.
		assertEquals(0, Helper.checkNetworkState());
		connectivity.setActiveNetworkInfo(network(false, NetworkInfo.State.DISCONNECTED));
		assertEquals(1, Helper.checkNetworkState());
		connectivity.setActiveNetworkInfo(null);
		assertEquals(1, Helper.checkNetworkState());

		connectivity.setNetworkInfo(TYPE_WIFI, network(true, NetworkInfo.State.CONNECTED));
		// checkWifi runs the other way: 1 when Wi-Fi is connected and 0 when it is not.
		assertEquals(1, Helper.checkWifi());
		connectivity.setNetworkInfo(TYPE_WIFI, network(true, NetworkInfo.State.DISCONNECTED));
		assertEquals(0, Helper.checkWifi());
	}

	@Test
	public void callBackLuaCallsIdsAboveZeroAndReleasesWhenAsked() {
		Helper.CallBackLua("a", 5, false);
		Helper.CallBackLua("b", 6, true);
		// Id 0 logs nothing, not even a release; id 6 with release true is called and then
		// released, in that order.
		Helper.CallBackLua("c", 0, true);
		assertEquals(Arrays.asList("callLuaFunctionWithString 5 a", "callLuaFunctionWithString 6 b", "releaseLuaFunction 6"),
				FacebookTest.lua());
	}

	@Test
	public void openURLStartsView() {
		Helper.openURL("https://example.com/a");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/a"), view.getData());
	}

	@Test
	public void appInstalledOnlyWhenThere() {
		assertTrue(Helper.isAppInstalled(activity, activity.getPackageName()));
		// Robolectric's package manager knows the app's own package; an unknown name gives false.
		assertFalse(Helper.isAppInstalled(activity, "com.example.absent"));
	}
}
