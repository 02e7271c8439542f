/*
 * Builds an 8×8 solid blue bitmap in memory and compresses it to PNG bytes, as image content for
 * backend uploads.
 */
package com.jalvonor.tpd2021;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

final class Images
{
    static byte[] png()
    {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
