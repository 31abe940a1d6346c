/*
 * Does UI work for the game on the thread of the Looper this handler was made on. Each message
 * carries a Bundle with actionType and idx. Types 0 to 3 show, hide, read or clear the general
 * input boxes, type 6 shows a skip toast, and types 100 to 102 do the same for the guild boxes.
 * The read types copy the text into GameView's static arrays, act on it for that box, then hide
 * the soft keyboard.
 */
package com.obreto.ms.battle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.kr.ui.FriendPanel;
import com.obreto.ms.kr.ui.GuildScene;

class UiMessageHandler extends Handler {
    final GameView game;

    UiMessageHandler(GameView game)
    {
        this.game = game;
    }

    public void handleMessage(Message msg)
    {
        // Missing Bundle keys read as 0, so a message without them shows box 0.
        Bundle bundle = msg.getData();
        int idx = bundle.getInt("idx");
        switch (bundle.getInt("actionType")) {
            case 0:
                // Margins are design coordinates times scaleX or scaleY. For example, at scaleX
                // 1.5, box 0's left margin of 408 becomes 612 px. Any other idx keeps its current
                // layout params.
                switch (idx) {
                    case 0:
                        this.game.inputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 408.0F));
                        this.game.inputLayouts[idx].topMargin = ((int)(this.game.scaleY * 299.0F));
                        break;
                    case 1:
                        this.game.inputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 150.0F));
                        this.game.inputLayouts[idx].topMargin = ((int)(this.game.scaleY * 365.0F));
                        break;
                    case 2:
                        this.game.inputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 400.0F));
                        this.game.inputLayouts[idx].topMargin = ((int)(this.game.scaleY * 336.0F));
                        break;
                    case 3:
                        this.game.inputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 400.0F));
                        this.game.inputLayouts[idx].topMargin = ((int)(this.game.scaleY * 370.0F));
                }

                // Assigning the params again is what applies the new margins before the box is
                // shown.
                this.game.inputBoxes[idx].setLayoutParams(this.game.inputLayouts[idx]);
                this.game.inputBoxes[idx].setVisibility(View.VISIBLE);
                break;
            case 1:
                // Hiding also clears the text, so the next show starts empty.
                this.game.inputBoxes[idx].setVisibility(View.GONE);
                this.game.inputBoxes[idx].setText("");
                break;
            case 2:
                // The typed text is stored in the shared array before any box-specific action uses
                // it.
                GameView.inputTexts[idx] = this.game.inputBoxes[idx].getText().toString();
                if (idx == 3) {
                    GameView.inputState = 2; // the coupon popup (ShopPopup state 0) takes the code
                }
                // Box 0 reports a finished entry through inputResult 2, and box 1 flags the friend
                // list for sync. Box 3 submits the coupon code or shows a localized notice when it
                // is empty. Box 2 only stores its text, and every box then hides the soft
                // keyboard.
                switch (idx) {
                    case 0:
                        GameView.inputResult = 2;
                        break;
                    case 1:
                        FriendPanel.syncPending = true;
                        break;
                    case 3:
                        if ((GameView.inputTexts[idx] == null)
                            || (GameView.inputTexts[idx].length() <= 0)) {
                            switch (GameView.language) {
                                case 0:
                                    GameScene.showNotice("쿠폰번호를 입력하세요.", 0);
                                    break;
                                case 1:
                                    GameScene.showNotice("Please enter the coupon code.", 0);
                                    break;
                                default:
                             }
                        } else {
                            Network.sendSubmitRequest(GameView.inputTexts[idx]);
                        }
                }

                ((InputMethodManager) GameView.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.game.getWindowToken(), 0);
                break;
            case 3:
                // Clears the text but leaves the box's visibility unchanged.
                this.game.inputBoxes[idx].setText("");
                break;
            case 6:
                // Languages other than 0 and 1 get no toast.
                switch (GameView.language) {
                    case 0:
                        Toast.makeText(GameView.appContext, "한번 더 터치하시면 스킵합니다.", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(GameView.appContext, "Tap the screen again to skip.", Toast.LENGTH_LONG).show();
                    default:
                }
                break;
            case 100:
                // Uses the same scaling as action 0 for the guild boxes. Box 2 is also refilled
                // from GuildScene.noticeText and given a scaled height, for example 105 px at
                // scaleY 1.5.
                switch (idx) {
                    case 0:
                        this.game.guildInputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 279.0F));
                        this.game.guildInputLayouts[idx].topMargin = ((int)(this.game.scaleY * 227.0F));
                        break;
                    case 1:
                        this.game.guildInputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 91.0F));
                        this.game.guildInputLayouts[idx].topMargin = ((int)(this.game.scaleY * 118.0F));
                        break;
                    case 2:
                        this.game.guildInputBoxes[idx].setText(GuildScene.noticeText);
                        this.game.guildInputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 145.0F));
                        this.game.guildInputLayouts[idx].topMargin = ((int)(this.game.scaleY * 365.0F));
                        this.game.guildInputLayouts[idx].height = ((int)(this.game.scaleY * 70.0F));
                        break;
                    case 3:
                        this.game.guildInputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 145.0F));
                        this.game.guildInputLayouts[idx].topMargin = ((int)(this.game.scaleY * 192.0F));
                        break;
                    case 4:
                        this.game.guildInputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 17.0F));
                        this.game.guildInputLayouts[idx].topMargin = ((int)(this.game.scaleY * 60.0F));
                        break;
                    case 5:
                        this.game.guildInputLayouts[idx].leftMargin = ((int)(this.game.scaleX * 43.0F));
                        this.game.guildInputLayouts[idx].topMargin = ((int)(this.game.scaleY * 72.0F));
                }

                this.game.guildInputBoxes[idx].setLayoutParams(this.game.guildInputLayouts[idx]);
                this.game.guildInputBoxes[idx].setVisibility(View.VISIBLE);
                break;
            case 101:
                // Box 2 keeps its text when hidden because it holds the guild notice. Every other
                // guild box is cleared.
                this.game.guildInputBoxes[idx].setVisibility(View.GONE);
                if (idx != 2) {
                    this.game.guildInputBoxes[idx].setText("");
                }
                break;
            case 102:
                // Stores the text in guildInputTexts, then acts per box. Every idx ends by hiding
                // the soft keyboard.
                GameView.guildInputTexts[idx] = this.game.guildInputBoxes[idx].getText().toString();
                switch (idx) {
                    case 0:
                        // A non-empty name is sent with GuildScene.selectedChoice. Empty input
                        // shows a localized notice, and other languages show nothing.
                        if (GameView.guildInputTexts[0].length() > 0) {
                            Network.sendTimedStringRequest(GameView.guildInputTexts[0], GuildScene.selectedChoice);
                        } else {
                        	switch (GameView.language) {
                            case 0:
                                GameScene.showNotice("부대 이름을 입력해야 합니다.", 0);
                                break;
                            case 1:
                                GameScene.showNotice("Please enter the guild name.", 0);
                                break;
                            }
                        }
                        break;
                    case 1:
                        // Box 1 passes its text to NetworkController.setPath whether or not it is
                        // empty.
                        NetworkController.setPath(GameView.guildInputTexts[idx]);
                        break;
                    case 2:
                        // Sends the stored GuildScene.noticeText along with the emblem index and
                        // choice, not the guildInputTexts copy.
                        Network.sendTextRequest(GuildScene.emblemIndex, GuildScene.selectedChoice, GuildScene.noticeText);
                        break;
                    case 3:
                        // Box 3 makes the same setPath call as box 1, but only for non-empty text.
                        if (GameView.guildInputTexts[idx].length() > 0) {
                            NetworkController.setPath(GameView.guildInputTexts[idx]);
                        } else {
                        	switch (GameView.language) {
                            case 0:
                                GameScene.showNotice("검색 할 유저의 이름을 입력하세요.", 0);
                                break;
                            case 1:
                                GameScene.showNotice("Enter the guild name you wish to find.", 0);
                                break;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        // For boxes 4 and 5, a non-empty message goes to GuildChat.sendMessage,
                        // and then the stored copy and the box are both emptied for the next
                        // message. Empty input does nothing.
                        if (GameView.guildInputTexts[idx].length() > 0) {
                            GuildChat.sendMessage(GameView.guildInputTexts[idx]);
                            GameView.guildInputTexts[idx] = "";
                            this.game.guildInputBoxes[idx].setText("");
                        }
                }

                ((InputMethodManager) GameView.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.game.getWindowToken(), 0);
        }
    }
}
