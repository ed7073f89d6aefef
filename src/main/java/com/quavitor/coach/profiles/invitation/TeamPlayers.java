/*
 * Groups a team's email invitations and player performance entries as two typed arrays. They are
 * filled from the JSON arrays "playerEmailInvitation" and "teamPlayerPerformance", or restored
 * from a Parcel. Both arrays are written and read in the same order, and each element is rebuilt
 * through its own type's CREATOR.
 */
package com.quavitor.coach.profiles.invitation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.Utils;

public class TeamPlayers implements Parcelable {
	
	public PlayerEmailInvitation[] playerEmailInvitation;	
	public TeamPlayerPerformance[] teamPlayerPerformance;
	
	public void fromJson(JsonObject json) {
	
		BaseObject[] obj;
		
		// The helper returns BaseObject[], which cannot be cast to a subtype array, so the
		// elements are copied into a new array of the right type. arraycopy checks each element's
		// type at runtime. On a null result the field keeps its previous value.
		obj = Utils.getFromJsonArray(PlayerEmailInvitation.class, json.getAsJsonArray("playerEmailInvitation"));
		if (obj != null){
			this.playerEmailInvitation = new PlayerEmailInvitation[obj.length];
			System.arraycopy(obj, 0, playerEmailInvitation, 0, obj.length);
		}
		
		obj = Utils.getFromJsonArray(TeamPlayerPerformance.class, json.getAsJsonArray("teamPlayerPerformance"));
		if (obj != null){
			this.teamPlayerPerformance = new TeamPlayerPerformance[obj.length];
			System.arraycopy(obj, 0, teamPlayerPerformance, 0, obj.length);
		}
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order must match fromParcel: invitations first, performances second. A null array is
		// written as a marker and read back as null.
		dest.writeTypedArray(playerEmailInvitation, flags);
		dest.writeTypedArray(teamPlayerPerformance, flags);	
	}
	
	private static TeamPlayers fromParcel(Parcel source){
		
		TeamPlayers tp = new TeamPlayers();
		
		tp.playerEmailInvitation = source.createTypedArray(PlayerEmailInvitation.CREATOR);
		tp.teamPlayerPerformance = source.createTypedArray(TeamPlayerPerformance.CREATOR);
	
		return tp;
	}
	
    public static final Parcelable.Creator<TeamPlayers> CREATOR = new Parcelable.Creator<TeamPlayers>() {
        @Override
        public TeamPlayers createFromParcel(Parcel source) {
        	return TeamPlayers.fromParcel(source);
        }
 
        @Override
        public TeamPlayers[] newArray(int size) {
            return new TeamPlayers[size];
        }
    };
}
