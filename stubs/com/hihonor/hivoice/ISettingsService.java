/*
 * Stand-in for com.hihonor.hivoice.ISettingsService (STANDIN).
 */
package com.hihonor.hivoice;

public class ISettingsService {
}
