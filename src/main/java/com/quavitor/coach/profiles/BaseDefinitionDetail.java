/*
 * Abstract base holding the fields common to every definition detail; subclasses add JSON and
 * parcel conversion.
 */
package com.quavitor.coach.profiles;

import java.util.Date;

public abstract class BaseDefinitionDetail extends BaseObject {
	public String name;
	public String description;
	public String imagePath;
	public int owner;
	public String ownerUsername;
	public Date lastUpdated;
	public boolean allowed;
	public String videoUrl;
	public String youtubeVideoUrl;
}
