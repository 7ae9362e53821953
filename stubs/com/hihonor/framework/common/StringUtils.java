/*
 * Stand-in for com.hihonor.framework.common.StringUtils (the vendor network framework's string
 * helpers): a message is anonymized for reports by masking its digits.
 */
package com.hihonor.framework.common;

public class StringUtils {
    public static String anonymizeMessage(String message) {
        return message == null ? null : message.replaceAll("[0-9]", "*");
    }
}
