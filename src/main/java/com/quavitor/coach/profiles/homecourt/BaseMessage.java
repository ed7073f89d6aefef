/*
 * Base for message types that are filled from JSON. fromJson copies the scalar fields and turns
 * each entry of the "fieldActions" object into a FieldAction, choosing the payload class from that
 * entry's "action" string. Subclasses inherit the fields and this parsing.
 */
package com.quavitor.coach.profiles.homecourt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class BaseMessage extends BaseObject {

    /**
     * Built from "tsCreated" read as a long, which Date treats as milliseconds since the epoch.
     */
    public Date                     tsCreated;
    public String                   id;
    public int                      messageId;
    public int                      messageType;
    public String                   imagePath;
    public ArrayList<FieldAction>   fieldActions;
    public String                   message;
    public String                   message_secondary;

    @Override
    public void fromJson(JsonObject jsonObject)
    {
        this.id = Utils.getString(jsonObject,"id");
        this.tsCreated = new Date(Utils.getLong(jsonObject,"tsCreated"));
        // Gson's get returns null for an absent key, so a message without "messageId" or
        // "messageType" throws here instead of defaulting to zero.
        this.messageId =  jsonObject.get("messageId").getAsInt();
        this.messageType = jsonObject.get("messageType").getAsInt();
        this.imagePath = Utils.getString(jsonObject, "imagePath");
        // Requires "fieldActions" to be present as a JSON object; each key names a field and each
        // value must hold at least an "action" string.
        JsonObject fieldObject =  jsonObject.getAsJsonObject("fieldActions").getAsJsonObject();
        Set<Map.Entry<String,JsonElement>> set = fieldObject.entrySet();
        // A fresh list is made on every call, so calling fromJson twice does not pile up actions
        // from an earlier payload.
        this.fieldActions = new ArrayList<FieldAction>();
        if(set != null)
            for (Iterator<Map.Entry<String, JsonElement>> iter = set.iterator(); iter.hasNext(); )
            {
                Map.Entry<String, JsonElement> fieldEntry = iter.next();
                JsonObject currentFieldAction = fieldEntry.getValue().getAsJsonObject();
                  String fieldActionName = currentFieldAction.get("action").getAsString();
                FieldAction field = new FieldAction();
                field.fieldName = fieldEntry.getKey();
                field.fieldAction = fieldActionName;

                // The constants are distinct, so at most one branch fires. An action such as
                // "OTHER" matches none, and its FieldAction is still added with fieldContent left
                // null.
                if (fieldActionName.equals(FieldAction.ACTION_USER))
                { FieldActionUser user = new FieldActionUser(); user.fromJson(currentFieldAction); field.fieldContent = user; };
                if (fieldActionName.equals(FieldAction.ACTION_DRILLDEFINITION))
                { FieldActionDrillDefinition user = new FieldActionDrillDefinition(); user.fromJson(currentFieldAction); field.fieldContent = user; };
                if (fieldActionName.equals(FieldAction.ACTION_WORKOUTDEFINITION))
                { FieldActionWorkoutDefinition user = new FieldActionWorkoutDefinition(); user.fromJson(currentFieldAction); field.fieldContent = user; };
                if (fieldActionName.equals(FieldAction.ACTION_ASSIGNEDDRILL))
                { FieldActionAssignedDrill user = new FieldActionAssignedDrill(); user.fromJson(currentFieldAction); field.fieldContent = user; };
                if (fieldActionName.equals(FieldAction.ACTION_ASSIGNEDWORKOUT))
                { FieldActionAssignedWorkout user = new FieldActionAssignedWorkout(); user.fromJson(currentFieldAction); field.fieldContent = user; };

                this.fieldActions.add(field);
            }
        this.message = Utils.getString(jsonObject, "message");
        this.message_secondary = Utils.getString(jsonObject, "message_secondary");
    }


}
