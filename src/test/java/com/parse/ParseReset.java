package com.parse;

/**
 * Robolectric gives each test a new Application, so TKRCD.onCreate sets Parse up again; this
 * clears what the previous test left.
 */
public final class ParseReset
{
    public static void reset()
    {
        Parse.destroy();
        ParseFacebookUtils.isInitialized = false;
    }
}
