package com.brareno.ui;

import android.app.Activity;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.internal.Utility;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The platform as in PlatformTestSupport, with the game's activity logged in as a guest. */
public abstract class LoggedInTestSupport extends PlatformTestSupport {
    protected Activity game;
    protected long memberId;

    @Before
    public void loginAsGuest() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Utility.setAgreeAllPolicy(true);
        pp.loginByGuest(game, callback("guest"));
        await(() -> lastEvent() != null && lastEvent().startsWith("guest"));
        memberId = PPCore.getInstance().getMemerId();
        events.clear();
    }

    /** The JSON after "name:" of the latest event of that name, once one came. */
    protected org.json.JSONObject awaitEvent(String name) throws InterruptedException {
        try {
            await(() -> event(name) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + name + " in " + events);
        }
        return json(event(name).substring(name.length() + 1));
    }

    private String event(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(name + ":")) {
                return events.get(i);
            }
        }
        return null;
    }
}
