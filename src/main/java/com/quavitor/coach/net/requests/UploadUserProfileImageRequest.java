/*
 * Uploads a user's profile image as a multipart/form-data POST to a URL built from the user name,
 * and returns the new image id. The image arrives either as a Bitmap, scaled in createArguments,
 * or as a Uri turned into a Bitmap via BitmapUtils.fixOrientation inside getConnection.
 * getConnection streams a single-part body, and handleResponse records RESULT_NEW_IMAGE_UUID and
 * removes any cached file under that id. On failure it replaces the error text with a fixed
 * message.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.BitmapUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class UploadUserProfileImageRequest extends BasePostRequest {
    private static final String TAG = UploadUserProfileImageRequest.class.getSimpleName();
    /**
     * getConnection writes this boundary into both the Content-type header and every delimiter
     * line. The two must agree for the server to split the parts.
     */
    private String boundary;
    private static final String LINE_FEED = "\r\n";
    private static final String TWO_HYPHENS = "--";
    // image request args
    private static final String ARG_USER_NAME = "ARG_USER_NAME";
    private static final String ARG_PROFILE_IMAGE_URI = "ARG_PROFILE_IMAGE_URI";
    private static final String ARG_PROFILE_IMAGE_BITMAP = "ARG_PROFILE_IMAGE_BITMAP";
    // image upload response data keys
    public static final String RESULT_NEW_IMAGE_UUID = "RESULT_NEW_IMAGE_UUID";

    public UploadUserProfileImageRequest() {
        super();
        // A time-based suffix keeps the boundary distinct between uploads.
        boundary = "-------------" + System.currentTimeMillis();
    }

    public static Bundle createArguments(String userName, Uri image) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_USER_NAME, userName);
        arguments.putParcelable(ARG_PROFILE_IMAGE_URI, image);
        return arguments;
    }

    public static Bundle createArguments(String userName, Bitmap image) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_USER_NAME, userName);
        try {
            // A scaling IOException is logged, and the original bitmap is passed on unscaled.
            image = BitmapUtils.scaleImage(image, 300);
        } catch (IOException e) {
            AppConfig.log(TAG, "IOException: " + e.toString());
        }
        arguments.putParcelable(ARG_PROFILE_IMAGE_BITMAP, image);
        return arguments;
    }

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        setBasicHeaders(connection);
        setAuthHeader(context, connection);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-type", "multipart/form-data; boundary=" + boundary);
        connection.setUseCaches(false);
        // Must run before getOutputStream, because HttpURLConnection rejects streaming-mode
        // changes once the connection is opened. It avoids buffering the whole JPEG to compute a
        // length.
        connection.setChunkedStreamingMode(1024);
        // check for profileImageBitmap
        Bitmap imageBitmap = args.getParcelable(ARG_PROFILE_IMAGE_BITMAP);
        // The bitmap argument wins when both forms are present. If neither was supplied,
        // imageBitmap remains null and the compress call fails.
        if (imageBitmap == null) {
            // no bitmap, fix orientation of the file at Uri
            Uri image = args.getParcelable(ARG_PROFILE_IMAGE_URI);
            imageBitmap = BitmapUtils.fixOrientation(context, image);
        }
        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
        // add profileImage
        String paramName = "file-data";
        // The part's file name carries the raw user name, for example profile_image_sam. It is not
        // URI-encoded, unlike the endpoint.
        String uploadFileName = "profile_image_" + args.getString(ARG_USER_NAME);
        // Part layout: an opening "--" + boundary line, one Content-Disposition header, an empty
        // line, the JPEG data, a CRLF, and the terminating "--" + boundary + "--" line.
        dos.writeBytes(TWO_HYPHENS + boundary + LINE_FEED);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + paramName + "\";filename=\"" + uploadFileName + "\"" + LINE_FEED);
        dos.writeBytes(LINE_FEED);
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, dos);// sets the max compress quality allowed (Bitmap.CompressFormat.JPEG)
        dos.writeBytes(LINE_FEED);
        // we're finished writing bytes, close the form with the TWO_HYPHENS
        dos.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_FEED);
        dos.flush();
        // Closing the stream completes the request body before handleResponse reads the reply.
        dos.close();
        return connection;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            // The server replies with the new image id as a bare string. That id also locates the
            // cached image file.
            String imageUUID = wrapper.data.getAsString();
            res.putString(RESULT_NEW_IMAGE_UUID, imageUUID);
            // delete the cached image, if it exists, so that new image is downloaded and cached
            File oldFile = STImageDownloader.getImageCacheFile(context, imageUUID);
            if (oldFile.exists()) {
                if (oldFile.delete()) {
                    AppConfig.log(TAG, "old image deleted.");
                }
            }
        } else {
            // Whatever description getDefaultResponse produced is overwritten here, so callers
            // always see this fixed message on failure.
            res.putString("ERROR_DESCRIPTION", "image upload error");
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // The user name is URI-encoded because it forms part of the path.
        return context.getString(R.string.request_upload_user_profile_image, Uri.encode(args.getString(ARG_USER_NAME)));
    }
}
