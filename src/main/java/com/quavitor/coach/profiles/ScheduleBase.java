/*
 * Abstract BaseObject subclass that declares shared public schedule fields only, with no parsing
 * or parcel logic of its own.
 */
package com.quavitor.coach.profiles;

import java.util.Date;

public abstract class ScheduleBase extends BaseObject {
    public int teamId;
    public String id;
    public String frequency;
    public Date dateStart;
    public Date dateEnd;
    public String[] days;
    public int occurrances;
    public TeamPlayer[] teamPlayer;
}
