/*
 * Fetches an image by its photo UUID and stores the bytes in the image cache under that UUID.
 * getConnection calls setBasicHeaders but not setAuthHeader, and it records the UUID in the uuid
 * field, so it must run on the same instance before handleResponse. On success handleResponse
 * hands the body to handleImageResponse, which streams it into a uniquely named temp file in the
 * cache directory and then renames that file over any existing cached copy. A download that fails
 * mid-copy therefore never reaches the cache name. Error replies are read and logged, and the
 * caller only receives a generic ERROR_DESCRIPTION.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.base.BaseGetRequest;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

public class DownloadImageRequest extends BaseGetRequest {

    private static final String TAG = DownloadImageRequest.class.getSimpleName();

    private static final String ARG_PHOTO_UUID = "ARG_PHOTO_UUID";

    /**
     * Holds the photo UUID copied from the arguments in getConnection; handleImageResponse reads
     * it to name the cache file. It stays null until getConnection runs.
     */
    private String uuid;

    public static Bundle createArguments(String photoUUID) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PHOTO_UUID, photoUUID);
        return arguments;
    }

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        setBasicHeaders(connection);

        uuid = args.getString(ARG_PHOTO_UUID);

        return connection;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) {
        // The only key ever set here is ERROR_DESCRIPTION. File-write errors are handled inside
        // handleImageResponse and leave this Bundle empty.
        Bundle res = new Bundle();

        try {
            AppConfig.log(TAG, "response message: " + connection.getResponseMessage());
            AppConfig.log(TAG, "response code: " + connection.getResponseCode());

            // Codes below 400, 3xx included, take the success path; a 404 or 500 takes the error
            // path.
            if (connection.getResponseCode() < 400) {
                InputStream is = connection.getInputStream();
                handleImageResponse(context, is);
                AppConfig.log(TAG, "image downloaded successfully");
            }
            else {
                InputStream is = connection.getErrorStream();
                // A missing error stream is replaced by an empty one, so the read loop below still
                // runs and logs an empty message.
                if (is == null) {
                    is = new ByteArrayInputStream(new byte[0]);
                }
                String errorMessage = "";
                // The body is read as UTF-8; the content-encoding header names a compression, not a charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    errorMessage += line;
                }
                br.close();
                AppConfig.log(TAG, "image download error: " + errorMessage);

                res.putString(ERROR_DESCRIPTION, "image downloading error");
            }

        } catch (IOException ex) {
            AppConfig.log(TAG, "IOException: " + ex.toString());

            res.putString(ERROR_DESCRIPTION, "image downloading error");
        }

        return res;
    }

    private void handleImageResponse(Context context, InputStream is) {

        // download into a temporary file first, then move it into the image cache
        OutputStream outputStream = null;
        File tempFile = null;
        try {
            // The temp file sits in the cache directory, on the same filesystem as the target, so
            // renameTo can move it. Its name is the current time in milliseconds plus a random UUID.
            tempFile = new File(STImageDownloader.getImageCacheDir(context)
                            + "/" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".tmp");

            outputStream = new BufferedOutputStream(new FileOutputStream(tempFile), 8192);

            byte buffer [] = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            // The temp file holds the full body at this point. Any existing cached copy is deleted
            // first so that renameTo can place the new file under the UUID's name.
            File file = STImageDownloader.getImageCacheFile(context, uuid);
            if (file.exists()) {
                file.delete();
            }
            tempFile.renameTo(file);

            outputStream.close();

        } catch (IOException ex) {
            AppConfig.log(TAG, "IOException: " + ex.toString());
            if (tempFile != null)
                tempFile.delete();
        }
        finally {
            // Both streams are closed here whatever happened above. Close errors are swallowed so
            // they can't replace the outcome already reached.
            try {
                if (outputStream != null)
                    outputStream.close();
                if (is != null)
                    is.close();
            } catch (IOException ex) {
            }
        }
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_download_image, args.getString(ARG_PHOTO_UUID));
    }
}
