/*
 * Drives the main menu screen: it loads sprite sheets, animates a background, wandering unit
 * figures, sliding panels and a rotating ticker each frame, draws them, and turns touches into
 * button ids that onButton handles. load (or reloadImages) and then reset must run before update
 * or render. reset builds unitSlots and the first ticker line that updateUnits, drawUnits and
 * drawTicker use, and update reads the animationCount of the loaded sheets. update moves every
 * animated position one frame toward its target, while render and drawSideButtons only read those
 * positions. Buttons 32, 35, 36 and 37 set GameScene.sceneId and call unload, which frees the menu
 * sheets and unitSlots but keeps bgImage.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.google.android.gms.games.Games;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkState;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.naver.glink.android.sdk.Glink;

public class MainMenuScreen {
  GameScene game;
  TextRenderer painter;
  com.obreto.ms.kr.TextRenderer textPainter;

  FrameSet mainMenuImage; // mainmenu_img.ida
  Sprite bgImage; // main_bg.fda
  Sprite characterSprite;
  Sprite bgCharacterSprite;
  Sprite[] soldierSprites;
	Sprite gemEffectSprite; // dailygemfxg.fda

  /**
   * Current frame indices into the background, foreground character and background character
   * sheets; update advances each one and wraps it at that sheet's animationCount.
   */
  int bgScrollX;
  int characterScrollX;
  int bgCharacterScrollX;

  /**
   * Frame index into GameView.avatarImage. render draws it with topPlayerName only while
   * hasTopPlayer is set, and the ticker also needs a non-empty name.
   */
  public static int topPlayerAvatar;
  /**
   * 0 keeps the banner hidden, 1 slides it in and counts feverTimer to 1200 frames, and 2 slides
   * it back out. reset sets 1 only when GameView.bannerPending is raised.
   */
  public static int feverState;
  /**
   * Frame range of gemEffectSprite that reset picks from Layout.STAGE_RANGES_A by daily gem
   * status; slotCurrent is the frame drawn and advanced by update.
   */
  public int slotStart;
  public int slotEnd;
  public int slotCurrent;
  float waveAngle;
  private static final int SLOT_TEXT_DWELL_FRAMES = 210;
  private static final int SLOT_TEXT_ANIM_FRAMES = 60;
  /**
   * When true, the gem effect restarts from frame 0 rather than slotStart, and it is drawn only
   * once slotCurrent is at least slotStart.
   */
  public static boolean scrollLoop = false;
  /**
   * Toggled by button 30; while it is set, the two side slot buttons rise from slotTargetY[0] to
   * their own targets.
   */
  boolean menuOpened;
  int[] quoteIndex;

  public static boolean hasTopPlayer = false;

  float[] bannerTargetX;
  float bannerX;
  float[] slotY;
  /**
   * Vertical offset of the unread-notice marker, moving between 0 and just over 7 by 0.3 per
   * frame; bobDown gives the direction.
   */
  float bobOffset;
  boolean bobDown;
  /**
   * flashTimers[0] counts down a random delay of at least 200 frames between crown wobbles. Once
   * it drops below 0, flashTimers[1] counts the wobble frames that drawRankCrown turns into a
   * tilt.
   */
  private int[] flashTimers;
  /**
   * Horizontal position of the achievements button, sliding between sideTargetX[0] and
   * sideTargetX[1] as rankingOpened toggles.
   */
  float sideX;
  private String[] textLines; // size = 2
  /**
   * Index (0–4) of the next ticker message kind to try. textStep 0 shows textLines[0] still, and 1
   * scrolls it out while textLines[1] scrolls in. textTimer counts the frames left in that step.
   */
  private int textPhase;
  private int textStep;
  public static String topPlayerName;
  private int textTimer;
  int feverTimer;
  /**
   * Shared by card slots 3–5 to pace idle quote rolls; see updateUnits.
   */
  int blinkCounter;
  /**
   * Index 0 of each target array is the closed or hidden position, and the later indices are open
   * or shown positions. update eases the live value toward the chosen target and snaps exactly
   * onto it, which draw relies on when it compares with ==.
   */
  float[] slotTargetY;
  float[] sideTargetX;
  /**
   * Per unit slot: level label, star glyph offset and effect glyph offset for cards, and the tag
   * assigned to SpriteDrawer.markedFrame before each draw.
   */
  int[] levels;
  int[] soldierStars;
  int[] soldierEffectFrame;
  int[] soldierColors;
  /**
   * Six wandering figures: 0–2 are the soldiers of the current slot, and 3–5 are the cards named
   * by saveData.lastAttacks. initUnitSlots builds them and unload nulls them.
   */
  public ActorState[] unitSlots;
  /**
   * Stage ids whose clear unlocks side slot buttons 0 and 1; the player sees each plus one.
   */
  int[] stageIds;
  /**
   * Per card figure 3–5 (index 0–2): the phrase shown, its age in frames (200 means no bubble),
   * and whether it came from Layout.REACTIONS after a tap rather than
   * StageConstants.englishPhrases from an idle roll.
   */
  int[] quoteTimer;
	boolean[] quoteFromCustom;
  /**
   * Toggled by button 590 to slide the achievements button out or back.
   */
  boolean rankingOpened;
  /**
   * Request code passed with the achievements intent so a result handler can recognise it.
   */
  public final int achievementRequestCode = 10001;

  /**
   * Only fixes layout targets and allocates arrays; sprites come from load and per-visit state
   * from reset. feverState is static, so constructing another screen clears it for every instance.
   */
  public MainMenuScreen(GameScene g) {
    slotTargetY = new float[]{592, 472, 352};
    bannerTargetX = new float[]{1200, 976};
    sideTargetX = new float[]{1065, 975};
    stageIds = new int[]{16, 12};
    game = g;
    painter = GameView.renderer2D;
    textPainter = GameScene.activity.textRenderer;
    levels = new int[6];
    soldierStars = new int[3];
    soldierEffectFrame = new int[3];
    soldierColors = new int[6];
    slotY = new float[2];
    quoteIndex = new int[3];
    quoteTimer = new int[3];
    quoteFromCustom = new boolean[3];
		flashTimers = new int[2];
    textLines = new String[2];
    feverState = 0;
  }

  /**
   * Ticker state machine. 0 starts at a random message kind and shows it for 210 frames. 1 builds
   * the next message into textLines[1] and starts a 60-frame scroll. 2 makes that message the
   * still line for another 210 frames. drawTicker calls 1 and 2 in turn as each timer runs out, so
   * after the first call the cycle is 1, 2, 1, 2.
   */
  private void setTextPhase(int i) {
    switch (i) {
      case 0: // DISPLAY_FULL_LINE
        // Picks the starting one of the five message kinds in buildTicker.
        textPhase = MiscUtils.randomBelow(5);
        textLines[0] = buildTicker();
        textStep = 0;
        textTimer = SLOT_TEXT_DWELL_FRAMES;
        break;
      case 1: // DISPLAY_SCROLL
        textLines[1] = buildTicker();
        textStep = 1;
        textTimer = SLOT_TEXT_ANIM_FRAMES;
        break;
      case 2: // DISPLAY_FULL
        textLines[0] = textLines[1];
        textStep = 0;
        textTimer = SLOT_TEXT_DWELL_FRAMES;
        break;
      default:
        break;
    }
  }

  /**
   * Tries message kinds from textPhase upward, advancing textPhase mod 5 after every attempt,
   * until one yields text. Kinds 2–4 give an empty string when their data is missing, so they are
   * skipped. Example: textPhase 2 with no top player and a guild name set tries 2 and gets
   * nothing, then returns the guild line from 3 and leaves textPhase at 4. Kinds 0 and 1 always
   * produce text for languages 0 and 1.
   */
  private String buildTicker() {
    String output = "";
    while (output.length() <= 0) {
      switch (GameView.language) {
        case 0: // Korean
          switch (textPhase) {
            case 0: // TEXT_SEASON_END
              output = "시즌종료가 " + "$08" + MiscUtils.formatDurationFull(NetworkTimer.targetTimeA - GameView.serverTime) + "$01" + "남았습니다.";
              break;
            case 1: { // TEXT_FEVER
              // Difference to hotTimeSwitchTime; it counts to the next start while hotTimeActive
              // is 0 and to the end otherwise.
              long remaining = GameView.hotTimeSwitchTime - GameView.serverTime;
              if (GameView.hotTimeActive == 0) {
                output = "다음 핫타임까지 " + "$35" + MiscUtils.formatDurationFull(remaining) + "$01" + "남았습니다.";
                break;
              }
              output = "핫타임 종료까지 " + "$35" + MiscUtils.formatDurationFull(remaining) + "$01" + "남았습니다.";
              break;
            }
            case 2: // TEXT_TOP_PLAYER
              if (hasTopPlayer && topPlayerName != null && topPlayerName.length() > 0) {
                output = "지난주 1위 " + "$08" + topPlayerName + "$01" + "님 축하드립니다!";
              }
              break;
            case 3: // TEXT_TOP_GUILD
              // A positive rankTimer marks guild ranking data as present; an empty or null name
              // still skips the message.
              if (GuildScene.rankTimer > 0L && GuildScene.rankName != null
                  && GuildScene.rankName.length() > 0) {
                output = "지난주 1위 부대는 " + "$36" + GuildScene.rankName + "$01" + "입니다!";
              }
              break;
            case 4: // TEXT_FRIEND_COUNT
              if (GameView.saveData.friendCounter > 0) {
                output = "나를 친구로 등록한 빨로미는 " + "$36" + GameView.saveData.friendCounter + "$01" + "명 입니다.";
              }
              break;
            default:
              break;
          }
          break;
        case 1: // English
          switch (textPhase) {
            case 0: // TEXT_SEASON_END
              output = "$08" + MiscUtils.formatDurationFull(NetworkTimer.targetTimeA - GameView.serverTime) + "$01" + " left till the season end";
              break;
            case 1: { // TEXT_FEVER
              long remaining = GameView.hotTimeSwitchTime - GameView.serverTime;
              if (GameView.hotTimeActive == 0) {
                output = "$35" + MiscUtils.formatDurationFull(remaining) + "$01" + " left till next FEVER TIME";
                break;
              }
              output = "$35" + MiscUtils.formatDurationFull(remaining) + "$01" + " left till FEVER TIME ends.";
              break;
            }
            case 2: // TEXT_TOP_PLAYER
              if (hasTopPlayer && topPlayerName != null && topPlayerName.length() > 0) {
                output = "Last week\u2019s No. 1 $08 Congratulations, user " + topPlayerName;
              }
              break;
            case 3: // TEXT_TOP_GUILD
              if (GuildScene.rankTimer > 0L && GuildScene.rankName != null
                  && GuildScene.rankName.length() > 0) {
                output = "Last week\u2019s top guild is $36" + GuildScene.rankName;
              }
              break;
            case 4: // TEXT_FRIEND_COUNT
              if (GameView.saveData.friendCounter > 0) {
                output = "$36" + GameView.saveData.friendCounter + "$01" + " users have added me as a friend.";
              }
              break;
            default:
              break;
          }
          break;
        default:
          break;
      }

      // Advancing even after a success makes the next call start with the following kind.
      textPhase = (textPhase + 1) % 5;
    }

    return output;
  }

  /**
   * Draws the ticker frame glyph and the current text, and steps setTextPhase when textTimer runs
   * out. drawMenuButtons calls it once per frame, so the countdown is also the scroll clock.
   */
  private void drawTicker() {
    painter.drawGlyph(mainMenuImage, 5, 83.0f, 142.0f);
    if (textStep == 0) { // DISPLAY_FULL
      textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
      textPainter.setOutlineColor(0, 0, 0, 255);
      textPainter.drawText2(textLines[0], 112.0f, 144.0f, -2, 0);
      if (--textTimer <= 0) {
        setTextPhase(1);
      }
    } else { // else DISPLAY_SCROLL
      // Clips to the 29-pixel-high text strip so lines scrolled outside it are hidden;
      // resetProjection below removes the clip.
      painter.setViewport(111, 139, 442, 29);
      textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
      textPainter.setOutlineColor(0, 0, 0, 255);
      // Both lines rise by 28*(60-textTimer)/60 pixels. At textTimer 30 the old line sits at 130
      // and the new one at 158. As textTimer nears 0 the new line reaches 144, the still-line
      // position, so phase 2 swaps the lines without a jump.
      textPainter.drawText2(textLines[0], 112.0f, 144.0f - 28.0f * (SLOT_TEXT_ANIM_FRAMES - textTimer) / (float) SLOT_TEXT_ANIM_FRAMES,
          -2, 0);
      textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
      textPainter.setOutlineColor(0, 0, 0, 255);
      textPainter.drawText2(textLines[1], 112.0f, 172.0f - 28.0f * (SLOT_TEXT_ANIM_FRAMES - textTimer) / (float) SLOT_TEXT_ANIM_FRAMES,
          -2, 0);
      painter.resetProjection();
      if (--textTimer <= 0) {
        setTextPhase(2);
      }
    }
  }


  /**
   * While rankCrownState is 0, draws the tappable crown (button 500) with a wobble and a countdown
   * to NetworkTimer.targetTimeB in hours and minutes; otherwise it draws static icon 16.
   */
  private void drawRankCrown() {
    float tiltAngle = 0.0f;
    if (GameView.saveData.rankCrownState == 0) {
      // wobble the crown while the flash timer runs
      if (flashTimers[1] > 0) {
        if (flashTimers[1] % 12 <= 6) {
          // With m = flashTimers[1] % 6, the tilt size is 6 - 2*|m-3|: 0 at m 0, 2 at m 1, 6 at m
          // 3. The %12 test makes the first half of each 12-frame cycle negative, so 3 gives -6
          // and 9 gives +6.
          tiltAngle = -(6 - Math.abs((flashTimers[1] % 6) - 3) * 2);
        } else {
          tiltAngle = (6 - Math.abs((flashTimers[1] % 6) - 3) * 2);
        }
      }
      game.blockPanel.drawAnimatedGlyphCentered(MenuScreen.iconFrames, 15, 933.0f, 132.0f, 500, 0, tiltAngle);
      painter.drawGlyph(MenuScreen.iconFrames, 17, 832.0f, 137.0f);

      textPainter.setTextStyle(1, 15, 162, 0, 0, 255);
      String remaining = MiscUtils.formatHoursMinutes(NetworkTimer.targetTimeB - GameView.serverTime);
      textPainter.drawText2(remaining, 878.0f, 184.0f, -1, 20);
    } else {
      painter.drawGlyph(MenuScreen.iconFrames, 16, 933.0f, 132.0f);
    }
  }

  /**
   * Builds the six figures. Each starts idle with no target, at a random x inside its
   * Layout.BUTTON_RECTS row (min x at [0], max x at [1], y at [2], draw layer at [3]), with bounds
   * stored as x0, y, x1, y.
   */
  private void initUnitSlots() {
    unitSlots = new ActorState[6];
    for (int i = 0; i < 6; ++i) {
      unitSlots[i] = new ActorState();
      unitSlots[i].posX = Layout.BUTTON_RECTS[i][0] + MiscUtils.randomBelow(Layout.BUTTON_RECTS[i][1] - Layout.BUTTON_RECTS[i][0]);
      unitSlots[i].posY = Layout.BUTTON_RECTS[i][2];
      unitSlots[i].layer = Layout.BUTTON_RECTS[i][3];
      unitSlots[i].phase = 0;
      unitSlots[i].target = -1;
      unitSlots[i].bounds[0] = Layout.BUTTON_RECTS[i][0];
      unitSlots[i].bounds[1] = Layout.BUTTON_RECTS[i][2];
      unitSlots[i].bounds[2] = Layout.BUTTON_RECTS[i][1];
      unitSlots[i].bounds[3] = Layout.BUTTON_RECTS[i][2];
      if (i < 3) {
        // Soldier levels come from saveData.slotStats for currentSlot, and their animation ranges
        // from GameView.soldiers through encodeIndex.
        int unitId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i]);
        UnitData data = GameView.soldiers[unitId];
        unitSlots[i].slotIds[0] = data.idleStart;
        unitSlots[i].slotIds[1] = data.idleEnd;
        unitSlots[i].slotIds[2] = data.moveStart;
        unitSlots[i].slotIds[3] = data.moveEnd;
        levels[i] = GameView.saveData.slotStats[GameView.saveData.currentSlot][i];
        soldierColors[i] = data.frameTag;
      } else {
        // With no items at all, the card figure keeps its defaults and also skips the frameIndex
        // assignment below.
        if (GameView.saveData.items.size() <= 0) continue;
        // A negative entry means no card for this slot; updateUnits skips such a figure, and load
        // leaves its sprite null so drawUnits skips it too.
        if (GameView.saveData.lastAttacks[i - 3] >= 0) {
          CardSlot slot = GameView.saveData.items.get(GameView.saveData.lastAttacks[i - 3]);
          int unitId = StatCalculator.normalizeIndex(slot.unitId, true);
          int tileLevel = StatCalculator.normalizeLevel(false, slot.unitId,
              slot.unitLevel, true);
          UnitData tileData = GameView.tileSets[unitId][tileLevel];
          unitSlots[i].slotIds[0] = tileData.idleStart;
          unitSlots[i].slotIds[1] = tileData.idleEnd;
          unitSlots[i].slotIds[2] = tileData.moveStart;
          unitSlots[i].slotIds[3] = tileData.moveEnd;
          levels[i] = slot.unitLevel;
          // Star glyph offset is grade + 1; quoteTimer 200 means no speech bubble yet.
          soldierStars[i - 3] = tileData.grade + 1;
          soldierEffectFrame[i - 3] = slot.cardTotal;
          soldierColors[i] = tileData.frameTag;
          quoteTimer[i - 3] = 200;
        }
      }
      // Starts on the first idle frame.
      unitSlots[i].frameIndex = unitSlots[i].slotIds[0];
    }
  }

  /**
   * Draws figures back to front: the outer loop walks layers 0–5 and draws only figures on that
   * layer, so a higher layer paints over a lower one. Figures without a loaded sprite are skipped.
   */
  private void drawUnits() {
    for (int i = 0; i < 6; ++i) {
      for (int j = 0; j < 6; ++j) {
        if (soldierSprites[j] == null || unitSlots[j].layer != i) continue;
        float unitX = unitSlots[j].posX;
        float unitY = unitSlots[j].posY;
        // markedFrame is set before the draw, and SpriteDrawer.markedX/markedY are read after it
        // to anchor the labels.
        SpriteDrawer.markedFrame = soldierColors[j];
        if (!unitSlots[j].dead) {
          painter.drawSpriteScaled(soldierSprites[j], unitX, unitY, unitSlots[j].frameIndex, 0.9f);
        } else {
          painter.drawSpriteFlippedScaled(soldierSprites[j], unitX, unitY, 0.9f, unitSlots[j].frameIndex);
        }

        float markedX = SpriteDrawer.markedX;
        float markedY = SpriteDrawer.markedY;
        // Soldiers get only a centred level label. Cards get an effect glyph, a star glyph with
        // the label, and possibly a quote bubble.
        if (j < 3) {
          textPainter.setTextStyle(1, 17, 255, 244, 197, 255);
          textPainter.setOutlineColor(0, 0, 0, 255);
          textPainter.drawText2("Lv. " + levels[j], markedX, markedY + 2.0f, 0, 20);
        } else {
          textPainter.setTextStyle(1, 17, 255, 244, 197, 255);
          textPainter.setOutlineColor(0, 0, 0, 255);
          if (soldierEffectFrame[j - 3] > 0) {
            // Effect glyph index is cardTotal + 36, centred using the width of frame 37 and placed
            // 36 pixels above the anchor.
            painter.drawGlyphFlippedScaled(GameView.commonImage, soldierEffectFrame[j - 3] + 36,
                markedX - GameView.commonImage.frames[37].width / 2, markedY - 36.0f, 1.0f);
          }

          // Centres the star glyph and label together: the total width is frame 5's width + text
          // width + 12, and the left edge sits half of that left of markedX. The label starts 3
          // pixels past the glyph.
          float levelIconLeft = markedX - (GameView.commonImage.frames[5].width
              + com.obreto.ms.kr.TextRenderer.measureWidth("Lv. " + levels[j], 0.0f) + 12.0f) / 2.0f;
          painter.drawGlyphFlippedScaled(GameView.commonImage, soldierStars[j - 3] + 4, levelIconLeft, markedY - 16.0f, 1.0f);
          float labelLeft = levelIconLeft + (GameView.commonImage.frames[5].width + 3);
          textPainter.drawText2("Lv. " + levels[j], labelLeft, markedY - 8.0f, 0, 0);

          if (quoteTimer[j - 3] < 200) { // timer is 200 when inactive
            // quoteIndex was drawn from the length of the table the flag names, so the flag and
            // the index must change together.
            String quoteText = quoteFromCustom[j - 3]
                ? Layout.REACTIONS[GameView.language][quoteIndex[j - 3]]
                : StageConstants.englishPhrases[GameView.language][quoteIndex[j - 3]];
            GameView.sceneManager.drawTextButton(5.0f + labelLeft, markedY - 5.0f, quoteText, 20,
                quoteTimer[j - 3], 200);
          }
        }
      }
    }
  }

  /**
   * Scans entries 1–10 and returns true at the first whose SkillIcons.iconLevels value is at most
   * StatTables.maxStatValue() and whose saveData.dropRates[i-1] is 0. Index i here pairs with i-1
   * there. drawMenuButtons uses it with hasGift to badge the gift button.
   */
  private boolean hasPendingReward() {
    for (int i = 1; i < 11; ++i) {
      if (SkillIcons.iconLevels[i] > StatTables.maxStatValue()
          || GameView.saveData.dropRates[i - 1] != 0) continue;
      return true;
    }
    return false;
  }

  /**
   * Loads every sheet the screen draws through GameView. It must run before update, which reads
   * animationCount of bgImage, characterSprite and bgCharacterSprite.
   */
  public void load() {
    mainMenuImage = new FrameSet();
    GameView.loadFrameSet(mainMenuImage, "mainmenu_img.ida");
    bgImage = new Sprite();
    GameView.loadSprite(bgImage, "main_bg.fda");

    characterSprite = new Sprite();
    bgCharacterSprite = new Sprite();

    // currentSlot 0 selects one character pair and any other value selects the second; render
    // offsets the second.
    if (GameView.saveData.currentSlot == 0) {
      GameView.loadSprite(characterSprite, "main_josuck.fda");
      GameView.loadSprite(bgCharacterSprite, "main_bgjosuck.fda");
    } else {
      GameView.loadSprite(characterSprite, "main_aebong.fda");
      GameView.loadSprite(bgCharacterSprite, "main_bgaebong.fda");
    }

    soldierSprites = new Sprite[6];
    soldierSprites[0] = new Sprite();
    // Sheet tier is level / 5 in two digits, e.g. level 12 gives soldier_a02.fda.
    int tierA = GameView.saveData.slotStats[GameView.saveData.currentSlot][0] / 5;
    String fileA = String.format("soldier_a%02d.fda", tierA);
    GameView.loadSprite(soldierSprites[0], fileA);
    soldierSprites[1] = new Sprite();
    int tierB = GameView.saveData.slotStats[GameView.saveData.currentSlot][1] / 5;
    String fileB = String.format("soldier_b%02d.fda", tierB);
    GameView.loadSprite(soldierSprites[1], fileB);
    soldierSprites[2] = new Sprite();
    int tierC = GameView.saveData.slotStats[GameView.saveData.currentSlot][2] / 5;
    String fileC = String.format("soldier_c%02d.fda", tierC);
    GameView.loadSprite(soldierSprites[2], fileC);
    // Card sprites are created only for slots with a card, so soldierSprites[3..5] may stay null;
    // drawUnits and draw test for that.
    for (int slot = 0; slot < 3; ++slot) {
      if (GameView.saveData.items.size() > 0 && GameView.saveData.lastAttacks[slot] >= 0) {
        soldierSprites[slot + 3] = new Sprite();
        CardSlot card = GameView.saveData.items.get(GameView.saveData.lastAttacks[slot]);
        int generalIndex = StatCalculator.normalizeIndex(card.unitId, true);
        int generalLevel = StatCalculator.normalizeLevel(false, card.unitId, card.unitLevel, true);
        // Normalized level 3 or more uses the _1 sheet, otherwise _0; the index is three digits,
        // e.g. 7 gives general007_0.fda.
        if (generalLevel >= 3) {
          String awakenedFile = String.format("general%03d_1.fda", generalIndex);
          GameView.loadSprite(soldierSprites[slot + 3], awakenedFile);
        } else {
          String normalFile = String.format("general%03d_0.fda", generalIndex);
          GameView.loadSprite(soldierSprites[slot + 3], normalFile);
        }
      }
    }

    gemEffectSprite = new Sprite();
    GameView.loadSprite(gemEffectSprite, "dailygemfxg.fda");
  }

  /**
   * Flag 0 rebuilds the sheets load creates, except bgImage, through SpriteLoader, then calls
   * setBackgroundMusic(0, false). Any other flag does nothing.
   */
  public void reloadImages(int flag) {
    switch (flag) {
      case 0:
        mainMenuImage = new FrameSet();
        SpriteLoader.loadFrameSetFile(mainMenuImage, "mainmenu_img.ida");
        characterSprite = new Sprite();

        if (GameView.saveData.currentSlot == 0) {
          SpriteLoader.loadSheetFile(characterSprite, "main_josuck.fda");
        } else {
          SpriteLoader.loadSheetFile(characterSprite, "main_aebong.fda");
        }

        bgCharacterSprite = new Sprite();
        if (GameView.saveData.currentSlot == 0) {
          SpriteLoader.loadSheetFile(bgCharacterSprite, "main_bgjosuck.fda");
        } else {
          SpriteLoader.loadSheetFile(bgCharacterSprite, "main_bgaebong.fda");
        }

        soldierSprites = new Sprite[6];
        soldierSprites[0] = new Sprite();
        int tierA = GameView.saveData.slotStats[GameView.saveData.currentSlot][0] / 5;
        String fileA = String.format("soldier_a%02d.fda", tierA);
        SpriteLoader.loadSheetFile(soldierSprites[0], fileA);

        soldierSprites[1] = new Sprite();
        int tierB = GameView.saveData.slotStats[GameView.saveData.currentSlot][1] / 5;
        String fileB = String.format("soldier_b%02d.fda", tierB);
        SpriteLoader.loadSheetFile(soldierSprites[1], fileB);

        soldierSprites[2] = new Sprite();
        int tierC = GameView.saveData.slotStats[GameView.saveData.currentSlot][2] / 5;
        String fileC = String.format("soldier_c%02d.fda", tierC);
        SpriteLoader.loadSheetFile(soldierSprites[2], fileC);
        for (int i = 0; i < 3; ++i) {
          if (GameView.saveData.lastAttacks[i] >= 0) {
            soldierSprites[i + 3] = new Sprite();
            CardSlot card = GameView.saveData.items.get(GameView.saveData.lastAttacks[i]);
            int generalIndex = StatCalculator.normalizeIndex(card.unitId, true);
            int generalLevel = StatCalculator.normalizeLevel(false, card.unitId, card.unitLevel, true);
            if (generalLevel >= 3) {
              String awakenedFile = String.format("general%03d_1.fda", generalIndex);
              SpriteLoader.loadSheetFile(soldierSprites[i + 3], awakenedFile);
            } else {
              String normalFile = String.format("general%03d_0.fda", generalIndex);
              SpriteLoader.loadSheetFile(soldierSprites[i + 3], normalFile);
            }
          }
        }

        gemEffectSprite = new Sprite();
        SpriteLoader.loadSheetFile(gemEffectSprite, "dailygemfxg.fda");
				GameScene.activity.setBackgroundMusic(0, false);
        break;
      default:
        break;
    }
  }

  /**
   * Registers this frame's touch regions, and only when event.state is 0. blockPanel.touchButton
   * gets the glyph, its position and the id that onButton later receives. Visibility conditions
   * largely follow drawMenuButtons and drawSideButtons.
   */
  public void draw(Actor event) {
    if (event.state == 0) {
      for (int i = 0; i < 2; ++i) {
        // Side slot buttons take touches only once fully open; update snaps slotY exactly onto the
        // target, so == is reliable here.
        if (slotY[i] == slotTargetY[i + 1]) {
          game.blockPanel.touchButton(mainMenuImage, i + 24, 770.0f, slotY[i],
              i + 32, event);
        }
      }

      for (int i = 0; i < 2; ++i) {
        game.blockPanel.touchButton(mainMenuImage, (i + 6), i * 190 + 770, 592.0f,
            (i + 30), event);
      }

      for (int i = 0; i < 4; ++i) {
        game.blockPanel.touchButton(mainMenuImage, (i + 1), i * 113 + 585, 78.0f,
            (i + 35), event);
      }

      // Gem button: id 45 once dailyGemTime has passed, 422 while cooldown is not 1, and no touch
      // region during cooldown 1.
      if (GameView.saveData.dailyGemTime < GameView.serverTime) {
        game.blockPanel.touchButton(MenuScreen.iconFrames, 6, 1046.0f, 432.0f,
            45, event);
      } else if (GameView.saveData.cooldown != 1) {
        game.blockPanel.touchButton(MenuScreen.iconFrames, 7, 1046.0f, 432.0f,
            422, event);
      }

      game.blockPanel.touchButton(mainMenuImage, 8, 472.0f, 79.0f, 43, event);

      // Parsed as (linked == 0 && loginType == 2) || loginType != 2, so the button is touchable
      // except with an account link under loginType 2, where drawMenuButtons dims it.
      if (GameView.saveData.accountLinkState == 0 && GameView.loginType == 2
          || GameView.loginType != 2) {
        game.blockPanel.touchButton(MenuScreen.iconFrames, 0, 74.0f, 72.0f,
            44, event);
      }

      game.blockPanel.touchButton(MenuScreen.iconFrames, 19, 27.0f, 160.0f,
          49, event);

      if (GameView.saveData.rankCrownState == 0) {
        game.blockPanel.touchButton(MenuScreen.iconFrames, 15, 933.0f, 132.0f,
            500, event);
      }

      game.blockPanel.touchButton(mainMenuImage, 23, 31.0f, 454.0f, 48, event);
      game.blockPanel.touchButton(GameView.commonImage, 35, 1034.0f, 75.0f, 47, event);

			// Tap on a card figure: a 120x160 box centred on posX and extending 160 up from posY.
			// It is checked only when no blockPanel action is active, and requests action 360 +
			// slot.
			for (int i = 0; i < 3; ++i) {
				if (soldierSprites[i + 3] != null) {
					if (game.blockPanel.activeAction == -1 && MiscUtils.isPointInRect(
							unitSlots[i + 3].posX - 60.0f, unitSlots[i + 3].posY - 160.0f, 120.0f, 160.0f, event.posX, event.posY)) {
						game.blockPanel.requestAction(360 + i);
					}
				}
			}

      // Login types other than 0 and 2 get no ranking or achievements buttons, matching
      // drawMenuButtons.
      if (GameView.loginType != 0 && GameView.loginType != 2) {
        return;
      }

      if (sideX == sideTargetX[1]) {
        game.blockPanel.touchButton(mainMenuImage, 33, sideX, 288.0f, 591, event);
      }

      game.blockPanel.touchButton(mainMenuImage, 31, 1063.0f, 293.0f, 590, event);
    }
  }

  public void reloadBackground() {
    bgImage = new Sprite();
    GameView.loadSprite(bgImage, "main_bg.fda");
  }

  /**
   * Handles ids from the touch regions in draw. Screen changes set GameScene.sceneId, call unload
   * and clear blockPanel.waiting. Other ids set blockPanel.pendingSwitch, open a popup scene by
   * number, send a request or toggle a panel.
   */
  public void onButton(int buttonId) {
    switch (buttonId) {
      case 590:
        // The toggle slides the achievements button in update; connecting here lets 591 work once
        // the client is up.
        rankingOpened = !rankingOpened;
        if (!GameScene.activity.googleApiClient.isConnected()) {
          GameScene.activity.googleApiClient.connect();
        }
        break;
      case 591:
        // The tap is ignored without a connected client.
        if (GameScene.activity.googleApiClient.isConnected()) {
          GameView.activity.startActivityForResult(
              Games.Achievements.getAchievementsIntent(GameScene.activity.googleApiClient), achievementRequestCode);
        }
        break;
      case 500:
        GameScene.activity.popupScene.setScene(110);
        break;
      case 33:
        game.blockPanel.pendingSwitch = 14;
        game.blockPanel.waiting = false;
        break;
      case 32:
        game.chatPanel.enterScreen(true);
        GameScene.sceneId = 10;
        // unload nulls unitSlots, so reset must run before this screen updates or draws figures
        // again.
        unload();
        game.blockPanel.waiting = false;
        break;
      case 31:
        game.blockPanel.pendingSwitch = 100;
        // Clearing NetworkState.enabled right after sending means repeated taps send nothing while
        // it stays false.
        if (NetworkState.enabled) {
          Network.sendUserKeyRequest("");
          NetworkState.enabled = false;
        }

        game.blockPanel.waiting = false;
        GameScene.slideDirection = 0;
        break;
      case 30:
        menuOpened = !menuOpened;
        break;
      case 422:
        Network.sendSkillRequest();
        break;
      case 36:
        game.runePanel.reload();
        GameScene.sceneId = 12;
        unload();
        game.blockPanel.waiting = false;
        break;
      case 43:
        Glink.startNotice(GameView.activity);
        break;
      case 44:
        GameView.sceneManager.dialogPanel.map = GameView.setItemPopups[2];
        game.dialogPanel.setState(20);
        break;
      case 38:
        GameScene.activity.popupScene.setScene(24);
        break;
      case 35:
        if (NetworkState.enabled) {
          Network.sendUserKeyRequest("");
          NetworkState.enabled = false;
        }

        GameScene.sceneId = 11;
        unload();
        game.blockPanel.waiting = false;
        break;
      case 37:
        game.settingPanel.close();
        GameScene.sceneId = 13;
        unload();
        game.blockPanel.waiting = false;
        break;
      case 47:
        GameScene.activity.popupScene.setScene(25);
        break;
      case 40:
        game.blockPanel.pendingSwitch = 7;
        game.blockPanel.waiting = false;
        break;
      case 48:
        GameScene.activity.popupScene.setScene(20);
        break;
      case 45:
        GameScene.activity.popupScene.setScene(33);
        break;
      case 49:
        GameScene.activity.popupScene.setScene(113);
        break;
      case 360:
      case 361:
      case 362:
        int index = buttonId - 360;
        // A tap quote needs the current bubble to be at least 30 frames old; an idle timer of 200
        // always passes.
        if (quoteTimer[index] >= 30) {
          quoteIndex[index] = MiscUtils.randomBelow(Layout.REACTIONS[GameView.language].length);
          quoteTimer[index] = 0;
          quoteFromCustom[index] = true;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Frees the menu sheets and figures but not bgImage. After this, render, update and draw would
   * meet null fields until load and reset run again.
   */
  public void unload() {
    SpriteLoader.releaseFrameSet(mainMenuImage);
    mainMenuImage = null;
    SpriteLoader.releaseSheet(characterSprite);
    characterSprite = null;
    SpriteLoader.releaseSheet(bgCharacterSprite);
    bgCharacterSprite = null;
    SpriteLoader.releaseSheet(gemEffectSprite);
    gemEffectSprite = null;
    for (int i = 0; i < 6; ++i) {
      SpriteLoader.releaseSheet(soldierSprites[i]);
      if (soldierSprites[i] != null) {
        soldierSprites[i] = null;
      }

      if (unitSlots[i] != null) {
        unitSlots[i] = null;
      }
    }

    if (soldierSprites != null) {
      soldierSprites = null;
    }

    if (unitSlots != null) {
      unitSlots = null;
    }
  }

  /**
   * bgImage is released only here, not by unload; reloadBackground creates it again.
   */
  public void releaseBackground() {
    SpriteLoader.releaseSheet(bgImage);
    bgImage = null;
  }

  /**
   * Prepares a visit: closes the panels, hides the banner, zeroes the animation counters, sets a
   * fresh crown wobble delay, picks the gem-effect range, rebuilds the figures and builds the
   * first ticker line.
   */
  public void reset() {
    bgScrollX = 0;
    characterScrollX = 0;
    waveAngle = 0.0f;
    bgCharacterScrollX = 0;
    game.scrollOffsetIndex = -1;
    menuOpened = false;
    slotY[0] = 592.0f;
    slotY[1] = 592.0f;
    sideX = 1065.0f;
    blinkCounter = 0;
    flashTimers[0] = MiscUtils.randomBelow(200) + 200;
    flashTimers[1] = 0;
    bannerX = bannerTargetX[0];

    // A pending banner request starts the fever banner unless it is already in state 1 or 2, and
    // the request is consumed either way. Without a request the banner state is cleared.
    if (GameView.bannerPending) {
      if (feverState <= 0) {
        feverState = 1;
        feverTimer = 0;
      }
      GameView.bannerPending = false;
    } else {
      feverState = 0;
      feverTimer = 0;
    }

    // The gem effect follows the same three states as the gem button: ready, not on cooldown,
    // cooldown 1. Only the third loops, and it starts slotCurrent at 0.
    if (GameView.saveData.dailyGemTime < GameView.serverTime) {
      scrollLoop = false;
      slotStart = Layout.STAGE_RANGES_A[0][0];
      slotEnd = Layout.STAGE_RANGES_A[0][1];
      slotCurrent = slotStart;
    } else if (GameView.saveData.cooldown != 1) {
      scrollLoop = false;
      slotStart = Layout.STAGE_RANGES_A[1][0];
      slotEnd = Layout.STAGE_RANGES_A[1][1];
      slotCurrent = slotStart;
    } else {
      scrollLoop = true;
      slotStart = Layout.STAGE_RANGES_A[2][0];
      slotEnd = Layout.STAGE_RANGES_A[2][1];
      slotCurrent = 0;
    }

    bobOffset = 0.0f;
    bobDown = false;
    initUnitSlots();
    setTextPhase(0);
  }

  /**
   * Advances each figure one frame and skips card slots without a card. Phase 0 loops idle frames
   * from slotIds[0] up to slotIds[1] until frameCount runs out, then takes a new random count,
   * picks phase 1 or 2 at even odds and switches to move frames. Any other phase loops move frames
   * and lets guildPanel.moveWalker move the figure using that phase.
   */
  public void updateUnits() {
    for (int i = 0; i < 6; ++i) {
      if (i < 3 || GameView.saveData.lastAttacks[i - 3] >= 0) {
        switch (unitSlots[i].phase) {
          case 0:
            if (++unitSlots[i].frameIndex >= unitSlots[i].slotIds[1]) {
              unitSlots[i].frameIndex = unitSlots[i].slotIds[0];
            }

            if (--unitSlots[i].frameCount <= 0) {
              unitSlots[i].frameCount = MiscUtils.randomBelow(120) + 60;
              if (MiscUtils.randomBelow(100) < 50) {
                unitSlots[i].phase = 1;
              } else {
                unitSlots[i].phase = 2;
              }
              unitSlots[i].frameIndex = unitSlots[i].slotIds[2];
            }
            break;
          default:
            if (++unitSlots[i].frameIndex >= unitSlots[i].slotIds[3]) {
              unitSlots[i].frameIndex = unitSlots[i].slotIds[2];
            }

            game.guildPanel.moveWalker(unitSlots[i], unitSlots[i].phase, 1);
            break;
        }

        // Bubbles age up to 200 and stop. While idle, the shared blinkCounter advances once per
        // idle card slot per frame, so three idle slots reach 50 about three times faster. At 50
        // it resets, and a randomBelow(40) roll of 0 gives the slot that saw it a random idle
        // phrase.
        if (i >= 3) {
          if (quoteTimer[i - 3] < 200) {
						quoteTimer[i - 3]++;
          } else {
            if (blinkCounter == 50) {
              int roll = MiscUtils.randomBelow(40);
              blinkCounter = 0;
              if (roll == 0) {
								quoteIndex[i - 3] = MiscUtils.randomBelow(StageConstants.englishPhrases[GameView.language].length);
								quoteTimer[i - 3] = 0;
								quoteFromCustom[i - 3] = false;
              }
            }
            blinkCounter++;
          }
        }
      }
    }
  }

  /**
   * Draws the top bar: four buttons with ids 35–38 spaced 113 pixels apart from x 585, then the
   * crown, ticker, notice, account, timer badge and gift buttons. Ranking and achievements buttons
   * follow only for login types 0 and 2.
   */
  public void drawMenuButtons() {
    for (int i = 0; i < 4; ++i) {
			game.blockPanel.drawButton(mainMenuImage, i + 1, i * 113 + 585, 78.0f, i + 35, 0);
      if (i == 1) {
        // Badges are placed from MenuScreen.buttonX/buttonY/buttonScale as they stand right after
        // the button is drawn.
        if (game.runePanel.items.size() > 0) {
					game.blockPanel.drawBadgeWithCount(MenuScreen.buttonX + 80.0f * MenuScreen.buttonScale,
							MenuScreen.buttonY - 8.0f * MenuScreen.buttonScale, MenuScreen.buttonScale, game.runePanel.items.size());
        }
      }

      if (i == 2) {
        if (game.settingPanel.hasItem(GameView.trackedItemFirst)
            || game.settingPanel.hasItem(GameView.trackedItemSecond) || game.settingPanel.hasItem(GameView.trackedItemThird)) {
					game.blockPanel.drawBadgeIcon(MenuScreen.buttonX + 80.0f * MenuScreen.buttonScale,
							MenuScreen.buttonY - 8.0f * MenuScreen.buttonScale, MenuScreen.buttonScale);
        }
      }
    }

    drawRankCrown();
    drawTicker();
		game.blockPanel.drawButton(mainMenuImage, 8, 472.0f, 79.0f, 43, 0);

    // Dim tint while drawing the account button in the state where draw gives it no touch region;
    // the tint is restored right after.
    if (GameView.saveData.accountLinkState != 0 && GameView.loginType == 2) {
      TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
    }

		game.blockPanel.drawButton(MenuScreen.iconFrames, 0, 74.0f, 72.0f, 44, 1);
    if (GameView.saveData.accountLinkState != 0 && GameView.loginType == 2) {
      TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

		game.blockPanel.drawTimerBadge(1034.0f, 75.0f, true);
    if (GameView.saveData.hasGift) {
			game.blockPanel.drawButton(MenuScreen.iconFrames, 20, 27.0f, 160.0f, 49, 0);
    } else {
			game.blockPanel.drawButton(MenuScreen.iconFrames, 19, 27.0f, 160.0f, 49, 0);
    }

    // The badge appears only when a gift exists and hasPendingReward finds an entry.
    if (GameView.saveData.hasGift && hasPendingReward()) {
			game.blockPanel.drawBadgeIcon(MenuScreen.buttonX + 116.0f * MenuScreen.buttonScale,
					MenuScreen.buttonY + 32.0f * MenuScreen.buttonScale, MenuScreen.buttonScale);
    }

    if (GameView.loginType != 0 && GameView.loginType != 2) {
      return;
    }

    // Drawn while sliding or out, but touchable only at sideTargetX[1].
    if (sideX < sideTargetX[0]) {
			game.blockPanel.drawButton(mainMenuImage, 33, sideX, 288.0f, 591, 0);
    }

		game.blockPanel.drawButton(mainMenuImage, 31, 1063.0f, 293.0f, 590, 0);
  }

  /**
   * Draws the lower right group: the two slide-up slot buttons, the two fixed buttons below them,
   * the gem button area, the fever banner, the gem effect, and the notice button with its marker.
   */
  public void drawSideButtons() {
    for (int i = 0; i < 2; ++i) {
      if (slotY[i] < slotTargetY[0]) {
        boolean unlocked = game.hasSlotItem(stageIds[i]);
        // Locked buttons are drawn with a 0.4 tint and overlaid with a lock glyph and the stage to
        // clear, stageIds[i] + 1, e.g. 17 for slot 0.
        if (!unlocked) {
          TextRenderer.setTintColor(0.4f, 0.4f, 0.4f, 1.0f);
        }

        game.blockPanel.drawButton(mainMenuImage, i + 24, 770.0f, slotY[i],
            i + 32, 0);
        // Once unlocked, slot 1 shows a badge while bonusCharges remain, and slot 0 while
        // GameView.stageBadge is set.
        if (i == 1 && unlocked && GameView.saveData.bonusCharges > 0 || i == 0 && unlocked && GameView.stageBadge) {
					game.blockPanel.drawBadgeIcon(918.0f, slotY[i] + 2.0f, MenuScreen.buttonScale);
        }

        if (!unlocked) {
          TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
          painter.drawGlyph(GameView.commonImage, 35, 849.0f, slotY[i] + 33.0f);
          textPainter.setTextStyle(1, 19, 255, 255, 255, 255);
          textPainter.setOutlineColor(0, 0, 0, 255);
          switch (GameView.language) {
            case 0: // Korean
              textPainter.drawText2((stageIds[i] + 1) + "스테이지 클리어", 864.0f,
                  slotY[i] + 72.0f, -1, 20);
              break;
            case 1: // English
              textPainter.drawText2((stageIds[i] + 1) + " Stage Clear", 864.0f,
                  slotY[i] + 72.0f, -1, 20);
              break;
            default:
              break;
          }
        }
      }
    }

    for (int i = 0; i < 2; ++i) {
			game.blockPanel.drawButton(mainMenuImage, (i + 6), i * 190 + 770, 592.0f, (i + 30), 0);

      // Fixed button i borrows its badge rule from slot button 1 - i: button 0 checks stage 12 and
      // bonusCharges, button 1 checks stage 16 and stageBadge.
      boolean unlocked = game.hasSlotItem(stageIds[(i + 1) % 2]);
      if (i == 0 && unlocked && GameView.saveData.bonusCharges > 0 || i == 1 && unlocked && GameView.stageBadge) {
				game.blockPanel.drawBadgeIcon(918.0f, 594.0f, MenuScreen.buttonScale);
      }
    }

    painter.drawGlyph(MenuScreen.iconFrames, 10, 1119.0f, 316.0f);

    if (GameView.saveData.dailyGemTime < GameView.serverTime) {
			game.blockPanel.drawButton(MenuScreen.iconFrames, 6, 1046.0f, 432.0f, 45, 0);
    } else if (GameView.saveData.cooldown == 1) {
      painter.drawGlyph(MenuScreen.iconFrames, 8, 1046.0f, 432.0f);

      textPainter.setTextStyle(1, 16, 255, 255, 255, 255);
      textPainter.setOutlineColor(0, 0, 0, 255);
      String remaining = MiscUtils.formatLargestUnit(GameView.saveData.dailyGemTime - GameView.serverTime);
      switch (GameView.language) {
        case 0: // Korean
          textPainter.drawText2(remaining, 1106.0f, 498.0f, -1, 20);
          break;
        case 1: // English
          textPainter.drawText2(remaining, 1106.0f, 514.0f, -1, 20);
          break;
        default:
          break;
      }
    } else {
			game.blockPanel.drawButton(MenuScreen.iconFrames, 7, 1046.0f, 432.0f, 422, 0);
    }

    if (bannerX < bannerTargetX[0]) {
      painter.drawGlyph(mainMenuImage, 9, bannerX, 276.0f);
    }

    // In looping mode nothing is drawn until slotCurrent reaches slotStart.
    if (!scrollLoop || slotCurrent >= slotStart) {
      painter.drawSprite(gemEffectSprite, 0.0f, 0.0f, slotCurrent);
    }

		game.blockPanel.drawButton(mainMenuImage, 23, 31.0f, 454.0f, 48, 0);
    // The marker bobs up by bobOffset while the newest notice is unread.
    if (GameView.saveData.latestNoticeId != GameView.saveData.readNoticeId) {
      painter.drawGlyph(mainMenuImage, 0, 43.0f, 402.0f - bobOffset);
    }
  }

  /**
   * Paints back to front: background, background character, foreground character, top player,
   * figures, then the top bar. Slot 0's character sheet is drawn at the origin, and the other at
   * 244, 484.
   */
  public void render() {
    painter.drawSprite(bgImage, 0.0f, 0.0f, bgScrollX);
    painter.drawSprite(bgCharacterSprite, 0.0f, 0.0f, bgCharacterScrollX);
    if (GameView.saveData.currentSlot == 0) {
      painter.drawSprite(characterSprite, 0.0f, 0.0f, characterScrollX);
    } else {
      painter.drawSprite(characterSprite, 244.0f, 484.0f, characterScrollX);
    }

    if (hasTopPlayer) {
      painter.drawGlyph(GameView.avatarImage, topPlayerAvatar, 710.0f, 220.0f);
      textPainter.setTextStyle(1, 18, 246,
          255, 0, 255);
      textPainter.setOutlineColor(0, 0, 0, 255);
      textPainter.drawText2(topPlayerName, 744.0f, 294.0f, -1, 20);
    }

    drawUnits();
    drawMenuButtons();
  }

  /**
   * Runs one frame of animation. Every eased value moves a third of the gap when 10 or more away,
   * half when 2–10 away, and snaps onto the target under 2. Example: bannerX easing from 1200
   * toward 976 goes to about 1125.3, then 1075.6, and so on.
   */
  public void update() {
    // The post-increment test wraps after the last frame: with animationCount 10 the index runs
    // 0–9 and then returns to 0.
    if ((bgScrollX++) >= bgImage.animationCount - 1) {
      bgScrollX = 0;
    }

    if ((characterScrollX++) >= characterSprite.animationCount - 1) {
      characterScrollX = 0;
    }

    waveAngle += 1.5f;
    if (waveAngle > 360.0f) {
      waveAngle -= 360.0f;
    }

    if ((bgCharacterScrollX++) >= bgCharacterSprite.animationCount - 1) {
      bgCharacterScrollX = 0;
    }

    if (!bobDown) {
      bobOffset += 0.3f;
      if (bobOffset > 7.0f) {
        bobDown = true;
      }
    } else {
      bobOffset -= 0.3f;
      if (bobOffset < 0.0f) {
        bobDown = false;
      }
    }

		// Short-circuit: flashTimers[1] advances only once flashTimers[0] is below 0. The wobble
		// ends when flashTimers[1] was 25, about 26 frames, and a new delay starts.
		if (flashTimers[0]-- < 0 && flashTimers[1]++ > 24) {
			flashTimers[0] = MiscUtils.randomBelow(200) + 200;
			flashTimers[1] = 0;
		}

    // State 1 slides the banner in and moves to state 2 after 1200 frames; states 0 and 2 slide it
    // back out.
    if (feverState == 1) {
      if (bannerX > bannerTargetX[1]) {
        if (bannerX - bannerTargetX[1] < 2.0f) {
          bannerX = bannerTargetX[1];
        } else if (bannerX - bannerTargetX[1] < 10.0f) {
          bannerX -= ((bannerX - bannerTargetX[1]) / 2.0f);
        } else {
          bannerX -= ((bannerX - bannerTargetX[1]) / 3.0f);
        }
      }

      if (feverTimer < 1200) {
        ++feverTimer;
        if (feverTimer == 1200) {
          feverState = 2;
        }
      }
    } else if (bannerX < bannerTargetX[0]) {
      if (bannerTargetX[0] - bannerX < 2.0f) {
        bannerX = bannerTargetX[0];
      } else if (bannerTargetX[0] - bannerX < 10.0f) {
        bannerX += ((bannerTargetX[0] - bannerX) / 2.0f);
      } else {
        bannerX += ((bannerTargetX[0] - bannerX) / 3.0f);
      }
    }

    // A closed menu pulls both slot buttons down to 592; an open menu raises slot 0 to 472 and
    // slot 1 to 352.
    for (int i = 0; i < 2; ++i) {
      if (!menuOpened) {
        if (slotY[i] < slotTargetY[0]) {
          if (slotTargetY[0] - slotY[i] < 2.0f) {
            slotY[i] = slotTargetY[0];
          } else if (slotTargetY[0] - slotY[i] < 10.0f) {
            slotY[i] += ((slotTargetY[0] - slotY[i]) / 2.0f);
          } else {
            slotY[i] += ((slotTargetY[0] - slotY[i]) / 3.0f);
          }
        }
      } else if (slotY[i] > slotTargetY[i + 1]) {
        if (slotY[i] - slotTargetY[i + 1] < 2.0f) {
          slotY[i] = slotTargetY[i + 1];
        } else if (slotY[i] - slotTargetY[i + 1] < 10.0f) {
          slotY[i] -= ((slotY[i] - slotTargetY[i + 1]) / 2.0f);
        } else {
          slotY[i] -= ((slotY[i] - slotTargetY[i + 1]) / 3.0f);
        }
      }
    }

    if (rankingOpened) {
      if (sideX > sideTargetX[1]) {
        if (sideX - sideTargetX[1] < 2.0f) {
          sideX = sideTargetX[1];
        } else if (sideX - sideTargetX[1] < 10.0f) {
          sideX -= (sideX - sideTargetX[1]) / 2.0f;
        } else {
          sideX -= (sideX - sideTargetX[1]) / 3.0f;
        }
      }
    } else if (sideX < sideTargetX[0]) {
      if (sideTargetX[0] - sideX < 2.0f) {
        sideX = sideTargetX[0];
      } else if (sideTargetX[0] - sideX < 10.0f) {
        sideX += ((sideTargetX[0] - sideX) / 2.0f);
      } else {
        sideX += ((sideTargetX[0] - sideX) / 3.0f);
      }
    }

    // gem effect frames: looping mode restarts at 0, otherwise it cycles back to slotStart
    if (scrollLoop) {
      if (slotCurrent >= slotStart) {
        slotCurrent++;
        // Looping mode never draws slotEnd itself; reaching it jumps to 0.
        if (slotCurrent == slotEnd) {
          slotCurrent = 0;
        }
      }
    } else if ((slotCurrent++) >= slotEnd) {
      slotCurrent = slotStart;
    }

    // Needs unitSlots built by reset.
    updateUnits();
  }
}
