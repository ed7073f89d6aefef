package com.quavitor.coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picking, scaling and orienting the images that are uploaded.
 */
public class BitmapUtils {

    /**
     * The result's getData() is the content Uri of the picked image.
     */
    public static Intent createPickFromGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Shrinks the image, keeping its proportions, so that its longer side is at most maxSize. A
     * smaller image is returned as it is.
     */
    public static Bitmap scaleImage(Bitmap image, int maxSize) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return image;
        }
        float ratio = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }

    /**
     * Decodes the image at the Uri and turns it upright by the rotation its EXIF orientation
     * names. Throws IOException when the image cannot be read, so the result is never null.
     */
    public static Bitmap fixOrientation(Context context, Uri image) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(image);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
        if (bitmap == null) {
            throw new IOException("cannot decode image " + image);
        }

        is = context.getContentResolver().openInputStream(image);
        int orientation;
        try {
            orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } finally {
            is.close();
        }

        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
