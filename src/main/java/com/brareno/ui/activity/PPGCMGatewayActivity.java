/*
 * Acts as the landing screen for push-message intents: onCreate reads the message type, texts,
 * target URL and background settings from the intent extras into fields, then runs the message's
 * action and finishes, sends the user to the home screen, or just finishes. doAction turns the
 * MSGTYPE into one outgoing intent: a browser view, another installed package, or the host app's
 * own launch intent with extras. setDialogContentView builds a confirm/cancel popup from the same
 * fields and wakes the screen with a wake lock that a 10-second handler timer or callFinish
 * releases. The exits in onCreate, in the popup buttons and in onBackPressed go through
 * callFinish, which stops the timer and releases the lock before finishing.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.core.LogLevel;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPImageCache;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.internal.ResourceUtil;
import com.brareno.ui.internal.UIHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PPGCMGatewayActivity extends Activity {

    /**
     * Kind of push message; it picks the branch in doAction and, in setDialogContentView, whether
     * backgrounds come from local paths (FIGHT, ALARM) or from URLs (the other types).
     */
    public enum MSGTYPE {
        AD, GAME, GIFT, FIGHT, ALARM
    }

    /**
     * Values sent as the "execute_type" extra on the host app's launch intent, which is how a
     * FIGHT launch differs from an ALARM launch.
     */
    private static final String EXECUTE_TYPE_FIGHT = "fight";
    private static final String EXECUTE_TYPE_ALARM = "alarm";

    /**
     * Read from the serializable "gcm_type" extra; it stays null when that extra is missing, and
     * then doAction matches no branch and starts nothing.
     */
    private MSGTYPE msgType;
    /**
     * Non-null only while a wake lock taken by screenOn is held; screenOff releases it and sets it
     * back to null.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private Handler mHandler = null;
    private String strTitle = null;
    private String strContent = null;
    /**
     * Assigned in onCreate only when the "gcm_url" extra is non-empty; doAction uses it as a web
     * address for AD and as a package name for GAME.
     */
    private String strUrl = null;
    /**
     * Forwarded as the "extra_info" extra for FIGHT and ALARM; onCreate replaces the initial empty
     * string with whatever getString returns, which can be null.
     */
    private String strExtraInfo = "";
    // 이미지 URL
    private String bgTopImageUrl = "";
    private String bgBottomImageUrl = "";
    // 이미지 Path
    private String bgTopImagePath = "";
    private String bgBottomImagePath = "";
    /**
     * A value of 0, which is also what getInt returns when "gcm_bg_color" is absent, keeps the
     * layout's own background.
     */
    private int bgColor = 0;

    /**
     * Stops the pending screen-off timer, releases the wake lock, then finishes; screenOff does
     * nothing once the lock is gone, so this also works after the timer has already fired.
     */
    final void callFinish() {
        stopOffTimer();
        screenOff();
        finish();
    }

    /**
     * Turns msgType into one outgoing intent. For example, GAME with strUrl naming an installed
     * package launches that package, while GAME with an empty or uninstalled name falls back to
     * the host app's launch intent with CLEAR_TOP, which brings an existing instance to the front.
     */
    final void doAction() {
        if (msgType == MSGTYPE.AD) {
            if (!TextUtils.isEmpty(strUrl)) {
                openUrl(this, strUrl);
            } else {
                Log.v("pplus", "GCM: URL is null ");
            }
        } else if (msgType == MSGTYPE.GAME) {
            PackageManager pm = getApplication().getPackageManager();
            Intent intent;
            if(TextUtils.isEmpty(strUrl) || !UIHelper.isPackageExists(this, strUrl)) {
                intent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity; in that case nothing is started.
                intent = pm.getLaunchIntentForPackage(strUrl);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        } else if(msgType == MSGTYPE.GIFT) {
            PackageManager pm = getApplication().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if(msgType == MSGTYPE.FIGHT) {
            PackageManager pm = getApplication().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
            // FIGHT and ALARM reuse the host app's launch intent but add the execute type and
            // extra info; with CLEAR_TOP plus SINGLE_TOP, a running instance of the target
            // activity receives the intent through onNewIntent instead of being recreated.
            intent.putExtra("execute_type", EXECUTE_TYPE_FIGHT);
            intent.putExtra("extra_info", strExtraInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);;
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if(msgType == MSGTYPE.ALARM) {
            PackageManager pm = getApplication().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
            intent.putExtra("execute_type", EXECUTE_TYPE_ALARM);
            intent.putExtra("extra_info", strExtraInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Applies a local image spec. "R.drawable.bg_top" drops its 11-character prefix and looks up
     * the drawable "bg_top" in this package; "assets/pop/bg.png" drops the 7-character prefix and
     * decodes "pop/bg.png" from the assets. Any other form leaves the view unchanged, and an
     * IOException is only printed.
     */
    private void loadImage(ImageView imageView, String prefetchImgPath) {
        if (prefetchImgPath.startsWith("R.drawable.")) {
            int imgID = getApplicationContext().getResources().getIdentifier(prefetchImgPath.substring(11), "drawable", getPackageName());
            imageView.setImageResource(imgID);
        } else if (prefetchImgPath.startsWith("assets/")) {
            InputStream ims = null;
            try {
                ims = getAssets().open(prefetchImgPath.substring(7));
                // load image as Drawable
                Drawable d = new BitmapDrawable(BitmapFactory.decodeStream(ims));
                imageView.setImageDrawable(d);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Opens url with ACTION_VIEW; NEW_TASK lets the viewer start in its own task. This activity
     * finishes here only when startActivity succeeds; if no app handles the URI, the error is
     * logged and the method returns.
     */
    private void openUrl(Context context, String url) {
        if (null == url || url.trim().length() < 1)
            return;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            PPLog.e("pplus_gcm", "Intent.ActionView can't address ... " + url, e);
        }
    };

    /**
     * The null check makes every call after the first a no-op, so the timer and callFinish can
     * both call this.
     */
    final void screenOff() {
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time
     * instead of only keeping it on; the lock has no timeout and is held until screenOff.
     */
    private void screenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MYPOP");
        mWakeLock.acquire();
    }

    /**
     * Builds the popup from the fields set in onCreate: background images, an optional background
     * color, title, content, the host app's "gcm_game_icon" and the cancel and confirm buttons. It
     * then wakes the device so the popup can be seen.
     */
    private void setDialogContentView(Context context) {
        setContentView(R.layout.pp_gcm_image_dialog);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView bgTop = (ImageView) findViewById(R.id.pp_gcm_bg_top);
        ImageView bgBottom = (ImageView) findViewById(R.id.pp_gcm_bg_bottom);

        // 팝업 백그라운드 설정
        if ((MSGTYPE.FIGHT == msgType) || (MSGTYPE.ALARM == msgType)) {
            // Both local paths must be non-empty; otherwise neither image is loaded.
            if ((bgTopImagePath.length() > 0) && (bgBottomImagePath.length() > 0)) {
                loadImage(bgTop, bgTopImagePath);
                loadImage(bgBottom, bgBottomImagePath);
            }
        } else {
            Bitmap topBitmap = null;
            Bitmap bottomBitmap = null;

            // Each URL is tried in the disk cache first and is downloaded and cached only on a
            // miss; the download runs on the calling thread, and any exception leaves that bitmap
            // null.
            if (!bgTopImageUrl.isEmpty()) {
                try {
                    topBitmap = PPImageCache.getBitmapFromDiskCache(bgTopImageUrl);
                    if (topBitmap == null) {
                        URLConnection conn = new URL(bgTopImageUrl).openConnection();
                        InputStream is = conn.getInputStream();
                        topBitmap = BitmapFactory.decodeStream(is);
                        PPImageCache.addBitmapToCache(bgTopImageUrl, topBitmap);
                    }
                } catch (Exception e) {
                    topBitmap = null;
                }
            }
            if (!bgBottomImageUrl.isEmpty()) {
                try {
                    bottomBitmap = PPImageCache.getBitmapFromDiskCache(bgBottomImageUrl);
                    if (bottomBitmap == null) {
                        URLConnection conn = new URL(bgBottomImageUrl).openConnection();
                        InputStream is = conn.getInputStream();
                        bottomBitmap = BitmapFactory.decodeStream(is);
                        PPImageCache.addBitmapToCache(bgBottomImageUrl, bottomBitmap);
                    }
                } catch (Exception e) {
                    bottomBitmap = null;
                }
            }
            if (!bgTopImageUrl.isEmpty() && null != topBitmap) {
                bgTop.setImageBitmap(topBitmap);
            }
            if (!bgBottomImageUrl.isEmpty() && null != bottomBitmap) {
                bgBottom.setImageBitmap(bottomBitmap);
            }
            // When both URLs were given but either image failed, both views are hidden so that
            // half a background is not shown.
            if (!bgTopImageUrl.isEmpty() && !bgBottomImageUrl.isEmpty()) {
                if (null == topBitmap || null == bottomBitmap) {
                    bgTop.setVisibility(View.INVISIBLE);
                    bgBottom.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (bgColor != 0) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.pp_gcm_image_dialog_layout);
            layout.setBackgroundColor(bgColor);
        }

        TextView txtTitle = (TextView) findViewById(R.id.pp_gcm_dialog_title);
        txtTitle.setText(strTitle);

        TextView txtContent = (TextView) findViewById(R.id.pp_gcm_dialog_content);
        txtContent.setText(strContent);

        ImageView icon = (ImageView) findViewById(R.id.pp_gcm_dialog_icon);
        int resourceID = context.getResources().getIdentifier("gcm_game_icon", "drawable", context.getPackageName());

        // A missing icon is only logged; the lookup then returns 0, and passing 0 to
        // setImageResource leaves the icon without a drawable.
        if (resourceID == 0) {
            Log.v("pplus_gcm", "GCM: can't find \"gcm_game_icon\" ");
        }
        icon.setImageResource(resourceID);

        if (context.getPackageName().contains("london2012")) {
            ImageView bi = (ImageView) findViewById(R.id.pp_gcm_dialog_bi);
            bi.setVisibility(View.GONE);
        }

        // 취소버튼
        ((Button) findViewById(R.id.pp_gcm_dialog_cancel)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key: it goes to the home screen and finishes.
                onBackPressed();
            }
        });

        // 확인버튼
        Button confirm = (Button) findViewById(R.id.pp_gcm_dialog_confirm);
        if(MSGTYPE.GIFT == msgType) {
        	confirm.setText(R.string.pp_check_gift);
        }
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 다이얼로그에서 확인 눌렀을 시 noti 제거
                String gcmNotiId = getIntent().getExtras().getString("gcm_noti_id");
                // The notification id comes from the "gcm_noti_id" extra; the notification is
                // cancelled before the action runs and the activity finishes.
                UIHelper.cancelNotification(PPGCMGatewayActivity.this, gcmNotiId);
                doAction();
                callFinish();
            }
        });

        // 화면을 강제로 켜, 다이얼로그가 보이도록 한다 (10초 후 해제)
        wakeUpDevice(context);
    }

    /**
     * Schedules screenOff 10000 ms (10 seconds) after the screen is woken; one Handler is created
     * lazily and reused on later calls.
     */
    private void startOffTimer() {
        if (null == mHandler)
            mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                screenOff();
            }
        }, 10000);
    }

    /**
     * Called from callFinish before screenOff; it removes messages queued on mHandler with code 0
     * and does nothing if no timer was ever started.
     */
    private void stopOffTimer() {
        if (null != mHandler) {
            mHandler.removeMessages(0);
        }
    }

    /**
     * Takes the wake lock only when the manifest declares WAKE_LOCK. Without that permission the
     * popup still shows, but the screen is not forced on and no timer is set.
     */
    private void wakeUpDevice(Context context) {
        PPLog.v("pplus_gcm", "GCM: Wake Up Device");
        boolean hasPermission = UIHelper.checkManifestPermission(context, "android.permission.WAKE_LOCK");
        if (hasPermission) {
            screenOn();
            startOffTimer();
        } else {
            PPLog.v("pplus_gcm", "GCM: check 'WAKE_LOCK' permission on AndroidManifest.xml");
        }

    }

    /**
     * Back Button Event 처리
     */
    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of the activity underneath, then finishes
        // through callFinish.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        callFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises ResourceUtil with the application context only when it has no resource yet,
        // so later launches reuse it.
        if (ResourceUtil.getResource() == null) {
            ResourceUtil.init(getApplicationContext());
        }

        // Window features such as FEATURE_NO_TITLE must be requested before any content view is
        // set; SHOW_WHEN_LOCKED lets this window appear over the lock screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // get the intent first
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // if there is no intent data
        if (b == null) {
            // Without extras there is no message to act on, so the activity finishes at once.
            PPLog.e("pplus_gcm", "message is malformed.");
            callFinish();
        } else {
            msgType = (MSGTYPE) b.get("gcm_type");
            strTitle = intent.getExtras().getString("gcm_title");
            strContent = intent.getExtras().getString("gcm_content");
            if(!TextUtils.isEmpty(intent.getExtras().getString("gcm_url"))){
                strUrl = intent.getExtras().getString("gcm_url");
            }
            strExtraInfo = intent.getExtras().getString("extra_info");
            bgTopImageUrl = intent.getExtras().getString("gcm_bg_top_img_url");
            bgBottomImageUrl = intent.getExtras().getString("gcm_bg_bottom_img_url");
            bgTopImagePath = intent.getExtras().getString("gcm_bg_top_img_path");
            bgBottomImagePath = intent.getExtras().getString("gcm_bg_bottom_img_path");
            bgColor = intent.getExtras().getInt("gcm_bg_color");
            // Fields are logged only at DEBUG level or in forced debug mode; strUrl is left out of
            // the log when it is empty.
            if (PPCore.isLoggable(LogLevel.DEBUG) || PPLog.checkForcedDebugMode()) {
                PPLog.d("pplus_gcm", "msgType: " + (msgType == null ? null : msgType.name()));
                PPLog.d("pplus_gcm", "strTitle: " + strTitle);
                PPLog.d("pplus_gcm", "strContent: " + strContent);
                if(!TextUtils.isEmpty(strUrl)){
                    PPLog.d("pplus_gcm", "strUrl: " + strUrl);
                }
            }
            // Dispatches on two boolean flags. "gcm_noti" is checked first: it runs the action at
            // once and finishes. Otherwise "gcm_gcm" sends the user home, and with neither flag
            // set the activity simply finishes. For example, gcm_noti=true with type AD and a URL
            // opens the browser and closes this screen.
            boolean gcmIcon = intent.getBooleanExtra("gcm_noti", false);
            if (gcmIcon) {
                doAction();
                callFinish();
            } else {
                boolean gcmMsg = intent.getBooleanExtra("gcm_gcm", false);
                if (gcmMsg) {
                    PPLog.e("pplus_gcm", "not reachable... ");
                    onBackPressed();
                } else {
                    callFinish();
                }
            }
        }
    }
}
