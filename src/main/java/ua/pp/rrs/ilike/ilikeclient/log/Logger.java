/*
 * Writes info, debug and error messages to the Android log only when App.isDebuggable reports the
 * app as debuggable for the given context. Otherwise every call does nothing.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

import android.content.Context;
import android.util.Log;

import ua.pp.rrs.ilike.ilikeclient.App;

public class Logger {
    public static void logInfo(Context context, String tag, String text) {
        if(App.isDebuggable(context))
            Log.i(tag, text);
    }

    public static void logDebug(Context context, String tag, String text) {
        if(App.isDebuggable(context))
            Log.d(tag, text);
    }

    public static void logError(Context context, String tag, String text) {
        if(App.isDebuggable(context))
            Log.e(tag, text);
    }
}
