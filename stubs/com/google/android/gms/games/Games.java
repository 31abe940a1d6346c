// Stand-in for Google Play Games: the API and scope a client is built with, and the achievements
// screen intent (a plain intent naming the action; no Play Games app is here to answer it), and unlocks kept here.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new Achievements();

    public static final class Achievements {
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /** Achievement indices unlocked here (no Play Games service to report them to). */
        public final java.util.Set<Integer> unlocked = new java.util.HashSet<>();

        /** Unlocks achievement index (kind as the caller passes it) while the client is connected. */
        public void unlock(GoogleApiClient client, int index, int kind) {
            if (client.isConnected()) {
                unlocked.add(index);
            }
        }
    }
}
