package com.jalvonor.tpd2021;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: runs the app from its launcher, printing each screen it opens, until
 * it reaches sign-up or the menu. An empty backend first gets a Settings row with a splash image.
 */
public class StartApp extends AppTest
{
    @Test
    public void start() throws Exception
    {
        if (Backend.find("Settings", new JSONObject()).length() == 0)
        {
            Backend.create("Settings", new JSONObject()
                    .put("splash_screen_1080_1920", Backend.file("splash.png", Images.png()))
                    .put("bottom_ads", Backend.file("ad.png", Images.png())));
        }
        Application app = ApplicationProvider.getApplicationContext();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("screen: " + screen.getClass().getName());
        while (!screen.getClass().getSimpleName().matches("SignupActivity|MenuActivity"))
        {
            Activity current = screen;
            waitUntil("the next screen", () ->
            {
                draw(current);
                return shadowOf(app).peekNextStartedActivity() != null;
            });
            Intent next = shadowOf(app).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("screen: " + screen.getClass().getName());
        }
    }
}
