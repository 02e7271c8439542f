/*
 * Lets a fragment get a profile picture from the camera or the gallery, then decodes it at a
 * bounded size. showImageSourceDialog starts the chosen activity for a result on the fragment;
 * afterwards the fragment calls decodeScaledUri for a gallery pick or decodeScaledFile for a
 * camera shot, and may pass the bitmap on to compressBitmap. The camera writes to one fixed file,
 * cleared at each new choice. Both decoders read the bounds first, pick a power-of-two sample
 * size, then shrink the result to fit without enlarging it.
 */
package com.jalvonor.tpd2021.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.fragment.profile.UpdateInfoFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera into a fixed file, or picks one from the gallery, for the
 * fragment that asks; the result comes back to that fragment's onActivityResult.
 */
public class ImagePicker
{
    /**
     * Match the order of the dialog's items: index 0 is the camera, 1 the gallery.
     */
    private static final int SOURCE_CAMERA = 0;
    public static final int SOURCE_GALLERY = 1;
    public static final int REQUEST_CAMERA = 121;
    public static final int REQUEST_GALLERY = 122;
    /**
     * Reused by every capture, so a new photo overwrites the last one.
     */
    private static final String CAMERA_FILE_NAME = "profile_photo.jpg";

    public void showImageSourceDialog(final Fragment fragment)
    {
        final Context context = fragment.getActivity();
        CharSequence[] sources = new CharSequence[] {
                context.getString(R.string.image_source_camera),
                context.getString(R.string.image_source_gallery)
        };

        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertStyle);
        dialog.setTitle(context.getString(R.string.image_source_title));
        dialog.setItems(sources, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                // A stale photo must not stand in for a capture or pick that is cancelled.
                cameraFile(context).delete();
                // The chosen index is left in a static field of UpdateInfoFragment for its result
                // handling.
                UpdateInfoFragment.pickerType = which;

                if (which == SOURCE_CAMERA)
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes the full-size photo to this file instead of returning
                    // it in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile(context)));
                    fragment.startActivityForResult(intent, REQUEST_CAMERA);
                }
                else if (which == SOURCE_GALLERY)
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    fragment.startActivityForResult(intent, REQUEST_GALLERY);
                }
            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Throws when there is no picked image to read, so the caller can fall back to the camera file.
     */
    public Bitmap decodeScaledUri(Context context, Intent data, int width, int height) throws IOException
    {
        if (data == null || data.getData() == null)
        {
            throw new FileNotFoundException("no image was returned");
        }
        Uri uri = data.getData();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and returns no bitmap, so the stream is
        // opened twice: once for bounds, once for pixels.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = openStream(context, uri);
        try
        {
            BitmapFactory.decodeStream(boundsStream, null, options);
        }
        finally
        {
            boundsStream.close();
        }

        // Example: a 4000x3000 image for 500x500 gets sample 4 and decodes to about 1000x750,
        // which scaleToFit then brings to 500x375.
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        InputStream stream = openStream(context, uri);
        try
        {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        finally
        {
            stream.close();
        }

        // A stream that is not a decodable image yields null and is reported as an error.
        if (bitmap == null)
        {
            throw new IOException("not an image: " + uri);
        }
        return scaleToFit(bitmap, width, height);
    }

    /**
     * Returns null when the camera left no photo.
     */
    public Bitmap decodeScaledFile(Context context, int width, int height)
    {
        File file = cameraFile(context);
        if (!file.exists())
        {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same bounds-only pass as for a picked image, read straight from the camera file.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // An undecodable file gives null, just like a missing one.
        return bitmap != null ? scaleToFit(bitmap, width, height) : null;
    }

    public ByteArrayOutputStream compressBitmap(Bitmap bitmap, int width, int height)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is scaled to fit first; PNG is lossless, so the quality value of 100 has no
        // effect.
        scaleToFit(bitmap, width, height).compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream;
    }

    private File cameraFile(Context context)
    {
        // Null when shared storage is unavailable, in which case the internal cache directory
        // holds the file.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
        {
            dir = context.getCacheDir();
        }
        // Makes sure the directory exists before the camera writes into it; an existing one is
        // left as is.
        dir.mkdirs();
        return new File(dir, CAMERA_FILE_NAME);
    }

    private InputStream openStream(Context context, Uri uri) throws FileNotFoundException
    {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null)
        {
            throw new FileNotFoundException("cannot open " + uri);
        }
        return stream;
    }

    /**
     * The largest power of two that still leaves the decoded image at least width by height.
     */
    private int sampleSize(BitmapFactory.Options options, int width, int height)
    {
        int sample = 1;
        // Doubles while halving once more keeps both sides at or above the target. Trace 4000x3000
        // to 500x500: sample 2 gives 2000x1500, 4 gives 1000x750, 8 would give 500x375, under 500
        // in height, so 4 is returned.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
        {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Keeps the aspect ratio and never enlarges.
     */
    private Bitmap scaleToFit(Bitmap bitmap, int width, int height)
    {
        if (bitmap.getWidth() <= width && bitmap.getHeight() <= height)
        {
            return bitmap;
        }
        // The smaller ratio makes the tighter side fit exactly: 1000x750 into 500x500 gives
        // min(0.5, 0.667) = 0.5, so 500x375.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        // Each side is kept at 1 pixel or more, so a very thin image never scales to zero.
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
