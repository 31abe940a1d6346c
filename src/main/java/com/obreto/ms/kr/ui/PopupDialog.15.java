package com.obreto.ms.kr.ui;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.TextRenderer;
import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.render.Sprite;

public class PopupDialog {
  public static boolean debugToggle;
  public int state;
  public int frame;
  public int mode2;
  public static int selectedIndex = -1;
  GameScene screen;
  Renderer renderer;
  TextRenderer textRenderer;
  Sprite animation;
  FrameSet atlas;
  private float scale;
  final int maxSlots;
  private float baseScale;
  private float[] offsets;

  // Drawing for grid view
  private void drawItemGrid() {
    int i;
    // Offsets are written for baseScale, so ratio rescales them. It is 1 when scale == baseScale.
    float ratio = scale / baseScale;
    int slotIndex = com.obreto.ms.battle.GameView.lastSlotIndex;
    drawBackdrop();

    // Centered base panel
    float baseX = (screen.screenWidth - atlas.frames[0].width * scale) / 2.0f;
    // The panel is centred on y = 358. height / 2 is integer division done before scaling, so an
    // odd height of 301 counts as 150.
    float baseY = 358.0f - (float)(atlas.frames[0].height / 2) * scale;
    renderer.drawGlyphFlippedScaled(atlas, 0, baseX, baseY, scale);

    // Draw item icons
    int spriteId = (com.obreto.ms.battle.GameView.newSlotUnlocked ? slotIndex - 1 : slotIndex);
    for (i = 0; i <= spriteId; ++i) {
      // The grid has 8 columns, 118 apart, and rows 102 apart, in base-scale units. Example: i = 9
      // is column 1, row 1, so (155.5, 270) * ratio from the panel origin.
      float gx = baseX + (37.5f + (i % 8) * 118) * ratio;
      float gy = baseY + (168 + (i / 8) * 102) * ratio;
      renderer.drawSpriteScaled(animation, gx, gy, animation.animationCount - 1, ratio);
    }
    // Animate the newly unlocked slot
    if (com.obreto.ms.battle.GameView.newSlotUnlocked && mode2 == 1) {
      float hx = baseX + (37.5f + (com.obreto.ms.battle.GameView.lastSlotIndex % 8) * 118) * ratio;
      float hy = baseY + (168 + (com.obreto.ms.battle.GameView.lastSlotIndex / 8) * 102) * ratio;
      renderer.drawSprite(animation, hx, hy, frame);
    }

    // With mode2 == 0 the glyph is only drawn. Any other mode registers it as touch button 1000
    // instead.
    if (mode2 == 0) {
      renderer.drawGlyphFlippedScaled(MenuScreen.popupFrames, 152, baseX - 74.0f * ratio, baseY + 390.0f * ratio, ratio);
    } else {
      screen.blockPanel.addButton(MenuScreen.popupFrames, 152, baseX - 74.0f, baseY + 390.0f, 1000, 0);
    }
  }

  /**
   * This uses the same centred panel as the grid view with a single button at (31, 192). mode2
   * works as in drawItemGrid.
   */
  private void drawHeaderButton() {
    float ratio = scale / baseScale;
    drawBackdrop();

    float baseX = (screen.screenWidth - atlas.frames[0].width * scale) / 2.0f;
    float baseY = 358.0f - (float)(atlas.frames[0].height / 2) * scale;
    renderer.drawGlyphFlippedScaled(atlas, 0, baseX, baseY, scale);

    if (mode2 == 0) {
      renderer.drawGlyphFlippedScaled(MenuScreen.popupFrames, 152, baseX + 31.0f * ratio, baseY + 192.0f * ratio, ratio);
    } else {
      screen.blockPanel.addButton(MenuScreen.popupFrames, 152, baseX + 31.0f, baseY + 192.0f, 1000, 0);
    }
  }

  /**
   * This uses the same centring as the other pages, but the panel is popupFrames frame 151 rather
   * than atlas frame 0.
   */
  private void drawOptionsPage() {
    float ratio = scale / baseScale;
    drawBackdrop();

    float baseX = (screen.screenWidth - MenuScreen.popupFrames.frames[151].width * scale) / 2.0f;
    float baseY = 358.0f - (float)(MenuScreen.popupFrames.frames[151].height / 2) * scale;
    renderer.drawGlyphFlippedScaled(MenuScreen.popupFrames, 151, baseX, baseY, scale);

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("배경음", baseX + 101.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("BGM", baseX + 101.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 25, baseX + 225.0f, baseY + 41.0f, ratio);
    // The knob is the track position shifted by offsets[0]. The offset is added unscaled.
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 27, baseX + 225.0f + offsets[0], baseY + 41.0f, ratio);
    textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
    // settings[1] == 0 picks the first label and any other value picks the second. The label
    // follows the knob through offsets[0].
    if (screen.themeColor.settings[1] == 0) {
      textRenderer.drawTextScaled(UiText.firstOptionLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[0], 203.0f, 20, -2, ratio, ratio);
    } else {
      textRenderer.drawTextScaled(UiText.secondOptionLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[0], 203.0f, 20, -2, ratio, ratio);
    }

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("효과음", baseX + 101.0f * ratio, baseY + 86.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("SFX", baseX + 101.0f * ratio, baseY + 86.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 25, baseX + 225.0f, baseY + 81.0f, ratio);
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 27, baseX + 225.0f + offsets[1], baseY + 81.0f, ratio);
    textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
    if (screen.themeColor.settings[2] == 0) {
      textRenderer.drawTextScaled(UiText.firstOptionLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[1], 243.0f, 20, -2, ratio, ratio);
    } else {
      textRenderer.drawTextScaled(UiText.secondOptionLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[1], 243.0f, 20, -2, ratio, ratio);
    }

    // The style is reset before each row title because the toggle loops leave it in whichever
    // colour the last option used.
    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("결과창 진동", baseX + 101.0f * ratio, baseY + 126.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("Vibration", baseX + 101.0f * ratio, baseY + 126.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    // Button ids run downward: i = 0 is 1101 and i = 1 is 1100. The selected option gets frame 27
    // and dark text, the other gets frame 26 and light text.
    for (int i = 0; i < 2; ++i) {
      if (screen.themeColor.settings[3] == i) {
        screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 27, baseX + (225 + i * 124) * ratio, baseY + 121.0f * ratio, 1101 - i, 0);
        textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
      } else {
        screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 26, baseX + (225 + i * 124) * ratio, baseY + 121.0f * ratio, 1101 - i, 0);
        textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
      }
      if (i == 0) {
        textRenderer.drawTextScaled(UiText.firstOptionLabels[com.obreto.ms.battle.GameView.language], 386.0f, 283.0f, 20, -2, ratio, ratio);
      } else {
        textRenderer.drawTextScaled(UiText.secondOptionLabels[com.obreto.ms.battle.GameView.language], 512.0f, 283.0f, 20, -2, ratio, ratio);
      }
    }

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("푸쉬알림", baseX + 101.0f * ratio, baseY + 166.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("Push", baseX + 101.0f * ratio, baseY + 166.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    // Same toggle layout as the row above, with ids 1103 and 1102.
    for (int i = 0; i < 2; ++i) {
      if (screen.themeColor.settings[4] == i) {
       screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 27, baseX + (225 + i * 124) * ratio, baseY + 161.0f * ratio, 1103 - i, 0);
        textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
      } else {
        screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 26, baseX + (225 + i * 124) * ratio, baseY + 161.0f * ratio, 1103 - i, 0);
        textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
      }
      if (i == 0) {
        textRenderer.drawTextScaled(UiText.firstOptionLabels[com.obreto.ms.battle.GameView.language], 386.0f, 323.0f, 20, -2, ratio, ratio);
      } else {
        textRenderer.drawTextScaled(UiText.secondOptionLabels[com.obreto.ms.battle.GameView.language], 512.0f, 323.0f, 20, -2, ratio, ratio);
      }
    }

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    // The night push row exists only for language 0. Language 1 has no such row, so its speed row
    // below takes y 206/201/217 instead of 266/261/277.
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("야간푸쉬알림", baseX + 101.0f * ratio, baseY + 206.0f * ratio, 0, -2, ratio, ratio);
        for (int i = 0; i < 2; ++i) {
          if (screen.themeColor.settings[5] == i) {
            screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 27, baseX + (225 + i * 124) * ratio, baseY + 201.0f * ratio, 1098 - i, 0);
            textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
          } else {
            screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 26, baseX + (225 + i * 124) * ratio, baseY + 201.0f * ratio, 1098 - i, 0);
            textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
          }
          if (i == 0) {
            textRenderer.drawTextScaled(UiText.firstOptionLabels[com.obreto.ms.battle.GameView.language], 386.0f, 363.0f, 20, -2, ratio, ratio);
          } else {
            textRenderer.drawTextScaled(UiText.secondOptionLabels[com.obreto.ms.battle.GameView.language], 512.0f, 363.0f, 20, -2, ratio, ratio);
          }
        }
      } break;
    }

    textRenderer.setTextStyle(1, 17, 134, 141, 161, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("* 오후 9시~오전8시까지 알림을 받지 않습니다.", baseX + 103.0f * ratio, baseY + 238.0f * ratio, 0, -2, ratio, ratio);
        textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        textRenderer.drawTextScaled("속도개선", baseX + 101.0f * ratio, baseY + 266.0f * ratio, 0, -2, ratio, ratio);
        // There are three speed options 73 apart, with ids 1133 to 1135 matching settings[6]
        // values 0 to 2.
        for (int i = 0; i < 3; ++i) {
          if (screen.themeColor.settings[6] == i) {
            screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 29, baseX + (225 + i * 73) * ratio, baseY + 261.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
          } else {
            screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 28, baseX + (225 + i * 73) * ratio, baseY + 261.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
          }
          textRenderer.drawTextScaled(UiText.speedOptionLabels[com.obreto.ms.battle.GameView.language][i], baseX + (260 + i * 73) * ratio, baseY + 277.0f * ratio, 20, -2, ratio, ratio);
        }
        textRenderer.setTextStyle(1, 17, 134, 141, 161, 255);
      } break;
      case 1: {
        textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        textRenderer.drawTextScaled("Reduce Lags", baseX + 101.0f * ratio, baseY + 206.0f * ratio, 0, -2, ratio, ratio);
        for (int i = 0; i < 3; ++i) {
          if (screen.themeColor.settings[6] == i) {
            screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 29, baseX + (225 + i * 73) * ratio, baseY + 201.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
          } else {
            screen.blockPanel.addButton(com.obreto.ms.battle.GameView.commonImage, 28, baseX + (225 + i * 73) * ratio, baseY + 201.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
          }
          textRenderer.drawTextScaled(UiText.speedOptionLabels[com.obreto.ms.battle.GameView.language][i], baseX + (260 + i * 73) * ratio, baseY + 217.0f * ratio, 20, -2, ratio, ratio);
        }
        textRenderer.setTextStyle(1, 17, 134, 141, 161, 255);
      } break;
    }

    // Latest version is packed as major * 100 + minor * 10 + patch
    String text = "";
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        text = "* 배경이나 UI등의 출력을 제한합니다. 게임이 느릴$n때에는 \"중/하\" 옵션으로 변경하세요.";
        textRenderer.drawTextScaled(text, baseX + 102.0f * ratio, baseY + 298.0f * ratio, 0, -2, ratio, ratio);
        textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
        textRenderer.drawTextScaled("현재 버전 : 1.3.0", baseX + 544.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
        // Example: latestVersion 131 gives 131/100 = 1, 131%100/10 = 3 and 131%10 = 1, so "1.3.1".
        // The minor and patch parts each have to stay in 0..9, or their digits spill into the
        // neighbouring part.
        text = "최신 버전 : " + com.obreto.ms.battle.GameView.latestVersion / 100 + "." + com.obreto.ms.kr
            .GameView.latestVersion % 100 / 10 + "." + com.obreto.ms.battle.GameView.latestVersion % 10;
      } break;
      case 1: {
        text = "* Some of the UI or effects will be limited. $nChange the option to 'Medium/Low'  to reduce lags ";
        textRenderer.drawTextScaled(text, baseX + 102.0f * ratio, baseY + 238.0f * ratio, 0, -2, ratio, ratio);
        textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
        textRenderer.drawTextScaled("Current version: 1.3.0", baseX + 544.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
        text = "Latest version: " + com.obreto.ms.battle.GameView.latestVersion / 100 + "." + com.obreto.ms.kr
            .GameView.latestVersion % 100 / 10 + "." + com.obreto.ms.battle.GameView.latestVersion % 10;
      } break;
    }
    // Both language branches leave the latest-version string in text, so it is drawn once here.
    textRenderer.drawTextScaled(text, baseX + 544.0f * ratio, baseY + 71.0f * ratio, 0, -2, ratio, ratio);
    // Dimmed while the latest version is not above 1.3.0
    if (130 >= com.obreto.ms.battle.GameView.latestVersion) {
      Renderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
    }
    screen.blockPanel.addButton(atlas, 1, 810.0f, 193.0f, 1106, 1);
    // This uses the same test as the tint above, so the dimming ends right after button 1106 and
    // later draws keep full colour.
    if (130 >= com.obreto.ms.battle.GameView.latestVersion) {
      Renderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        text = "공식 카페: http://forum.example/officialcafe$n페이스북: https://social.example/officialpage";
      } break;
      case 1: {
        text = "Official forum$nhttp://forum.example/globalcafe";
      } break;
    }
    textRenderer.drawTextScaled(text, 661.0f, 255.0f, 0, -2, ratio, ratio);
    for (int i = 0; i < 2; ++i) {
      // Badges other than selectedBadge are dimmed, and the tint is reset after each one so it
      // never carries over to the next frame or the text that follows.
      if (com.obreto.ms.battle.GameView.selectedBadge != i) {
        Renderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
      }
      renderer.drawFrame(atlas, i + 8, 546.0f + baseX + i * 77, 178.0f + baseY);
      if (com.obreto.ms.battle.GameView.selectedBadge != i) {
        Renderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
      }
    }
    screen.blockPanel.addButton(atlas, 2, 660.0f, 419.0f, 1107, 1);
    screen.blockPanel.addButton(atlas, 3, 810.0f, 419.0f, 1108, 1);
    // Language 1 drops frame 5 / button 1110 and shifts the remaining three right by half a step.
    // The step stays 146, so 309 + 73 = 382.
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        screen.blockPanel.addButton(atlas, 4, 309.0f, 489.0f, 1109, 0);
        screen.blockPanel.addButton(atlas, 5, 455.0f, 489.0f, 1110, 0);
        screen.blockPanel.addButton(atlas, 6, 601.0f, 489.0f, 1111, 0);
        screen.blockPanel.addButton(atlas, 7, 747.0f, 489.0f, 1112, 0);
      } break;
      case 1: {
        screen.blockPanel.addButton(atlas, 4, 382.0f, 489.0f, 1109, 0);
        screen.blockPanel.addButton(atlas, 6, 528.0f, 489.0f, 1111, 0);
        screen.blockPanel.addButton(atlas, 7, 674.0f, 489.0f, 1112, 0);
      } break;
    }
    screen.blockPanel.addButton(MenuScreen.popupFrames, 152, baseX - 74.0f, baseY + 361.0f, 1000, 0);
  }
}
