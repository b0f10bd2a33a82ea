/*
 * Immutable, parcelable bundle of seven string settings (a JSON config, server, channel, ovp, sdk,
 * publisher and user identifier) that can be passed between Android components. Instances come
 * only from the nested Builder, whose fields start as the empty-string constant, or from the
 * Parcel constructor. EMPTY is a shared instance whose fields are all empty.
 */
package com.renrovo.diva.android.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

public class AdditionalData implements Parcelable {
    private static final String EMPTY_DATA = "";
    /**
     * EMPTY_DATA is a compile-time constant, so it already holds its value when this static field
     * is initialized through buildEmpty.
     */
    public static final AdditionalData EMPTY = Builder.buildEmpty();

    public final String jsonConfig;
    public final String publisher;
    public final String sdk;
    public final String server;
    public final String userIdentifier;
    public final String channel;
    public final String ovp;

    /**
     * The parameter order differs from the field declaration order, and build passes its arguments
     * in exactly this sequence; reordering parameters would silently swap values between fields.
     */
    private AdditionalData(String jsonConfig, String server, String channel, String ovp, String sdk, String publisher, String userIdentifier) {
        this.jsonConfig = jsonConfig;
        this.server = server;
        this.channel = channel;
        this.ovp = ovp;
        this.sdk = sdk;
        this.publisher = publisher;

        this.userIdentifier = userIdentifier;
    }

    /**
     * Reads the seven strings in the same order that writeToParcel writes them, so both methods
     * must change together or values land in the wrong fields.
     */
    private AdditionalData(Parcel in) {
        this.jsonConfig = in.readString();
        this.server = in.readString();
        this.channel = in.readString();
        this.ovp = in.readString();
        this.sdk = in.readString();
        this.publisher = in.readString();
        this.userIdentifier = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the layout that the Parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jsonConfig);
        dest.writeString(this.server);
        dest.writeString(this.channel);
        dest.writeString(this.ovp);
        dest.writeString(this.sdk);
        dest.writeString(this.publisher);
        dest.writeString(this.userIdentifier);
    }

    /**
     * Parcelable requires this so Android can rebuild instances; newArray returns an array of the
     * given size filled with nulls.
     */
    public static final Creator<AdditionalData> CREATOR = new Creator<AdditionalData>() {
        public AdditionalData createFromParcel(Parcel in) {
            return new AdditionalData(in);
        }

        public AdditionalData[] newArray(int size) {
            return new AdditionalData[size];
        }
    };

    /**
     * Each setter stores its value and returns this so calls can be chained. Fields that are never
     * set stay empty, and a null passed to a setter is stored as null.
     */
    public static class Builder {

        private String jsonConfig = EMPTY_DATA;
        private String publisher = EMPTY_DATA;
        private String sdk = EMPTY_DATA;
        private String server = EMPTY_DATA;
        private String userIdentifier = EMPTY_DATA;
        private String channel = EMPTY_DATA;
        private String ovp = EMPTY_DATA;

        public Builder() {
        }


        public Builder setJsonConfig(String jsonConfig) {
            this.jsonConfig = jsonConfig;
            return this;
        }



        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setOvp(String ovp) {
            this.ovp = ovp;
            return this;
        }
        public Builder setSdk(String sdk) {
            this.sdk = sdk;
            return this;
        }
        public Builder setPublisher(String publisher) {
            this.publisher = publisher;
            return this;
        }

        public Builder setUserIdentifier(String user) {
            this.userIdentifier = user;
            return this;
        }


        public AdditionalData build(){

            return new AdditionalData(jsonConfig, server, channel, ovp, sdk, publisher, userIdentifier);
        }

        public static AdditionalData buildEmpty() {
            return new AdditionalData(EMPTY_DATA,EMPTY_DATA,EMPTY_DATA,EMPTY_DATA,EMPTY_DATA,EMPTY_DATA,EMPTY_DATA);
        }
    }
}
