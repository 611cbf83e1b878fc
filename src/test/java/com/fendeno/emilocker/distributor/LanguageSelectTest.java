package com.fendeno.emilocker.distributor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.fendeno.emilocker.distributor.activity.LanguageSelectActivity;
import com.fendeno.emilocker.distributor.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectTest {
    @Test
    public void choosingMaoriSavesItAndOpensLogin() {
        LanguageSelectActivity activity = Robolectric.setupActivity(LanguageSelectActivity.class);
        activity.findViewById(R.id.maori_button).performClick();
        assertEquals("mi", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
