/*
 * Plain mutable holder pairing a DetectItem with an integer status.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import detect.DetectItem;

public final class ResultItemHolder {

    public DetectItem item;

    public int status;
}
