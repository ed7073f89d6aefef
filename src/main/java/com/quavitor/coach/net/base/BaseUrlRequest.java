/*
 * Shared machinery for the app's HTTP requests. Subclasses build a configured HttpURLConnection in
 * getConnection and turn its reply into a Bundle in handleResponse, using the helpers here to set
 * headers and to write JSON or form-encoded bodies. getDefaultResponse reads the body, parses its
 * JSON envelope of code, status, message and data, and stores either the data under RESPONSE_DATA
 * or a message under ERROR_DESCRIPTION. On a 401 it runs a refresh-token request and then reruns
 * the request held through setHttpConnectionObject, so that object must be set before a 401 can be
 * handled.
 */
package com.quavitor.coach.net.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.core.HttpConnection;
import com.quavitor.coach.net.requests.RefreshTokenRequest;
import com.quavitor.coach.profiles.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseUrlRequest {
	
	/**
	 * Bundle key for the "data" part of a successful reply, stored as a JSON string.
	 */
	public static final String RESPONSE_DATA = "RESPONSE_DATA";
	public static final String ERROR_TOKEN_INVALID = "ERROR_TOKEN_INVALID";
	/**
	 * Bundle key for a readable error message; updateToken treats its presence as a failed
	 * refresh.
	 */
	public static final String ERROR_DESCRIPTION = "ERROR_DESCRIPTION";
	
	 /**
	  * The connection that runs this request; updateToken builds a rerun from its object after a
	  * token refresh.
	  */
	 protected HttpConnection httpConnection;
	
	public void setHttpConnectionObject(HttpConnection connection){
		 this.httpConnection = connection;
	}
	
	public abstract HttpURLConnection getConnection(Context context, Bundle args) throws IOException;
	protected abstract String getEndpoint(Context context, Bundle args);
	
	/**
	 * Writes the body as UTF-8; HttpURLConnection needs output enabled for getOutputStream, and
	 * the body must be written before the response is read.
	 */
	protected void setJsonEntity(String debugName, HttpURLConnection connection, JSONObject jsonObject) throws IOException {
		String json = jsonObject.toString();
		
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				connection.getOutputStream(), "UTF-8"));
		bw.write(json);
		bw.flush();
		bw.close();
		
		AppConfig.log(debugName, "json entity: " + json);
	}
	
	protected void setJsonEntity(String debugName, HttpURLConnection connection, JSONArray jsonArray) throws IOException {
		String json = jsonArray.toString();
		
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				connection.getOutputStream(), "UTF-8"));
		bw.write(json);
		bw.flush();
		bw.close();
		
		AppConfig.log(debugName, "json entity: " + json);
	}
	
	/**
	 * Sent with every request, along with the device time zone ID and model; the platform value
	 * reads like "Android 9".
	 */
	protected void setBasicHeaders(HttpURLConnection connection){
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("client-id", "YOUR_CLIENT_ID");
		connection.setRequestProperty("X-Time-Zone", TimeZone.getDefault().getID());
		connection.setRequestProperty("X-Device-Type", Build.MODEL);
		connection.setRequestProperty("X-Device-Platform", "Android " + Build.VERSION.RELEASE);
	}
	
	/**
	 * No header is sent when no token is stored; otherwise the value is the token type, a space
	 * and the token, such as "Bearer abc".
	 */
	protected void setAuthHeader(Context context, HttpURLConnection connection){
		String accessToken = STSharedPreferences.getInstance(context).getUserAccessToken();
		
		if (!TextUtils.isEmpty(accessToken)) {
			String tokenType = STSharedPreferences.getInstance(context).getTokenType();
			connection.setRequestProperty("Authorization", tokenType + " " + accessToken);
		}
	}
	
	protected void setStringPairsEntity(String debugName, HttpURLConnection connection, List<NameValuePair> params) throws IOException {
		OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        
        String queryParams = convertValuePairsToString(params);
        AppConfig.log(debugName, "value pairs entity: " + queryParams);
        
        writer.write(queryParams);
        writer.flush();
        writer.close();
        os.close();
	}
	
	/**
	 * Pairs (a, "x y") and (b, "1") give a=x+y&b=1, with names and values URL-encoded; an empty
	 * list gives an empty string.
	 */
	private String convertValuePairsToString(List<NameValuePair> params) throws UnsupportedEncodingException{
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		
		return result.toString();
	}
	
	public abstract Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException;
	
	/**
	 * Carries the Bundle handed back to the caller and the parsed data element, which stays null
	 * when the reply has no data.
	 */
	protected class ResponseWrapper {
		public Bundle result;
		public JsonElement data;
	}
	
	/**
	 * Returns null when the refresh gives no bundle, the refresh bundle with its error when the
	 * refresh fails, and otherwise the rerun's bundle with its data parsed from RESPONSE_DATA.
	 */
	private ResponseWrapper updateToken(Context context, String debugName){
		ResponseWrapper wrapper = new ResponseWrapper();
		String refreshTokenError = context.getResources().getString(R.string.refresh_token_error);
		AppConfig.log(debugName, "updateToken..");
		HttpConnection refreshTokenConn = new HttpConnection(RefreshTokenRequest.class, null);
		wrapper.result = refreshTokenConn.executeSync(context);
		
		if (wrapper.result == null) {
			AppConfig.log(debugName, "Token update response is null");
			wrapper = null;
		}
		else {
			String error = wrapper.result.getString(ERROR_DESCRIPTION);
			if (error != null) {
				AppConfig.log(debugName, "Token update response error: " + error);	
				wrapper.result.putString(ERROR_DESCRIPTION, error);
			}
			else {
				// A new HttpConnection from the stored request's object runs it again, so its
				// headers, the auth header included, are built anew.
				HttpConnection restConn = new HttpConnection(httpConnection.getObject()); 
				wrapper.result = restConn.executeSync(context);
				
				if(wrapper.result == null){
					AppConfig.log(debugName, "Token update wrapper.result is null");	
				}
				else {
					try {
						String response = wrapper.result.getString(RESPONSE_DATA);
						JsonReader reader = new JsonReader(new StringReader(response));
						JsonParser parser = new JsonParser();
						JsonElement responseJson = parser.parse(reader);
						
						wrapper.data = responseJson;
						
					} catch (Exception e) {
						AppConfig.log(debugName, "Token update response parse exception: " + e.toString());
						// A missing or unparsable RESPONSE_DATA lands here and marks the result
						// with the refresh-token error.
						wrapper.result.putString(ERROR_DESCRIPTION, refreshTokenError);
					}
					AppConfig.log(debugName, "-request restarted successfully!: ");
				}	
			}
		}
		
		return wrapper;
	}
	
	/**
	 * The result always has a Bundle except after a 401, where the refresh outcome replaces the
	 * wrapper and may be null.
	 */
	protected ResponseWrapper getDefaultResponse(String debugName, Context context, HttpURLConnection connection) {
		ResponseWrapper wrapper = new ResponseWrapper();
		
		Bundle res = new Bundle();
		wrapper.result = res;
		
		String error = context.getString(R.string.error_handling_server_response);
		// Starts empty so that a failed read still reaches the parse step, which then records the
		// error.
		String response = "";
		
		int statusCode = 0;
		boolean isError = false;
		BufferedReader br = null;
		try {
			statusCode = connection.getResponseCode();
			AppConfig.log(debugName, "response message: " + connection.getResponseMessage());
			AppConfig.log(debugName, "response code: " + statusCode);
			
			// Status 400 and above is read from the error stream, since getInputStream throws for
			// such codes.
			isError = connection.getResponseCode() >= 400;
			InputStream is = isError ? connection.getErrorStream() : connection.getInputStream();
			// getErrorStream can be null when there is no body; an empty stream lets the parse
			// below fail the usual way.
			if (is == null) {
				is = new ByteArrayInputStream(new byte[0]);
			}
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine strips line breaks, so lines are joined with none between them.
				response += line;
			}
		} catch (IOException e) {
			AppConfig.log(debugName, "response parse exception: " + e.toString());
			res.putString(ERROR_DESCRIPTION, error);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					AppConfig.log(debugName, "response close exception: " + e.toString());
				}
			}
		}
		
		
		// Logs in 3000-character chunks; a 7000-character reply logs 0–3000, 3000–6000 and
		// 6000–7000.
		int maxLogSize = 3000;
		for(int i = 0; i <= response.length() / maxLogSize; i++) {
		    int start = i * maxLogSize;
		    int end = (i+1) * maxLogSize;
		    end = end > response.length() ? response.length() : end;
		    AppConfig.log(debugName, "response: " + response.substring(start, end));
		}

		JsonObject responseObject = null;
		String messageFromServer = null;
		
		try {
			JsonReader reader = new JsonReader(new StringReader(response));
			JsonParser parser = new JsonParser();
			// A reply that is not a JSON object throws here, leaving responseObject null.
			responseObject = parser.parse(reader).getAsJsonObject();
			
			// A missing "code" throws after responseObject is set, so the result carries
			// ERROR_DESCRIPTION yet is still processed below.
			int code = responseObject.get("code").getAsInt();
			String status = Utils.getString(responseObject, "status");
			messageFromServer = Utils.getString(responseObject, "message");
			
			AppConfig.log(debugName, "code: " + code + ", status: " + status + ", message: " + messageFromServer);
		} catch (Exception e) {	
			AppConfig.log(debugName, "response parse exception: " + e.toString());
			res.putString(ERROR_DESCRIPTION, error);
		}
		
		if(responseObject == null){
			AppConfig.log(debugName, "responseObject is null");
			res.putString(ERROR_DESCRIPTION, error);
		}
		else {
			AppConfig.log(debugName, "isError: " + isError);
			if(!isError){
				JsonElement dataObject = responseObject.get("data");
				// A success reply without "data" leaves RESPONSE_DATA unset.
				if(dataObject != null) {
					res.putString(RESPONSE_DATA, dataObject.toString());
					wrapper.data = dataObject;
				}
			}
			else {
				switch (statusCode) {
					case 401:
						// A 401 body may carry a string "error" field; without it error is null.
						error = Utils.getString(responseObject, "error");
						AppConfig.log(debugName, "error 401: " + error); 
						
						if ("invalid_token".equals(error)){
							AppConfig.log(debugName, "invalid_token error");
						}
						
						// The refresh outcome replaces the whole wrapper, so anything put into res
						// is discarded.
						wrapper = updateToken(context, debugName);
					break;
					default:
						AppConfig.log(debugName, "error: " + statusCode + ", message: " + messageFromServer);
						// Passes the server's message on as the error, or the default error when it is missing.
						res.putString(ERROR_DESCRIPTION, messageFromServer != null ? messageFromServer : error);
					break;
				}
			}
		}
		
		return wrapper;
	}
	
	/**
	 * Final, so subclasses only supply the path part through getEndpoint.
	 */
	protected final String getTargetEndpoint(Context context, Bundle args) {
		// The system property coach.server points the app at another server, such as a local one.
		return System.getProperty("coach.server", "https://app.example/v2") + getEndpoint(context, args);
	}
}
