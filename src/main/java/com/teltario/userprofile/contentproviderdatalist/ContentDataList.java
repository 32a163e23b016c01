package com.teltario.userprofile.contentproviderdatalist;

import android.net.Uri;

public class ContentDataList
{
    /**
     * Every URI below is built from this authority, so changing it moves all seventeen URIs at
     * once.
     */
    public static final String AUTHORITY = "com.teltario.robot.contentprovider";

    /**
     * Three ascending level values, 1, 2 and 3; zero is not one of them.
     */
    public final static int USER_PRPFILE_IS_ADMIN_COMMONUSER = 0x01;
    public final static int USER_PRPFILE_IS_ADMIN_IS_ADMIN = 0x02;
    public final static int USER_PRPFILE_IS_ADMIN_IS_SUPER_ADMIN = 0x03;

    /**
     * Label mixes int codes and string keys in one class. The codes 0x00 and 0x01 share no value
     * with the size codes 0x15 to 0x17, and the string keys are lowercase words joined by
     * underscores.
     */
    public static class Label
    {
        public static final int OBJECT_DEFAULT = 0x00;

        public static final int OBJECT_IS_CIR = 0x01;

        public static final int OBJECT_SIZE_LARGE = 0x15;
        public static final int OBJECT_SIZE_MEDIUM = 0x16;
        public static final int OBJECT_SIZE_SMALL = 0x17;

        public static final String CUSTOM = "custom";

        public static final String LIVING_ROOM = "living_room";
        public static final String BEDROOM = "bedroom";
        public static final String FAMILY_ROOM = "family_room";
        public static final String DINING_ROOM = "dining_room";
        public static final String KITCHEN = "kitchen";

        public static final String ZENBO = "zenbo";
        /**
         * DOOR_TYPE holds the same text as the door table name, and CHARGE_STATION below holds the
         * same text as the charge_station table name, so a plain string comparison cannot tell
         * these labels from those table names.
         */
        public static final String DOOR_TYPE = "door";

        public static final String SOFA = "sofa";
        public static final String TELEVISION = "television";
        public static final String BED = "bed";
        public static final String FRIDGE = "fridge";
        public static final String WARDROBE = "wardrobe";
        public static final String AIR_CONDITIONER = "air_conditioner";
        public static final String TOP_BOX = "top_box";
        public static final String DESK = "desk";
        public static final String DINING_TABLE = "dining_table";
        public static final String CHARGE_STATION = "charge_station";
    }

    /**
     * public constant for table names of content-provider
     *  */
    public interface Table_Names
    {
        /**
         * Interface fields are implicitly public, static and final, so these need no modifiers.
         * Each one is the last path segment of one URI below.
         */
        String CONTACTS = "contacts";
        String CALL_LOGS = "call_logs";
        String ROBOT_PROFILE = "robot_profile";
        String USER_PROFILE = "user_profile";
        String SUBMAP = "submap";
        String FREESPACE = "freespace";
        String OCCUPIED = "occupied";
        String ROOM = "room";
        String OBJECT = "object";
        String CIR = "cir";
        String DOOR_SUBMAP_MAPPING = "door_submap_mapping";
        String DOOR = "door";
        String CHARGE_STATION = "charge_station";
        String RELATIONSHIPS = "relationships";
        String OOBE_STATUS = "oobe_status";
        String RECORD_LOGS = "record_logs";
        String SCAN_POSITION = "scan_position";
    }

    /**
     * Lists sixteen URIs in the same order as Table_Names, except that record_logs is left out, so
     * code looping over this array never reaches Record_Logs.CONTACT_URI. Referencing each nested
     * class here triggers that class's static initialization, which parses its URI.
     */
    public static final Uri[] ALL_TABLE_URI = new Uri[]
            {
                    Contacts.CONTACT_URI,
                    Call_Log.CONTACT_URI,
                    Robot_Profile.CONTACT_URI,
                    User_Profile.CONTACT_URI,
                    Submap.SUBMAP_URI,
                    Freespace.FREESPACE_URI,
                    Occupied.OCCUPIED_URI,
                    Room.ROOM_URI,
                    Object.OBJECT_URI,
                    CIR.CIR_URI,
                    Door_Submap_Mapping.DOOR_SUBMAP_MAPPING_URI,
                    Door.DOOR_URI,
                    Charge_Station.CHARGE_STATION_URI,
                    Relationships.OBJECT_URI,
                    OobeStatus.OBJECT_URI,
                    ScanPosition.SCAN_POSITION_URI
            };

    public static class Contacts
    {
        /**
         * _id matches the BaseColumns._ID convention that Android cursor adapters expect, and
         * every table class here declares it.
         */
        public static final java.lang.String ID = "_id";
        public static final Uri CONTACT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.CONTACTS);
        public static final String UID = "cus_id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "nickname";

        public static final String PHOTO_BLOB = "photo_blob";
        public static final String IS_FAMILY = "is_family";
        public static final String CONTACTS_STATUS = "contacts_status";
    }

    public static class Call_Log
    {
        public static final java.lang.String ID = "_id";
        /**
         * The field is named CONTACT_URI, but the concatenation points it at the call_logs table.
         * Robot_Profile, User_Profile and Record_Logs reuse the same field name for their own
         * tables.
         */
        public static final Uri CONTACT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.CALL_LOGS);
        public static final String UID = "cus_id";
        public static final String START_TIME = "start_time";
        public static final String DURATION = "duration";
        public static final String TYPE = "type";
        public static final String USER_ID = "user_id";
    }

    public static class Robot_Profile
    {
        public static final String ID = "_id";
        public static final String NAME = "nickname";
        public static final String ROBOT_ID = "robot_id";
        /**
         * The Java name ACCESS_TOKEN maps to a column named ticket, so queries must use this
         * constant rather than the field name as text.
         */
        public static final String ACCESS_TOKEN = "ticket";
        public static final String ROBOT_PIN = "robot_pin";
        public static final String PHOTO_BLOB = "photo_blob";
        public static final String PHOTO_URL = "photo_url";
        public static final String FAMILY_LAST_UPDATE_TIME = "family_last_update_time";
        public static final String CONTACT_LAST_UPDATE_TIME = "contact_last_update_time";
        public static final String CUS_ID = "cus_id";
        public static final String GCM_ID = "gcm_id";

        public static final Uri CONTACT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.ROBOT_PROFILE);
    }

    /**
     * Several columns here, such as uuid, alias_name, relative, gender, birthday,
     * phone_connect_state and is_admin, correspond by name to fields of FamilyDataFields. The code
     * shown does no conversion between them.
     */
    public static class User_Profile
    {
        public static final java.lang.String ID = "_id";
        public static final Uri CONTACT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.USER_PROFILE);
        public static final String USER_NAME = "nickname";
        public static final String USER_ID = "user_id";
        public static final String CUS_ID = "cus_id";
        public static final String ALIAS_NAME = "alias_name";
        public static final String GENDER = "gender";
        public static final String ADDRESS = "address";
        public static final String RELATIONSHIP_LEVEL = "relationship_level";
        public static final String BIRTHDAY = "birthday";
        public static final String RELATIVE = "relative";
        public static final String PHONE = "phone";
        public static final String PHOTO_BLOB = "photo_blob";
        public static final String ORIGIN_PHOTO_URL = "origin_photo_url";
        public static final String ORIGIN_PHOTO_BLOB = "origin_photo_blob";
        public static final String PHONE_CONNECT_STATE = "phone_connect_state";
        public static final String UUID = "uuid";

        public static final String STAND_FACE_ENROLL = "stand_face_enroll";
        public static final String SIT_FACE_ENROLL = "sit_face_enroll";
        public static final String TD_VOICE_ENROLL = "td_voice_enroll";
        public static final String TI_VOICE_ENROLL = "ti_voice_enroll";

        public static final String IS_ADMIN = "is_admin";
    }

    /**
     * Submap carries two identifier columns, submap_session_id and submap_unique_id. ScanPosition
     * repeats both with the same text.
     */
    public static class Submap
    {
        public static final java.lang.String ID = "_id";
        public static final Uri SUBMAP_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.SUBMAP);
        public static final String SUBMAP_SESSION_ID = "submap_session_id";
        public static final String SUBMAP_UNIQUE_ID = "submap_unique_id";
        public static final String SUBMAP_TAG = "submap_tag";
        public static final String SUBMAP_KEYWORD = "submap_keyword";
        public static final String SUBMAP_ORIENTATION = "submap_orientation";
        public static final String SUBMAP_FILEPATH = "submap_filepath";
    }

    public static class Freespace
    {
        public static final java.lang.String ID = "_id";
        public static final Uri FREESPACE_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.FREESPACE);
        /**
         * The same submap_id column text recurs in Occupied, Room, Object, Door_Submap_Mapping and
         * Charge_Station, so one string value serves each of those tables.
         */
        public static final String SUBMAP_ID = "submap_id";
        public static final String FREESPACE_WKT = "freespace_wkt";
    }

    public static class Occupied
    {
        public static final java.lang.String ID = "_id";
        public static final Uri OCCUPIED_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.OCCUPIED);
        public static final String SUBMAP_ID = "submap_id";
        public static final String OCCUPIED_WKT = "occupied_wkt";
    }

    public static class Room
    {
        public static final java.lang.String ID = "_id";
        public static final Uri ROOM_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.ROOM);
        public static final String SUBMAP_ID = "submap_id";
        /**
         * Unlike the lowercase freespace_wkt and occupied_wkt, this column is spelled room_WKT
         * with capitals. object_WKT and door_WKT use the same spelling, so copy these strings
         * exactly.
         */
        public static final String ROOM_WKT = "room_WKT";
        public static final String ROOM_TYPE = "room_type";
        public static final String ROOM_CENTER_X = "room_center_x";
        public static final String ROOM_CENTER_Y = "room_center_y";
        public static final String ROOM_REACHABLE_X = "room_reachable_x";
        public static final String ROOM_REACHABLE_Y = "room_reachable_y";
        public static final String ROOM_REACHABLE_THETA = "room_reachable_theta";
        public static final String ROOM_KEYWORD = "room_keyword";
        public static final String ROOM_OWNER = "room_owner";
    }

    /**
     * Inside ContentDataList the simple name Object refers to this nested class, not
     * java.lang.Object. Code in this file that needs the root type must write java.lang.Object in
     * full.
     */
    public static class Object
    {
        public static final java.lang.String ID = "_id";
        public static final Uri OBJECT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.OBJECT);
        public static final String SUBMAP_ID = "submap_id";
        public static final String OBJECT_WKT = "object_WKT";
        public static final String OBJECT_CENTER_X = "object_center_x";
        public static final String OBJECT_CENTER_Y = "object_center_y";
        public static final String OBJECT_REACHABLE_X = "object_reachable_x";
        public static final String OBJECT_REACHABLE_Y = "object_reachable_y";
        public static final String OBJECT_REACHABLE_THETA = "object_reachable_theta";
        public static final String OBJECT_TYPE = "object_type";
        public static final String OBJECT_ANGLE = "object_angle";
        public static final String OBJECT_CIR = "object_cir";
        public static final String OBJECT_KEYWORD = "object_keyword";
    }

    public static class CIR
    {
        public static final java.lang.String ID = "_id";
        public static final Uri CIR_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.CIR);
        public static final String CIR_X = "cir_x";
        public static final String CIR_Y = "cir_y";
        public static final String CIR_THETA = "cir_theta";
        public static final String OBJECT_ID = "object_id";
        public static final String CIR_BRAND = "cir_brand";
        public static final String CIR_ANGLE = "cir_angle";
        public static final String CIR_REMOTE_CONTROL_MODEL = "cir_remote_control_model";
    }

    /**
     * Positional columns such as door_center_x and door_reachable_theta live in this mapping
     * table. Door itself only has door_type and door_keyword.
     */
    public static class Door_Submap_Mapping
    {
        public static final java.lang.String ID = "_id";
        public static final Uri DOOR_SUBMAP_MAPPING_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.DOOR_SUBMAP_MAPPING);
        public static final String SUBMAP_ID = "submap_id";
        public static final String DOOR_ID = "door_id";
        public static final String DOOR_WKT = "door_WKT";

        public static final String DOOR_ORIENTATION = "door_orientation";

        public static final String DOOR_CENTER_X = "door_center_x";
        public static final String DOOR_CENTER_Y = "door_center_y";
        public static final String DOOR_REACHABLE_X = "door_reachable_x";
        public static final String DOOR_REACHABLE_Y = "door_reachable_y";
        public static final String DOOR_REACHABLE_THETA = "door_reachable_theta";
    }

    public static class Door
    {
        public static final java.lang.String ID = "_id";
        public static final Uri DOOR_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.DOOR);

        public static final String DOOR_TYPE = "door_type";
        public static final String DOOR_KEYWORD = "door_keyword";
    }

    /**
     * Repeats the center and reachable x, y and theta column pattern of Room, Object and
     * Door_Submap_Mapping under its own prefix. It also adds a separate charge_station_theta and
     * an object_id column with the same text as in CIR.
     */
    public static class Charge_Station
    {
        public static final java.lang.String ID = "_id";
        public static final Uri CHARGE_STATION_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.CHARGE_STATION);
        public static final String SUBMAP_ID = "submap_id";
        public static final String OBJECT_ID = "object_id";
        public static final String CHARGE_STATION_CENTER_X = "charge_station_center_x";
        public static final String CHARGE_STATION_CENTER_Y = "charge_station_center_y";
        public static final String CHARGE_STATION_REACHABLE_X = "charge_station_reachable_x";
        public static final String CHARGE_STATION_REACHABLE_Y = "charge_station_reachable_y";
        public static final String CHARGE_STATION_REACHABLE_THETA = "charge_station_reachable_theta";
        public static final String CHARGE_STATION_KEYWORD = "charge_station_keyword";
        public static final String CHARGE_STATION_THETA = "charge_station_theta";
    }

    public static class Relationships
    {
        public static final java.lang.String ID = "_id";
        /**
         * Despite its name, this OBJECT_URI resolves to the relationships table, and OobeStatus
         * uses the same field name for oobe_status. The CALLED_NAME columns run 01 to 04, with
         * RELATION declared between the first and the second.
         */
        public static final Uri OBJECT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.RELATIONSHIPS);

        public static final String FOCUS_ID = "focus_id";
        public static final String TARGET_ID = "target_id";
        public static final String CALLED_NAME_01 = "called_name_01";
        public static final String RELATION = "relation";
        public static final String CALLED_NAME_02 = "called_name_02";
        public static final String CALLED_NAME_03 = "called_name_03";
        public static final String CALLED_NAME_04 = "called_name_04";
        public static final String CONFIRMED = "confirmed";
    }

    public static class OobeStatus
    {
        public static final java.lang.String ID = "_id";
        public static final Uri OBJECT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.OOBE_STATUS);

        public static final String BIND_STATUS = "bind_status";
        public static final String UNBIND_STATUS = "unbind_status";
    }

    public static class ScanPosition
    {
        public static final java.lang.String ID = "_id";
        /**
         * The URI field here is named SCAN_POSITION_URI, and the scan_position column below shares
         * its text with the table name.
         */
        public static final Uri SCAN_POSITION_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.SCAN_POSITION);

        public static final String SCAN_POSITION = "scan_position";
        public static final String SCAN_PATH = "scan_path";
        public static final String SUBMAP_SESSION_ID = "submap_session_id";
        public static final String SUBMAP_UNIQUE_ID = "submap_unique_id";
    }

    /**
     * The only table class whose URI is not in ALL_TABLE_URI. Its CUSTOM column text equals
     * Label.CUSTOM.
     */
    public static class Record_Logs
    {
        public static final java.lang.String ID = "_id";
        public static final Uri CONTACT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + Table_Names.RECORD_LOGS);

        // Robot UID
        public static final String ROBOT_UID = "robot_uid";
        // User UID
        public static final String CUS_ID = "cus_id";
        public static final String CUSTOM = "custom";
        // Video Start Time
        public static final String VIDEO_START_TIME = "video_start_time";
        // Video End Time
        public static final String VIDEO_END_TIME = "video_end_time";
        // Video thumbnail path
        public static final String VIDEO_THUMB_PATH = "video_thumb_path";
        // Video thumbnail name
        public static final String VIDEO_THUMB_NAME = "video_thumb_name";
        // Video file path
        public static final String VIDEO_FILE_PATH = "video_file_path";
        // Video status
        public static final String STATUS = "status";
        public static final String EXTRA = "extra";
    }
}
