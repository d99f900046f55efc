/*
 * Follows start-up from the splash screen through MainActivity to login, and checks that a
 * language picked on the language screen is saved in the "languagePref" preferences and used by
 * later screens and by the next start.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.drametix.activity.LanguageSelectionActivity;
import com.drametix.activity.LoginActivity;
import com.drametix.activity.MainActivity;
import com.drametix.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Locale;

public class StartTest extends BackendTestBase {

    @Test
    public void splashOpensMainWhichOpensLoginWhenNobodySignedIn() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Moves the main looper clock forward three seconds, so the splash's delayed work runs
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = next(splash, MainActivity.class);
        // Nothing has been stored yet, so the splash passes "en".
        assertEquals("en", main.getIntent().getStringExtra("languageCode"));
        // With nobody signed in, MainActivity finishes itself and starts login.
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }

    @Test
    public void kannadaButtonStoresTheChoiceTheNextScreensAndTheNextStartSpeakKannada() throws Exception {
        // Choosing Kannada changes the default locale, so the old one is saved here and restored
        // in finally; otherwise later tests in the same JVM would run in Kannada.
        Locale before = Locale.getDefault();
        try {
            LanguageSelectionActivity languages = Robolectric.setupActivity(LanguageSelectionActivity.class);
            languages.findViewById(R.id.kannada_btn).performClick();
            assertEquals("kn", languages.getSharedPreferences("languagePref", 0).getString("languageCode", null));
            MainActivity main = next(languages, MainActivity.class);
            LoginActivity login = next(main, LoginActivity.class);
            // A Kannada hint shows that login loaded Kannada resources after the choice.
            assertEquals("ಮೊಬೈಲ್ ಸಂಖ್ಯೆ", ((EditText) login.findViewById(R.id.et_mobile_number)).getHint().toString());

            // A new splash run reads the saved choice and passes "kn" on, which shows that the
            // choice outlasts the screens that made it.
            SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("kn", next(splash, MainActivity.class).getIntent().getStringExtra("languageCode"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
