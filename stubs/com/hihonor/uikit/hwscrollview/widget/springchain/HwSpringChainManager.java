/*
 * Stand-in for com.hihonor.uikit.hwscrollview.widget.springchain.HwSpringChainManager (STANDIN).
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

public class HwSpringChainManager {
}
