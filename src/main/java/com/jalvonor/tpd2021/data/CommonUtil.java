/*
 * Small helpers for network state, timestamp parsing, relative-time labels and sign-up input
 * checks; none keeps state between calls.
 */
package com.jalvonor.tpd2021.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import com.jalvonor.tpd2021.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil
{
    /**
     * Durations in milliseconds, compared against the gap between now and a date.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivityManager == null)
        {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public Date parseTimestamp(String text, String pattern)
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            // A new formatter per call, in the device's default locale, so any month or day names
            // in the pattern must match that locale.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /**
     * Whole minutes, hours or days since the date, rounded down; anything under a minute, or in
     * the future, is "just now".
     */
    public static String formatTimeAgo(Date date, Context context)
    {
        if (date == null)
        {
            return "";
        }

        // Negative for a future date, which then takes the first branch.
        long elapsed = System.currentTimeMillis() - date.getTime();

        if (elapsed < MINUTE)
        {
            return context.getString(R.string.time_ago_just_now);
        }
        if (elapsed < HOUR)
        {
            // Values from 1 to 59 here; the count picks the plural form and also fills its
            // placeholder.
            int minutes = (int) (elapsed / MINUTE);
            return context.getResources().getQuantityString(R.plurals.time_ago_minutes, minutes, minutes);
        }
        if (elapsed < DAY)
        {
            // Rounds down: 150 minutes elapsed is under a day, so it lands here and 150 / 60 gives
            // 2 hours.
            int hours = (int) (elapsed / HOUR);
            return context.getResources().getQuantityString(R.plurals.time_ago_hours, hours, hours);
        }
        int days = (int) (elapsed / DAY);
        return context.getResources().getQuantityString(R.plurals.time_ago_days, days, days);
    }

    public static boolean isValidContact(String username, String email, String password)
    {
        // Username and password must be non-empty and the e-mail non-null and matching the
        // platform address pattern; whitespace-only values still pass the emptiness checks.
        return !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)
                && email != null
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
