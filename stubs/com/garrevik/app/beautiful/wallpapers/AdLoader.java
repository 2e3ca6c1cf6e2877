// Stand-in for the ad service, which is not rebuilt here: it shows no ad.
package com.garrevik.app.beautiful.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
