package com.obreto.ms.kr.ui;

import com.landetix.render.Renderer;
import com.landetix.render.Sprite;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;

/**
 * Draws the skill-upgrade popup. mode2 picks the content: 0 and 1 ask the question, 2 shows
 * progress, and 3 or above shows the result. Offsets are laid out at baseScale and multiplied by
 * scale / baseScale, so a baseScale of 0 gives non-finite positions.
 */
public class PopupDialog {

  Sprite animation;
  Renderer renderer;
  GameScene screen;
  Sprite badgeImage;
  public int frame;
  public int state;
  public int mode2;

  private float baseScale;
  private float scale;
  private float bobOffset;

  private int[] indices;
  private int selectedCount;

  /**
   * Static, so every PopupDialog shares this one value.
   */
  public static int selectedIndex = -1;
  public int animTimer;
  public int badgeAlpha;
  TextRenderer textRenderer;
  private int[][] stats;

  /**
   * Renders the upgrade popup with scale animation.
   */
  private void drawUpgrade() {
    // Scale factor for positioning (ratio between current scale and base scale)
    float scaleRatio = scale / baseScale;

    // Draw the backdrop
    drawBackdrop();

    // Position popup background
    float popupX = (screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2.0F;
    // Centres the popup on y = 358 at the current scale. For example, a height of 400 at scale 0.5
    // gives 358 - 100 = 258.
    float popupY = 358.0F - GameView.commonImage.frames[58].height / 2 * scale;
    renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, popupX, popupY, scale);

    // Content based on state
    if (mode2 < 2) {
      // Question state
      textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
      // Only sceneId 0 and 1 have text here; any other value draws no question line.
      switch (GameView.sceneId) {
        case 0:
          if (screen.themeColor.selectedHero == 0) {
            textRenderer.drawTextScaled("조석의 폭주 스킬을 강화하시겠습니까?",
                screen.screenWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          } else {
            textRenderer.drawTextScaled("애봉이의 집결 스킬을 강화하시겠습니까?",
                screen.screenWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          }
          break;
        case 1:
          if (screen.themeColor.selectedHero == 0) {
            textRenderer.drawTextScaled("Do you want to upgrade Choseok’s Rampage skill?",
                screen.screenWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          } else {
            textRenderer.drawTextScaled("Do you want to upgrade Aebong’s Gather Up skill?",
                screen.screenWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          }
          break;
      }

      // Hero icons
      renderer.drawGlyphFlippedScaled(screen.heroPanel.icons, screen.themeColor.selectedHero + 7,
          popupX + 78.0f * scaleRatio, popupY + 57.0f * scaleRatio, 0.9f * scaleRatio);
      renderer.drawGlyphFlippedScaled(screen.heroPanel.icons, screen.themeColor.selectedHero + 7,
          popupX + 343.0f * scaleRatio, popupY + 57.0f * scaleRatio, 0.9f * scaleRatio);
      renderer.drawGlyphFlippedScaled(MenuScreen.menuImage, 39,
          popupX + 284.0f * scaleRatio, popupY + 122.0f * scaleRatio, scaleRatio);

      // Level info - first column
      textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
      textRenderer.setOutlineColor(0, 0, 0, 255);
      String levelStr1 = "Lv." + screen.themeColor.heroLevels[screen.themeColor.selectedHero];
      // Icon width plus a 2-unit gap plus the text width, so icon and text are centred together on
      // x = 168.
      float levelWidth1 = (screen.heroPanel.icons.frames[screen.themeColor.selectedHero + 10].width + 2)
          + TextRenderer.measureWidth(levelStr1, 0.0f);
      renderer.drawGlyphFlippedScaled(screen.heroPanel.icons, screen.themeColor.selectedHero + 10,
          popupX + (168.0f - levelWidth1 / 2.0f) * scaleRatio, popupY + 208.0f * scaleRatio, scaleRatio);
      // The text starts iconWidth + 2 right of the icon's left edge. With a 20-wide icon and
      // 40-wide text the total is 62, the icon sits at 137 and the text at 159.
      textRenderer.drawTextScaled(levelStr1,
          popupX + (168.0f - (levelWidth1 / 2.0f - (screen.heroPanel.icons.frames[screen.themeColor.selectedHero + 10].width + 2))) * scaleRatio,
          popupY + 226.0f * scaleRatio, 0, 0, scaleRatio, scaleRatio);

      // Attack power - first column
      textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
      switch (GameView.sceneId) {
        case 0:
          textRenderer.drawTextScaled(GameConfig.ATTACK_LABELS[GameView.sceneId] + ": " + stats[0][0],
              popupX + 168.0f * scaleRatio, popupY + 258.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
        case 1:
          textRenderer.drawTextScaled(GameConfig.ATTACK_LABELS[GameView.sceneId] + ": " + stats[0][0],
              popupX + 168.0f * scaleRatio, popupY + 264.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
      }

      // Level info - second column (upgraded)
      textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
      textRenderer.setOutlineColor(0, 0, 0, 255);
      // Shows the level after the upgrade, so this column is always one above the first.
      String levelStr2 = "Lv." + (screen.themeColor.heroLevels[screen.themeColor.selectedHero] + 1);
      float levelWidth2 = (screen.heroPanel.icons.frames[screen.themeColor.selectedHero + 10].width + 2)
          + TextRenderer.measureWidth(levelStr2, 0.0f);
      renderer.drawGlyphFlippedScaled(screen.heroPanel.icons, screen.themeColor.selectedHero + 10,
          popupX + (433.0f - levelWidth2 / 2.0f) * scaleRatio, popupY + 208.0f * scaleRatio, scaleRatio);
      textRenderer.drawTextScaled("Lv." + (screen.themeColor.heroLevels[screen.themeColor.selectedHero] + 1),
          popupX + (433.0f - (levelWidth2 / 2.0f - (screen.heroPanel.icons.frames[screen.themeColor.selectedHero + 10].width + 2))) * scaleRatio,
          popupY + 226.0f * scaleRatio, 0, 0, scaleRatio, scaleRatio);

      // Attack power - second column (upgraded)
      textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
      switch (GameView.sceneId) {
        case 0:
          textRenderer.drawTextScaled(GameConfig.ATTACK_LABELS[GameView.sceneId] + ": " + stats[0][1],
              popupX + 433.0f * scaleRatio, popupY + 258.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
        case 1:
          textRenderer.drawTextScaled(GameConfig.ATTACK_LABELS[GameView.sceneId] + ": " + stats[0][1],
              popupX + 433.0f * scaleRatio, popupY + 264.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
      }

      // mode2 0 draws both buttons straight through the renderer. mode2 1 draws them through
      // blockPanel, and its label and price positions use MenuScreen.button* and buttonScale
      // instead of scaleRatio.
      if (mode2 == 0) {
        // Label button - drawn directly
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, popupX + 119.0f * scaleRatio,
            popupY + 280.0f * scaleRatio, scaleRatio);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(ButtonLabels.dialogButtonLabels[GameView.sceneId],
            popupX + (119.0f + GameView.commonImage.frames[59].width / 2) * scaleRatio,
            popupY + (280.0f + GameView.commonImage.frames[59].height / 2) * scaleRatio,
            20, -2, scaleRatio, scaleRatio);

        // Price button - drawn directly
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, popupX + 309.0f * scaleRatio,
            popupY + 280.0f * scaleRatio, scaleRatio);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // Indexed by the current hero level, so heroLevels for the selected hero must stay below
        // REWARD_RANGES.length.
        String priceStr = MiscUtils.formatWithCommas(GameConfig.REWARD_RANGES[screen.themeColor.heroLevels[screen.themeColor.selectedHero]][0]);
        // Half the price text width plus 4. The coin glyph (frame 19 at 0.4 scale) sits this far
        // left of the button centre, and the text starts half the coin's scaled width plus 2
        // further right.
        float priceWidth = TextRenderer.measureWidth(priceStr, -1.0f) / 2.0f + 4.0f;
        renderer.drawGlyphScaled(GameView.commonImage, 19,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2 - priceWidth) * scaleRatio,
            popupY + (280.0f + GameView.commonImage.frames[59].height / 2) * scaleRatio,
            0.4f * scaleRatio);
        textRenderer.drawTextScaled(priceStr,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2
                - (priceWidth - (GameView.commonImage.frames[19].width * 0.4f / 2.0f + 2.0f))) * scaleRatio,
            popupY + 296.0f * scaleRatio, 0, -1, scaleRatio, scaleRatio);
      } else {
        // Label button - drawn through the block panel
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        screen.blockPanel.drawTimedGlyph(GameView.commonImage, 59,
            popupX + 119.0f, popupY + 280.0f, 1000, 0);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // Centred on the MenuScreen button rectangle, not on popup offsets, so the label follows
        // whatever that rectangle holds.
        textRenderer.drawTextScaled(ButtonLabels.dialogButtonLabels[GameView.sceneId],
            MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f,
            20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

        // Price button - drawn through the block panel
        screen.blockPanel.drawTimedGlyph(GameView.commonImage, 59,
            popupX + 309.0f, popupY + 280.0f, 1003, 0);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String priceStr = MiscUtils.formatWithCommas(GameConfig.REWARD_RANGES[screen.themeColor.heroLevels[screen.themeColor.selectedHero]][0]);
        // Here the offsets are multiplied by buttonScale, and the base position 309 / 280 is not
        // multiplied by scaleRatio.
        float priceWidth = (TextRenderer.measureWidth(priceStr, -1.0f) / 2.0f + 4.0f) * MenuScreen.buttonScale;
        renderer.drawGlyphScaled(GameView.commonImage, 19,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2 - priceWidth),
            popupY + (280.0f + GameView.commonImage.frames[59].height / 2),
            0.4f * MenuScreen.buttonScale);
        textRenderer.drawTextScaled(priceStr,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2
                - (priceWidth - (GameView.commonImage.frames[19].width * 0.4f / 2.0f + 2.0f) * MenuScreen.buttonScale)),
            popupY + 296.0f, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
      }
    } else {
      if (mode2 == 2) {
        // Processing state - animation with progress bar
        renderer.drawSpriteScaled(animation, 600.0f - 600.0f * scaleRatio, 350.0f - 350.0f * scaleRatio,
            frame, scaleRatio);

        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        switch (GameView.sceneId) {
          case 0:
            if (screen.themeColor.selectedHero == 0) {
              textRenderer.drawTextScaled("조석",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("우린 주문하기전에 배달한다!",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            } else {
              textRenderer.drawTextScaled("애봉이",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("정모하는중...",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            }
            break;
          case 1:
            if (screen.themeColor.selectedHero == 0) {
              textRenderer.drawTextScaled("Choseok",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("We complete delivery before taking orders!",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            } else {
              textRenderer.drawTextScaled("Aebong",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("Regular meeting is happening…",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            }
            break;
        }

        // Progress bar
        renderer.drawGlyphFlippedScaled(MenuScreen.menuImage, 37,
            popupX + 181.0f * scaleRatio, popupY + 282.0f * scaleRatio, scaleRatio);
        // The bar fills in proportion to animTimer over 240. A 300-wide frame at animTimer 120
        // draws 150 wide. Values above 240 draw wider than the frame.
        float barWidth = MenuScreen.menuImage.frames[38].width * animTimer / 240.0f;
        renderer.drawSpriteRegionSized(MenuScreen.menuImage, 38,
            popupX + 182.0f * scaleRatio, popupY + 284.0f * scaleRatio,
            0.0f, 0.0f, barWidth * scaleRatio, MenuScreen.menuImage.frames[38].height * scaleRatio);
      } else {
        // Result display state
        renderer.drawGlyphFlippedScaled(screen.heroPanel.icons, screen.themeColor.selectedHero + 7,
            popupX + 92.0f, popupY + 33.0f, scaleRatio);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String levelStr = "Lv." + screen.themeColor.heroLevels[screen.themeColor.selectedHero];
        // The total width counts 16 units beside the icon, but the text below starts only
        // iconWidth + 8 after the icon's left edge.
        float levelWidth = (screen.heroPanel.icons.frames[screen.themeColor.selectedHero + 10].width + 16)
            + TextRenderer.measureWidth(levelStr, 0.0f);
        renderer.drawGlyphFlippedScaled(screen.heroPanel.icons, screen.themeColor.selectedHero + 10,
            popupX + (388.0f - levelWidth / 2.0f) * scaleRatio, popupY + 80.0f * scaleRatio, scaleRatio);
        textRenderer.drawTextScaled(levelStr,
            popupX + (388.0f - (levelWidth / 2.0f - (screen.heroPanel.icons.frames[screen.themeColor.selectedHero + 10].width + 8))) * scaleRatio,
            popupY + 96.0f * scaleRatio, 0, 0, scaleRatio, scaleRatio);

        // The result line is the attack label, the current value, the "$09+ " sequence and then
        // the gain, which is stats[0][1] - stats[0][0].
        String attackStr = GameConfig.ATTACK_LABELS[GameView.sceneId] + " " + stats[0][0] + " $09+ ";
        String fullStr = attackStr + (stats[0][1] - stats[0][0]);
        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        textRenderer.drawTextScaled(fullStr,
            popupX + 323.0f * scaleRatio, popupY + 133.0f * scaleRatio, 0, -1, scaleRatio, scaleRatio);
        // Measured with measureStyledWidth on the full string, then padded 5 units so the arrow
        // sits just past the text.
        float arrowOffset = TextRenderer.measureStyledWidth(fullStr, -1.0f) + 5.0f;
        // Makes the arrow bob back and forth. The offset follows bobOffset up to 7 and then 15 -
        // bobOffset, so 10 gives +5 and 15 gives 0.
        if (bobOffset > 7.0f) {
          renderer.drawSprite(MenuScreen.menuImage, 36,
              popupX + (323.0f + arrowOffset) * scaleRatio, popupY + 129.0f * scaleRatio - bobOffset + 15.0f);
        } else {
          renderer.drawSprite(MenuScreen.menuImage, 36,
              popupX + (323.0f + arrowOffset) * scaleRatio, popupY + 129.0f * scaleRatio + bobOffset);
        }
        switch (GameView.sceneId) {
          case 0:
            // Reuses fullStr for the message line. For a sceneId outside 0 and 1 it keeps the
            // attack string.
            fullStr = screen.themeColor.selectedHero == 0 ? "배달원들의 폭주 능력이 향상 되었습니다." : "애봉이들의 단합하여 공격력이 향상되었습니다.";
            break;
          case 1:
            fullStr = screen.themeColor.selectedHero == 0 ? "Delivery men’s rampage skill has been upgraded." : "Aebongs have gathered up and improved the AP. ";
            break;
        }

        // Drawn with drawText at fixed offsets, so this line does not follow scaleRatio.
        textRenderer.drawText(fullStr, popupX + 309.0f, popupY + 253.0f, -1, 20);

        // The badge is drawn only in state 3; badgeAlpha sets how visible it is.
        if (mode2 == 3) {
          renderer.drawSprite(badgeImage, popupX + 190.0f, popupY + 130.0f, badgeAlpha);
        }

        // Only mode2 4 draws a live button through blockPanel; every other result state draws it
        // greyed.
        if (mode2 == 4) {
          // Button - active
          screen.blockPanel.drawTimedGlyph(GameView.commonImage, 59,
              popupX + 213.0f, popupY + 276.0f, 1000, 0);
          textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
          textRenderer.setOutlineColor(0, 0, 0, 255);
          textRenderer.drawTextScaled(ButtonLabels.resultButtonLabels[GameView.sceneId],
              MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f,
              20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        } else {
          // Button - greyed out
          Renderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
          renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
              popupX + 213.0f * scaleRatio, popupY + 276.0f * scaleRatio, scaleRatio);
          textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
          textRenderer.setOutlineColor(0, 0, 0, 255);
          textRenderer.drawTextScaled(ButtonLabels.resultButtonLabels[GameView.sceneId],
              popupX + (213.0f + GameView.commonImage.frames[59].width / 2) * scaleRatio,
              popupY + (276.0f + GameView.commonImage.frames[59].height / 2) * scaleRatio,
              20, -2, scaleRatio, scaleRatio);
          // Restores a full white tint. Without this, everything drawn afterwards would stay at
          // half colour and alpha.
          Renderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
      }
    }
  }

  /**
   * Returns whether the value is among the first selectedCount entries of indices.
   */
  private boolean containsIndex(int value) {
    boolean found = false;
    // Only the first selectedCount entries count, so a selectedCount of 0 always returns false and
    // duplicates make no difference.
    for (int i = 0; i < selectedCount; i++) {
      if (value == indices[i]) {
        found = true;
        break;
      }
    }
    return found;
  }
}
