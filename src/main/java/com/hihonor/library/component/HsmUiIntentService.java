/*
 * Final, empty subclass of HsmIntentService that adds no members or behavior.
 */
package com.hihonor.library.component;

public final class HsmUiIntentService extends HsmIntentService {}
