package com.hihonor.systemmanager.preventmode;

import java.util.List;

public interface PreventWhiteListCallback {
    void onNumberExists(WhiteNameInfo whiteNameInfo);

    void onNumbersAdded(List<WhiteNameInfo> list);
}
