package com.obreto.ms.battle;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.brareno.ui.PP;
import com.google.android.gms.common.api.GoogleApiClient;
import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.cdn.network.CdnDownloader;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.ms.kr.TextRenderer;
import com.obreto.ms.kr.battle.BattleCounter;
import com.obreto.ms.kr.ui.CachedAsset;
import com.obreto.ms.kr.ui.CounterPair;
import com.obreto.ms.kr.ui.DialogPanel;
import com.obreto.ms.kr.ui.GuildInfo;
import com.obreto.ms.kr.ui.ItemList;
import com.obreto.ms.kr.ui.PopupDialog;
import com.obreto.ms.kr.ui.ProductInfo;
import com.obreto.ms.kr.ui.TierGroup;
import com.obreto.ms.kr.ui.TutorialController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view and its hub. It renders itself (GLES 1.x) and runs one frame loop that updates,
 * draws and touches the current scene by sceneId; the statics hold what every screen shares.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
    // Context and platform
    public static Context appContext;
    public static Activity activity;
    public static MainActivity2 gameActivityRef;
    /** The platform SDK, made by MainActivity2.initPlatform. */
    public static PP purchaseService;
    /** The sprite and shape renderer in the 1200 x 720 layout. */
    public static com.landetix.render.TextRenderer renderer2D;
    /** The lobby and its button layer. */
    public static GameScene sceneManager;
    /** The player's save data; runeValues holds the 10 saved settings. */
    public static HeroData saveData;

    // Flow
    /** 0 Korean, 1 English. */
    public static int language;
    /** Top-level scene: 0 splash, 10 title/setup, 20 lobby, 30 stage, 40 PvP, 50 toy, 60 raid. */
    public static int sceneId;
    public static int startupPhase;
    /** Dialog code to show; -1 none, below -1 while a dialog is up. */
    public static int pendingSceneId = -1;
    /** Raised by the Back key, cleared by the frame loop. */
    public static boolean pendingAction;
    public static boolean paused;
    public static boolean closeRequested;
    public static boolean refreshRequested;
    public static boolean inVideoScene;
    public static int queueIndex;
    public static int queueSize;
    public static int loadingPercent;
    public static int latestVersion;
    public static int maxLevel;

    // Market and login
    /** 0 Korean market, 1 second store, 2 global market. */
    public static int marketType;
    /** The SNS the player logged in with: 0 the first provider, 1 Google. */
    public static int loginType;
    public static String maintenanceMessage = "";
    public static int remainingMinutes;
    /** The push token. */
    public static String pendingPurchaseInfo = "";
    public static String snsToken;
    public static boolean snsChecked;
    public static boolean snsPending;

    // Text input
    public static String[] inputTexts = { "", "", "", "" };
    public static String[] guildInputTexts = { "", "", "", "", "", "" };
    public static int inputResult;
    public static int inputState;
    public static boolean inputChanged;
    public static boolean registrationDone;

    // Saved options
    public static int currentFight;
    public static int savedFight;
    public static byte[] popupOptionBytes = new byte[10];
    public static boolean alarmOn;
    public static boolean alarmSound;

    // Server and session
    public static long serverTime;
    public static long lastSaveTime;
    public static long startTimeMillis;
    public static long nextExpireTime;
    public static long eventEndTime;
    public static long hotTimeSwitchTime;
    public static int hotTimeActive;
    public static int syncOption;
    public static int dailyCounter;
    public static boolean dailyResetDone;
    public static int[] timeoutMillis = new int[3];
    public static boolean rankReady;
    public static boolean rankUpdated;
    public static boolean dataReady;
    public static boolean stageReady;
    public static boolean newBadge;
    public static boolean bannerPending;
    public static boolean stageBadge;

    // Master data
    /** Per hero kind (master data): the gems its collection of all four tiers gives; the hero book shows them. */
    public static int[] unitRanks;
    public static ItemList[] bonusLists;
    public static ItemList[] rewardLists;
    public static ItemList[] shopLists;

    // Shop, gacha and friends
    public static int freeDrawLimit;
    public static int freeDrawsUsed;
    public static long[] friendTimes;
    public static long[] friendTimesB;
    public static long[] friendTimesC;
    public static long[] primaryGiftIds = new long[30];
    public static long[] secondaryGiftIds = new long[30];
    public static long[] giftedFriendIds = new long[30];
    public static int trackedItemFirst;
    public static int trackedItemSecond;
    public static int trackedItemThird;
    public static long[] priceValues = new long[3];
    public static String transactionId;
    public static String payId;
    public static int lastSlotIndex;
    public static boolean newSlotUnlocked;
    public static boolean rewardReceived;
    public static int selectedBadge;
    public static boolean introShown;
    public static long pendingCode;
    /** The PvP mode the network handlers send with NetworkController.setMode. */
    public static int pendingMode;
    /** Quest counters: the login reward reply counts up entry 7, the ping's daily / weekly reset clears them. */
    public static QuestProgress[] dailyQuests = QuestProgress.newArray(8);
    public static QuestProgress[] weeklyQuests = QuestProgress.newArray(8);
    /** Gift tallies: the friend gift reply adds the gems received to resourceCounters[1] and statCounters[17]. */
    public static Tally[] resourceCounters = Tally.newArray(2);
    public static Tally[] statCounters = Tally.newArray(18);
    /** The login reply's level sections (L.152, L.157, L.162), by the slot each row names. */
    public static LevelSlot[] rewardSlots = LevelSlot.newArray(10);
    public static LevelSlot[] guildSlots = LevelSlot.newArray(10);
    public static LevelSlot[] effectSlots = LevelSlot.newArray(10);

    // Guilds
    public static GuildInfo myGuild = new GuildInfo();
    public static GuildInfo selectedGuild = new GuildInfo();

    // Images shared by the screens
    public static FrameSet commonImage;
    /** The commonImage frame an invite row shows for a friend already in the guild (PopupDialog); nothing sets it yet. */
    public static int statusIconFrame;
    public static FrameSet avatarImage;
    public static FrameSet abilityIcons;
    public static FrameSet panelImage;
    public static FrameSet[] iconSheets;
    public static FrameSet[] itemImages;
    public static FrameSet[] cardImages;
    public static FrameSet[] heroAtlases;
    public static FrameSet[] itemSheets;
    public static FrameSet[] itemSets;
    public static FrameSet[] runeImages;
    public static FrameSet[] portraitFrames;
    public static FrameSet[] unitImages;
    public static FrameSet rankImage;
    public static FrameSet buffIcons;
    public static FrameSet passiveIcons;
    public static FrameSet[] unitSheets;

    // Game tables (DataLoader)
    public static int stageCount;
    public static int sceneStep;
    public static int counterCount;
    public static UnitData[][] tileSets;
    public static MasterRecord[] masterRecords;
    public static CounterPair[] stageStates;
    public static BattleCounter[] battleCounters;
    public static BattleCounter battleCounter;
    public static ProductInfo[] storyDialogs;
    public static ProductInfo[] npcDialogs;
    public static ProductInfo[] eventDialogs;
    public static CachedAsset[] popupEntries;
    public static CachedAsset[] setItemPopups;
    /** Unit tables: cats (cat.sgd, summoned), soldiers (soldier.sgd), enemyGroups (enemys.sgd, enemies 6..17),
     * enemyUnits[kind][level] (enemy.smd), raidCats (raid_cat.sgd); the *Slots/*SlotCounts are their step rows. */
    public static UnitData[] cats;
    public static UnitData[][] enemyUnits;
    public static UnitData[] enemyGroups;
    public static UnitData[] soldiers;
    public static UnitData[] raidCats;
    public static int catCount;
    public static int soldierCount;
    public static int raidCatCount;
    public static int enemyStageCount;
    public static int popupCounter;
    public static int enemyGroupCount;
    public static int masterCount;
    public static TierGroup[] npcGroups;
    public static int npcGroupCount;
    /** Step tables: [unit] (or [chart][level]) x [step] x {pathPos threshold, value, ...}, with their counts. */
    public static int[][][][] chartSteps;
    public static int[][] tileCounts;
    public static int[][][][] enemyUnitSlots;
    public static int[][] enemyUnitSlotCounts;
    public static int[][][] catSlots;
    public static int[] catSlotCounts;
    public static int[][][] soldierSlots;
    public static int[] soldierSlotCounts;
    public static int[][][] enemyGroupSlots;
    public static int[] enemyGroupSlotCounts;
    public static int[][][] raidCatSlots;
    public static int[] raidCatSlotCounts;
    /** Hero [hero][tier] x row x {step, metric, scale, offset}; tileSlotCounts rows each. */
    public static int[][][][] attackFrames;
    public static int[][] tileSlotCounts;

    // Instance
    /** Screen size in pixels (width is the long side). */
    public int screenWidth;
    public int screenHeight;
    /** The layout every scene draws in. */
    public final int renderWidth = 1200;
    public final int renderHeight = 720;
    public float scaleX;
    public float scaleY;
    public TextRenderer textRenderer;
    public GoogleApiClient googleApiClient;
    public LoginCallback loginCallback;
    public CdnDownloader networkClient;
    public SplashScene splash;
    public CharacterSetupScreen loginScene;
    public StageBattle mapScene;
    public BattleManager battleScene;
    public StageClearScene battleData;
    public PopupDialog popupScene;
    /** The story/NPC/event dialog box (DialogPanel.show(index, mode)). */
    public DialogPanel missionPopup;
    public TutorialController tutorial;
    /** The webtoon pages shown over a scene while inVideoScene. */
    public ToonPlayer videoScene;
    /** Guild raid (scene 60). */
    public BattleScene raidScene;
    public Network network;
    /** The battle stats of the last PvP/guild battle reply, passed on to the guild chat. */
    public static PlayerInfo playerInfo = new PlayerInfo();
    /** The login reply's player record (LoginResponseHandler.applyPlayerInfo). */
    public static com.obreto.ms.cdn.network.PlayerData playerData = new com.obreto.ms.cdn.network.PlayerData();
    public NetworkTimer networkTimer;
    /** Step of the logout confirmation. */
    public int confirmStep;
    /** 0 intro not started, 1 playing, 2 done. */
    public int videoState;
    public EditText[] inputBoxes = new EditText[4];
    public FrameLayout.LayoutParams[] inputLayouts = new FrameLayout.LayoutParams[4];
    public EditText[] guildInputBoxes = new EditText[6];
    public FrameLayout.LayoutParams[] guildInputLayouts = new FrameLayout.LayoutParams[6];
    UiMessageHandler handler;
    VideoView videoView;
    FrameLayout videoFrame;
    /** Touches from the UI thread, handed to the scene on the GL thread. */
    final ArrayList<Actor> touches = new ArrayList<Actor>();
    final ArrayList<Runnable> loadQueue = new ArrayList<Runnable>();
    int musicTrack = -1;
    float lastTouchX;
    float lastTouchY;

    public GameView(Context context, Activity act, MainActivity2 main, int width, int height) {
        super(context);
        appContext = context;
        activity = act;
        gameActivityRef = main;
        // A start after the game ended in this process (logout) begins at the splash again, with no load queued.
        sceneId = 0;
        queueIndex = queueSize = 0;
        screenWidth = width;
        screenHeight = height;
        scaleX = width / 1200.0f;
        scaleY = height / 720.0f;
        handler = new UiMessageHandler(this);
        loginCallback = new LoginCallback(this);
        networkClient = new CdnDownloader(appContext);
        new Sound(appContext);
        setPreserveEGLContextOnPause(true);
        setRenderer(this);
    }

    // Persistence

    /** Writes the 10 saved settings. */
    public static void saveGame() {
        byte[] bytes = new byte[HeroData.getByteSize()];
        HeroData.writeRunes(bytes, saveData);
        try {
            FileOutputStream out = appContext.openFileOutput("save.dat", Context.MODE_PRIVATE);
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the 10 saved settings; without a save file the defaults stay. */
    public static void loadGame() {
        byte[] bytes = new byte[HeroData.getByteSize()];
        try {
            FileInputStream in = appContext.openFileInput("save.dat");
            int n = in.read(bytes);
            in.close();
            if (n == bytes.length) {
                HeroData.readRunes(bytes, saveData);
            }
        } catch (Exception e) {
            // no save yet
        }
    }

    public static void savePopupOption() {
        try {
            FileOutputStream out = appContext.openFileOutput("popup.dat", Context.MODE_PRIVATE);
            out.write(popupOptionBytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadPopupOption() {
        try {
            FileInputStream in = appContext.openFileInput("popup.dat");
            in.read(popupOptionBytes);
            in.close();
        } catch (Exception e) {
            // no option saved yet
        }
    }

    public static int loadBackgroundFight(Context context, long accountId) {
        return context.getSharedPreferences("fight", Context.MODE_PRIVATE).getInt("fight" + accountId, 0);
    }

    public static void saveBackgroundFight(Context context, long accountId, int value) {
        context.getSharedPreferences("fight", Context.MODE_PRIVATE).edit().putInt("fight" + accountId, value).commit();
    }

    // Flow

    /** Queues dialog code (300, 400, 700, 1000, 1100, 10000) for the frame loop. */
    public static void setPendingScene(int code) {
        if (pendingSceneId >= -1) {
            pendingSceneId = code;
        }
    }

    /** Ends the game. */
    public static void shutdownGame() {
        Sound.DeleteAllSoundByEnd();
        if (activity != null) {
            activity.finish();
        }
    }

    public static void vibrateDevice(long ms) {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }

    // Purchases

    /** Buys productId through the platform for the player userId (the payload). */
    public static void purchaseItem(String productId, long userId) {
        purchaseService.purchase(activity, productId, String.valueOf(userId));
    }

    /**
     * A purchase the platform reports ({"value": {"transaction_id", "pay_id", ...}}): kept for
     * finishPurchase and sent to the game server (op 201), whose reply grants the item.
     */
    public static void handleInAppResult(String json) {
        try {
            JSONObject value = new JSONObject(json).getJSONObject("value");
            transactionId = value.optString("transaction_id", null);
            payId = value.optString("pay_id", null);
            Network.addItem(payId);
            Network.sendPlayerListRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The server's verdict on one purchase sent with op 201: its receipts are no longer pending. */
    public static void onPurchaseResult(long userId, String itemKey, boolean granted) {
        Network.clearItems();
    }

    /** A local notification through the platform: text after delay ms (on), or cancelled (off). */
    public static void scheduleNotification(int id, long delay, String text, boolean on) {
        if (on) {
            purchaseService.registerAlarm(id, delay, text);
        } else {
            purchaseService.cancelAlarm(id);
        }
    }

    /** An alarm delay ms from now, delivered to BroadcastHandler (works while the game is not running). */
    public static void scheduleAlarm(Context context, long delay, int id) {
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        android.app.PendingIntent intent = android.app.PendingIntent.getBroadcast(context, id,
                new android.content.Intent(context, BroadcastHandler.class), android.app.PendingIntent.FLAG_IMMUTABLE);
        alarms.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, intent);
    }

    // Assets

    /** Loads a .fda sprite sheet from the downloaded files. */
    public static void loadSprite(Sprite sprite, String name) {
        SpriteLoader.loadSheetFile(sprite, name);
    }

    /** Loads an .ida frame set from the downloaded files. */
    public static void loadFrameSet(FrameSet set, String name) {
        SpriteLoader.loadFrameSetFile(set, name);
    }

    /** Loads an .ida frame set packaged as a raw resource. */
    public static void loadFrameSetResource(FrameSet set, int id) {
        SpriteLoader.loadFrameSetResource(set, id);
    }

    /** Loads a raw table by resource id. */
    public static void loadResource(int id) {
        SpriteLoader.loadRawTable(id);
    }

    /** Loads effect sound name.ogg into slot. */
    public static void queueEffectSound(String name, int slot) {
        Sound.LoadEffSnd(slot, name);
    }

    // Frame loop

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Textures survive a paused surface (setPreserveEGLContextOnPause), so the scenes are made once.
        if (splash == null) {
            rankImage = null; // a new GL context: queueSharedSheets loads the shared sheets again
            renderer2D = new com.landetix.render.TextRenderer(this);
            textRenderer = new TextRenderer(this);
            sceneManager = new GameScene(this);
            splash = new SplashScene(this);
            loginScene = new CharacterSetupScreen(this);
            // The handlers keep saveData, which MainActivity2 sets after the constructor.
            network = new Network(this);
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES11.glViewport(0, 0, width, height);
    }

    /** One frame: sound, network clock, dialogs, then the current scene updates, draws and gets one touch. */
    public void onDrawFrame(GL10 gl) {
        Sound.Loop();
        if (networkTimer != null) {
            networkTimer.update();
        }
        postPendingDialog();
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
        renderer2D.resetProjection();
        Actor touch = null;
        synchronized (touches) {
            if (!touches.isEmpty()) {
                touch = touches.remove(0);
            }
        }
        if (touch != null && missionPopup != null && missionPopup.active) {
            missionPopup.drawOverlay(touch);
            touch = null;
        }
        if (inVideoScene) {
            if (touch != null) {
                videoScene.onInput(touch);
            }
            videoScene.draw();
        } else {
            switch (sceneId) {
                case 0:
                    if (touch != null) {
                        splash.onTouch(touch);
                    }
                    splash.onDraw();
                    break;
                case 10:
                    if (touch != null && touch.level <= 0) {
                        loginScene.onTouch(touch);
                    }
                    if (sceneId == 10) { // the touch on phase 9 released the title and went to the lobby
                        loginScene.render();
                    }
                    break;
                case 20:
                    textRenderer.markAllDirty(); // the lobby's texts this frame draws stay cached, expireUnused frees the rest
                    if (queueIndex < queueSize) {
                        loadNextCommand();
                        drawLoadingScreen();
                        if (queueIndex >= queueSize) {
                            loadNextCommand(); // clears the finished queue
                        }
                    } else if (popupScene != null && popupScene.mode != -1) {
                        // An open popup draws over the lobby and takes the touches.
                        sceneManager.render(null);
                        popupScene.runState();
                        popupScene.update();
                        if (!sceneManager.renderDialog(touch) && touch != null) {
                            popupScene.draw(touch);
                        }
                    } else {
                        sceneManager.render(touch);
                        sceneManager.renderDialog(touch);
                        // The tutorial's hints and timed steps run over the lobby.
                        tutorial.updateHint(saveData.comboCount);
                        tutorial.updateTimedStep(saveData.tutorialSubStep);
                    }
                    textRenderer.expireUnused();
                    if (GameScene.configReady) {
                        // The toy menu's entry (op 110) is answered.
                        GameScene.configReady = false;
                        enterToyGame();
                    }
                    if (GameScene.sessionReady) {
                        // The chapter map's stage start (op 40) is accepted: the stage opens.
                        GameScene.sessionReady = false;
                        enterBattle(sceneManager.guildPanel.stageIndex + sceneManager.guildPanel.chapter * 10);
                    }
                    if (GameScene.pvpRequested || GameScene.pvpPending) {
                        // The arena's battle start (op 91), a shared battle's replay (op 96, seedSent) or a friend's match (op 101).
                        enterPvp(GameScene.pvpPending ? 2 : BattleManager.seedSent ? 1 : 0);
                    }
                    if (GameScene.resumeRequested) {
                        // The guild's raid start (op 601) is answered.
                        enterRaid();
                    }
                    if (rankReady && popupScene.mode == -1) {
                        // The arena's season result (op 99): its rank and reward (popup 19).
                        rankReady = false;
                        popupScene.setScene(19);
                    }
                    if (dataReady && popupScene.mode == -1) {
                        // The guild's season result (op 60100): its rank and reward (popup 90).
                        dataReady = false;
                        popupScene.setScene(90);
                    }
                    break;
                case 30:
                    if (stageReady) {
                        stageReady = false;
                        mapScene.startStage(StageBattle.currentStage);
                    }
                    if (touch != null) {
                        mapScene.onTouch(touch);
                    }
                    mapScene.update();
                    break;
                case 40:
                    if (touch != null) {
                        battleScene.sendEvent(touch);
                    }
                    battleScene.onFrame();
                    break;
                case 50:
                    if (touch != null) {
                        battleData.onTouch(touch);
                    }
                    battleData.onDraw();
                    break;
                case 60:
                    if (touch != null) {
                        raidScene.onTouch(touch);
                    }
                    raidScene.onDraw();
                    break;
            }
        }
        // Guild chat lines and events pushed in (PushSender, PushHandler) are applied one a frame.
        GuildChat.processPending(appContext);
        // The comic's fade runs over any scene: it opens and closes the pages at full black.
        if (videoScene != null) {
            videoScene.updateFade();
        }
        if (missionPopup != null && missionPopup.active) {
            missionPopup.update();
        }
        drawNotice();
    }

    /** Shows the dialog for the queued code on the UI thread, and the quit dialog for Back. */
    void postPendingDialog() {
        if (pendingSceneId >= 0) {
            Runnable dialog = null;
            switch (pendingSceneId) {
                case 300:
                    dialog = new DownloadFailDialogRunnable(this);
                    break;
                case 400:
                    dialog = new AccountWithdrawalRunnable(this);
                    break;
                case 500:
                    dialog = new NetworkErrorRunnable(this);
                    break;
                case 700:
                    dialog = new StandbyDialogRunnable(this);
                    break;
                case 1000:
                    dialog = new MaintenanceRunnable(this);
                    break;
                case 1100:
                    dialog = new UpdateRequiredRunnable(this);
                    break;
                case 10000:
                    dialog = new ErrorDialogRunner(this);
                    break;
            }
            if (dialog != null) {
                pendingSceneId = -2;
                activity.runOnUiThread(dialog);
            } else {
                pendingSceneId = -1;
            }
        }
        if (pendingAction) {
            pendingAction = false;
            activity.runOnUiThread(new QuitDialogRunnable(this));
        }
    }

    /** Draws the notice raised by GameScene.showNotice while it lasts. */
    void drawNotice() {
        if (GameScene.toastTimer > 0) {
            GameScene.toastTimer--;
            renderer2D.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
            renderer2D.drawRect(200.0f, 320.0f, 800.0f, 80.0f);
            textRenderer.setTextStyle(1, 22, 255, GameScene.toastType == 0 ? 255 : 198, GameScene.toastType == 0 ? 255 : 0, 255);
            textRenderer.drawText2(GameScene.toastText, 600.0f, 348.0f, -1, TextRenderer.ALIGN_CENTER);
        }
    }

    /** A bar over the screen while the load queue runs. */
    public void drawLoadingScreen() {
        renderer2D.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
        renderer2D.drawRect(0.0f, 0.0f, renderWidth, renderHeight);
        renderer2D.setVertexColor(0.3f, 0.3f, 0.3f, 1.0f);
        renderer2D.drawRect(300.0f, 500.0f, 600.0f, 20.0f);
        if (queueSize > 0) {
            renderer2D.setVertexColor(1.0f, 0.78f, 0.0f, 1.0f);
            renderer2D.drawRect(300.0f, 500.0f, 600.0f * queueIndex / queueSize, 20.0f);
        }
        renderer2D.setVertexColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    // Load queue: textures are made on the GL thread, one command a frame.

    void queueLoad(Runnable command) {
        loadQueue.add(command);
        queueSize = loadQueue.size();
    }

    /**
     * Queues the shared sheets the screens and battles draw from (downloaded files), once. Hero
     * pictures come 7 heroes to a sheet.
     */
    void queueSharedSheets() {
        if (rankImage != null) {
            return;
        }
        int heroSheets = (stageCount + 6) / 7;
        rankImage = queueSheet("rank_img.ida");
        abilityIcons = queueSheet("ability_icon.ida");
        buffIcons = queueSheet("buff_icon.ida");
        passiveIcons = queueSheet("passive_icon.ida");
        panelImage = queueSheet("panel_img.ida");
        iconSheets = queueSheets("icon_sheet%02d.ida", 4);
        itemImages = queueSheets("item_img%02d.ida", 4);
        runeImages = queueSheets("rune_grade%02d.ida", 6);
        itemSheets = queueSheets("item_grade%02d.ida", 6);
        itemSets = queueSheets("item_set%02d.ida", heroSheets); // one per seven heroes, as FormationPanel indexes it
        portraitFrames = queueSheets("portrait%02d.ida", 4);
        unitImages = queueSheets("unit_icon%02d.ida", heroSheets);
        cardImages = queueSheets("card_img%02d.ida", heroSheets);
        heroAtlases = queueSheets("hero_atlas%02d.ida", heroSheets);
        unitSheets = queueSheets("unit_sheet%02d.ida", heroSheets);
    }

    FrameSet queueSheet(final String name) {
        final FrameSet set = new FrameSet();
        queueLoad(new Runnable() {
            public void run() {
                loadFrameSet(set, name);
            }
        });
        return set;
    }

    FrameSet[] queueSheets(String pattern, int count) {
        FrameSet[] sets = new FrameSet[count];
        for (int i = 0; i < count; i++) {
            sets[i] = queueSheet(String.format(pattern, i));
        }
        return sets;
    }

    /** Runs the next load command; true once the queue is done. */
    public boolean loadNextCommand() {
        if (queueIndex < queueSize) {
            loadQueue.get(queueIndex).run();
            queueIndex++;
            return false;
        }
        loadQueue.clear();
        queueIndex = queueSize = 0;
        return true;
    }

    /** Builds what the game needs once the downloaded files are there. */
    public void initSceneObjects() {
        new DataLoader(this);
        // The setup screen draws these before its load step (called on the GL thread).
        commonImage = new FrameSet();
        loadFrameSet(commonImage, "common_img.ida");
        avatarImage = new FrameSet();
        loadFrameSet(avatarImage, "avatar_img.ida");
        networkTimer = new NetworkTimer(this);
        popupScene = new PopupDialog(this);
        missionPopup = new DialogPanel(this);
        tutorial = new TutorialController(this);
        mapScene = new StageBattle(this);
        battleScene = new BattleManager(this);
        raidScene = new BattleScene(this);
        battleData = new StageClearScene(this);
        videoScene = new ToonPlayer(this);
        sceneManager.initPanels();
    }

    /** Plays background track (0 title/menu, 1 toy, 2 stage, 3 hell stage, 4 PvP), bgm_NN.ogg. */
    public void setBackgroundMusic(int track, boolean battle) {
        if (track == musicTrack) {
            return;
        }
        musicTrack = track;
        Sound.StopBackSnd();
        Sound.DeleteBackSnd();
        Sound.LoadBackSnd(String.format("bgm_%02d", track));
    }

    /** Routes a fired button id to the scene that drew it. */
    public void onButton(int id) {
        // An open story dialog takes it (from updateOverlayAction); fired by processAction, whose broadcast has
        // already handed it to the dialog, the dialog is closed or its next one is still opening (phase 0).
        if (missionPopup != null && missionPopup.active && missionPopup.phase == 1) {
            missionPopup.onEvent(id);
            return;
        }
        if (inVideoScene) { // the comic's page buttons (301, 302)
            videoScene.changePage(id);
            return;
        }
        switch (sceneId) {
            case 0:
                splash.onMessage(id);
                break;
            case 10:
                loginScene.onButtonClick(id);
                break;
            case 30:
                mapScene.onAction(id);
                break;
            case 40:
                if (popupScene.mode != -1) { // an open popup (the exit question 32, the loss's 31) takes its buttons
                    popupScene.handleCommand(id);
                    break;
                }
                battleScene.deckView.handleEvent(id);
                break;
            case 50:
                battleData.onMessage(id);
                break;
            case 60:
                raidScene.onMessage(id);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Actor touch = new Actor();
        touch.posX = event.getX(event.getActionIndex()) / scaleX;
        touch.posY = event.getY(event.getActionIndex()) / scaleY;
        touch.level = event.getActionIndex();
        touch.radius = lastTouchX;
        touch.speed = lastTouchY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touch.state = 0;
                touch.radius = touch.posX;
                touch.speed = touch.posY;
                break;
            case MotionEvent.ACTION_MOVE:
                touch.state = 1;
                break;
            default:
                touch.finish();
                break;
        }
        lastTouchX = event.getX() / scaleX;
        lastTouchY = event.getY() / scaleY;
        synchronized (touches) {
            touches.add(touch);
        }
        return true;
    }

    /** Puts the hidden text boxes (nickname, friend, notice, coupon; six guild boxes) over the view's frame. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inputBoxes[0] == null && getParent() instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) getParent();
            for (int i = 0; i < inputBoxes.length; i++) {
                inputBoxes[i] = addInputBox(frame, inputLayouts, i);
                inputBoxes[i].setOnEditorActionListener(new EditorSubmitListener(this, i));
            }
            for (int i = 0; i < guildInputBoxes.length; i++) {
                guildInputBoxes[i] = addInputBox(frame, guildInputLayouts, i);
            }
            inputBoxes[0].setFilters(new InputFilter[] { new AlphaNumHangulInputFilter(this) });
            inputBoxes[3].setFilters(new InputFilter[] { new AlphanumericInputFilter(this) });
            guildInputBoxes[0].setFilters(new InputFilter[] { new AlphaNumHangulInputFilter(this) });
            guildInputBoxes[2].addTextChangedListener(new InputWatcher(this));
        }
    }

    EditText addInputBox(FrameLayout frame, FrameLayout.LayoutParams[] layouts, int i) {
        EditText box = new EditText(getContext());
        box.setSingleLine(true);
        box.setVisibility(View.GONE);
        layouts[i] = new FrameLayout.LayoutParams((int) (scaleX * 400.0f), (int) (scaleY * 50.0f), Gravity.LEFT | Gravity.TOP);
        frame.addView(box, layouts[i]);
        return box;
    }

    /** Drops touches queued while a screen was loading. */
    public void updateTouchPoints() {
        synchronized (touches) {
            touches.clear();
        }
    }

    public void pauseGame() {
        paused = true;
        onPause();
    }

    public void resumeGame() {
        paused = false;
        onResume();
    }

    /** Goes to the lobby (scene 20) on sub-screen screen. */
    public void enterStage(final int screen) {
        GameScene.sceneId = screen;
        sceneId = 20;
        sceneManager.showLoading = true;
        queueSharedSheets();
        queueLoad(new Runnable() {
            public void run() {
                sceneManager.blockPanel.loadAssets();
                sceneManager.blockPanel.startAnimation(); // the event banner, once per entry into the lobby
                if (screen == 0) { // the main screen's panel, as PopupDialog's 1600 (back home) sets it up
                    sceneManager.friendPanel.reset();
                    sceneManager.friendPanel.load();
                    sceneManager.friendPanel.reloadImages(0);
                } else if (screen == 14) { // the others as MenuScreen.updateSceneSwitch loads them
                    sceneManager.pvpPanel.loadImages();
                    sceneManager.pvpPanel.onOpen();
                } else if (screen == 100) { // back on the stage it left, the frontier reckoned anew (as MenuScreen's action 31 opens the map)
                    com.obreto.ms.kr.ui.ChapterData.computeBounds(saveData);
                    sceneManager.guildPanel.loadChapter(0, false);
                    sceneManager.guildPanel.load();
                } else if (screen == 9) { // back on the guild screen from its raid
                    sceneManager.rankPanel.reloadResources();
                }
            }
        });
    }

    /**
     * Runs stage battle stage (scene 30): loads the chapter's base and the models of the units
     * the stage's script names, then starts it. Stage -1 is the tutorial map (chapter 0's base).
     */
    public void enterBattle(int stage) {
        sceneId = 30;
        mapScene.simulator.start(stage);
        mapScene.loadBattle(stage < 0 ? 0 : stage / 10);
        if (stage < 0) {
            mapScene.resetStage();
        } else {
            mapScene.startStage(stage);
        }
    }

    /**
     * Runs a PvP battle (scene 40) in BattleManager.mode mode (0 arena, 1 replay from seedText, 2 friend's match)
     * against decks[1]; its end goes back to the lobby screen it was started from.
     */
    public void enterPvp(int mode) {
        GameScene.pvpRequested = GameScene.pvpPending = false;
        sceneManager.savedSceneId = GameScene.sceneId;
        BattleManager.mode = mode;
        battleScene.reset(); // the decks first: the art loaded is theirs
        battleScene.start();
        sceneId = 40;
    }

    /** Runs the guild raid (scene 60) on the boss myGuild holds; its end goes back to the guild (sub-screen 9). */
    public void enterRaid() {
        GameScene.resumeRequested = false;
        raidScene.reset(); // the boss's row first: the art loaded is that boss's
        raidScene.onCreate();
        sceneId = 60;
    }

    /** The tutorial stage (TutorialController step 3). */
    public void reloadGameState() {
        enterBattle(-1);
    }

    /** Runs the toy shooting (scene 50): its sheets, sprites and sounds, then a new round. */
    public void enterToyGame() {
        sceneId = 50;
        battleData.onCreate();
        battleData.reset();
    }

    /** Ends a loading step started by a screen's load. */
    public void setMode(int mode, boolean loading) {
        sceneManager.showLoading = loading;
    }

    /**
     * Shows tutorial/help dialog dialogIndex (DialogPanel mode) once: step is a tutorial step
     * (below 100; its dialog shows while the tutorial has not passed it, and closing it moves the
     * tutorial on) or a help flag (step / 100), as TutorialController.advanceStep records them.
     * A dialog already showing is left to finish (the chapter map's hell-mode trigger asks every tick).
     */
    public void onTapUnit(int step, int dialogIndex, int mode) {
        boolean seen = step < 100 ? step < saveData.comboCount
                : MiscUtils.isBitSet(saveData.tutorialFlags, step / 100);
        if (!seen && !missionPopup.active) {
            missionPopup.show(dialogIndex, mode);
        }
    }

    /** Posts a guild input-box action (0 show, 1 hide, 2 commit) to the UI thread. */
    public void setInputBox(int idx, int action) {
        sendSceneMessage(idx, 100 + action);
    }

    // Intro video

    public void setVideoViews(VideoView view, FrameLayout frame) {
        videoView = view;
        videoFrame = frame;
    }

    /** Starts the intro video over the game. */
    public void onVideoComplete() {
        videoState = 1;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (videoView == null) {
                    videoState = 2;
                    return;
                }
                videoView.setOnCompletionListener(new VideoCompletionListener(GameView.this));
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            }
        });
    }

    public void removeVideoView() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            if (videoFrame != null) {
                videoFrame.removeView(videoView);
            }
        }
        videoState = 2;
        saveData.runeValues[0] = 1;
        saveGame();
    }

    // Input boxes

    /**
     * Posts an input-box action (0 show, 1 hide, 2 commit, 3 clear) to the UI thread. Boxes past
     * the four main ones are guild boxes (box 5: the guild chat line on the battle pause screen).
     */
    public void sendSceneMessage(int idx, int action) {
        if (idx >= inputBoxes.length && action < 100) {
            action += 100;
        }
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("actionType", action);
        bundle.putInt("idx", idx);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
