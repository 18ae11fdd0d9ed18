// Stand-in for Google Play services' AutocompletePrediction: a place of the address file that
// matched the typed text.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

/**
 * A suggested place; a non-null style marks the part that matched the query.
 */
public final class AutocompletePrediction {
    private final Place place;
    private final String query;

    AutocompletePrediction(Place place, String query) {
        this.place = place;
        this.query = query;
    }

    public String getPlaceId() {
        return place.getId();
    }

    /** The place's name. */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(place.getName().toString(), matchStyle);
    }

    /** The name followed by the address. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(place.getName() + ", " + place.getAddress(), matchStyle);
    }

    private CharSequence styled(String text, CharacterStyle style) {
        int start = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (style == null || query.isEmpty() || start < 0) return text;
        SpannableString span = new SpannableString(text);
        span.setSpan(CharacterStyle.wrap(style), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
