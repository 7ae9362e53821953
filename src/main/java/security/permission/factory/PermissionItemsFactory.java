/*
 * Builds the fixed, ordered list of permission rows for the permission overview: group rows, some
 * with child rows, then standalone single-permission and general rows. Each group row is also
 * stored in groupItems under its mask, and each single-permission row is stored in childItems
 * under its bit, so callers can later find a row by bit or mask. The order of items is the display
 * order. The maps are never cleared; rebuilding replaces entries that have the same key.
 */
package security.permission.factory;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.permission.item.GeneralItem;
import app.permission.item.GroupPermItem;
import app.permission.item.PermissionItem;
import app.permission.item.SinglePermItem;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public final class PermissionItemsFactory extends ItemFactory {
    /**
     * Keyed by the BigInteger passed to createChildItem. The map is a raw HashMap, so readers must
     * cast its values.
     */
    public HashMap childItems = new HashMap(10);
    /**
     * Keyed by group mask, which can differ from the group's label bit, as it does for phone, SMS,
     * call log and calendar.
     */
    public HashMap groupItems = new HashMap(10);

    public PermissionItemsFactory(@NonNull Context context) {
        this.context = context;
        this.items = new ArrayList<>(16);
    }

    /**
     * The label bit and the map key are separate, so a group whose mask covers several bits is
     * found by that mask. The item is not added to items; the caller must do that.
     */
    public GroupPermItem createGroupItem(@NonNull String permissionGroup, BigInteger labelBit, BigInteger mask) {
        GroupPermItem groupPermItem = new GroupPermItem(this.context, permissionGroup, labelBit);
        this.groupItems.put(mask, groupPermItem);
        return groupPermItem;
    }

    /**
     * selection is not read here. items is cleared first, so repeated calls refill the same list
     * object instead of adding duplicate rows.
     */
    public ArrayList<PermissionItem> createItemList(int selection) {
        HwLog2.infoLog("PermissionItemsFactory", "createItemList");
        this.items.clear();
        BigInteger locationBit = PermissionBits.permissionBit3;
        // For a single-bit group the same bit serves as both the label and the key.
        GroupPermItem locationItem = createGroupItem("android.permission-group.LOCATION", locationBit, locationBit);
        this.items.add(locationItem);
        BigInteger cameraBit = PermissionBits.permissionBit10;
        GroupPermItem cameraItem = createGroupItem("android.permission-group.CAMERA", cameraBit, cameraBit);
        this.items.add(cameraItem);
        BigInteger microphoneBit = PermissionBits.permissionBit7;
        GroupPermItem microphoneItem = createGroupItem("android.permission-group.MICROPHONE", microphoneBit, microphoneBit);
        this.items.add(microphoneItem);
        BigInteger contactsBit = PermissionBits.permissionBit0;
        BigInteger contactsMask = PermissionGroups.groupC;
        // Built inline but stored the way createGroupItem would store it: labelled with
        // contactsBit and keyed by PermissionGroups.groupC. The label bit is also its first child.
        GroupPermItem contactsItem = new GroupPermItem(this.context, "android.permission-group.CONTACTS", contactsBit);
        this.groupItems.put(contactsMask, contactsItem);
        contactsItem.addSubItem(createChildItem(contactsBit));
        contactsItem.addSubItem(createChildItem(PermissionBits.permissionBit14));
        this.items.add(contactsItem);
        BigInteger visualMediaBit = PermissionBits.permissionBit64;
        GroupPermItem visualMediaItem = createGroupItem("android.permission-group.READ_MEDIA_VISUAL", visualMediaBit, visualMediaBit);
        this.items.add(visualMediaItem);
        BigInteger auralMediaBit = PermissionBits.permissionBit66;
        GroupPermItem auralMediaItem = createGroupItem("android.permission-group.READ_MEDIA_AURAL", auralMediaBit, auralMediaBit);
        this.items.add(auralMediaItem);
        BigInteger storageBit = PermissionBits.permissionBit8;
        // Storage is keyed by its own bit and has no child rows.
        GroupPermItem storageItem = new GroupPermItem(this.context, "android.permission-group.STORAGE", storageBit);
        this.groupItems.put(storageBit, storageItem);
        this.items.add(storageItem);
        BigInteger phoneBit = PermissionBits.permissionBit6;
        // Keyed by phoneMask; its four children include the label bit as the second entry.
        GroupPermItem phoneItem = createGroupItem("android.permission-group.PHONE", phoneBit, PermissionGroups.phoneMask);
        phoneItem.addSubItem(createChildItem(PermissionBits.permissionBit4));
        phoneItem.addSubItem(createChildItem(phoneBit));
        phoneItem.addSubItem(createChildItem(PermissionBits.permissionBit18));
        phoneItem.addSubItem(createChildItem(PermissionBits.permissionBit54));
        this.items.add(phoneItem);
        BigInteger smsBit = PermissionBits.permissionBit2;
        GroupPermItem smsItem = createGroupItem("android.permission-group.SMS", smsBit, PermissionGroups.smsMask);
        smsItem.addSubItem(createChildItem(smsBit));
        smsItem.addSubItem(createChildItem(PermissionBits.permissionBit5));
        smsItem.addSubItem(createChildItem(PermissionBits.permissionBit12));
        smsItem.addSubItem(createChildItem(PermissionBits.permissionBit13));
        this.items.add(smsItem);
        BigInteger callLogBit = PermissionBits.permissionBit1;
        GroupPermItem callLogItem = createGroupItem("android.permission-group.CALL_LOG", callLogBit, PermissionGroups.callLogMask);
        callLogItem.addSubItem(createChildItem(callLogBit));
        callLogItem.addSubItem(createChildItem(PermissionBits.permissionBit15));
        this.items.add(callLogItem);
        BigInteger calendarBit = PermissionBits.permissionBit11;
        BigInteger calendarMask = PermissionGroups.calendarMask;
        GroupPermItem calendarItem = createGroupItem("android.permission-group.CALENDAR", calendarBit, calendarMask);
        calendarItem.addSubItem(createChildItem(calendarBit));
        calendarItem.addSubItem(createChildItem(PermissionBits.permissionBit28));
        this.items.add(calendarItem);
        GroupPermItem notificationsItem = createGroupItem("android.permission-group.NOTIFICATIONS", PermissionBits.permissionBit61, PermissionBits.permissionBit61);
        this.items.add(notificationsItem);
        BigInteger installedAppsBit = PermissionBits.permissionBit60;
        GroupPermItem installedAppsItem = createGroupItem("com.android.permission-group.GET_INSTALLED_APPS", installedAppsBit, installedAppsBit);
        this.items.add(installedAppsItem);
        // Added only on API level S and later, so the list length depends on the platform version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            GroupPermItem nearbyDevicesItem = createGroupItem("android.permission-group.NEARBY_DEVICES", PermissionBits.permissionBit56, PermissionGroups.nearbyDevicesMask);
            this.items.add(nearbyDevicesItem);
        }
        BigInteger activityRecognitionBit = PermissionBits.permissionBit38;
        GroupPermItem activityRecognitionItem = createGroupItem("android.permission-group.ACTIVITY_RECOGNITION", activityRecognitionBit, activityRecognitionBit);
        this.items.add(activityRecognitionItem);
        // Not a GroupPermItem, so it has no entry in groupItems.
        this.items.add(new GeneralItem.HealthConnectItem(this.context));
        BigInteger sensorsBit = PermissionBits.permissionBit27;
        GroupPermItem sensorsItem = new GroupPermItem(this.context, "android.permission-group.SENSORS", sensorsBit);
        this.groupItems.put(sensorsBit, sensorsItem);
        this.items.add(sensorsItem);
        // From here on, rows are top-level single-permission rows, each also recorded in
        // childItems.
        this.items.add(createChildItem(PermissionBits.permissionBit70));
        // The browser history row is included only when PermissionUtils reports support.
        if (PermissionUtils.isBrowserHistoryPermSupported()) {
            this.items.add(createChildItem(PermissionBits.permissionBit30));
        }
        this.items.add(createChildItem(PermissionBits.permissionBit32));
        this.items.add(createChildItem(PermissionBits.permissionBit29));
        this.items.add(createChildItem(PermissionBits.permissionBit24));
        this.items.add(new GeneralItem.OtherPermissionItem(this.context));
        return this.items;
    }

    /**
     * A second call with the same bit replaces the map entry, while any earlier row object stays
     * wherever it was already added.
     */
    public SinglePermItem createChildItem(BigInteger bigInteger) {
        SinglePermItem singlePermItem = new SinglePermItem(this.context, bigInteger);
        this.childItems.put(bigInteger, singlePermItem);
        return singlePermItem;
    }
}
