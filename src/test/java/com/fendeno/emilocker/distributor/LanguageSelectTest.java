/*
 * Covers the language screen. Choosing a language must save its code, switch resource strings and
 * open the login screen. A saved language must be shown as chosen on launch, and continue must
 * open the main screen once "register" is set. Continue with nothing chosen must show a toast and
 * start nothing.
 */
package com.fendeno.emilocker.distributor;

import static com.fendeno.emilocker.distributor.ApiServer.prefs;
import static com.fendeno.emilocker.distributor.ApiServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.fendeno.emilocker.distributor.activity.LanguageSelectActivity;
import com.fendeno.emilocker.distributor.activity.LoginActivity;
import com.fendeno.emilocker.distributor.activity.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectTest {
    @Test
    public void choosingMaoriAppliesAndSavesItAndOpensLogin() {
        LanguageSelectActivity activity = Robolectric.setupActivity(LanguageSelectActivity.class);
        activity.findViewById(R.id.maori_button).performClick();
        // The saved code is "mi", and please_wait now resolves to its Māori text, showing that the
        // locale changed for the running screen.
        assertEquals("mi", prefs().getString("language", ""));
        assertEquals("Tatari koa…", activity.getString(R.string.please_wait));
        started(activity, LoginActivity.class);
    }

    @Test
    public void savedLanguageIsShownAsChosenAndContinueOpensMainScreenOnceRegistered() {
        // Saved before the screen is built, so onCreate reads both the language and the registered
        // flag.
        prefs().edit().putString("language", "hi").putString("register", "register").commit();
        LanguageSelectActivity activity = Robolectric.setupActivity(LanguageSelectActivity.class);
        // The saved language's button gets the collection_button background, while the other
        // buttons keep edit_button.
        assertEquals(R.drawable.collection_button,
                shadowOf(activity.findViewById(R.id.hindi_button).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.edit_button,
                shadowOf(activity.findViewById(R.id.english_button).getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.continue_button).performClick();
        // Opens the main screen, not the login screen, because "register" is already set.
        started(activity, MainScreenActivity.class);
    }

    @Test
    public void continueWithNothingChosenAsksForALanguage() {
        LanguageSelectActivity activity = Robolectric.setupActivity(LanguageSelectActivity.class);
        activity.findViewById(R.id.continue_button).performClick();
        // The toast text is compared literally, so it does not come from a translated resource.
        assertEquals("Please select language", ShadowToast.getTextOfLatestToast());
        // No intent was started, so the user stays on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
