package com.quavitor.coach.net.base;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PUT request. The connection is returned unconnected and ready for a JSON body; the subclass
 * sets its headers and writes the body, if it has one.
 */
public abstract class BasePutRequest extends BaseUrlRequest {
	protected final HttpURLConnection getTargetConnection(Context context, Bundle args) throws IOException {
		URL url = new URL(getTargetEndpoint(context, args));
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("PUT");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		return conn;
	}
}
