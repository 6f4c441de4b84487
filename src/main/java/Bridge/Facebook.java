/*
 * Bridges a Cocos2d-x Lua game to the Facebook SDK for login, user info, the invitable-friend
 * list, link and photo sharing, and game requests. setContent must run first, because it stores
 * the activity and builds the callback managers, trackers and dialogs that the other methods use.
 * Results reach Lua by posting to the GL thread and calling the Lua function id last stored by
 * sdkLogin, sdkShare or sdkShareImage. Login runs sdkLogin, then facebookSdkInit, then
 * fbLoginCallback, which then requests user info and friends. The host activity must forward
 * onActivityResult here so the SDK callbacks fire.
 */
package Bridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	/**
	 * Static and set only by setContent, so every method that dereferences it needs setContent to
	 * have run.
	 */
	private static Cocos2dxActivity mContext;
	private static Facebook instance = null;
	private static String dTag = "JPTest:Java --> FB:";
	/**
	 * Stays -1 until a Lua caller registers, and callbacks skip Lua while it is not positive.
	 * Login and share results share this one slot, so each new call overwrites it and only the
	 * latest caller is answered.
	 */
	private static int lua_function_id_for_facebook = -1;
	private AccessTokenTracker fbAccessTokenTracker;
	private AccessToken fbAccessToken;
	private ProfileTracker fbProfileTracker;
	private Profile fbProfile;
	/**
	 * Null until the invitable-friend request succeeds, and getFbFriendList maps that to an empty
	 * string.
	 */
	private String friendListJson;

	private ShareDialog shareDialog;
	private CallbackManager fbCallbackManager;
	private CallbackManager fbShareCallbackManager;
	private CallbackManager fbInviteCallbackManager;
	private GameRequestDialog requestDialog;

	public static Facebook getInstance() {
		if (instance == null) {
			instance = new Facebook();
		}
		return instance;
	}

	/**
	 * The SDK is initialised before the trackers, the login callback and the dialogs are created,
	 * since those are built against it.
	 */
	public void setContent(Cocos2dxActivity context) {
		mContext = context;
		FacebookSdk.sdkInitialize(mContext.getApplicationContext());
		AppEventsLogger.activateApp(mContext.getApplication());
		_fbSdkInit();
		_fbShareInit();
		_fbInviteInit();
	}

	private void _fbSdkInit() {
		// Callback registration
		fbCallbackManager = CallbackManager.Factory.create();
		// AccessToken is kept up to date
		fbAccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				fbAccessToken = currentAccessToken;
			}
		};
		fbAccessToken = AccessToken.getCurrentAccessToken();

		// Profile is kept up to date
		fbProfileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				// Keeps the last non-null profile; when both arguments are null, fbProfile keeps
				// its earlier value.
				if (oldProfile != null) {
					fbProfile = oldProfile;
				}
				if (currentProfile != null) {
					fbProfile = currentProfile;
				}
				// This returns at once unless a login is pending, so profile changes outside a
				// login send nothing to Lua.
				fbLoginCallback();// Request the user info once the profile is known.

			}
		};
		LoginManager.getInstance().registerCallback(fbCallbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d(dTag, ": login onSuccess");
						fbLoginCallback();// The profile tracker does not call when the profile is unchanged.
					}

					@Override
					public void onCancel() {
						Log.d(dTag, ": login onCancel");
						fbLoginCallbackErr();
					}

					@Override
					public void onError(FacebookException e) {
						Log.d(dTag, ": login onError");
						fbLoginCallbackErr();
					}
				});

	}

	private void _fbShareInit() {
		shareDialog = new ShareDialog(mContext);

		fbShareCallbackManager = CallbackManager.Factory.create();

		// The share callback is registered on fbCallbackManager, so share results arrive through
		// the first forward in onActivityResult.
		shareDialog.registerCallback(fbCallbackManager,
				new FacebookCallback<Sharer.Result>() {

					@Override
					public void onSuccess(Sharer.Result result) {
						// "1" means shared, while cancel and error both send "-1".
						_sdkShareResult("1");
						Log.d(dTag, "share onSuccee");
					}

					@Override
					public void onCancel() {
						_sdkShareResult("-1");
						Log.d(dTag, "share onCancel");
					}

					@Override
					public void onError(FacebookException e) {
						_sdkShareResult("-1");
						Log.d(dTag, "share onError");
					}
				});

	}
	public void _fbInviteInit( )
	{
		requestDialog = new  GameRequestDialog(mContext);

		fbInviteCallbackManager = CallbackManager.Factory.create();
		// Register the callback function of the Invite.
		requestDialog.registerCallback(
				fbInviteCallbackManager,
		        new FacebookCallback<GameRequestDialog.Result>() {
		            public void onSuccess(GameRequestDialog.Result result) {
		                Log.d(dTag, "invite onSuccess");
		            }

		            public void onCancel() {
		                Log.d(dTag, "invite onCancel");
		            }

		            public void onError(FacebookException error) {
		            	Log.d(dTag, "invite onCancel");
		            }

	});
	}

	/**
	 * Moves the result to the GL thread instead of calling Lua from the SDK callback thread.
	 */
	private void _sdkShareResult(final String result) {
		mContext.runOnGLThread(new Runnable() {
			public void run() {
				// execute the function.
				if (lua_function_id_for_facebook > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							lua_function_id_for_facebook, result);
				}
			}
		});
	}

	/**
	 * Set by facebookSdkInit and cleared on success or on error, so one login leads to at most one
	 * round of user-info and friend requests.
	 */
	private boolean toWaitForLogin = false;

	private void fbLoginCallback() {
		if (toWaitForLogin == false) {// Only after facebookSdkInit has asked for it.
			return;
		}
		if (Profile.getCurrentProfile() == null) {// The profile tracker calls again once it is known.
			return;
		}
		// Cleared before the requests start, so a profile change that follows cannot start a
		// second round.
		toWaitForLogin = false;
		// AccessToken
		fbAccessToken = AccessToken.getCurrentAccessToken();
		fbProfile = Profile.getCurrentProfile();

		requestUserInfo();
		requestInvitableFriendList();
	}
	
	/**
	 * Sends a GET for the profile id, but it only checks the response for null. The JSON sent to
	 * Lua is built from fbProfile and fbAccessToken, so both must be non-null before this is
	 * called.
	 */
	public void requestUserInfo() {

		Bundle params = new Bundle();
		params.putString("fields", "id, name, gender");
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
				fbProfile.getId(), // facebookID
				params, HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				if (response == null) {
					Log.d(dTag, "fbLoginCallbackErr, response = null");
					fbLoginCallbackErr();
					return;
				}
				JSONObject jObject = response.getJSONObject();
				if (jObject == null) {
					Log.d(dTag, "fbLoginCallbackErr, jObject = null");
					fbLoginCallbackErr();
					return;
				}
				
				Log.d(dTag, ": ===sss===requestUserInfo=======");
				String userID = fbProfile.getId();
				String name = fbProfile.getName();
				String firstName = fbProfile.getFirstName();
				String middleName = fbProfile.getMiddleName();
				String lastName = fbProfile.getLastName();
				String url = fbProfile.getLinkUri().toString();
				String profilePicture = fbProfile.getProfilePictureUri(
						100, 100).toString();

				String token = fbAccessToken.getToken();
				String applicationId = fbAccessToken.getApplicationId();

				// Formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
				final String refreshDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(fbAccessToken
						.getLastRefresh());

				// Only the name fields are escaped; the id, links, token and app id go in as they
				// are. A null middle name passes through escape as null, and String.format writes
				// it as "middleName":"null".
				final String ret = String
						.format("{\"userID\":\"%s\",\"name\":\"%s\",\"firstName\":\"%s\",\"middleName\":\"%s\","
								+ "\"lastName\":\"%s\",\"url\":\"%s\",\"refreshDate\":\"%s\",\"picture\":\"%s\",\"token\":\"%s\",\"applicationId\":\"%s\"}",
								userID, escape(name), escape(firstName), escape(middleName), escape(lastName),
								url, refreshDate,profilePicture,token,applicationId);

				// Execute the function of the cocos2dx lua world.
				mContext.runOnGLThread(new Runnable() {
					public void run() {
						// execute the function.
						if (lua_function_id_for_facebook > 0) {
							Cocos2dxLuaJavaBridge
									.callLuaFunctionWithString(
											lua_function_id_for_facebook,
											ret);
						}
					}
				});
				
			}
		});
		request.executeAsync();	
	}

	/**
	 * The empty string is the failure signal, unlike the JSON object sent on success, and the
	 * pending-login flag is cleared so a later login can start fresh.
	 */
	private void fbLoginCallbackErr() {
		toWaitForLogin = false;
		mContext.runOnGLThread(new Runnable() {
			public void run() {
				// execute the function.
				if (lua_function_id_for_facebook > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							lua_function_id_for_facebook, "");
					Log.d("JPTest:facebookcallback", "S="+lua_function_id_for_facebook);
				}
			}
		});
	}

	/**
	 * Synchronous form of the user-info JSON. It falls back to the SDK's current profile and
	 * returns a fixed placeholder object when none exists. It still needs fbAccessToken to be
	 * non-null.
	 */
	public String getSdkUserInfo() {
		if (fbProfile == null) {
			fbProfile = Profile.getCurrentProfile();
		}
		if (fbProfile == null) {
			return "{\"profile\":\"is null\"}";
		}
		String userID = fbProfile.getId();
		String name = fbProfile.getName();
		String firstName = fbProfile.getFirstName();
		String middleName = fbProfile.getMiddleName();
		String lastName = fbProfile.getLastName();
		String url = fbProfile.getLinkUri().toString();
		String profilePicture = fbProfile.getProfilePictureUri(
				100, 100).toString();
		String token = fbAccessToken.getToken();
		String applicationId = fbAccessToken.getApplicationId();
		String refreshDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(fbAccessToken.getLastRefresh());
		return String
				.format("{\"userID\":\"%s\",\"name\":\"%s\",\"firstName\":\"%s\",\"middleName\":\"%s\","
						+ "\"lastName\":\"%s\",\"url\":\"%s\",\"refreshDate\":\"%s\",\"picture\":\"%s\",\"token\":\"%s\",\"applicationId\":\"%s\"}",
						userID, escape(name), escape(firstName), escape(middleName), escape(lastName), url,
						refreshDate,profilePicture,token,applicationId);
	}

	// A quote or backslash in a name would break the JSON that String.format puts together.
	private static String escape(String text) {
		return text == null ? null : text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * A missing or expired token starts a login with null permissions, and its result comes back
	 * through the LoginManager callback once onActivityResult is forwarded. With a valid token it
	 * goes straight to fbLoginCallback, and if the profile is not yet loaded the profile tracker
	 * calls it again later.
	 */
	public void facebookSdkInit() {

		toWaitForLogin = true;
		// AccessToken
		fbAccessToken = AccessToken.getCurrentAccessToken();
		if (fbAccessToken == null || fbAccessToken.isExpired()) {
			// Login start
			LoginManager.getInstance().logInWithReadPermissions(mContext, null);
		} else {
					fbLoginCallback();
		}
	}

	/**
	 * Caches the friend list as a JSON string, built by hand.
	 */
	private void requestInvitableFriendList() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
		
				GraphRequest request = GraphRequest.newGraphPathRequest(
						fbAccessToken, "me/invitable_friends",
						new GraphRequest.Callback() {
							public void onCompleted(GraphResponse response) {
								if(response == null)
									return;
								JSONObject jObject = response.getJSONObject();
								if(jObject == null)
									return;
								try {
									JSONArray jArray = jObject.getJSONArray("data");
									String jsonStr = "{\"data\":[";
									if (jArray.length() > 0) {
										for (int i = 0; i < jArray.length(); i++) {
											JSONObject jObj = (JSONObject) jArray.get(i);
											// The picture value is read as text and parsed again.
											// getString on a nested object returns its JSON text,
											// so the parse gets the object back.
											JSONObject jPicture = new JSONObject(
													jObj.getString("picture"));
											String url = new JSONObject(jPicture
													.getString("data")).getString("url");
											String idjsonStr = String
													.format("{\"id\":\"%s\",\"name\":\"%s\",\"picture\":\"%s\"}",
															jObj.getString("id"),
															escape(jObj.getString("name")), url);
											jsonStr += idjsonStr;
											// Commas go only between entries, so three friends
											// give {"data":[a,b,c]} with no trailing comma, and an
											// empty array gives {"data":[]}.
											if (i != jArray.length() - 1)
												jsonStr += ",";
										}
									}
									jsonStr += "]}";
									friendListJson = jsonStr;
									Log.d(dTag, "getFbFriendList=" + friendListJson);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				request.executeAsync();
		
			}
		});
		
	}
	/**
	 * Stores the Lua callback before anything else. checkNetworkState returns 1 for no usable
	 * network, which shows a dialog: Setting opens the system settings, and Exit ends the process.
	 */
	public void sdkLogin(final int luaFunc) {
		lua_function_id_for_facebook = luaFunc;
		mContext.runOnUiThread(new Runnable() {// The dialog has to be shown on the UI thread.
					public void run() {
						if (Helper.checkNetworkState() == 1) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage("The network is not connected, please connect to the network");
							builder.setPositiveButton("Setting",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent = new Intent(
													"android.settings.SETTINGS");
											mContext.startActivityForResult(intent,
													0);
										}
									});
							builder.setNegativeButton("Exit",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											System.exit(0);
										}
									});
							

							builder.show();
						} else {
							
							facebookSdkInit();
						}

					}
				});

	}

	/**
	 * If the dialog cannot show the content, nothing is sent to Lua; only the stored callback id
	 * has been replaced.
	 */
	public void sdkShare(String url, String quote, final int luaFunc) {
		lua_function_id_for_facebook = luaFunc;
		

		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(url))
				.setQuote(quote).build();

		if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		}

	}

	public void sdkShareImage(String FBshareImgFilePath, final int luaFunc) {
		lua_function_id_for_facebook = luaFunc;
		Log.d(dTag, "FBshareImgFilePath: " + FBshareImgFilePath);
		// decodeFile returns null when the file cannot be read or decoded, and that bitmap is
		// passed on to SharePhoto as it is.
		Bitmap image = BitmapFactory.decodeFile(FBshareImgFilePath);

		SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo).build();

		if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		}
	}

	public String getFbFriendList() {
		if (friendListJson == null) {
			return "";
		} else {
			return friendListJson;
		}
	}

	/**
	 * Does not touch the Lua callback id, and the outcome of the request dialog is only logged.
	 */
	public void inviteFriends(String toFbFriendsID, String title,
			String message) {
		Log.d(dTag, "AppActivity:inviteFriends " + toFbFriendsID);
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage(message)
				.setTo(toFbFriendsID)
				.setTitle(title).build();
		if (requestDialog.canShow(content)) {
			requestDialog.show(content);
		}
	}
	/**
	 * Every result is handed to all three managers, and each manager acts only on the results it
	 * recognises.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("JPTest", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
		if (fbCallbackManager!=null)
		{
			fbCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
		if (fbShareCallbackManager!=null)
		{
			fbShareCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		if (fbInviteCallbackManager != null)
		{
			fbInviteCallbackManager.onActivityResult(requestCode,
					resultCode, data);
		}
	}
}
