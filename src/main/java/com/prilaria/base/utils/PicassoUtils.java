/*
 * Loads a remote image into an ImageView through Picasso, asking the server for a square copy
 * sized to a fraction of the screen: the shorter screen side is divided by 3 on tablets in
 * landscape, otherwise by 2, and sent as a width query parameter.
 */
package com.prilaria.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicassoUtils {

    public static void loadImage(Context context, String imageUrl, ImageView imageView, Callback callback) {
        boolean isTabletDevice = context.getResources().getBoolean(R.bool.is_tablet_device);
        boolean portraitOrientation = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // divider of the smaller screen side, depending on device type and orientation
        int widthDivider;
        if (isTabletDevice) {
            widthDivider = portraitOrientation ? 2 : 3;
        } else {
            widthDivider = 2;
        }

        // Taking the shorter side keeps the size the same across rotations, e.g. a 1080x1920 phone
        // gives 1080 / 2 = 540.
        int width = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        width /= widthDivider;
        // The height equals the width and is only logged, not sent.
        int height = width;

        Logger.LOG.d("loadImage(): %dx%d", width, height);

        // request the image resized to the computed width
        Uri imageUri = Uri.parse(imageUrl);
        Uri resizedImageUri = imageUri.buildUpon().appendQueryParameter("width", Integer.toString(width)).build();

        // RGB_565 decodes at two bytes per pixel with no alpha channel.
        Picasso.with(context)
                .load(resizedImageUri)
                .config(Bitmap.Config.RGB_565)
                .into(imageView, callback);
    }

}
