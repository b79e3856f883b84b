/*
 * Reads one boolean from the private "ads" preferences: ads show unless REMOVE_ADS is stored as
 * true, so a missing key means ads show.
 */
package unnamed;

import android.content.Context;

/**
 * The "remove ads" purchase. Nothing in the app marks it, so ads show until a purchase is stored
 * under REMOVE_ADS.
 */
public class AdPreferences {
    public static final String PREFERENCES = "ads";
    public static final String REMOVE_ADS = "remove_ads";

    public static boolean shouldShowAds(Context context) {
        return !context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(REMOVE_ADS, false);
    }
}
