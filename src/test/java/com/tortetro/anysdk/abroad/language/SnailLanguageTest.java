/*
 * Checks SnailLanguage against Robolectric activities: the system language taken from the
 * configured locale, and a billing language that setBillingLanguage stores and that the SDK's
 * DataCache holds again after MainActivity is recreated.
 */
package com.tortetro.anysdk.abroad.language;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyrorel.BillingLanguage;
import com.cyrorel.data.DataCache;
import com.tortetro.anysdk.MainActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SnailLanguageTest {

    @Test
    @Config(qualifiers = "fr-rCA")
    public void systemLanguageIsFirstLocaleAsLanguageUnderscoreCountry() {
        // The fr-rCA qualifier gives the first locale, and SnailLanguage joins its language and
        // country with an underscore.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals("fr_CA", SnailLanguage.getSystemLanguage(activity));
    }

    @Test
    public void storedBillingLanguageIsTheSdkLanguageAfterARestart() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(BillingLanguage.ENGLISH.getLocale(), DataCache.getInstance().locale);
        // A fresh MainActivity leaves DataCache at ENGLISH; after index 6 is stored and the
        // activity recreated, it reads JAPANESE.
        SnailLanguage.setBillingLanguage(main.get(), 6);
        main.recreate();
        assertEquals(BillingLanguage.JAPANESE.getLocale(), DataCache.getInstance().locale);
    }
}
