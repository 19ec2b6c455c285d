/*
 * Device-type record that Gson fills from the server's snake_case JSON keys. Android can pass it
 * between components as a Parcelable: writeToParcel writes the seven fields and the Parcel
 * constructor reads them back.
 */
package com.obtarex.zhanchuang.show.add.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 支持列表设备
 */
public class SupportDevice implements Parcelable {
    /**
     * Android calls this to rebuild instances, or arrays of them, from a Parcel.
     */
    public static final Creator<SupportDevice> CREATOR = new Creator<SupportDevice>() {
        @Override
        public SupportDevice createFromParcel(Parcel in) {
            return new SupportDevice(in);
        }

        @Override
        public SupportDevice[] newArray(int size) {
            return new SupportDevice[size];
        }
    };
    /**
     * Fixed text values "auto" and "manual" defined on this type.
     */
    public static final String ADD_ACTION_AUTO = "auto";
    public static final String ADD_ACTION_MANUAL = "manual";
    /**
     * Gson maps each JSON key to the field under it, for example "type_id" to typeId.
     */
    @SerializedName("type_id")
    public int typeId;
    @SerializedName("add_action")
    public String addAction;
    @SerializedName("versions_id")
    public int versionsId;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("type_nature")
    public String typeNature;
    @SerializedName("type_image")
    public String typeImage;
    @SerializedName("type_icon")
    public String typeIcon;

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, string, int, then four
     * strings. Reordering either side swaps values between fields.
     */
    protected SupportDevice(Parcel in) {
        typeId = in.readInt();
        addAction = in.readString();
        versionsId = in.readInt();
        typeName = in.readString();
        typeNature = in.readString();
        typeImage = in.readString();
        typeIcon = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor above.
        dest.writeInt(typeId);
        dest.writeString(addAction);
        dest.writeInt(versionsId);
        dest.writeString(typeName);
        dest.writeString(typeNature);
        dest.writeString(typeImage);
        dest.writeString(typeIcon);
    }
}
