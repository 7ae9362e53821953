/*
 * Stand-in for com.hihonor.android.behaviorrecord.HnBehaviorRecordManager (STANDIN).
 */
package com.hihonor.android.behaviorrecord;

public class HnBehaviorRecordManager {
}
