/*
 * Abstract base for definition summaries, holding name, owner, access flag and positions;
 * subclasses implement parcelling and parsing.
 */
package com.quavitor.coach.profiles;

import android.os.Parcelable;

public abstract class BaseDefinitionSummary extends BaseObject implements Parcelable {
	public String name;
	public String description;
	public String imagePath;
	public int owner;
	public String ownerUsername;
	public boolean allowed;
	public String[] positions;
}
