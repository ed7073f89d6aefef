/*
 * Loads images by ID into ImageViews and shows an optional progress bar while each load runs.
 * loadImageById cancels any request already tied to the same view, then starts a Request. The
 * Request downloads the image through a ConnectionWrapper when the cached file is missing or over
 * an hour old; otherwise it takes the bitmap from the in-memory LruCache or decodes the cached
 * file off the main thread. A finished download leads to the same file decode, whose bitmap goes
 * into the memory cache and then into the view with a fade-in. The view-to-request map is shared
 * state, changed only inside synchronized methods.
 */
package com.quavitor.coach.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DownloadImageRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class STImageDownloader {
	
	/**
	 * Age in milliseconds after which a cached image file counts as stale and is downloaded again.
	 */
	private static final int ONE_HOUR = 60 * 60 * 1000;
	/**
	 * Set lazily by getInstance; the public constructor still allows separate instances, each with
	 * its own memory cache and map.
	 */
	private static STImageDownloader instance = null;

    /**
     * Views are held as weak keys, so an entry goes away once its ImageView is garbage-collected;
     * the map lets a new load for a view find and cancel the old one.
     */
    private Map<ImageView, Request> imageViewToRequestMap = new WeakHashMap<ImageView, STImageDownloader.Request>();
    private Context context;
    private LruCache<String, Bitmap> bitmapCache;
    
    public STImageDownloader(Context context) {
		final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        
        // sizeOf reports kilobytes, so cacheSize limits the total bitmap size; a 64 MB heap allows
        // 65536 / 8 = 8192 KB.
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        // Keeping the application context rather than the one passed in stops the shared instance
        // from holding on to an Activity.
        this.context = context.getApplicationContext();
	}
    
    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static STImageDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new STImageDownloader(context);
		}
		return instance;
	}
    
    public synchronized void loadImageById(String imageUUID, ImageView imageView,
            ProgressBar progressView) {

        // Cancelling first keeps a slower, older load from overwriting the view after the newer
        // one finishes.
        if (imageViewToRequestMap.containsKey(imageView)) {
            Request runningRequest = imageViewToRequestMap.get(imageView);
            runningRequest.cancel();
        }

        // A null ID shows the placeholder without any request, after any earlier request was
        // already cancelled above.
        if (imageUUID == null) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.no_photo);
            }
        } else {
            Request request = new Request(imageUUID, imageView, progressView);
            // Registered before execute so that a later call for the same view can cancel it while
            // the download is still in flight.
            addRequestToMaps(request);
            request.execute();
        }

    }

    /**
     * Same as the three-argument form without a progress bar; Request treats the empty progress
     * reference as absent.
     */
    public void loadImageById(String imageUUID, ImageView imageView) {
    	loadImageById(imageUUID, imageView, null);
    }
    
    private synchronized void removeRequestFromMaps(Request request) {
        ImageView imageView = request.imageViewWeakReference.get();
        if (imageView != null) {
            imageViewToRequestMap.remove(imageView);
        }
    }

    private synchronized void addRequestToMaps(Request request) {
        ImageView imageView = request.imageViewWeakReference.get();
        if (imageView != null) {
            imageViewToRequestMap.put(imageView, request);
        }
    }
    
    public static File getImageCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getImageCacheFile(Context context, String imageUUID) {
        // The file name is the ID plus ".jpg", so ID abc maps to abc.jpg in the app cache
        // directory.
        return new File(getImageCacheDir(context), imageUUID + ".jpg");
    }

    public static boolean isNeedToRefreshImage(Context context, String imageUUID) {
        File file = getImageCacheFile(context, imageUUID);
        // A file last modified 61 minutes ago gives 3,660,000 ms, which is over 3,600,000, so it
        // is fetched again.
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > ONE_HOUR;
    }
	

    /**
     * One load of one image into one view; the weak references keep a pending load from keeping
     * the view or progress bar alive.
     */
    private class Request {

        private ConnectionWrapper connection;
        private long requestId;
        private String imageUUID;
        private WeakReference<ImageView> imageViewWeakReference;
        private WeakReference<ProgressBar> progressViewWeakReference;
        private boolean isCanceled = false;

        /**
         * The download writes into the file cache, so success only decodes that file; failure
         * drops the map entry and hides the progress bar unless a cancel already did.
         */
        private RequestInterface requestResultReceiver = new RequestInterface() {
			
			@Override
			public void onSucceeded(long requestId, Bundle resultData) {
				loadFromFileCache();
			}
			
			@Override
			public void onFailed(long requestId, String message) {
				removeRequestFromMaps(Request.this);
				if (!isCanceled) {
					hideProgress();
				}
			}
		};

        private Request(String imageUUID, ImageView imageView, ProgressBar progress) {
            this.imageUUID = imageUUID;
            this.imageViewWeakReference = new WeakReference<ImageView>(imageView);
            this.progressViewWeakReference = new WeakReference<ProgressBar>(progress);
        }

        /**
         * Does nothing when the view has already been collected.
         */
        private void execute() {
            ImageView imageView = imageViewWeakReference.get();
            if (imageView != null) {
                // Clearing the old image keeps it from showing while the new one loads.
                imageView.setImageDrawable(null);
                showProgress();
                if (STImageDownloader.isNeedToRefreshImage(context, imageUUID)) {
                	connection = new ConnectionWrapper(requestResultReceiver, DownloadImageRequest.class, 
                			DownloadImageRequest.createArguments(imageUUID)); 
                    // Kept so that cancel can name this request to the connection.
                    requestId = connection.getRequestId();
                    connection.execute(context);
                } else {
                	showImageFromCache();
                }
            }
        }

        /**
         * A memory hit shows the bitmap at once; otherwise the file is decoded, which also fills
         * the memory cache.
         */
        private void showImageFromCache() {
            Bitmap memoryCache = bitmapCache.get(imageUUID);
            ImageView imageView = imageViewWeakReference.get();
            if (memoryCache != null && imageView != null) {
                onImageLoaded(memoryCache);
            } else {
                loadFromFileCache();  
            }
        }

        /**
         * Decoding runs on a background thread, and onPostExecute then runs on the main thread,
         * where the view may be changed.
         */
        private void loadFromFileCache() {
            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    String imageFilePath = getImageCacheFile(context, Request.this.imageUUID)
                            .getAbsolutePath();
                    // decodeFile returns null when the file is missing or can't be decoded;
                    // onImageLoaded then sets a null bitmap, leaving the view empty.
                    return BitmapFactory.decodeFile(imageFilePath);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {                	
                    if (bitmap != null) {
                        // Only non-null bitmaps are cached, since LruCache rejects null values.
                        bitmapCache.put(imageUUID, bitmap);
                    }
                    onImageLoaded(bitmap);
                }
            };

            task.execute();
        }

        /**
         * Runs for every finished load, cancelled ones included, so the map entry is always
         * dropped; a cancelled load leaves the view and progress bar alone.
         */
        private void onImageLoaded(Bitmap bitmap) {
            removeRequestFromMaps(this);
            if (!isCanceled) {
                hideProgress();
            }
            ImageView imageView = imageViewWeakReference.get();
            if (imageView != null && !isCanceled) {
                // make 300ms fade-in animation
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(300);
                imageView.startAnimation(alphaAnimation);

                imageView.setImageBitmap(bitmap);
            }
        }

        private void cancel() {
            isCanceled = true;
            // Together with the flag, the cleared reference keeps a late download or decode result
            // from reaching the view.
            imageViewWeakReference = new WeakReference<ImageView>(null);
            if (connection != null) {
            	connection.cancel(context, requestId);
            }
            removeRequestFromMaps(this);
            hideProgress();
        }
        
        private void hideProgress() {
            ProgressBar progressView = progressViewWeakReference.get();
            if (progressView != null) {
                progressView.setVisibility(View.INVISIBLE);
            }
        }

        private void showProgress() {
            ProgressBar progressView = progressViewWeakReference.get();
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

    }

}
