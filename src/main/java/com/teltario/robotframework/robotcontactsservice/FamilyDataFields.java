/*
 * Carries one family member's profile fields and lets them cross process boundaries as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The four boxed number fields may be
 * null, so each one is preceded by a one-byte flag: 0 for null, and 1 when a value follows.
 */
package com.teltario.robotframework.robotcontactsservice;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyDataFields implements Parcelable
{
    /**
     * The no-argument constructor leaves these strings empty and the boxed fields null. The full
     * constructor stores whatever it is given, null included.
     */
    public String uuid = "";
    public String userName = "";
    public String userId = "";
    public String cusId = "";
    public Integer isAdmin;
    public Integer gender;
    public Long birthday;
    public Integer phoneConnectState;
    public String relative = "";
    public String aliasName = "";

    public FamilyDataFields()
    {
    }

    public FamilyDataFields(String uuid,
                            String userName,
                            String userId,
                            String cusId,
                            Integer isAdmin,
                            Integer gender,
                            Long birthday,
                            Integer phoneConnectState,
                            String relative,
                            String aliasName)
    {
        this.uuid = uuid;
        this.userName = userName;
        this.userId = userId;
        this.cusId = cusId;
        this.isAdmin = isAdmin;
        this.gender = gender;
        this.birthday = birthday;
        this.phoneConnectState = phoneConnectState;
        this.relative = relative;
        this.aliasName = aliasName;
    }

    @Override
    public String toString()
    {
        // String.format prints the text null for a null argument, so unset numbers show as null
        // here instead of throwing.
        return String.format("uuid:%s, name:%s, id:%s, cusId:%s," +
                        "isAdmin:%s, gender:%d, birthday:%d, phone state:%d," +
                        "relative:%s, aliasName:%s", uuid, userName, userId, cusId, isAdmin, gender,
                birthday, phoneConnectState, relative, aliasName);
    }

    /**
     * Reads must mirror writeToParcel exactly: four strings, then a flag byte before each of
     * isAdmin, gender, birthday and phoneConnectState, then two strings. Adding or reordering a
     * field on one side only would shift every later read.
     */
    protected FamilyDataFields(Parcel in)
    {
        uuid = in.readString();
        userName = in.readString();
        userId = in.readString();
        cusId = in.readString();

        // Example: a flag of 0 sets isAdmin to null and consumes no int, so the next byte read is
        // gender's flag. A flag of 1 is followed by the int value.
        if (in.readByte() == 0)
        {
            isAdmin = null;
        }
        else
        {
            isAdmin = in.readInt();
        }

        if (in.readByte() == 0)
        {
            gender = null;
        }
        else
        {
            gender = in.readInt();
        }

        if (in.readByte() == 0)
        {
            birthday = null;
        }
        else
        {
            birthday = in.readLong();
        }

        if (in.readByte() == 0)
        {
            phoneConnectState = null;
        }
        else
        {
            phoneConnectState = in.readInt();
        }

        relative = in.readString();
        aliasName = in.readString();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents()
    {
        // Zero means writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeString accepts null, so string fields that the full constructor set to null come
        // back as null, not as empty strings.
        dest.writeString(uuid);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(cusId);

        // Unboxing a null Integer for writeInt would throw NullPointerException, and the flag byte
        // avoids that. birthday is written with writeLong to match the readLong on the reading
        // side.
        if (isAdmin == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(isAdmin);
        }

        if (gender == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(gender);
        }

        if (birthday == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeLong(birthday);

        }

        if (phoneConnectState == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(phoneConnectState);
        }

        dest.writeString(relative);
        dest.writeString(aliasName);
    }

    /**
     * Android finds this static field by the name CREATOR when unmarshalling, so it must stay
     * public, static and named exactly so.
     */
    public static final Creator<FamilyDataFields> CREATOR = new Creator<FamilyDataFields>()
    {
        @Override
        public FamilyDataFields createFromParcel(Parcel in)
        {
            return new FamilyDataFields(in);
        }

        @Override
        public FamilyDataFields[] newArray(int size)
        {
            return new FamilyDataFields[size];
        }
    };
}
