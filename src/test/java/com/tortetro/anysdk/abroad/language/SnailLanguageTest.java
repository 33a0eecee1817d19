package com.tortetro.anysdk.abroad.language;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SnailLanguageTest {

    @Test
    @Config(qualifiers = "fr-rCA")
    public void systemLanguageIsFirstLocaleAsLanguageUnderscoreCountry() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals("fr_CA", SnailLanguage.getSystemLanguage(activity));
    }

    @Test
    public void billingLanguageIsSavedAsLanguageIndex() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SnailLanguage.setBillingLanguage(activity, 3);
        assertEquals(3, activity.getSharedPreferences("language", Context.MODE_PRIVATE).getInt("languageIndex", -1));
    }
}
