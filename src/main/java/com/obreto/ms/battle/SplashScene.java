/*
 * Shows the splash before login. Until permissionGranted is set, onDraw draws a permission screen
 * whose button sends message 600; onMessage then requests the permissions and sets the flag
 * without waiting for the answer. After that each onDraw shows logo frame phaseTimer, and advance
 * moves to the next frame. At frame 1 it either logs in directly when loginType is 2 or starts the
 * publisher policy check with a PermissionCallback.
 */
package com.obreto.ms.battle;

import android.support.v4.app.ActivityCompat;
import android.widget.RelativeLayout;

public class SplashScene {
    /**
     * Static; set once message 600 arrives, which switches onDraw from the permission screen to
     * the logo sequence.
     */
    public static boolean permissionGranted = false;
    com.landetix.render.FrameSet logoSheet;
    com.landetix.render.FrameSet permissionSheet;
    RelativeLayout.LayoutParams layoutParams;
    boolean started = false;
    GameView game;
    com.landetix.render.TextRenderer graphics;
    /**
     * Logo frame being shown; it starts at 0 and stops at 1, where login begins.
     */
    int phaseTimer;
    /**
     * Calls spent on the current logo frame; advance checks it before incrementing it.
     */
    int frameTimer;

    public SplashScene(GameView activity) {
        game = activity;
        graphics = GameView.renderer2D;
        phaseTimer = 0;
        frameTimer = 0;
        loadImages();
    }

    private void drawLogo() {
        if (!permissionGranted) {
            graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.0f);
            graphics.drawRect(0.0f, 0.0f, 1200.0f, 720.0f);
            graphics.drawGlyphFlippedScaled(permissionSheet, 2, -5.0f, -5.0f, 12.0f);
            graphics.drawGlyph(permissionSheet, 0, 184.0f, 142.0f);
            // Uses the same frame, position and id 600 as the hit test in onTouch, so the drawn
            // button and the touch area line up.
            GameView.sceneManager.blockPanel.drawButton(permissionSheet, 1, 479.0f, 557.0f, 600, 0);
            return;
        }
        graphics.setVertexColor(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.drawRect(0.0f, 0.0f, 1200.0f, 720.0f);
        graphics.drawGlyph(logoSheet, phaseTimer, (float) ((1200 - logoSheet.frames[phaseTimer].width) / 2), (float) ((720 - logoSheet.frames[phaseTimer].height) / 2));
    }

    private void advance() {
        // The post-increment compares the old value: calls seeing 0 to 80 fall through and the
        // 82nd call, seeing 81, acts, so frame 0 lasts 82 calls.
        if (frameTimer++ > 80) {
            if (phaseTimer == 1) {
                switch (GameView.loginType) {
                    case 2:
                        if (GameView.saveData.runeValues[0] == 0 && game.videoState < 2 && game.videoState == 0) {
                            game.onVideoComplete();
                        }
                        GameView.purchaseService.openPromotionBanner(GameView.activity, null, null);
                        releaseImages();
                        GameView.sceneId = 10;
                        GameView.purchaseService.autologinWithSNS(GameView.activity, game.loginCallback);
                        return;
                    default:
                        // Without a purchaseService nothing happens, and the same step runs again
                        // on the next call.
                        if (GameView.purchaseService != null) {
                            GameView.purchaseService.checkPublisherPolicy(GameView.activity, new PermissionCallback(this));
                            return;
                        }
                        return;
                }
            }
            phaseTimer++;
            frameTimer = 0;
        }
    }

    public void loadImages() {
        logoSheet = new com.landetix.render.FrameSet();
        com.landetix.render.SpriteLoader.loadFrameSetResource(logoSheet, com.obreto.ms.gcm.R.raw.logo);
        permissionSheet = new com.landetix.render.FrameSet();
        com.landetix.render.SpriteLoader.loadFrameSetResource(permissionSheet, com.obreto.ms.gcm.R.raw.permission);
    }

    public void onMessage(int msgId) {
        switch (msgId) {
            case 600:
                // permissionGranted is set right after the request, before any answer arrives; the
                // request code is 100.
                ActivityCompat.requestPermissions(GameView.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS"}, 100);
                permissionGranted = true;
                return;
            default:
                return;
        }
    }

    public void onTouch(Actor event) {
        if (event.state == 0) {
            GameView.sceneManager.blockPanel.touchButton(permissionSheet, 1, 479.0f, 557.0f, 600, event);
        }
    }

    public void releaseImages() {
        com.landetix.render.SpriteLoader.releaseFrameSet(this.logoSheet);
        this.logoSheet = null;
        com.landetix.render.SpriteLoader.releaseFrameSet(this.permissionSheet);
        this.permissionSheet = null;
    }

    public void onDraw() {
        drawLogo();
        if (permissionGranted) {
            advance();
        } else {
            GameView.sceneManager.blockPanel.updateOverlayAction();
        }
    }
}
