/*
 * Holds a tracking type string and a string-to-string map of parameters, which can be sent through
 * Android parcels or built from a loosely typed map. The parcel constructor reads the fields in
 * the order writeToParcel writes them: the type first, then the map as a serializable. Setters
 * return the instance so calls can be chained.
 */
package com.renrovo.pocket.extensions.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class TrackingParameters implements Parcelable {

    /**
     * Shared instance with an empty type and an empty parameter map.
     */
    public static final TrackingParameters                  empty = new TrackingParameters();
    public static final Parcelable.Creator<TrackingParameters>  CREATOR = new Parcelable.Creator<TrackingParameters>() {
        public TrackingParameters createFromParcel(Parcel in) {
            return new TrackingParameters(in);
        }

        public TrackingParameters[] newArray(int size) {
            return new TrackingParameters[size];
        }
    };
    public HashMap<String, String>  Parameters = new HashMap<>();
    public String                   Type;

    public TrackingParameters() {
        Type        = "";
        Parameters  = new HashMap<>(0);
    }

    @SuppressWarnings("unchecked")
    private TrackingParameters(Parcel in) {
        Type        = in.readString();
        // The unchecked cast relies on writeToParcel having written a HashMap<String, String>.
        Parameters  = (HashMap<String, String>) in.readSerializable();
    }

    public TrackingParameters(String type, HashMap<String, String> parameters) {
        Type       = type;
        Parameters = parameters;
    }

    public String getType() {
        return Type;
    }

    public TrackingParameters setType(String type) {
        Type = type;
        return this;
    }

    public HashMap<String, String> getParameters() {
        return Parameters;
    }

    public TrackingParameters setParameters(HashMap<String, String> parameters) {
        Parameters = parameters;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Type);
        dest.writeSerializable(Parameters);
    }

    /**
     * Reads the "Type" and "Parameters" entries of a raw map. A missing "Parameters" entry gives
     * an empty map. Otherwise putAll copies the entries into a new HashMap, so later changes to
     * the input map do not show up here.
     */
    public static TrackingParameters from(Map m) {
        String type = (String)m.get("Type");
        Map input = (Map)m.get("Parameters");

        HashMap<String, String> parameters = new HashMap<>();
        if (input != null) {
            parameters = new HashMap<>(input.size());
            parameters.putAll(input);
        }

        return new TrackingParameters(type, parameters);
    }
}
