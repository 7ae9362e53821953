package com.hihonor.systemmanager.preventmode;

import java.util.ArrayList;

public interface PreventNumbersCallback {
    void onNumbersLoaded(ArrayList arrayList);
}
