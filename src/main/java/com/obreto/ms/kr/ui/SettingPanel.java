package com.obreto.ms.kr.ui;

import java.util.ArrayList;

/**
 * Lobby sub-screen 13 (menu button 37). The first commit has no class for it and draws nothing in
 * scene 13; it only calls these members, so the panel keeps just the state those calls imply.
 */
public class SettingPanel {
   /** Item ids the panel holds (the main menu's badge asks for the tracked ones); nothing adds any yet. */
   final ArrayList<Integer> items = new ArrayList<>();
   /** Frames of the opening animation run so far (the menu's press timer). */
   int openTimer;

   public void animate(int timer) {
      this.openTimer = timer;
   }

   /** Made ready before scene 13 opens: the opening animation starts over. */
   public void close() {
      this.openTimer = 0;
   }

   /** Scene 13 is left (MenuScreen.leaveScene). */
   public void unload() {
      close();
   }

   /** 56 is the only button scene 13 shows (back to the main menu); no other action of its own is known. */
   public void onAction(int action) {
      if (action == 56) {
         close();
      }
   }

   public boolean hasItem(int id) {
      return this.items.contains(id);
   }
}
