/*
 * Stand-in for com.hihonor.uikit.hweffect.engine.HwBlurEngine (STANDIN).
 */
package com.hihonor.uikit.hweffect.engine;

public class HwBlurEngine {
}
