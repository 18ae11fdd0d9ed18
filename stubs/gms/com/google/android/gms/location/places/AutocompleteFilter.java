// Stand-in for Google Play services' AutocompleteFilter: the app passes none (null).
package com.google.android.gms.location.places;

/**
 * Narrows the kinds of place that predictions give.
 */
public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
