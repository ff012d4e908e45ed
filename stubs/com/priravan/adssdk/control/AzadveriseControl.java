// Stand-in for the ad SDK that fills FirstActivity's text-link area, which can't be had here: it
// shows no ad, so the area stays as the activity left it. Only the members the app calls.
package com.priravan.adssdk.control;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AzadveriseControl {
    private static final AzadveriseControl INSTANCE = new AzadveriseControl();

    private AzadveriseControl() {
    }

    public static AzadveriseControl getInstance() {
        return INSTANCE;
    }

    public void azInitTextLink(Activity activity, LinearLayout layout, TextView textView, ImageView imageView) {
    }
}
