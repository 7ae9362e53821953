/*
 * Stand-in for com.hihonor.hivoice.ISettingsServiceCallback (STANDIN).
 */
package com.hihonor.hivoice;

public interface ISettingsServiceCallback {
}
