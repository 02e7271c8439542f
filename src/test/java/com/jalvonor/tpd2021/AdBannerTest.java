/*
 * Seeds a Settings row with a bottom-ad image and a splash image, runs the splash screen so the
 * app loads those settings into Session, then opens the navigation screen at position 6 and waits
 * until its ad image view has a drawable.
 */
package com.jalvonor.tpd2021;

import android.content.Intent;
import android.widget.ImageView;

import com.jalvonor.tpd2021.model.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The ad banner from the Settings row at the bottom of a screen. */
public class AdBannerTest extends AppTest
{
    @Test
    public void screenShowsTheSettingsAd() throws Exception
    {
        Backend.purge("Settings");
        Backend.create("Settings", new JSONObject().put("bottom_ads", Backend.file("ad.png", Images.png()))
                .put("splash_screen_1080_1920", Backend.file("splash.png", Images.png())));

        Robolectric.buildActivity(SplashScreen.class).setup();
        // NavigationActivity is built only after the ad URL is in Session, so the screen finds it
        // already set when it is created.
        waitUntil("the settings", () -> Session.getInstance().getAdImageUrl() != null);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("position", 6)).setup().get();
        ImageView ad = activity.findViewById(R.id.adImageView);
        waitUntil("the ad", () -> ad.getDrawable() != null);
    }
}
