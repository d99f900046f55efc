/*
 * Shows the splash layout for a fixed delay, then sets the app locale and opens the main screen.
 * After the delay, a posted task applies English and makes sure the "languagePref" preferences
 * hold a "languageCode", keeping any earlier choice. It then reads that code back, reapplies it
 * and starts MainActivity with the code as an extra. Leaving the screen by Back or by being paused
 * ends it early.
 */
package com.drametix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.drametix.R;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds before the posted task runs, so 3000 gives three seconds of splash.
     */
    private static int SPLASH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This method will be executed once the timer is over

                String newLanguageCode = "en";

                //Change Language to english by default
                LanguageSelectionActivity.changeLanguageConfig(newLanguageCode, SplashScreen.this);

                //Setting the Default language as English in SharedPref, unless one was chosen before
                SharedPreferences.Editor spe = getSharedPreferences("languagePref", MODE_PRIVATE).edit();
                // Reads the stored code with "en" as fallback and writes it back, so a saved
                // choice such as "fr" survives while a first launch stores "en".
                spe.putString("languageCode", getSharedPreferences("languagePref", MODE_PRIVATE).getString("languageCode", "en"));
                spe.commit();

                String languageCode = getSharedPreferences("languagePref", MODE_PRIVATE).getString("languageCode", null);

                //If languageCode is null take user to Language selection activity.
                if(languageCode==null) {
                    Intent intent = new Intent(SplashScreen.this, LanguageSelectionActivity.class);
                    startActivity(intent);
                    finish();
                }
                else{
                    // The locale is applied a second time so that a stored non-English code
                    // replaces the English applied at the start of the task.
                    LanguageSelectionActivity.changeLanguageConfig(languageCode, SplashScreen.this);
                    Intent intent = new Intent(SplashScreen.this,MainActivity.class);
                    intent.putExtra("languageCode", languageCode);


                    startActivity(intent);

                    // Must come after startActivity for the slide animations to apply to this
                    // transition.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }


            }
        }, SPLASH_TIME_OUT);
    }



    @Override

    public void onBackPressed() {

        super.onBackPressed();
        // After the default back handling, the whole process is ended outright.
        System.exit(0);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack whenever the user leaves it.
        finish();
    }
}
