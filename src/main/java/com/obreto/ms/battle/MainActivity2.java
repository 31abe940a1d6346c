/*
 * Hosts the game. onCreate sizes a GameView to landscape dimensions, loads the save, optionally
 * wires an intro video, builds the Play Games client and attaches the renderer, then configures
 * the purchase and login platform, the Xigncode client and the GCM token. Lifecycle callbacks
 * forward pause and resume to the GL view, the game and Xigncode, and start or end the analytics
 * session. Games connection failures go through resolveConnectionResult, with resolvingError
 * allowing one resolution at a time and onActivityResult reconnecting after a successful one.
 */
package com.obreto.ms.battle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.landetix.sound.Sound;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.igaworks.IgawCommon;
import com.obreto.ms.gcm.R;
import com.brareno.ui.PPImpl;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import app.prefs.RegistrationPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, XigncodeClientSystem.Callback
{
	public static final int LANDSCAPE_ORIENTATION = 6;
	public static final int GINGERBREAD_SDK = 9;
	private GoogleCloudMessaging	gcm;
	private GLSurfaceView		glView		= null;
	GameView					game		= null;
	ServiceConnection			serviceConnection = null;
	public static VideoView introVideo;

	/**
	 * Sender id shared by GcmTokenTask's token request and the platform's android_gcm_sender_id
	 * property.
	 */
	static String				gcmSenderId	= "YOUR_GCM_SENDER_ID";

	public static int appId = 0;
	
	/**
	 * appId, appKey and appSecret are read only by initPlatform, which passes them to the platform
	 * as properties.
	 */
	public static String appKey = "YOUR_APP_KEY";
	public static String appSecret = "YOUR_APP_SECRET";
	
	/**
	 * When true, onCreate, onPause, onResume and onDestroy each call the Xigncode client.
	 */
	public static boolean xigncodeEnabled = true;
	public static boolean isDebug = false;
	/**
	 * Request code matched in onRequestPermissionsResult for the accounts permission.
	 */
	public static final int PERMISSION_REQUEST_ACCOUNTS = 100;


	/**
	 * Builds the dialog without showing it; the OK button has no listener, so pressing it only
	 * closes the dialog.
	 */
	public static Dialog createMessageDialog(Activity activity, String message)
	{

		return new AlertDialog.Builder(activity)
			.setMessage(message).setNeutralButton(android.R.string.ok, null)
			.create();

	}
	
	
	/**
	 * Asks Play Services for the error dialog matching the device's current availability status.
	 * When none exists, it shows a plain dialog with the string defaultStringId. A null activity
	 * only logs.
	 */
	public static void showErrorDialog(Activity activity, int requestCode, int errorCode,
			int defaultStringId){
		Dialog errorDialog = null;

		if (activity == null)
		{
			Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
			return;
		}

		errorDialog = GooglePlayServicesUtil.getErrorDialog(
			GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity),
			activity, requestCode, null);

		if (errorDialog == null)
		{
			Log.e("BaseGamesUtils",
				"No standard error dialog available. Making fallback dialog.");
			errorDialog = createMessageDialog(activity,
				activity.getString(defaultStringId));
		}

		errorDialog.show();
	}
	
	/**
	 * Saves the token together with the current versionCode, so getSavedToken can discard the
	 * token after an app update.
	 */
	final void storeToken(String token)
	{
		int appVersion = getAppVersionCode();
		RegistrationPrefs.getInstance(getApplicationContext())
				.setRegistrationId(token);
		RegistrationPrefs.getInstance(getApplicationContext())
				.setAppVersion(appVersion);
	}
	
	/**
	 * Resolve the given ConnectionResult if it provides a resolution. If the
	 * ConnectionResult has no resolution, show an error dialog. If starting
	 * the resolution fails, reconnect the client.
	 *
	 * @param activity
	 *            The calling activity.
	 * @param googleApiClient
	 *            The API client attempting to connect when it failed.
	 * @param result
	 *            The connection result.
	 * @param requestCode
	 *            The request code to pass to startResolutionForResult().
	 *
	 * @return True if a resolution was started, false otherwise.
	 */
	public static boolean resolveConnectionResult(Activity activity,
			GoogleApiClient googleApiClient,
			ConnectionResult result, int requestCode){

		if (result.hasResolution())
		{
			try {
				result.startResolutionForResult(activity, requestCode);

				return true; // resolution in progress
			}
			catch (IntentSender.SendIntentException e)
			{
				// The intent was canceled before it was sent. Return to
				// the default
				// state and attempt to connect to get an updated
				// ConnectionResult.
				googleApiClient.connect();
				return false;
			}
		}
		else
		{
			// not resolvable... so show an error message
			int errorCode = result.getErrorCode();
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
				errorCode, activity, requestCode);
			if (errorDialog != null)
			{
                errorDialog.show();
			}
			return false;
		}
	}
	
	public static void showMessage(Activity activity, String message)
	{
		new AlertDialog.Builder(activity).setMessage(message)
			.setNeutralButton(android.R.string.ok, null).create().show();
	}

	/**
	 * Starts GcmTokenTask asynchronously; the token reaches GameView.pendingPurchaseInfo later,
	 * not through this method.
	 */
	private void fetchGcmToken()
	{
		new GcmTokenTask(this).execute(null, null, null);
	}

	/**
	 * Returns an explicit intent only when exactly one service in com.android.vending answers the
	 * Base64-decoded action. Zero or several matches, or any exception, give null.
	 */
	private Intent createBillingServiceIntent()
	{
		Intent returnIntent = null;
		PackageManager packageManager = getPackageManager();
		try
		{
			Intent billingIntent = new Intent(new String(Base64.decode("Y29tLmFuZHJvaWQudmVuZGluZy5iaWxsaW5nLkluQXBwQmlsbGluZ1NlcnZpY2UuQklORA==",0)));
			billingIntent.setPackage("com.android.vending");
			List<ResolveInfo> intentServices = packageManager
				.queryIntentServices(billingIntent, 0);
			if (intentServices != null && intentServices.size() == 1)
			{
				ResolveInfo resolveInfo = intentServices.get(0);
				String packageName = resolveInfo.serviceInfo.packageName;
				String className = resolveInfo.serviceInfo.name;
				ComponentName component = new ComponentName(packageName, className);
				Intent newIntent = new Intent();
				newIntent.setComponent(component);

				returnIntent = newIntent;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			returnIntent = null;
		}
		return returnIntent;
	}
	
	/**
	 * Gets the saved registration token.
	 *
	 * @return the token received from GCM, or an empty String if the Registeration failed or the version changes.
	 */
	private String getSavedToken() {
	    String token = RegistrationPrefs.getInstance(getApplicationContext()).getRegistrationId();

	    if (TextUtils.isEmpty(token)) {
	        return "";
	    }

	    final int savedVersion = RegistrationPrefs.getInstance(getApplicationContext()).getAppVersion();

	    // A version mismatch forces a fresh token: for example, saved 12 against current 13
	    // returns empty, so onCreate fetches again.
	    if (savedVersion != getAppVersionCode())
    	{
	        return "";
	    }

	    return token;
	}

	/**
	 * Returns the versionCode from the PackageManager
	 *
	 * @return the registered app's version code
	 */
	private int getAppVersionCode() {
	    try {
	        PackageInfo packageInfo = getPackageManager().getPackageInfo(
        		getPackageName(), 0);
	        return packageInfo.versionCode;
	    } 
	    catch (PackageManager.NameNotFoundException e)
	    {
	        // A missing package entry for this app is treated as fatal instead of being returned
	        // as a version.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Returns true only for SUCCESS. An unrecoverable error also finishes the activity, while a
	 * recoverable one just returns false without showing a dialog.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	        {
	            // This device is not supported.
	            finish();
	        }
	        return false;
	    }
	    return true;
	}

	@Override
	public void OnHackDetected(int hackType, String Msg) {
		// Called by Xigncode on detection and by onCreate after a failed init; the response runs
		// on the UI thread through MemoryHackAlertRunnable.
		runOnUiThread(new MemoryHackAlertRunnable(this));
	}

	@Override
	public void OnLog(String Msg) {
	}

	@Override
	public int SendPacket(byte[] Packet) {
		// Reports 0 without sending the packet anywhere.
		return 0;
	}
	
	/**
	 * Creates the platform service with a Handler bound to the calling thread's looper and
	 * installs PlatformDelegate as the main callback. It then pushes the credentials and settings
	 * as one JSON string. A JSONException is printed, and the properties added so far are still
	 * sent. It is also called again after the accounts permission is first granted.
	 */
	public void initPlatform()
	{
		Handler mainHandler = new Handler();
		
		
		GameView.purchaseService = PPImpl.initialize(getBaseContext(), mainHandler);
		// 매인 콜백
		PlatformDelegate platformDelegate = new PlatformDelegate();
		GameView.purchaseService.setMainDelegate(platformDelegate);

		// properties 세팅
		JSONObject jsonProperties = new JSONObject();
		try {
			jsonProperties.put("app_id", appId);
			jsonProperties.put("app_key", appKey);
			jsonProperties.put("app_secret", appSecret);
			jsonProperties.put("android_target_market", 0);
			jsonProperties.put("target_server", 2);
			jsonProperties.put("android_gcm_sender_id",gcmSenderId);
			jsonProperties.put("share_udid", false);
		} catch (JSONException e) {
			System.err.println(e);
		}
		GameView.purchaseService.setProperties(jsonProperties
			.toString());
	}

	public void showAlert(String title, String msg) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setTitle(title);
		alt_bld.setMessage(msg);

		alt_bld.create();
		// The exit thread starts right after show, without waiting for the user to dismiss the
		// alert.
		alt_bld.show();

		(new MemoryHackExitThread(this)).start();
	}
	
	/**
	 * Request code linking startResolutionForResult to onActivityResult.
	 */
	private static int RESOLVE_REQUEST_CODE	= 9001;

	// Are we currently resolving a connection failure?
	private boolean				resolvingError							= false;
	// Should we automatically resolve connection failures? (set to false when
	// resolving failure)
	private boolean				autoResolve								= true;
	// Did we already attempt to resolve being signed out?
	private boolean				intentInProgress						= false;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

        // Any result of the resolution request clears both flags, but only RESULT_OK reconnects
        // the Games client.
        if (requestCode == RESOLVE_REQUEST_CODE)
        {
			intentInProgress = false;
			resolvingError = false;
			if (resultCode == RESULT_OK)
			{

				game.googleApiClient.connect();

			}
		}
	}

	@Override
	public void onConnected(Bundle arg0)
	{
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// Failures reported while a resolution is already running are ignored, so only one
		// resolution is started at a time.
		if (!resolvingError)
		{
			autoResolve = false;

			intentInProgress = false;
			resolvingError = true;

			// resolvingError stays true only when a resolution activity was actually started;
			// onActivityResult clears it later.
			if (resolveConnectionResult(this, game.googleApiClient, result, RESOLVE_REQUEST_CODE) != true)
			{
				resolvingError = false;
			}
		}
	}

	@Override
	public void onConnectionSuspended(int arg0)
	{
		// Reconnects immediately for any suspension cause.
		game.googleApiClient.connect();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= GINGERBREAD_SDK) {
			// Set landscape orientation
			setRequestedOrientation(LANDSCAPE_ORIENTATION);
		}
		setContentView(R.layout.activity_main);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The larger dimension is always passed as the width; for example, a 1080x1920 portrait
		// report still gives a 1920x1080 game.
		if (metrics.widthPixels > metrics.heightPixels) {
			game = new GameView(this, this, this, metrics.widthPixels, metrics.heightPixels);
		} else {
			game = new GameView(this, this, this, metrics.heightPixels, metrics.widthPixels);
		}
		game.saveData = new HeroData();
		game.saveData.reset();
		GameView.loadGame();

		// runeValues[0] equal to 1 skips the intro video; any other value loads it here and hands
		// it to the game with the frame.
		if(game.saveData.runeValues[0] != 1)
		{
			introVideo = (VideoView)findViewById(R.id.videoView1);
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" +"intro");
			introVideo.setVideoURI(uri); 
		}
		
		// Create the Google Api Client for Play Games
		game.googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();

		
		// Runs the game as the GLSurfaceView's renderer, while the GameView itself is also added
		// to the frame below.
		glView = new GLSurfaceView(getBaseContext());

		// Attach renderer to view
		glView.setRenderer(game);

		FrameLayout gameFrame = (FrameLayout) findViewById(R.id.surfaceframe);

		if (game.saveData.runeValues[0] != 1) {
			game.setVideoViews(introVideo, gameFrame);
		}

		gameFrame.addView(game);
		setVisible(true);

		//인트로로 시작
		GameView.startupPhase = 0;
		GameView.language = 0;

		initPlatform();
		
		// permissionGranted is set only when neither the accounts nor the storage permission is
		// denied; it is not cleared here otherwise.
		if( ActivityCompat.checkSelfPermission( GameView.appContext, android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_DENIED && 
            ActivityCompat.checkSelfPermission( GameView.appContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED )
		{
			SplashScene.permissionGranted = true;
		}
		
		if(xigncodeEnabled)
		{
			XigncodeClient xcClient = XigncodeClient.getInstance();
			// A non-zero return is reported through OnHackDetected, just like a detection.
			int xignReturn = xcClient.initialize(this, "YOUR_XIGNCODE_LICENSE_KEY", "", this);
			// 0 means the initialization succeeded
			if(xignReturn != 0){
				OnHackDetected(xignReturn, "InitFail");
			}
		}
		
        // Check device for Play Services APK.
        if (checkPlayServices())
		{
            gcm = GoogleCloudMessaging.getInstance(this);

            // A token saved for this app version goes straight into GameView.pendingPurchaseInfo;
            // an empty result triggers the asynchronous fetch.
            GameView.pendingPurchaseInfo = getSavedToken();
            if (TextUtils.isEmpty(GameView.pendingPurchaseInfo))
            {
                // No saved token from last app update, Asynchronously fetch a new one from Google Cloud Service.
            	fetchGcmToken();
            }
		}

        serviceConnection = new MainServiceConnection( this);
		
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases all sounds, cleans up Xigncode when enabled, and ends the analytics session.
		Sound.DeleteAllSoundByEnd();
		if(xigncodeEnabled)
		{
			XigncodeClient xcClient = XigncodeClient.getInstance();
			xcClient.cleanup();
		}
		
		IgawCommon.endSession();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is only recorded in GameView.pendingAction; returning true stops the
			// default back handling from finishing the activity.
			GameView.pendingAction = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pause GLSurfaceView
		if (glView != null) {
			glView.onPause();
		}

		// Pauses the GL thread first, then the game, then Xigncode, and ends the analytics session
		// each time.
		game.pauseGame();
		
		if(xigncodeEnabled)
		{
			XigncodeClient xcClient = XigncodeClient.getInstance();
			xcClient.onPause();
		}
		
		IgawCommon.endSession();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
		case PERMISSION_REQUEST_ACCOUNTS:
			// A grant runs initPlatform when CharacterSetupScreen has not requested the permission
			// yet; otherwise it logs in to Google through the platform with the game's login
			// callback. A denial shows a toast saying that Google login needs the contacts
			// permission.
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
			{
				if( !CharacterSetupScreen.permissionRequested )
				{
					// 최초실행
					GameView.gameActivityRef.initPlatform();
				}
				else
				{
					// 중간에 설정에서 건드림
					GameView.purchaseService.loginBySNS( GameView.activity, "google", game.loginCallback );					
				}
			}
			else	//로그인 할래면 주소록 권한 설정 하라고 메세지
			{
			    Toast.makeText( GameView.appContext, "구글 로그인 하려면 주소록 권한이 필요합니다.\n단말기의 설정 메뉴에서 허용이 가능합니다.", Toast.LENGTH_LONG ).show();
			}
			break;
			
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Resume GLSurfaceView
		if (glView != null) {
			glView.onResume();
		}

		// Resumes in the reverse order of onPause: GL view, game, then Xigncode.
		game.resumeGame();
		
		if(xigncodeEnabled)
		{
			XigncodeClient xcClient = XigncodeClient.getInstance();
			xcClient.onResume();
		}
		// The analytics session starts only when the storage permission is not denied, while
		// onPause ends it in every case.
		if(ActivityCompat.checkSelfPermission(GameView.appContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED )
		{
			IgawCommon.startSession(this);
		}
	}

	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		super.onSaveInstanceState( savedInstanceState );
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects the Games client on every stop.
		game.googleApiClient.disconnect();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

}
