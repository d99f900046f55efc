/*
 * Lets the user choose English or Kannada. Each button passes its language code to intentLogic,
 * which starts MainActivity with the code as an extra and saves it in the "languagePref" file.
 * changeLanguageConfig then switches the default locale and updates this activity's resource
 * configuration. The click methods are wired up by the generated binding class when
 * ButterKnife.bind runs.
 */
package com.drametix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drametix.R;

import java.util.Locale;

public class LanguageSelectionActivity extends AppCompatActivity {

    SharedPreferences sharedpreferences;
    /**
     * Used both as the preference key and as the intent extra name for the chosen code.
     */
    public static final String LANGUAGECODE = "languageCode";
    public static final String LANGUAGEPREF = "languagePref";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.language_settings)
        );
        setSupportActionBar(toolbar);
        // Binding must come after setContentView, because the buttons it looks up exist only once
        // the layout is set.
        ButterKnife.bind(this);
    }
    @OnClick(R.id.english_btn) public void clickEnglish(View v) {
        String language = "en";
        intentLogic(language);
        changeLanguageConfig(language, this);
    }


    /**
     * Sets the process-wide default locale and updates the base context's resources with a
     * configuration that contains only that locale. For example, "kn" makes later resource lookups
     * resolve Kannada strings.
     */
    public static void changeLanguageConfig(String lang, Activity activity) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config,
                activity.getBaseContext().getResources().getDisplayMetrics());
    }

    @OnClick(R.id.kannada_btn) public void clickKannada(View v) {
        String language = "kn";
        intentLogic(language);
        changeLanguageConfig(language, this);
    }

    /**
     * This activity is not finished here, so it stays on the back stack beneath MainActivity.
     */
    public void intentLogic(String language){
        Intent intent = new Intent(LanguageSelectionActivity.this,MainActivity.class);
        intent.putExtra(LANGUAGECODE, language);
        startActivity(intent);
        sharedpreferences = getSharedPreferences(LANGUAGEPREF,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(LANGUAGECODE, language);
        editor.commit();
    }
}
