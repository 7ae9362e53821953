/*
 * Holds static permission data keyed by short permission names, without the android.permission
 * prefix, and by full group names. permissionToGroup maps each permission to one group,
 * permissionGroups2Permission goes the other way from a group to its permission list, and
 * permissionMinSdk gives the lowest SDK level for a few permissions. Every table is filled in a
 * static initializer when the class loads, so lookups need no setup and there is no instance
 * state. The same sixteen group names appear in the index block, the group list block and the icon
 * map in PackageUtils, so adding a group means touching each of them.
 */
package app.pkg2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Static lookup tables mapping Android permission names to their
 * permission groups.
 */
public final class PermissionGroups
{
    /**
     * Numbers the sixteen groups 0 to 15, with the visual media group at 4 ahead of the aural one
     * at 5, and the installed-apps group, the only one under the com.android prefix, at 12.
     */
    static
    {
        HashMap<String, Integer> permissionGroups = new HashMap(11);
        permissionGroups.put("android.permission-group.LOCATION", Integer.valueOf(0));
        permissionGroups.put("android.permission-group.CAMERA", Integer.valueOf(1));
        permissionGroups.put("android.permission-group.MICROPHONE", Integer.valueOf(2));
        permissionGroups.put("android.permission-group.CONTACTS", Integer.valueOf(3));
        permissionGroups.put("android.permission-group.READ_MEDIA_VISUAL", Integer.valueOf(4));
        permissionGroups.put("android.permission-group.READ_MEDIA_AURAL", Integer.valueOf(5));
        permissionGroups.put("android.permission-group.STORAGE", Integer.valueOf(6));
        permissionGroups.put("android.permission-group.PHONE", Integer.valueOf(7));
        permissionGroups.put("android.permission-group.SMS", Integer.valueOf(8));
        permissionGroups.put("android.permission-group.CALL_LOG", Integer.valueOf(9));
        permissionGroups.put("android.permission-group.CALENDAR", Integer.valueOf(10));
        permissionGroups.put("android.permission-group.NOTIFICATIONS", Integer.valueOf(11));
        permissionGroups.put("com.android.permission-group.GET_INSTALLED_APPS", Integer.valueOf(12));
        permissionGroups.put("android.permission-group.NEARBY_DEVICES", Integer.valueOf(13));
        permissionGroups.put("android.permission-group.ACTIVITY_RECOGNITION", Integer.valueOf(14));
        permissionGroups.put("android.permission-group.SENSORS", Integer.valueOf(15));
    }

    /**
     * Many-to-one: several permissions share a group, e.g. ACCESS_FINE_LOCATION,
     * ACCESS_COARSE_LOCATION and ACCESS_BACKGROUND_LOCATION all give the location group. A full
     * name such as android.permission.CAMERA is not a key, since keys hold only the part after the
     * prefix, so get returns null for it.
     */
    public static final HashMap<String, String> permissionToGroup = new HashMap(32);

    static
    {
        permissionToGroup.put("ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
        permissionToGroup.put("ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
        permissionToGroup.put("ACCESS_BACKGROUND_LOCATION", "android.permission-group.LOCATION");
        // The one entry whose value is not a permission-group name: it maps to a plain identifier,
        // and this permission appears in no list of permissionGroups2Permission, so a round trip
        // through the group lists will not find it.
        permissionToGroup.put("ACCESS_FUDGE_LOCATION", "permission_group_access_fudge_location");
        permissionToGroup.put("CAMERA", "android.permission-group.CAMERA");
        permissionToGroup.put("RECORD_AUDIO", "android.permission-group.MICROPHONE");
        permissionToGroup.put("BODY_SENSORS", "android.permission-group.SENSORS");
        permissionToGroup.put("BODY_SENSORS_BACKGROUND", "android.permission-group.SENSORS");
        permissionToGroup.put("BLUETOOTH_SCAN", "android.permission-group.NEARBY_DEVICES");
        permissionToGroup.put("BLUETOOTH_CONNECT", "android.permission-group.NEARBY_DEVICES");
        permissionToGroup.put("BLUETOOTH_ADVERTISE", "android.permission-group.NEARBY_DEVICES");
        permissionToGroup.put("UWB_RANGING", "android.permission-group.NEARBY_DEVICES");
        permissionToGroup.put("NEARBY_WIFI_DEVICES", "android.permission-group.NEARBY_DEVICES");
        permissionToGroup.put("GET_INSTALLED_APPS", "com.android.permission-group.GET_INSTALLED_APPS");
        permissionToGroup.put("ACTIVITY_RECOGNITION", "android.permission-group.ACTIVITY_RECOGNITION");
        permissionToGroup.put("READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionToGroup.put("WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionToGroup.put("MANAGE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionToGroup.put("READ_MEDIA_IMAGES", "android.permission-group.READ_MEDIA_VISUAL");
        permissionToGroup.put("READ_MEDIA_VISUAL_USER_SELECTED", "android.permission-group.READ_MEDIA_VISUAL");
        // ACCESS_MEDIA_LOCATION belongs to the visual media group here, not to the location group,
        // and the group list below agrees.
        permissionToGroup.put("ACCESS_MEDIA_LOCATION", "android.permission-group.READ_MEDIA_VISUAL");
        permissionToGroup.put("READ_MEDIA_AUDIO", "android.permission-group.READ_MEDIA_AURAL");
        permissionToGroup.put("READ_MEDIA_VIDEO", "android.permission-group.READ_MEDIA_VISUAL");
        permissionToGroup.put("READ_CONTACTS", "android.permission-group.CONTACTS");
        permissionToGroup.put("WRITE_CONTACTS", "android.permission-group.CONTACTS");
        permissionToGroup.put("GET_ACCOUNTS", "android.permission-group.CONTACTS");
        permissionToGroup.put("READ_CALENDAR", "android.permission-group.CALENDAR");
        permissionToGroup.put("WRITE_CALENDAR", "android.permission-group.CALENDAR");
        permissionToGroup.put("POST_NOTIFICATIONS", "android.permission-group.NOTIFICATIONS");
        permissionToGroup.put("READ_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionToGroup.put("WRITE_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionToGroup.put("PROCESS_OUTGOING_CALLS", "android.permission-group.CALL_LOG");
        permissionToGroup.put("CALL_PHONE", "android.permission-group.PHONE");
        permissionToGroup.put("ANSWER_PHONE_CALLS", "android.permission-group.PHONE");
        permissionToGroup.put("USE_SIP", "android.permission-group.PHONE");
        permissionToGroup.put("ADD_VOICEMAIL", "android.permission-group.PHONE");
        permissionToGroup.put("READ_PHONE_STATE", "android.permission-group.PHONE");
        permissionToGroup.put("READ_PHONE_NUMBERS", "android.permission-group.PHONE");
        permissionToGroup.put("ACCEPT_HANDOVER", "android.permission-group.PHONE");
        permissionToGroup.put("READ_SMS", "android.permission-group.SMS");
        permissionToGroup.put("RECEIVE_WAP_PUSH", "android.permission-group.SMS");
        permissionToGroup.put("RECEIVE_MMS", "android.permission-group.SMS");
        permissionToGroup.put("RECEIVE_SMS", "android.permission-group.SMS");
        permissionToGroup.put("SEND_SMS", "android.permission-group.SMS");
        permissionToGroup.put("SEND_MMS", "android.permission-group.SMS");
        permissionToGroup.put("READ_CELL_BROADCASTS", "android.permission-group.SMS");
    }

    /**
     * Holds three permissions and the lowest SDK level each needs; get returns null for every
     * other name, so a caller must check for null before unboxing, and an absent name carries no
     * version limit in this table.
     */
    public static final HashMap<String, Integer> permissionMinSdk = new HashMap(4);

    static
    {
        permissionMinSdk.put("ACCEPT_HANDOVER", 28);
        permissionMinSdk.put("ACCESS_MEDIA_LOCATION", 29);
        permissionMinSdk.put("ACTIVITY_RECOGNITION", 29);
    }

    /**
     * Group to permission list, the inverse of permissionToGroup, covering the same sixteen groups
     * as the index block. Each list is copied into a new ArrayList, so unlike the fixed-size list
     * from Arrays.asList it can grow or shrink.
     */
    static
    {
        HashMap<String, List<String>> permissionGroups2Permission = new HashMap(4);

        permissionGroups2Permission.put("android.permission-group.LOCATION",
                new ArrayList(Arrays.asList("ACCESS_FINE_LOCATION",
                        "ACCESS_COARSE_LOCATION",
                        "ACCESS_BACKGROUND_LOCATION")));

        // The camera and microphone lists carry an extra entry with a _FINISH suffix that has no
        // key in permissionToGroup, so a reverse lookup of those names returns null.
        permissionGroups2Permission.put("android.permission-group.CAMERA",
                new ArrayList(Arrays.asList("CAMERA",
                        "CAMERA_FINISH")));

        permissionGroups2Permission.put("android.permission-group.MICROPHONE",
                new ArrayList(Arrays.asList("RECORD_AUDIO",
                        "RECORD_AUDIO_FINISH")));

        permissionGroups2Permission.put("android.permission-group.CONTACTS",
                new ArrayList(Arrays.asList("READ_CONTACTS",
                        "WRITE_CONTACTS",
                        "GET_ACCOUNTS")));

        permissionGroups2Permission.put("android.permission-group.STORAGE",
                new ArrayList(Arrays.asList("READ_EXTERNAL_STORAGE",
                        "WRITE_EXTERNAL_STORAGE",
                        "MANAGE_EXTERNAL_STORAGE")));

        // Visual media gets four permissions, including READ_MEDIA_VIDEO and
        // ACCESS_MEDIA_LOCATION, while aural media below has only READ_MEDIA_AUDIO.
        permissionGroups2Permission.put("android.permission-group.READ_MEDIA_VISUAL",
                new ArrayList(Arrays.asList("READ_MEDIA_IMAGES",
                        "READ_MEDIA_VIDEO",
                        "ACCESS_MEDIA_LOCATION",
                        "READ_MEDIA_VISUAL_USER_SELECTED")));
        permissionGroups2Permission.put("android.permission-group.READ_MEDIA_AURAL",
                new ArrayList(Arrays.asList("READ_MEDIA_AUDIO")));

        permissionGroups2Permission.put("android.permission-group.ACTIVITY_RECOGNITION",
                new ArrayList(Arrays.asList("ACTIVITY_RECOGNITION")));

        // Nearby devices spans the three Bluetooth permissions plus UWB and Wi-Fi ones; the same
        // five names map back to this group in permissionToGroup.
        permissionGroups2Permission.put("android.permission-group.NEARBY_DEVICES",
                new ArrayList<>(Arrays.asList("BLUETOOTH_SCAN",
                        "BLUETOOTH_CONNECT",
                        "BLUETOOTH_ADVERTISE",
                        "UWB_RANGING",
                        "NEARBY_WIFI_DEVICES")));

        permissionGroups2Permission.put("com.android.permission-group.GET_INSTALLED_APPS",
                new ArrayList(Arrays.asList("GET_INSTALLED_APPS")));

        permissionGroups2Permission.put("android.permission-group.SENSORS",
                new ArrayList<>(Arrays.asList("BODY_SENSORS",
                        "BODY_SENSORS_BACKGROUND")));

        // ACCEPT_HANDOVER here also has an entry in permissionMinSdk, the only phone permission
        // with one.
        permissionGroups2Permission.put("android.permission-group.PHONE",
                new ArrayList(Arrays.asList("CALL_PHONE",
                        "ANSWER_PHONE_CALLS",
                        "USE_SIP",
                        "ADD_VOICEMAIL",
                        "READ_PHONE_STATE",
                        "READ_PHONE_NUMBERS",
                        "ACCEPT_HANDOVER")));

        // Seven permissions, matching the seven SMS keys in permissionToGroup one for one.
        permissionGroups2Permission.put("android.permission-group.SMS",
                new ArrayList(Arrays.asList("READ_SMS",
                        "RECEIVE_WAP_PUSH",
                        "RECEIVE_MMS",
                        "RECEIVE_SMS",
                        "SEND_SMS",
                        "SEND_MMS",
                        "READ_CELL_BROADCASTS")));

        permissionGroups2Permission.put("android.permission-group.NOTIFICATIONS",
                new ArrayList(Arrays.asList("POST_NOTIFICATIONS")));

        // PROCESS_OUTGOING_CALLS sits under call log rather than phone, the same as in
        // permissionToGroup.
        permissionGroups2Permission.put("android.permission-group.CALL_LOG",
                new ArrayList(Arrays.asList("READ_CALL_LOG",
                        "WRITE_CALL_LOG",
                        "PROCESS_OUTGOING_CALLS")));

        permissionGroups2Permission.put("android.permission-group.CALENDAR",
                new ArrayList(Arrays.asList("READ_CALENDAR",
                        "WRITE_CALENDAR")));
    }
}
