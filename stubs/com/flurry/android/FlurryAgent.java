// Stand-in for the Flurry analytics SDK, which can't be had here: it keeps no session and sends
// nothing. Only the members the app calls.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void setLogLevel(int level) {
    }

    public static void setLogEvents(boolean logEvents) {
    }
}
