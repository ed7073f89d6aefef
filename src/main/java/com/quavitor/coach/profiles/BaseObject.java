/*
 * Abstract Parcelable base; each subclass must fill itself from a Gson JsonObject.
 */
package com.quavitor.coach.profiles;

import android.os.Parcelable;

import com.google.gson.JsonObject;

public abstract class BaseObject implements Parcelable {
	public abstract void fromJson(JsonObject jsonObject);
}
