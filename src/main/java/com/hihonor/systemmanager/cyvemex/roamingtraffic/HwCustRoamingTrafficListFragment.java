/*
 * Holds a single hook taking two checkboxes; its body is empty, so calling it changes nothing.
 */
package com.hihonor.systemmanager.cyvemex.roamingtraffic;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public class HwCustRoamingTrafficListFragment {
    public void systemAppAllSelect(HwCheckBox hwCheckBox, HwCheckBox hwCheckBox2) {
    }
}
