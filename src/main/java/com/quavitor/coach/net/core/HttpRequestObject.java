/*
 * Carries one request across the Intent to HttpService as a Parcelable: the request class by name,
 * a numeric id, the argument Bundle and the ResultReceiver that gets the outcome. Storing the
 * class as a name keeps it parcelable; getRequestClass resolves it again with Class.forName.
 */
package com.quavitor.coach.net.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.quavitor.coach.net.base.BaseUrlRequest;

public class HttpRequestObject implements Parcelable {

	private long							requestId;

	private Bundle							arguments;

	private ResultReceiver					receiver;

	/** class which will execute this request */
	private String		requestClassName;

	public static final Parcelable.Creator<HttpRequestObject>	CREATOR	= new Parcelable.Creator<HttpRequestObject>() {

																			public HttpRequestObject createFromParcel(Parcel source) {
																				// Reads the fields in exactly the order
																				// writeToParcel writes them (class name, id,
																				// arguments, receiver); changing one side without
																				// the other corrupts the object.
																				return new HttpRequestObject(source.readString(), source.readLong(),
																						source.readBundle(), source.<ResultReceiver> readParcelable(getClass()
																								.getClassLoader()));
																			}

																			public HttpRequestObject[] newArray(int size) {
																				return new HttpRequestObject[size];
																			}

																		};

	public HttpRequestObject() {
	}

	private HttpRequestObject(String requestClassName, long requestId, Bundle arguments, ResultReceiver receiver) {
		this.requestId = requestId;
		this.requestClassName = requestClassName;
		this.arguments = arguments;
		this.receiver = receiver;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(requestClassName);
		dest.writeLong(requestId);
		dest.writeBundle(arguments);
		dest.writeParcelable(receiver, flags);
	}

	public long getRequestId() {
		return requestId;
	}

	public Class<? extends BaseUrlRequest> getRequestClass() {

		Class<?> clazz = null;
        try {
        	// The named class must be loadable here, or an IllegalArgumentException is thrown.
        	// HttpConnection later creates it with newInstance, so it needs a public no-argument
        	// constructor.
        	clazz = Class.forName(requestClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Request type is wrong", e);
        }
        return (Class<? extends BaseUrlRequest>) clazz;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public ResultReceiver getReceiver() {
		return receiver;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public void setRequestClass(Class<? extends BaseUrlRequest> requestClass) {
		requestClassName = requestClass.getName();
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	/**
	 * Accepts only an HttpResultReceiver, though the field and the parcel hold any ResultReceiver.
	 */
	public void setReceiver(HttpResultReceiver receiver) {
		this.receiver = receiver;
	}
}
