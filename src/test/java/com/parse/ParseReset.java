package com.parse;

/**
 * Robolectric gives each test a new Application, so TKRCD.onCreate sets Parse up again; this
 * clears what the previous test left.
 */
public final class ParseReset
{
    public static void reset()
    {
        // A command cache made before its connectivity notifier fails in onDestroy.
        Parse.eventuallyQueue = null;
        Parse.destroy();
        ParseFacebookUtils.isInitialized = false;
    }
}
