/*
 * Vibrates the device briefly, then plays one of three bundled sounds chosen by soundId through
 * one shared MediaPlayer; a null context makes playAlert do nothing.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import ua.pp.rrs.ilike.ilikeclient.R;

public class AlertPlayer {

    public static MediaPlayer player;

    public static void playAlert(Context context, int soundId) {
        if (context != null) {
            Vibrator v = null;
            try {
                v = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // No initial delay, then 300 ms of vibration; repeat index -1 plays the pattern
                // once.
                long[] pattern = {0, 300};
                v.vibrate(pattern, -1);

            } catch (NullPointerException npe) {
                // If the vibrator service is missing, the cast yields null and vibrate throws;
                // this catch lets the sound still play.
                npe.printStackTrace();
            }
            int resId = 0;
            // Only ids 1 to 3 select a sound; any other id leaves resId at 0.
            switch (soundId) {
                case 1:
                    resId = R.raw.completed_ding_futuro;
                    break;
                case 2:
                    resId = R.raw.complete_crystal_ding;
                    break;
                case 3:
                    resId = R.raw.message_ding;
                    break;
            }

            Uri path = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
            // Each call releases the previous player and replaces the static reference.
            if (player != null) player.release();
            player = MediaPlayer.create(context, path);
            player.start();
        }
    }
}
