package com.obreto.ms.battle;

import com.obreto.ms.cdn.network.FriendListState;
import com.obreto.ms.cdn.network.NetworkState;
import com.obreto.ms.kr.ui.ChapterMap;
import com.obreto.ms.kr.ui.FormationPanel;
import com.obreto.ms.kr.ui.FriendPanel;
import com.obreto.ms.kr.ui.GachaPanel;
import com.obreto.ms.kr.ui.GuildScene;
import com.obreto.ms.kr.ui.Mailbox;
import com.obreto.ms.kr.ui.MainMenuScreen;
import com.obreto.ms.kr.ui.MenuScreen;
import com.obreto.ms.kr.ui.RequestMessage;
import com.obreto.ms.kr.ui.RuneSynthesis;
import com.obreto.ms.kr.ui.SettingPanel;
import com.obreto.ms.kr.ui.ShopPopup;
import com.obreto.ms.kr.ui.ToyMenuScreen;
import com.obreto.ms.kr.ui.UpgradePanel;

/**
 * The lobby (scene 20): one instance, GameView.sceneManager. It holds the button layer every
 * screen draws and touches through, and one panel per lobby sub-screen (sceneId).
 */
public class GameScene {
    /** The game view. */
    public static GameView activity;
    /** Lobby sub-screen: 0 home, 1 info, 2-6 formation, 7 reward, 8 shop, 9 rank, 10 chat,
     * 11 mail, 12 rune, 13 setting, 14 PvP lobby, 100 guild. */
    public static int sceneId;
    public static int slideDirection;
    /** A request that holds the screen's input is on its way (the stage start's; its reply, any result, ends it). */
    public static boolean transitioning;
    public static int transitionFrame;
    /** Unread guild chat messages. */
    public static int pendingCount;
    public static boolean reloadPending;
    public static int chatIndex;
    public static int chatChannel;
    public static boolean pendingUpdate;
    public static boolean configReady;
    public static boolean sessionReady;
    public static boolean effectPlaying;
    public static boolean pvpPending;
    public static boolean pvpRequested;
    public static boolean rankRequested;
    public static boolean reconnecting;
    public static int retryCount;
    public static boolean reloadRequested;
    public static boolean resetRequested;
    public static boolean resumeRequested;
    public static int popupCounter;
    /** Server notice ticker and its remaining time. */
    public static String noticeText = "";
    public static int noticeTimer;
    /** The notice raised by showNotice, its style and remaining frames. */
    public static String toastText = "";
    public static int toastType;
    public static int toastTimer;

    /** The button layer. */
    public MenuScreen blockPanel;
    public FormationPanel battlePanel;
    public RuneSynthesis shopPanel;
    public RequestMessage chatPanel;
    public GachaPanel rewardPanel;
    public GuildScene rankPanel;
    public Mailbox runePanel;
    public MainMenuScreen friendPanel;
    public FriendPanel mailPanel;
    public UpgradePanel infoPanel;
    public ToyMenuScreen pvpPanel;
    public ShopPopup dialogPanel;
    /** Lobby sub-screen 13. */
    public SettingPanel settingPanel;
    /** The chapter (stage) map, lobby sub-screen 100. */
    public ChapterMap guildPanel;
    /** Mission rows of the mission replies (ops 80, 81) and the login reward reply. */
    public MissionList missionList = new MissionList();
    /** Whether the stage battle is a friend's or a guild's (the result panel's exit button). */
    public BattleSession session = new BattleSession();
    public com.landetix.render.FrameSet imageBatch;
    public com.landetix.render.Sprite effectSprite;
    public int scrollOffsetIndex;
    public int savedSceneId;
    /** True while the loading screen covers the lobby. */
    public boolean showLoading;
    /** Set by StageBattle.onWin when the captain's level changed during the battle. */
    public boolean visible;

    public GameScene(GameView view) {
        activity = view;
        blockPanel = new MenuScreen(this);
    }

    /** Makes the lobby panels (after the downloaded data is loaded). */
    public void initPanels() {
        battlePanel = new FormationPanel(this);
        shopPanel = new RuneSynthesis(this);
        chatPanel = new RequestMessage(this);
        rewardPanel = new GachaPanel(this);
        rankPanel = new GuildScene(this);
        runePanel = new Mailbox(this);
        friendPanel = new MainMenuScreen(this);
        mailPanel = new FriendPanel(this);
        infoPanel = new UpgradePanel(this);
        pvpPanel = new ToyMenuScreen(this);
        dialogPanel = new ShopPopup(this);
        settingPanel = new SettingPanel();
        guildPanel = new ChapterMap(this);
    }

    /**
     * One lobby frame: the sub-screen and then the menu take the touch, the sub-screen steps and
     * draws, the menu draws over it, and pressed buttons act.
     */
    public void render(Actor touch) {
        activity.textRenderer.markAllDirty(); // the texts this frame draws keep their layouts; expireUnused drops the rest
        if (touch != null && dialogPanel.state == -1) {
            touchScreen(touch);
            blockPanel.handleTouch(touch);
        }
        if (NetworkState.friendsDirty || FriendListState.friendListLoaded) {
            // The friends or the stages they cleared changed (op 20, a friend's push, a removal): the chapter map places them anew.
            NetworkState.friendsDirty = FriendListState.friendListLoaded = false;
            guildPanel.buildRewardTable();
        }
        drawScreen();
        MenuScreen.updateDisplayValues();
        // The tabs' badges: the captain's upgrades (tab 0), the heroes (1) and the free draws (4).
        infoPanel.updateHints();
        battlePanel.updateLockState();
        rewardPanel.updateFreeDrawFlag();
        blockPanel.draw();
        if (noticeTimer > 0) {
            // The server's notice (op 70000) over the lobby while its time runs.
            noticeTimer--;
            drawNoticeBox(200.0f, 90.0f, 800.0f, 50.0f, noticeText, 20, noticeTimer, -2);
        }
        if (sceneId == 0) {
            friendPanel.drawSideButtons(); // over the menu: its side buttons, the daily gems and the battle button
        }
        blockPanel.updateActionAnimation();
        blockPanel.processAction();
        blockPanel.updateSceneSwitch();
        activity.textRenderer.expireUnused();
    }

    /** The current sub-screen's own buttons and lists take the touch (each registers its presses with blockPanel). */
    void touchScreen(Actor touch) {
        switch (sceneId) {
            case 0:
                friendPanel.draw(touch);
                break;
            case 1:
                infoPanel.handleTouch(touch);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                battlePanel.handleMode(touch);
                break;
            case 7:
                rewardPanel.handleTouch(touch);
                break;
            case 8:
                shopPanel.handleTouch(touch);
                break;
            case 9:
                rankPanel.onTouch(touch);
                break;
            case 10:
                chatPanel.onTouch(touch);
                break;
            case 11:
                mailPanel.onTouch(touch);
                break;
            case 12:
                runePanel.drawButtons(touch);
                break;
            case 14:
                pvpPanel.onTouch(touch);
                break;
            case 100:
                guildPanel.render(touch);
                break;
        }
    }

    /** The current sub-screen steps and draws (the menu's body draws the home screen itself). */
    void drawScreen() {
        switch (sceneId) {
            case 0:
                friendPanel.update();
                break;
            case 1:
                infoPanel.update();
                infoPanel.render();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                battlePanel.update();
                battlePanel.drawScene();
                break;
            case 7:
                rewardPanel.update();
                rewardPanel.drawAllSlots();
                rewardPanel.render();
                break;
            case 8:
                shopPanel.update();
                shopPanel.draw();
                break;
            case 9:
                rankPanel.update();
                rankPanel.draw();
                break;
            case 10:
                chatPanel.update();
                chatPanel.draw();
                break;
            case 11:
                mailPanel.update();
                mailPanel.draw();
                break;
            case 12:
                runePanel.update();
                runePanel.draw();
                break;
            case 14:
                pvpPanel.update();
                pvpPanel.draw();
                break;
            case 100:
                guildPanel.update();
                guildPanel.draw();
                guildPanel.updateBombHint(); // the speech bubble over the current stage
                break;
        }
    }

    /** An open shop popup (dialogPanel) draws over the lobby and its popup and takes the touch; false while closed. */
    public boolean renderDialog(Actor touch) {
        if (dialogPanel.state == -1) {
            return false;
        }
        dialogPanel.update();
        dialogPanel.draw();
        if (touch != null) {
            dialogPanel.onTouchEvent(touch);
        }
        return true;
    }

    /** True once stage (0-based, normal mode) is cleared with the current captain: what unlocks a lobby feature. */
    public boolean hasSlotItem(int stage) {
        return GameView.saveData.slotStates[0][GameView.saveData.currentSlot][stage] > 0;
    }

    /** A dark box with text wrapped to its width (help and lock notices). */
    public void drawNoticeBox(float x, float y, float width, float height, String text, int size, int timer, int spacing) {
        GameView.renderer2D.setVertexColor(0.0f, 0.0f, 0.0f, 0.75f);
        GameView.renderer2D.drawRect(x, y, width, height);
        GameView.renderer2D.setVertexColor(1.0f, 1.0f, 1.0f, 1.0f);
        activity.textRenderer.setTextStyle(1, size, 255, 255, 255, 255);
        activity.textRenderer.drawTextLayer(text, x + 10.0f, y + 10.0f, spacing, com.obreto.ms.kr.TextRenderer.ALIGN_LEFT, (int) (width - 20.0f));
    }

    /**
     * True when the inventory of kind (0 heroes, 1 runes) has no room once extra more arrive: its
     * size against the capacity the replies set (heroes maxEnergy, op 58; runes speed, op 63).
     */
    public boolean isInventoryFull(int kind, int extra) {
        if (kind == 0) {
            return GameView.saveData.items.size() + extra >= GameView.saveData.maxEnergy;
        }
        return GameView.saveData.protectedStats.size() + extra >= GameView.saveData.speed;
    }

    /** A speech bubble over (x, y) while tick < duration; true once its time is up. */
    public boolean drawTextButton(float x, float y, String text, int size, int tick, int duration) {
        if (tick >= duration) {
            return true;
        }
        activity.textRenderer.setTextStyle(1, size, 40, 61, 109, 255);
        float width = com.obreto.ms.kr.TextRenderer.measureStyledWidth(text, 0.0f) + 20.0f;
        GameView.renderer2D.setVertexColor(1.0f, 1.0f, 1.0f, 0.9f);
        GameView.renderer2D.drawRect(x - width / 2.0f, y - size - 10.0f, width, size + 12.0f);
        GameView.renderer2D.setVertexColor(1.0f, 1.0f, 1.0f, 1.0f);
        activity.textRenderer.drawText2(text, x, y - size - 4.0f, -1, com.obreto.ms.kr.TextRenderer.ALIGN_CENTER);
        return false;
    }

    /** A profile picture (GameView.avatarImage frame) at (x, y); followers > 0 adds their count under it. */
    public void drawBadge(int avatar, float x, float y, float scale, int followers) {
        GameView.renderer2D.drawGlyphFlippedScaled(GameView.avatarImage, avatar, x, y, scale);
        if (followers > 0) {
            activity.textRenderer.setTextStyle(1, 14, 255, 255, 255, 255);
            activity.textRenderer.drawText2(String.valueOf(followers), x + 28.0f * scale, y + 56.0f * scale, -1, com.obreto.ms.kr.TextRenderer.ALIGN_CENTER);
        }
    }

    /** Shows text as a notice for a while; type 0 plain, 1 warning. */
    public static void showNotice(String text, int type) {
        toastText = text;
        toastType = type;
        toastTimer = 90;
    }

    /**
     * The popup run (CharacterSetupScreen starts it at login: chatIndex 0, chatChannel 0, pendingUpdate;
     * the shop popups with chatChannel 1): state 0 (re)starts it at chatIndex.
     */
    public void setState(int state) {
        pendingUpdate = state == 0;
    }

    /** Closing a popup of the run (ShopPopup 1506) moves it on by step entries. */
    public void updateChatIndex(int step) {
        chatIndex += step;
        pendingUpdate = true;
    }

    /** Counts one more unread guild chat message. */
    public static void addPendingPoint() {
        pendingCount++;
        GuildChat.saveChatCount(GameView.appContext, pendingCount);
    }
}
