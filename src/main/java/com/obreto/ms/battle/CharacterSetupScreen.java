/*
 * Runs the startup flow: sound setup, SNS login, resource download and server login, then
 * first-time captain, avatar and nickname choice, and a final tap into the main scene. render() is
 * the per-frame entry. It draws the current phase and then calls updateState(), which moves phase
 * from 1 to 4 (or straight to 5), then 5, 2, 6, then 7 or 8, and finally 9. Those moves depend on
 * flags that other code sets, such as subStep, accountFound and GameView.registrationDone. Touches
 * enter through onTouch, which runs blockPanel hit tests whose action codes match the cases of
 * onButtonClick. Nearly all data lives in static GameView fields, so the screen reads and writes
 * shared globals rather than returning results.
 */
package com.obreto.ms.battle;

import android.support.v4.app.ActivityCompat;

import com.landetix.render.FrameSet;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.gcm.R;
import com.obreto.ms.cdn.network.CdnDownloader;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.kr.ui.MenuScreen;

public class CharacterSetupScreen {
    static final int PHASE_NONE = 0;
    static final int PHASE_ONE = 1;
    static final int PHASE_TWO = 2;
    static final int PHASE_THREE = 3;
    static final int PHASE_FOUR = 4;
    static final int PHASE_FIVE = 5;
    static final int PHASE_SIX = 6;
    static final int PHASE_SEVEN = 7;
    static final int PHASE_EIGHT = 8;
    static final int PHASE_NINE = 9;
    static final int LANG_KOREAN = 0;
    static final int LANG_ENGLISH = 1;
    static final int LANG_OTHER = 2;

    /**
     * Rows are indexed by GameView.language and columns by messageVariant, so only the language
     * values 0 and 1 have a row here.
     */
    private String[][] messages = new String[][]{
        {"못생긴건 없나 확인하는 중", "아르헨티나 백 브레이커 시전중"},
        {"Checking out uglies..", "Performing Argentine Backbreaker."}
    };
    /**
     * Set to true only when the GET_ACCOUNTS request is launched from button 287; nothing in this
     * class reads it back.
     */
    public static boolean permissionRequested = false;
    FrameSet[] backgroundSprites;
    /**
     * In phase 9 this counts 0..61 and then wraps, and drawTitleScreen shows statusText only while
     * it is below 30, so the prompt blinks.
     */
    int blinkTimer;
    /**
     * Vertical lift of the captain arrow, stepped by 0.5 per frame; it overshoots each way, so it
     * swings between -0.5 and 10.5.
     */
    float bounceOffset;
    boolean bounceDown;
    /**
     * Horizontal shift of the avatar strip in drawProfileSelect, in pixels; each slot is 70 wide.
     */
    float carouselOffset;
    /**
     * Shared by every animated status text. Phase changes reset it so the new text starts with no
     * dots.
     */
    int dotTicks;
    /**
     * Frames since the last accepted tap in the phase 0 intro; a tap scrolls only when this is
     * above 30.
     */
    int idleTicks;
    /**
     * Currently chosen avatar, kept in 0..frameCount-1 by the wrap logic of buttons 235 and 236.
     */
    int profileIndex;
    /**
     * -1 means no captain chosen yet, 0 is the left panel and 1 the right one. The value becomes
     * saveData.currentSlot.
     */
    int selectedCaptain;
    public int phase;
    /**
     * Sub-screen inside phase 7: 0 is captain choice, 1 is avatar choice, 2 is nickname entry.
     */
    int menuState;
    int spinnerAngle;
    FrameSet titleSprite;
    FrameSet leaderSprite;
    GameView game;
    com.landetix.render.TextRenderer renderer;
    com.obreto.ms.kr.TextRenderer textRenderer;
    /**
     * Text under the progress bar; updateState rewrites it each frame for the current phase.
     */
    String statusText;
    /**
     * Picked once in loadResources, so one loading message stays fixed for the whole phase 2 wait.
     */
    private int messageVariant;
    /**
     * Counts frames spent waiting for pendingPurchaseInfo in phase 5; the wait ends at 180 even if
     * nothing arrives.
     */
    private int retryCount;
    /**
     * Index 0 is the current intro scroll, 1 its upper limit and 2 the target it eases toward. A
     * target of 0 means no scroll is in progress.
     */
    private float[] scrollOffsets = new float[3];
    /**
     * Set from outside this class. Value 1 shows the two login buttons, 2 sends the flow to phase
     * 5, 3 is set here after the name request, and 4 lets phase 2 move on to 6.
     */
    public int subStep = 0;
    /**
     * Keeps the subStep 2 jump into phase 5 to a single occurrence, whether it is taken from phase
     * 1 or phase 4.
     */
    boolean redirectDone = false;
    /**
     * Set once the network thread has ended. It stops the phase 2 block from touching
     * networkClient again after that field has been nulled.
     */
    boolean downloadDone = false;
    /**
     * Set outside this class. While true, phase 5 moves on to the download phase 2.
     */
    public boolean accountFound = false;
    /**
     * Number of intro tiles; it sets the scroll limit in loadResources and the loop bound in
     * drawScrollingBackground.
     */
    final int tileCount = 16;

    /**
     * game must be set before loadResources, which reads renderHeight. The screen starts at phase
     * 1, so the phase 0 scrolling intro only runs if something sets phase to 0.
     */
    public CharacterSetupScreen(GameView gameView) {
        this.game = gameView;
        this.renderer = GameView.renderer2D;
        this.textRenderer = this.game.textRenderer;
        loadResources();
        this.phase = 1;
        this.menuState = 0;
        this.idleTicks = 0;
        this.dotTicks = 0;
        this.selectedCaptain = -1;
        this.bounceOffset = 0.0f;
        this.carouselOffset = 0.0f;
        this.profileIndex = 0;
        this.blinkTimer = 0;
        this.bounceDown = false;
    }

    // Appends up to four dots that grow over time.
    private String animateDots(String str) {
        // dotTicks / 20 gives 0 to 4 dots. For example, dotTicks 45 yields two dots, and the
        // modulo 100 below restarts the cycle at zero.
        for (int i = 0; i < this.dotTicks / 20; i++) {
            str = new StringBuilder(String.valueOf(str)).append(".").toString();
        }
        this.dotTicks = (this.dotTicks + 1) % 100;
        return str;
    }

    /**
     * Draws one intro tile as a black 1124x625 backing with a sprite frame inset by 6,5. Frame
     * indices run across both background sets. For example, if set 0 holds 10 frames, index 12
     * draws frame 2 of set 1.
     */
    private void drawTitleTile(float f, float f2, int i) {
        this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
        this.renderer.drawRect(f, f2, 1124.0f, 625.0f);
        if (i < this.backgroundSprites[0].frameCount) {
            this.renderer.drawGlyphFlippedScaled(this.backgroundSprites[0], i, f + 6.0f, 5.0f + f2, 1.2f);
        } else {
            this.renderer.drawGlyphFlippedScaled(this.backgroundSprites[1], i - this.backgroundSprites[0].frameCount, f + 6.0f, 5.0f + f2, 1.2f);
        }
    }

    /**
     * Paints a light grey backdrop, then stacks tiles one renderHeight apart, starting at y = 41
     * minus the scroll offset.
     */
    private void drawScrollingBackground() {
        this.renderer.setVertexColor(0.87058824f, 0.87058824f, 0.87058824f, 1.0f);
        this.renderer.drawRect(-1.0f, -1.0f, this.game.renderWidth + 2, this.game.renderHeight + 2);
        float f = 41.0f - this.scrollOffsets[0];
        int i = 0;
        // Tiles above the screen are still drawn; the loop stops at the first tile whose top is at
        // or below the bottom edge. With renderHeight 720 and offset 1440, tiles are placed at
        // -1399, -679 and 41, and the next one at 761 ends the loop.
        while (i < this.tileCount) {
            if (f >= (float) this.game.renderHeight) {
                break;
            }
            drawTitleTile(38.0f, f, i);
            f += (float) this.game.renderHeight;
            i++;
        }
    }

    /**
     * Draws the title art, the login buttons when required, the progress bar (except in phase 4)
     * and the blinking status line.
     */
    private void drawTitleScreen() {
        this.renderer.setVertexColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.renderer.drawRect(0.0f, 0.0f, (float) this.game.renderWidth, (float) this.game.renderHeight);
        this.renderer.drawGlyph(this.titleSprite, 0, 0.0f, 0.0f);
        this.renderer.drawGlyphTiled(this.titleSprite, 1, this.titleSprite.frames[0].width - 1, this.titleSprite.frames[0].height, 0, 0, 270.0f);
        // These buttons match the touch targets that onTouch tests in phase 4 under subStep 1; the
        // action codes 230 and 287 start the two login paths in onButtonClick.
        if (this.subStep == 1 && this.phase > 2) {
            GameView.sceneManager.blockPanel.drawButton(this.titleSprite, 2, 247.0f, 565.0f, 230, 0);
            GameView.sceneManager.blockPanel.drawButton(this.titleSprite, 3, 608.0f, 565.0f, 287, 0);
        }
        if (this.phase != 4) {
            this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
            // Black border of 492x14 around a grey track; the yellow fill below is at most 488
            // wide.
            this.renderer.drawRect(354.0f, 671.0f, 492.0f, 14.0f);
            this.renderer.setVertexColor(0.28627452f, 0.28627452f, 0.28627452f, 1.0f);
            this.renderer.drawRect(356.0f, 673.0f, 488.0f, 10.0f);
            this.renderer.setVertexColor(1.0f, 0.94509804f, 0.0f, 1.0f);
            // Progress of the file download, or of the loading queue otherwise.
            float f = this.phase == 2 ? CdnDownloader.pendingBytes > 0 ? (float) (488L * CdnDownloader.totalBytes / CdnDownloader.pendingBytes) : 488.0f : (float) (GameView.queueIndex * 488 / (GameView.queueSize - 1));
            // Clamps the fill so it never draws past the track when the counts overshoot.
            if (f > 488.0f) {
                f = 488.0f;
            }
            this.renderer.drawRect(356.0f, 673.0f, f, 10.0f);
            // This style and outline also apply to the status text drawn below.
            this.textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
        }
        // Outside phase 9 blinkTimer stays at 0, so the status text is always shown.
        if (this.blinkTimer < 30) {
            this.textRenderer.drawText2(this.statusText, 600.0f, 700.0f, -1, 20);
        }
    }

    /**
     * Two side-by-side captain panels. Each shows stats from StatTables for that captain's row of
     * saveData.resistances, using its columns 0, 1 and 2.
     */
    private void drawCaptainSelect() {
        this.renderer.drawGlyphCentered(GameView.commonImage, 58, 281.0f, 536.0f, 270.0f, 0.72f, 0.8f);
        // Tapping either panel's button sends action 232 (left, captain 0) or 233 (right, captain
        // 1).
        GameView.sceneManager.blockPanel.drawButton(this.leaderSprite, 0, 329.0f, 152.0f, 232, 0);
        this.renderer.drawGlyph(this.leaderSprite, 2, 455.0f, 364.0f);
        this.renderer.drawGlyph(this.leaderSprite, 4, 305.0f, 421.0f);
        this.textRenderer.setTextStyle(1, 15, 40, 61, 109, 255);
        switch (GameView.language) {
            case LANG_KOREAN:
                this.textRenderer.drawText2("기본스탯", 469.0f, 432.0f, -1, 20);
                this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB탄 공격력: $09" + StatTables.scaledStat(0, GameView.saveData.resistances[0][0]), 469.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("개껌 최대량: " + StatTables.baseStat(0, GameView.saveData.resistances[0][1]), 469.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("닭집 체력: " + StatTables.minStat(0, GameView.saveData.resistances[0][2]), 469.0f, 495.0f, -1, 20);
                break;
            case LANG_ENGLISH:
                this.textRenderer.drawText2("Basic Stats", 469.0f, 432.0f, -1, 20);
                this.textRenderer.setTextStyle(1, 15, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB Shot AP: $09" + StatTables.scaledStat(0, GameView.saveData.resistances[0][0]), 469.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("Max Dog Chew: " + StatTables.baseStat(0, GameView.saveData.resistances[0][1]), 469.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("HQ HP: " + StatTables.minStat(0, GameView.saveData.resistances[0][2]), 469.0f, 495.0f, -1, 20);
                break;
            default:
                break;
        }
        this.renderer.drawGlyphCentered(GameView.commonImage, 58, 629.0f, 536.0f, 270.0f, 0.72f, 0.8f);
        GameView.sceneManager.blockPanel.drawButton(this.leaderSprite, 1, 654.0f, 150.0f, 233, 0);
        this.renderer.drawGlyph(this.leaderSprite, 3, 776.0f, 364.0f);
        this.renderer.drawGlyph(this.leaderSprite, 5, 652.0f, 422.0f);
        this.textRenderer.setTextStyle(1, 15, 40, 61, 109, 255);
        switch (GameView.language) {
            case LANG_KOREAN:
                this.textRenderer.drawText2("기본스탯", 818.0f, 432.0f, -1, 20);
                this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB탄 공격력: " + StatTables.scaledStat(1, GameView.saveData.resistances[1][0]), 821.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("개껌 최대량: $09" + StatTables.baseStat(1, GameView.saveData.resistances[1][1]), 821.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("닭집 체력: " + StatTables.minStat(1, GameView.saveData.resistances[1][2]), 821.0f, 495.0f, -1, 20);
                this.textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawText2("게임을 플레이할 대장을 선택하세요.", 602.0f, 560.0f, -1, 20);
                // The NEXT label is centred on the rectangle in MenuScreen's button fields and
                // scaled by buttonScale; the same pattern is used for every label button on this
                // screen.
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, 517.0f, 587.0f, 231, 0);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled("다음으로", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                break;
            case LANG_ENGLISH:
                this.textRenderer.drawText2("Basic Stats", 818.0f, 432.0f, -1, 20);
                this.textRenderer.setTextStyle(1, 16, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB Shot AP: " + StatTables.scaledStat(1, GameView.saveData.resistances[1][0]), 821.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("Max Dog Chew: $09" + StatTables.baseStat(1, GameView.saveData.resistances[1][1]), 821.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("HQ HP: " + StatTables.minStat(1, GameView.saveData.resistances[1][2]), 821.0f, 495.0f, -1, 20);
                this.textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawText2("Please select your captain.", 602.0f, 560.0f, -1, 20);
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, 517.0f, 587.0f, 231, 0);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled("NEXT", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                break;
            default:
                break;
        }
        // Places the bouncing marker over the chosen panel: x 402 for captain 0, x 738 for captain
        // 1.
        if (this.selectedCaptain >= 0) {
            float f = this.selectedCaptain == 0 ? 402.0f : 738.0f;
            this.renderer.drawGlyph(GameView.commonImage, 57, f, 92.0f - this.bounceOffset);
        }
    }

    /**
     * Avatar carousel clipped to a 350x80 viewport, with a fixed frame (commonImage 114) drawn at
     * x 559 behind the strip.
     */
    private void drawProfileSelect() {
        this.renderer.drawGlyph(GameView.commonImage, 58, 300.0f, 180.0f);
        this.renderer.setViewport(418, 275, 350, 80);
        this.renderer.drawGlyph(GameView.commonImage, 114, 559.0f, 277.0f);
        // Slots run from 0 to frameCount+3 at x = 424 + 70*slot - carouselOffset, and only those
        // within 348..778 are drawn.
        for (int i = 0; i < GameView.avatarImage.frameCount + 4; i++) {
            float f = ((float) ((i * 70) + 424)) - this.carouselOffset;
            if (348.0f <= f && 778.0f >= f) {
                // Slots 4 and above show frame (slot-3) % frameCount, and slots 0..3 show the last
                // four frames. With 10 frames, slots 0..3 show 6..9, slot 4 shows 1 and slot 13
                // shows 0.
                if (i >= 4) {
                    this.renderer.drawGlyph(GameView.avatarImage, (i - 3) % GameView.avatarImage.frameCount, f, 282.0f);
                } else {
                    this.renderer.drawGlyph(GameView.avatarImage, (GameView.avatarImage.frameCount + i) - 4, f, 282.0f);
                }
            }
        }
        // Undoes the viewport clip before the arrow buttons and text are drawn.
        this.renderer.resetProjection();
        // The left and right arrows send 235 and 236, which step profileIndex with wrap-around.
        GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 112, 354.0f, 283.0f, 235, 0);
        GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 113, 784.0f, 283.0f, 236, 0);
        this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
        switch (GameView.language) {
            case LANG_KOREAN:
                this.textRenderer.drawText2("프로필 이미지를 선택해 주세요.", 598.0f, 377.0f, -1, 20);
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, 512.0f, 438.0f, 234, 0);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled("다음으로", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                return;
            case LANG_ENGLISH:
                this.textRenderer.drawText2("Please select a profile image.", 598.0f, 377.0f, -1, 20);
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, 512.0f, 438.0f, 234, 0);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled("NEXT", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                return;
            default:
                return;
        }
    }

    /**
     * Nickname step. The text itself is typed outside this screen; the START button (237) asks
     * GameView to hand it over.
     */
    private void drawNicknameInput() {
        this.renderer.drawGlyph(GameView.commonImage, 58, 300.0f, 180.0f);
        this.renderer.drawGlyph(GameView.commonImage, 60, 408.0f, 299.0f);
        this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
        switch (GameView.language) {
            case LANG_KOREAN:
                this.textRenderer.drawText2("게임에서 사용할 닉네임을 입력해 주세요!", 598.0f, 377.0f, -1, 20);
                this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                this.textRenderer.drawText2("- 특수기호, 비속어, 노골적인 성묘사 금지 -", 598.0f, 407.0f, -1, 20);
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, 512.0f, 438.0f, 237, 0);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled("시작하기", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                return;
            case LANG_ENGLISH:
                this.textRenderer.drawText2("Please enter a nickname.", 598.0f, 407.0f, -1, 20);
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, 512.0f, 438.0f, 237, 0);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled("START", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                return;
            default:
                return;
        }
    }

    /**
     * Advances the startup state machine by one frame, and does nothing while GameView.paused is
     * set.
     */
    private void updateState() {
        if (!GameView.paused) {
            switch (this.phase) {
                case 0:
                    // Moves a tenth of the remaining distance toward the target each frame, then
                    // clamps to 0..limit and clears the target when it hits either end.
                    if (this.scrollOffsets[2] != 0.0f) {
                        float[] fArr = this.scrollOffsets;
                        fArr[0] = fArr[0] + ((this.scrollOffsets[2] - this.scrollOffsets[0]) / 10.0f);
                    }
                    if (this.scrollOffsets[0] < 0.0f) {
                        this.scrollOffsets[0] = 0.0f;
                        this.scrollOffsets[2] = 0.0f;
                    } else if (this.scrollOffsets[0] > this.scrollOffsets[1]) {
                        this.scrollOffsets[0] = this.scrollOffsets[1];
                        this.scrollOffsets[2] = 0.0f;
                    }
                    this.idleTicks++;
                    break;
                case 1: {
                    // A non-zero result is shown as an error code. Only a zero result applies the
                    // stored volume levels from runeValues 1 and 2.
                    int soundResult = Sound.SetSound();
                    if (soundResult != 0) {
                        switch (GameView.language) {
                            case LANG_KOREAN:
                                GameScene.showNotice("사운드 설정을 실패했습니다. ErrorCode[" + soundResult + "]", 1);
                                break;
                            case LANG_ENGLISH:
                                GameScene.showNotice("Failed to set the sound files. ErrorCode[" + soundResult + "]", 1);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Sound.SetVolume(GameView.saveData.runeValues[1], GameView.saveData.runeValues[2]);
                    }
                    this.game.setBackgroundMusic(0, false);
                    this.phase = 4;
                    // Market types 0 and 2 connect the Google API client at startup.
                    if (GameView.marketType == 0 || GameView.marketType == 2) {
                        this.game.googleApiClient.connect();
                    }
                    // If login already finished (subStep 2), phase 4 is skipped and the flow goes
                    // straight to the key lookup.
                    if (this.subStep == 2 && !this.redirectDone) {
                        this.phase = 5;
                        this.redirectDone = true;
                    }
                    this.dotTicks = 0;
                    break;
                }
                case 2:
                    if (!this.downloadDone) {
                        // Drives the network client thread. State 0 sets state to 1 before start()
                        // so the thread is launched only once.
                        switch (this.game.networkClient.state) {
                            case 0:
                                this.game.networkClient.state = 1;
                                this.game.networkClient.start();
                                this.statusText = animateDots(this.messages[GameView.language][this.messageVariant]);
                                break;
                            case 1:
                                // Watchdog: after at least 10 seconds with no client activity it
                                // requests scene 300, provided pendingSceneId is at least -1 and
                                // some activity was recorded.
                                if (GameView.pendingSceneId >= -1 && this.game.networkClient.lastActivity > 0 && System.currentTimeMillis() - this.game.networkClient.lastActivity >= 10000) {
                                    GameView.setPendingScene(300);
                                }
                                this.statusText = animateDots(this.messages[GameView.language][this.messageVariant]);
                                break;
                            case 2:
                                this.statusText = animateDots(this.messages[GameView.language][this.messageVariant]);
                                break;
                            case 3:
                                switch (GameView.language) {
                                    case LANG_KOREAN:
                                        this.statusText = "파일 다운로드 중.. ";
                                        break;
                                    case LANG_ENGLISH:
                                        this.statusText = "Downloading files…";
                                        break;
                                    default:
                                        break;
                                }
                                // Adds a percentage computed in long arithmetic to avoid int
                                // overflow. For example, 300 and 1200 give (100*300/1200) = 25%. A
                                // zero divisor skips it.
                                if (CdnDownloader.pendingBytes > 0) {
                                    String str = this.statusText;
                                    this.statusText = new StringBuilder(String.valueOf(str)).append("(").append((int) (100L * CdnDownloader.totalBytes / CdnDownloader.pendingBytes)).append("%)").toString();
                                }
                                break;
                            default:
                                break;
                        }
                        // Once the thread has neither its running flag set nor is alive, it is
                        // dropped, scene objects are built and the login request is sent.
                        // downloadDone then prevents this block from running again.
                        if (!(this.game.networkClient.running || this.game.networkClient.isAlive())) {
                            this.game.networkClient = null;
                            this.game.initSceneObjects();
                            Network.sendLoginRequest();
                            this.downloadDone = true;
                            this.dotTicks = 0;
                        }
                    }
                    // Checked on every phase 2 frame, even before the download ends. It enables
                    // the network timer and loads the stored background fight for this user, then
                    // saves 0 in its place.
                    if (this.subStep == 4) {
                        this.phase = 6;
                        NetworkTimer.enabled = true;
                        GameView.currentFight = GameView.savedFight = GameView.loadBackgroundFight(GameView.appContext, GameView.saveData.userId);
                        GameView.saveBackgroundFight(GameView.appContext, GameView.saveData.userId, 0);
                    }
                    break;
                case 4:
                    switch (GameView.language) {
                        case LANG_KOREAN:
                            this.statusText = "원하는 계정으로 로그인 하세요.";
                            break;
                        case LANG_ENGLISH:
                            this.statusText = "Please log in to desired account.";
                            break;
                        default:
                            break;
                    }
                    if (this.subStep == 2 && !this.redirectDone) {
                        this.phase = 5;
                        this.dotTicks = 0;
                        this.redirectDone = true;
                    }
                    break;
                case 5:
                    // subStep 2 waits up to 180 frames for pendingPurchaseInfo. The pre-increment
                    // runs only while the info is empty, so a filled value proceeds at once. After
                    // that the name request is sent and subStep becomes 3.
                    if (this.subStep == 2) {
                        switch (GameView.language) {
                            case LANG_KOREAN:
                                if (GameView.pendingPurchaseInfo.length() <= 0 && ++this.retryCount < 180) {
                                    this.statusText = animateDots("GCM 아이디를 받는 중");
                                    break;
                                }
                                this.statusText = animateDots("본부 열쇠를 찾는 중");
                                Network.sendNameRequest(GameView.saveData.title);
                                this.subStep = 3;
                                break;
                            case LANG_ENGLISH:
                                if (GameView.pendingPurchaseInfo.length() <= 0 && ++this.retryCount < 180) {
                                    this.statusText = animateDots("Receiving GCM ID…");
                                    break;
                                }
                                this.statusText = animateDots("Looking for HQ key…");
                                Network.sendNameRequest(GameView.saveData.title);
                                this.subStep = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // From subStep 3 on, this waits for accountFound, which switches to the
                    // download phase 2.
                    switch (GameView.language) {
                        case LANG_KOREAN:
                            this.statusText = animateDots("본부 열쇠를 찾는 중");
                            break;
                        case LANG_ENGLISH:
                            this.statusText = animateDots("Looking for HQ key…");
                            break;
                        default:
                            break;
                    }
                    if (this.accountFound) {
                        this.phase = 2;
                        this.dotTicks = 0;
                    }
                    break;
                case 6:
                    switch (GameView.language) {
                        case LANG_KOREAN:
                            this.statusText = animateDots("본부 열쇠를 찾는 중");
                            break;
                        case LANG_ENGLISH:
                            this.statusText = animateDots("Looking for HQ key…");
                            break;
                        default:
                            break;
                    }
                    // An account that already has a name skips character setup and enters stage 0
                    // directly. Otherwise the setup menus of phase 7 run.
                    if (GameView.saveData.name != null && GameView.saveData.name.length() > 0) {
                        this.phase = 8;
                        this.game.enterStage(0);
                        GameView.sceneId = 10;
                        break;
                    }
                    this.phase = 7;
                    break;
                case 7:
                    switch (this.menuState) {
                        case 0:
                            if (this.selectedCaptain >= 0) {
                                if (!this.bounceDown) {
                                    this.bounceOffset += 0.5f;
                                    if (this.bounceOffset > 10.0f) {
                                        this.bounceDown = true;
                                    }
                                } else {
                                    this.bounceOffset -= 0.5f;
                                    if (this.bounceOffset < 0.0f) {
                                        this.bounceDown = false;
                                    }
                                }
                            }
                            break;
                        case 1:
                            // Picks the strip offset for the chosen avatar. With 10 frames and
                            // profileIndex 2 the offset is 420, so slot 8 holding frame 5 lands at
                            // x 564. That is the same frame the nickname step saves as (2+3) % 10.
                            if (this.profileIndex > GameView.avatarImage.frameCount - 5) {
                                this.carouselOffset = (float) ((this.profileIndex - (GameView.avatarImage.frameCount - 5)) * 70);
                                break;
                            }
                            this.carouselOffset = (float) ((this.profileIndex * 70) + 280);
                            break;
                        case 2:
                            // inputResult 2 is handled once, because it is cleared whether or not
                            // the nickname was empty. Captain and profile are written to saveData
                            // before the nickname is sent.
                            if (GameView.inputResult == 2) {
                                if (GameView.inputTexts[0].length() > 0) {
                                    GameView.saveData.currentSlot = this.selectedCaptain;
                                    HeroData.sealSlot(GameView.saveData); // the login sealed slot 0, the battles check this one
                                    GameView.saveData.splashRadius = (this.profileIndex + 3) % GameView.avatarImage.frameCount;
                                    Network.sendProfileRequest(GameView.inputTexts[0]);
                                } else {
                                    switch (GameView.language) {
                                        case LANG_KOREAN:
                                            GameScene.showNotice("닉네임을 입력하세요.", 1);
                                            break;
                                        case LANG_ENGLISH:
                                            GameScene.showNotice("Enter a nickname.", 1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                GameView.inputResult = 0;
                                break;
                            }
                            // Set outside this class once registration completes; it is cleared
                            // here so the move into stage 0 happens once.
                            if (GameView.registrationDone) {
                                GameView.registrationDone = false;
                                GameScene.activity.sendSceneMessage(0, 1);
                                this.phase = 8;
                                this.game.enterStage(0);
                                GameView.sceneId = 10;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    switch (GameView.language) {
                        case LANG_KOREAN:
                            this.statusText = animateDots("대장간에서 빵 강화중");
                            // Called once per frame until it reports completion; only then does
                            // the screen reach the tap-to-start phase 9.
                            if (this.game.loadNextCommand()) {
                                GameView.sceneManager.showLoading = false;
                                this.phase = 9;
                                this.game.updateTouchPoints();
                                // A server version above 130 triggers an update notice.
                                if (130 < GameView.latestVersion) {
                                    GameScene.showNotice("새버전이 나왔습니다!!  새버전을 받아 주세요!", 0);
                                }
                            }
                            break;
                        case LANG_ENGLISH:
                            this.statusText = animateDots("Upgrading bread in the workshop…");
                            if (this.game.loadNextCommand()) {
                                GameView.sceneManager.showLoading = false;
                                this.phase = 9;
                                this.game.updateTouchPoints();
                                if (130 < GameView.latestVersion) {
                                    GameScene.showNotice("New version available now! Please download the latest version!", 0);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    // Post-increment with a reset above 60 gives a 62-frame blink cycle.
                    if (this.blinkTimer++ > 60) {
                        this.blinkTimer = 0;
                    }
                    switch (GameView.language) {
                        case LANG_KOREAN:
                            this.statusText = "괜찮아 자연스러웠어~ 화면 터치!";
                            break;
                        case LANG_ENGLISH:
                            this.statusText = "That's okay.. I'm invisible..";
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Runs every unpaused frame after the phase logic, whatever the phase.
            GameView.sceneManager.blockPanel.updateOverlayAction();
        }
    }

    /**
     * Requires game to be set. The scroll limit is (tileCount-1)*renderHeight, so 16 tiles at 720
     * give 10800.
     */
    public void loadResources() {
        this.titleSprite = new FrameSet();
        SpriteLoader.loadFrameSetResource(this.titleSprite, R.raw.title);
        this.leaderSprite = new FrameSet();
        SpriteLoader.loadFrameSetResource(this.leaderSprite, R.raw.leader_select);
        this.scrollOffsets[1] = ((float) this.tileCount) * ((float) this.game.renderHeight);
        float[] fArr = this.scrollOffsets;
        fArr[1] = fArr[1] - ((float) this.game.renderHeight);
        this.scrollOffsets[0] = 0.0f;
        this.retryCount = 0;
        this.messageVariant = MiscUtils.randomBelow(2);
    }

    /**
     * Handles action codes raised by the blockPanel buttons and hit areas drawn and tested by this
     * screen.
     */
    public void onButtonClick(int i) {
        switch (i) {
            case 230:
                GameView.purchaseService.loginBySNS(GameView.activity, "nopenid", this.game.loginCallback);
                break;
            case 231:
                // Blocks NEXT until a captain has been chosen, and leaves menuState unchanged.
                if (this.selectedCaptain < 0) {
                    switch (GameView.language) {
                        case LANG_KOREAN:
                            GameScene.showNotice("대장을 선택해 주세요.", 0);
                            return;
                        case LANG_ENGLISH:
                            GameScene.showNotice("Please select your captain.", 0);
                            return;
                        default:
                            return;
                    }
                }
                this.menuState = 1;
                this.profileIndex = MiscUtils.randomBelow(GameView.avatarImage.frameCount);
                // The next unpaused updateState replaces this offset through its menuState 1
                // branch.
                this.carouselOffset = (float) ((this.profileIndex * 70) + 140);
                break;
            case 232:
                this.selectedCaptain = 0;
                break;
            case 233:
                this.selectedCaptain = 1;
                break;
            case 234:
                this.menuState = 2;
                // Clears any earlier nickname before the scene message (0, 0) is sent to the
                // activity.
                GameView.inputTexts[0] = "";
                GameScene.activity.sendSceneMessage(0, 0);
                break;
            case 235:
                this.profileIndex--;
                if (this.profileIndex < 0) {
                    this.profileIndex = GameView.avatarImage.frameCount - 1;
                }
                break;
            case 236:
                this.profileIndex++;
                if (GameView.avatarImage.frameCount <= this.profileIndex) {
                    this.profileIndex = 0;
                }
                break;
            case 237:
                this.game.sendSceneMessage(0, 2);
                break;
            case 287:
                // A result of -1 is PERMISSION_DENIED. Denied access requests GET_ACCOUNTS with
                // request code 100; granted access logs in through the "google" provider.
                if (ActivityCompat.checkSelfPermission(GameView.appContext, "android.permission.GET_ACCOUNTS") == -1) {
                    if (ActivityCompat.checkSelfPermission(GameView.appContext, "android.permission.GET_ACCOUNTS") == -1) {
                        ActivityCompat.requestPermissions(GameView.activity, new String[]{"android.permission.GET_ACCOUNTS"}, 100);
                        permissionRequested = true;
                        break;
                    }
                    this.game.googleApiClient.connect();
                    break;
                }
                GameView.purchaseService.loginBySNS(GameView.activity, "google", this.game.loginCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Only touches whose actor has level at most 0 and state 0 are handled; each phase then routes
     * the touch to its own targets.
     */
    public void onTouch(Actor actor) {
        if (actor.level <= 0 && actor.state == 0) {
            switch (this.phase) {
                case 0:
                    // Before the scroll limit is reached, a tap raises the scroll target by one
                    // screen, at most once per 31 frames. Once the limit is reached, a tap moves
                    // on to the login phase 4.
                    if (this.scrollOffsets[0] < this.scrollOffsets[1]) {
                        if (this.idleTicks > 30) {
                            this.idleTicks = 0;
                            float[] fArr = this.scrollOffsets;
                            fArr[2] = fArr[2] + ((float) this.game.renderHeight);
                        }
                        break;
                    }
                    this.idleTicks = 0;
                    this.phase = 4;
                    break;
                case 4:
                    if (this.subStep == 1) {
                        GameView.sceneManager.blockPanel.touchButton(this.titleSprite, 2, 247.0f, 565.0f, 230, actor);
                        GameView.sceneManager.blockPanel.touchButton(this.titleSprite, 3, 608.0f, 565.0f, 287, actor);
                    }
                    break;
                case 7:
                    switch (this.menuState) {
                        case 0:
                            // The two 295x450 hit areas cover the captain panels, so tapping
                            // anywhere on a panel selects it, not just its button.
                            if (MiscUtils.isPointInRect(281.0f, 86.0f, 295.0f, 450.0f, actor.posX, actor.posY)) {
                                GameView.sceneManager.blockPanel.requestAction(232);
                            } else if (MiscUtils.isPointInRect(629.0f, 86.0f, 295.0f, 450.0f, actor.posX, actor.posY)) {
                                GameView.sceneManager.blockPanel.requestAction(233);
                            }
                            GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 59, 517.0f, 587.0f, 231, actor);
                            break;
                        case 1:
                            GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 112, 354.0f, 283.0f, 235, actor);
                            GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 113, 784.0f, 283.0f, 236, actor);
                            GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 59, 512.0f, 438.0f, 234, actor);
                            break;
                        case 2:
                            GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 59, 512.0f, 438.0f, 237, actor);
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    // Leaves the setup screen for scene 20 and resets chat state. The sprites are
                    // freed first, so render must not run here again until loadResources is
                    // called.
                    releaseResources();
                    GameView.sceneId = 20;
                    GameView.loadPopupOption();
                    GameScene.chatIndex = 0;
                    GameScene.chatChannel = 0;
                    GameScene.pendingUpdate = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Frees both sprite sets and nulls them; drawTitleScreen reads titleSprite, so it cannot run
     * after this.
     */
    public void releaseResources() {
        SpriteLoader.releaseFrameSet(this.titleSprite);
        this.titleSprite = null;
        SpriteLoader.releaseFrameSet(this.leaderSprite);
        this.leaderSprite = null;
    }

    /**
     * Draws before updating, so each frame shows the state left by the previous update.
     */
    public void render() {
        switch (this.phase) {
            case 0:
                drawScrollingBackground();
                break;
            default:
                drawTitleScreen();
                break;
        }
        // Dims the title screen behind the setup menus with a 70% black overlay.
        if (this.phase == 7) {
            this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
            this.renderer.drawRect(-1.0f, -1.0f, this.game.renderWidth + 2, this.game.renderHeight + 2);
            switch (this.menuState) {
                case 0:
                    drawCaptainSelect();
                    break;
                case 1:
                    drawProfileSelect();
                    break;
                case 2:
                    drawNicknameInput();
                    break;
                default:
                    break;
            }
        }
        updateState();
    }
}
