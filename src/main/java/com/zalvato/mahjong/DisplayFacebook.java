/*
 * Opens the page in R.string.facebook_page_url with ACTION_VIEW and finishes without showing a
 * layout.
 */
package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the game's Facebook page in the browser and closes. Started by the menu's Facebook button
 * and by the Facebook button of the win screen.
 */
public class DisplayFacebook extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page_url))));
        // Finishing at once means Back from the browser returns to the screen that started it.
        finish();
    }
}
