/*
 * Draws a map-pin layout off screen into a bitmap. The pin can carry an optional number label, a
 * background, and an image taken from a resource ID or a Drawable. The three short overloads fill
 * the unused arguments with null or 0 and pass everything to the five-argument method. That method
 * inflates the pin, sets which parts are visible, measures and lays out the view at its natural
 * size, and draws it onto a new ARGB_8888 bitmap.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.pp.rrs.ilike.ilikeclient.R;

public class MarkerBitmapFactory {
    public static Bitmap createMarkerBitmap(Context context, int markerResId, int backgroundResId) {
        return createMarkerBitmap(context, null, markerResId, backgroundResId, null);
    }

    public static Bitmap createMarkerBitmap(Context context, Drawable drawable, int backgroundResId) {
        return createMarkerBitmap(context, null, 0, backgroundResId,drawable);
    }

    public static Bitmap createMarkerBitmap(Context context, String num, int backgroundResId) {
        return createMarkerBitmap(context, num, 0, backgroundResId, null);
    }

    public static Bitmap createMarkerBitmap(Context context, String num, int markerResId,
                                             int backgroundResId, Drawable drawableImage) {
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = new LinearLayout(context);
        // The pin is inflated into a LinearLayout that is never attached to a window, so it must
        // be measured and laid out by hand before it can be drawn.
        inflater.inflate(R.layout.pin, linearLayout, true);

        TextView markerTV = (TextView) linearLayout
        .findViewById(R.id.markerTV);
        ImageView markerIV = (ImageView) linearLayout
        .findViewById(R.id.markerIV);
        markerIV.setBackgroundResource(backgroundResId);
        if (num != null) {
            markerTV.setVisibility(View.VISIBLE);
            markerTV.setText(num);
        }
        else
            markerTV.setVisibility(View.GONE);
        // The image view stays visible when either ID is positive. With both at 0 it is GONE and
        // is not drawn, even if a drawable is set on it later.
        if (markerResId > 0 || backgroundResId > 0) {
            markerIV.setVisibility(View.VISIBLE);
            if (markerResId > 0)
                markerIV.setImageDrawable(context.getResources().getDrawable(
                markerResId));
        }
        else
            markerIV.setVisibility(View.GONE);
        // A Drawable passed in replaces any image set from markerResId.
        if (drawableImage != null)
            markerIV.setImageDrawable(drawableImage);

        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));

        // UNSPECIFIED lets the layout take its natural size, which then becomes the size of the
        // bitmap.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(),
        linearLayout.getMeasuredHeight());

        final Bitmap bmp = Bitmap.createBitmap(
        linearLayout.getMeasuredWidth(),
        linearLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        linearLayout.draw(canvas);

        return bmp;
    }
}
