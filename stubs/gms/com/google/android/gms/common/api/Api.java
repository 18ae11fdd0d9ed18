// Stand-in for Google Play services' Api: a named service that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

/**
 * A service that a client adds with GoogleApiClient.Builder.addApi.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
