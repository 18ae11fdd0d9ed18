/*
 * Builds a Typeface from the Roboto-Light.ttf file in the app's assets.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface createLightTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
    }
}
