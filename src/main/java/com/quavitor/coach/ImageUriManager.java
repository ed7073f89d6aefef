/*
 * Lets a fragment get a cropped image from the camera or the gallery, then hands the result to a
 * subclass through onImageLoaded. takeFromCamera and takeFromGallery start activities for results,
 * and the host must forward its activity results to parseResult, which uses the request code to
 * decide the next step. Both sources end up in the single temp file mFileTemp: the camera writes
 * there directly, and a gallery bitmap is copied there. The crop activity is then opened on that
 * file, and once the crop succeeds the file is decoded and passed to onImageLoaded.
 */
package com.quavitor.coach;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quavitor.coach.ui.BaseFragment;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageUriManager {
    /**
     * Distinct request codes that parseResult switches on to tell the three returning activities
     * apart.
     */
    private static final int ACTIVITY_REQUEST_CAMERA = 1;
    private static final int ACTIVITY_REQUEST_GALLERY = 2;
    private static final int ACTIVITY_REQUEST_CROP = 3;
    private BaseFragment fragment;
    private Context context;
    /**
     * Shared working file: the camera target, the gallery copy, the crop input and the file read
     * for the final bitmap.
     */
    private File mFileTemp;

    public static final Uri CONTENT_URI = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
    public static final String TEMP_PHOTO_FILE_NAME =  "temp_photo.jpg";

    /**
     * External storage is used when it is mounted, and the app's private files directory
     * otherwise. The choice is fixed once, at construction.
     */
    public ImageUriManager(BaseFragment frag, Context context) {
        this.fragment = frag;
        this.context = context;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        }
        else {
            mFileTemp = new File(context.getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    public void takeFromGallery() {
        fragment.startActivityForResult(BitmapUtils.createPickFromGalleryIntent(), ACTIVITY_REQUEST_GALLERY);
    }

    /**
     * If no app can handle the capture intent, ActivityNotFoundException is caught and nothing is
     * started.
     */
    public void takeFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            }
            else {
                // Without external storage the camera writes through the content provider
                mImageCaptureUri = CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            fragment.startActivityForResult( intent, ACTIVITY_REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            AppConfig.log( "takePicture", "cannot take picture: " + e );
        }
    }

    /**
     * The crop screen works on a file path, which is why gallery images are first written to
     * mFileTemp. Equal aspect values of 3 ask for a square crop.
     */
    private void startCropImage()
    {
        AppConfig.log(getClass().getSimpleName(), "startCropImage");
        Intent intent = new Intent(context, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, true);

        intent.putExtra(CropImage.ASPECT_X, 3);
        intent.putExtra(CropImage.ASPECT_Y, 3);

        fragment.startActivityForResult(intent, ACTIVITY_REQUEST_CROP);
    }

    /**
     * Writes the bitmap as JPEG at quality 100, overwriting mFileTemp. Returns false if the file
     * cannot be opened or written, and the caller then skips cropping.
     */
    private boolean storeImage(Bitmap imageData) {
        boolean success = false;
        try {
            String fileName = mFileTemp.getAbsolutePath();
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                imageData.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                success = true;
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            AppConfig.log("storeImage", "Error saving image file: " +  e.getMessage());
        } catch (IOException e) {
            AppConfig.log( "storeImage", "Error saving image file: " +  e.getMessage());
        }
        return success;
    }

    public void parseResult(int requestCode, int resultCode, Intent data) {
        AppConfig.log(getClass().getSimpleName(), "parseResult, request code: "
                + requestCode + ", result code: " + resultCode );
        switch (requestCode) {
            // The camera was told to write into mFileTemp through EXTRA_OUTPUT, so cropping starts
            // with no copy once the camera returns RESULT_OK.
            case ACTIVITY_REQUEST_CAMERA:
                AppConfig.log( getClass().getName(), "ACTIVITY_REQUEST_CAMERA" );
                if (resultCode == Activity.RESULT_OK) {
                    startCropImage();
                }
                break;
            case ACTIVITY_REQUEST_GALLERY:
                AppConfig.log( getClass().getSimpleName(), "ACTIVITY_REQUEST_GALLERY" );
                if (resultCode == Activity.RESULT_OK) {
                    AppConfig.log( getClass().getName(), "RESULT_OK" );
                    // The picked content URI is read into a bitmap through the content resolver
                    // and then stored as a file so the crop screen can open it by path.
                    Uri selectedImage = data.getData();
                    AppConfig.log( getClass().getSimpleName(),  "ACTIVITY_REQUEST_GALLERY: " + selectedImage.getPath() );
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
                        if (storeImage(bitmap)) {
                            startCropImage();
                        }
                    } catch (FileNotFoundException fe) {
                        AppConfig.log(getClass().getSimpleName(), "FileNotFoundException");
                    } catch (IOException e) {
                        AppConfig.log(getClass().getSimpleName(), "IOException");
                    }
                }
                break;

            case ACTIVITY_REQUEST_CROP:
                AppConfig.log(getClass().getSimpleName(), "ACTIVITY_REQUEST_CROP");
                if (resultCode == Activity.RESULT_OK && data != null){
                    AppConfig.log(getClass().getSimpleName(), "result OK");
                    // The returned path is only checked for null. The bitmap is always decoded
                    // from mFileTemp, the file the crop was started on.
                    String path = data.getStringExtra(CropImage.IMAGE_PATH);
                    if (path == null) {
                        AppConfig.log(getClass().getSimpleName(), "path is null");
                    } else {
                        AppConfig.log(getClass().getSimpleName(), "path: " + mFileTemp.getPath());
                        Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                        onImageLoaded(bitmap);
                    }
                }
                break;
        }
    }

    /**
     * Called with the decoded crop result. BitmapFactory.decodeFile can return null if the file
     * cannot be decoded.
     */
    abstract public void onImageLoaded( Bitmap bitmap );
}
