/*
 * Holds one entry of the shared runePanel.items list, and its static helpers work on that list.
 * They look entries up by id, drop expired entries while tracking the earliest remaining expiry in
 * GameView.nextExpireTime, and mark selections. They also collect up to 100 unselected, unlocked
 * ids as a comma-separated string and remove selected entries.
 */
package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.GameView;

public class PendingRequest {
   public long id;
   public long amount;
   public int type;
   public int slot;
   public String label;
   public long expireTime;
   public int level;
   public boolean selected;

   /**
    * Linear scan that returns the first matching index, or -1 when no entry has the id.
    */
   public static int indexOfId(long id) {
      for(int index = 0; index < GameView.sceneManager.runePanel.items.size(); ++index) {
	         if(GameView.sceneManager.runePanel.items.get(index).id == id) {
            return index;
         }
      }

	      return -1;
   }

   public static void removeExpired() {
	      // 0 means no pending expiry; the loop rebuilds the minimum from scratch.
	      GameView.nextExpireTime = 0L;

	      for(int index = 0; index < GameView.sceneManager.runePanel.items.size(); ++index) {
	         PendingRequest item = GameView.sceneManager.runePanel.items.get(index);
	         if(item.expireTime <= GameView.serverTime) {
	            GameView.sceneManager.runePanel.items.remove(index);
	            // Steps back so the entry shifted into this slot is not skipped.
	            --index;
            GameView.sceneManager.runePanel.reload();
         } else if(GameView.nextExpireTime == 0L || GameView.nextExpireTime > item.expireTime) {
            // Keeps the smallest surviving expiry: survivors at 500 and 300 leave 300.
            GameView.nextExpireTime = item.expireTime;
         }
      }
   }

   public static void setAllSelected(boolean selected) {
      int end = GameView.sceneManager.runePanel.items.size();
      // Selecting marks only the first 100 entries, while deselecting clears every entry.
      if(selected && end > 100) {
         end = 100;
      }

      for(int index = 0; index < end; ++index) {
         GameView.sceneManager.runePanel.items.get(index).selected = selected;
      }
   }

   public static boolean isLocked(int index) {
	      PendingRequest item = GameView.sceneManager.runePanel.items.get(index);
	      // Types 9, 15 and 20 to 29 are locked; && binds before ||.
	      return item.type == 9 || item.type == 15 || item.type >= 20 && item.type < 30;
   }

   /**
    * Marks each collected entry as selected, so the next call returns the following batch. Ids 5
    * and 8 give "5,8", and no match gives an empty string.
    */
   public static String takeUnselectedIds() {
	      int count = 0;
	      String ids = "";

	      for(int index = 0; index < GameView.sceneManager.runePanel.items.size(); ++index) {
	         if(!GameView.sceneManager.runePanel.items.get(index).selected && !isLocked(index)) {
            GameView.sceneManager.runePanel.items.get(index).selected = true;
            String prefix = ids;
	            if(count > 0) {
	               prefix = ids + ",";
	            }

	            ids = prefix + GameView.sceneManager.runePanel.items.get(index).id;
	            ++count;
               if(count >= 100) {
                  break;
               }
            }
         }

	      return ids;
   }

   public static void removeSelected() {
	      for(int index = 0; index < GameView.sceneManager.runePanel.items.size(); ++index) {
	         if(GameView.sceneManager.runePanel.items.get(index).selected) {
	            GameView.sceneManager.runePanel.items.remove(index);
	            --index;
            }
         }
      }

   /**
    * Uses the same test as takeUnselectedIds, so true means its next call returns a non-empty
    * string.
    */
   public static boolean hasUnselected() {
	      boolean found = false;

	      for(int index = 0; index < GameView.sceneManager.runePanel.items.size(); ++index) {
	         if(!GameView.sceneManager.runePanel.items.get(index).selected && !isLocked(index)) {
	            found = true;
               break;
            }
         }

	      return found;
   }
}
