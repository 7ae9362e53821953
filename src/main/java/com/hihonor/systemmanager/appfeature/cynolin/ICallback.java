/*
 * Empty marker interface that the scan, clean and update callbacks extend.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

public interface ICallback {}
