/*
 * Static helpers called from the Lua side: a hashed device id, network and Wi-Fi checks,
 * vibration, version lookup, name resolution, opening URLs, exiting, and posting callbacks to Lua.
 * Almost every method reads the static mContext, which must be assigned before first use. The
 * status methods report with small integer codes, where checkNetworkState's 1 means no network but
 * checkWifi's 1 means connected.
 */
package Bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class Helper {

	public static AppActivity mContext;
	public static String mApiUrl;
	private static Vibrator vibrator;

	/**
	 * An instance method that writes a static field, so the value is shared by every Helper.
	 */
	public void setApiUrl(String url){
		mApiUrl = url;

	}

	/**
	 * Returns lowercase hex with two digits per byte, 32 characters in all. Writing the high
	 * nibble even when it is zero keeps a byte of 0x0a as "0a". A null input throws before
	 * hashing.
	 */
	public static String md5(String input)
	{
		String res = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(input.getBytes("UTF-8"));
			StringBuilder ret = new StringBuilder(bytes.length << 1);
			for (int i = 0; i < bytes.length; i++) {
				ret.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
				ret.append(Character.forDigit(bytes[i] & 0xf, 16));
			}
			res = ret.toString();
		} catch(NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch(UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		return res;
	}

	public static String getUID(){
		String uuid;

		Log.i("String getUID ", "String getUID begin");
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, serial;
		// Concatenating with "" turns a null device id or serial into the text "null", which is
		// then hashed like any other value.
		tmDevice = "" + tm.getDeviceId();

		serial = "" + Build.SERIAL;

		uuid = md5(tmDevice+serial);

		Log.i("cocos2d-x", "deviceId" + tmDevice  + ", id:=" + uuid);
		return uuid;
	}

	/**
	 * Always stores "0" under app_WhiteMid in the needInstall preferences and returns "0".
	 */
	public static String getWhiteMid(){

		SharedPreferences mSharedPref_WhiteMid;
		mSharedPref_WhiteMid = mContext.getSharedPreferences("needInstall", Context.MODE_PRIVATE);
		{
			SharedPreferences.Editor editor = mSharedPref_WhiteMid.edit();
			editor.putString("app_WhiteMid", ""+0);
			editor.commit();// save
		}
		return ""+0;
	}


	public static void shock(){
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds.
		vibrator.vibrate(200);
		Log.i("cocos2d-x", "ShockBegin 成功");
	}
	
	/**
	 * Returns versionCode as text, or "0" if any exception occurs.
	 */
	public String getVersion() {
		try {
			int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			Log.i("cocos2d-x", "versionCode:=" + versionCode);
			return versionCode+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Resolves the host name and returns its address text, or an empty string when it cannot be
	 * resolved.
	 */
	public String getAddrByName(String url)
	{
		try {
			InetAddress inetAdd = InetAddress.getByName(url);
			Log.i("cocos2d-x", "" + inetAdd.getHostAddress());
			return "" + inetAdd.getHostAddress();
		} catch (UnknownHostException e) {
		}
		return "";
	}



	public static int checkNetworkState(){
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager.getActiveNetworkInfo() != null) {
			// A network counts as usable only when active info exists and reports available;
			// otherwise flag is true.
			flag = !manager.getActiveNetworkInfo().isAvailable();
		}else{
			flag = true;
		}
		// 1: no usable network, 0: network available
		if (flag) {
			return 1;
		}else{
			return 0;
		}
	}


	public static int checkWifi() {

		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 判断当前wifi状态
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		if ( NetworkInfo.State.CONNECTED == wifi) {
			return 1;
		}
		return 0;
	}




	/**
	 * Copies the internal file apkName to tmp_apkName, then checks that file under savePath. An
	 * IOException is only logged, so the existence check decides the result: 100 if missing, or 0
	 * after the install view is started.
	 */
	private int installApk(String savePath, String apkName){

		String name= "tmp_" + apkName;



		Log.i("cocos2d-x", "mSavePath:=" + savePath + ", apk_name:=" + "" + ", name:=" + name );
		try {
			FileInputStream fi = mContext.openFileInput(apkName);

			byte[] bFile = new byte[fi.available()];
			fi.read(bFile);
			fi.close();

			mContext.deleteFile(name);

			FileOutputStream outputStream = mContext.openFileOutput(name,
					Context.MODE_WORLD_READABLE);
			outputStream.write(bFile);
			outputStream.close();


		} catch (IOException e) {
			Log.i("cocos2d-x", "IOException, err:=" + e.getMessage());
		}


		File apkFile = new File(savePath, name);
		if(!apkFile.exists()){
			Log.i("cocos2d-x", "installApk -1");
			return 100;
		}
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(installIntent);
		Log.i("cocos2d-x", "installApk 0");
		return 0;
	}



	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Calls Lua on the GL thread. With release set, the Lua function reference is freed after this
	 * one call, so the same id cannot be called back again.
	 */
	public static void CallBackLua(final String data, final int callBack, final boolean release){
		Log.d("Leon", "CallBackLua: in Helper " + callBack);
		mContext.runOnGLThread(new Runnable() {
			public void run() {
				// execute the function.
				if (callBack > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, data);

					if(release == true){
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callBack);
					}
				}
			}
		});
	}



	/**
	 * Finishes the activity and then ends the process.
	 */
	public static void exitApp() {
		mContext.finish();
		System.exit(0);
	}

	public static void openURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(intent);
	}
	public static String getAppVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName; //获取版本号
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * Counts a package as installed when getPackageInfo finds it, and as missing when it throws
	 * NameNotFoundException.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		boolean installed = false;
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
