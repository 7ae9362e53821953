/*
 * Converts CodeName lists from FlowCorrectWrapper into CodeNameItem lists of brands, cities and
 * provinces. Each method first calls FlowCorrectWrapper.initLock and then queries INSTANCE. It
 * copies each entry's mCode and mName into a fresh ArrayList, so callers can modify the result
 * without touching the wrapper's data.
 */
package app.traffic;

import java.util.ArrayList;
import java.util.List;

import app.helper.SystemHelper;

import tmsdk.bg.module.flowcorrect.CodeName;

import traffic.correction.FlowCorrectWrapper;

public final class CodeNameRepository {
    static {
        // Loading the class calls SystemHelper.isNrSupported once and discards the result.
        SystemHelper.isNrSupported();
    }

    public static ArrayList getCodeItems(int code) {
        FlowCorrectWrapper.initLock();
        List<CodeName> brands = FlowCorrectWrapper.INSTANCE.getBrands(code);
        ArrayList items = new ArrayList();
        // A null brand list yields an empty list rather than null; provinces are handled the same
        // way.
        if (brands != null) {
            for (CodeName codeName : brands) {
                items.add(new CodeNameItem(codeName.mCode, codeName.mName));
            }
        }
        return items;
    }

    public static ArrayList getCodeItemsForType(int code) {
        FlowCorrectWrapper.initLock();
        List<CodeName> cities = FlowCorrectWrapper.INSTANCE.getCities(code);
        // The list is presized to the number of cities, so it does not grow while being filled.
        ArrayList items = new ArrayList(cities.size());
        for (CodeName codeName : cities) {
            items.add(new CodeNameItem(codeName.mCode, codeName.mName));
        }
        return items;
    }

    public static ArrayList getAllCodeItems() {
        FlowCorrectWrapper.initLock();
        List<CodeName> provinces = FlowCorrectWrapper.INSTANCE.getProvinces();
        ArrayList items = new ArrayList();
        if (provinces != null) {
            for (CodeName codeName : provinces) {
                items.add(new CodeNameItem(codeName.mCode, codeName.mName));
            }
        }
        return items;
    }
}
