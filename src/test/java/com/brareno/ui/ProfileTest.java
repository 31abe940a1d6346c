/*
 * Opens each profile dialog through pp.openProfile, drives the activity the SDK started and checks
 * both the "profile" callback's value and what the server stored for the member. The dialogs cover
 * nickname, gender, area and image. Afterwards getProfile and getProfileAll must read the saved
 * values back. The test relies on game, memberId and awaitEvent, which it inherits.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.brareno.ui.dialog.PPSetProfileArea;
import com.brareno.ui.dialog.PPSetProfileGender;
import com.brareno.ui.dialog.PPSetProfileImage;
import com.brareno.ui.dialog.PPSetProfileNickname;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** openProfile's nickname, gender, area and image dialogs; getProfile and getProfileAll. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends LoggedInTestSupport {

    private <T extends Activity> T openProfile(String type, Class<T> dialog) throws InterruptedException {
        // Clearing first means awaitEvent("profile") can only match this dialog's result, not the
        // previous one's.
        events.clear();
        pp.openProfile(game, type, callback("profile"));
        // The SDK starts the dialog from game, so the test takes that intent and builds the
        // activity through create, start and resume with setup().
        return Robolectric.buildActivity(dialog, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void clickArea(GridView grid, int count, int position) throws InterruptedException {
        // The grid's adapter fills in asynchronously, so clicking waits until it holds count
        // entries; the 300 ms then lets the grid's delayed main-looper work run before the click.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        idleFor(Duration.ofMillis(300));
        grid.performItemClick(null, position, position);
    }

    @Test
    public void profileDialogsSaveNicknameGenderAreaAndImageAndTheGameReadsThemBack() throws Exception {
        PPSetProfileNickname nickname = openProfile("nickname", PPSetProfileNickname.class);
        ((EditText) nickname.findViewById(R.id.edit_profile_nickname)).setText("Rider");
        nickname.findViewById(R.id.btn_ok).performClick();
        assertEquals("Rider", awaitEvent("profile").getJSONObject("value").getString("nickname"));
        // The server's copy must match as well, not only the callback's.
        assertEquals("Rider", server.nicknameOf(memberId));
        // After saving, the dialog finishes itself.
        assertTrue(nickname.isFinishing());

        PPSetProfileGender gender = openProfile("gender", PPSetProfileGender.class);
        gender.findViewById(R.id.profile_female).performClick();
        assertEquals("F", awaitEvent("profile").getJSONObject("value").getString("gender"));

        PPSetProfileArea area = openProfile("area", PPSetProfileArea.class);
        GridView grid = area.findViewById(R.id.profile_area);
        // The same grid is clicked twice, each time after it shows 2 entries: first position 0,
        // then position 1. The single result that follows carries both district_name and
        // county_name.
        clickArea(grid, 2, 0);
        clickArea(grid, 2, 1);
        JSONObject chosen = awaitEvent("profile").getJSONObject("value");
        assertEquals("Seoul", chosen.getString("district_name"));
        assertEquals("Mapo", chosen.getString("county_name"));

        PPSetProfileImage image = openProfile("image", PPSetProfileImage.class);
        GridView emoticons = image.findViewById(R.id.profile_image);
        // The emoticon at position 1 is picked. The server must then hold a non-empty image whose
        // URL is the one the callback reports.
        emoticons.performItemClick(null, 1, 1);
        String url = awaitEvent("profile").getJSONObject("value").getString("profile_img_url");
        assertEquals(server.profileOf(memberId).imageUrl, url);
        assertTrue(server.profileOf(memberId).imageBytes > 0);

        events.clear();
        // Events are cleared again so that the awaits below match only the read-back calls:
        // getProfile for one field and getProfileAll for the whole profile.
        pp.getProfile("gender", callback("get"));
        assertEquals("F", awaitEvent("get").getJSONObject("value").getString("gender"));
        pp.getProfileAll(callback("all"));
        JSONObject all = awaitEvent("all").getJSONObject("value");
        assertEquals("Rider", all.getString("nickname"));
        assertEquals(12, all.getInt("county_srl"));
    }
}
