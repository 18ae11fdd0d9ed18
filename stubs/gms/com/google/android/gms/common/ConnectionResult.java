// Stand-in for Google Play services' ConnectionResult: the stand-in's connections never fail.
package com.google.android.gms.common;

/**
 * Why a connection to the services failed; passed to onConnectionFailed, which never runs here.
 */
public class ConnectionResult {
}
