/*
 * Opens the app's settings screen by placing a preference fragment over the activity's content
 * area. The fragment points the preference manager at the shared settings file before it loads the
 * preference XML, so every change lands where Settings reads it.
 */
package com.zalvato.mahjong;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings screen, opened by the menu's Settings button and menu item. Its preferences are
 * stored in Settings.defaultPrefFileName under the keys Settings.getSettings reads; MainActivity
 * reads them back in onResume when this screen closes.
 */
public class UserSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Shows xml/preferences.xml, kept in the settings file Settings reads.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must come before addPreferencesFromResource. Otherwise the preferences bind to
            // the default shared-preferences file, and Settings would never see the edits.
            getPreferenceManager().setSharedPreferencesName(Settings.defaultPrefFileName);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
