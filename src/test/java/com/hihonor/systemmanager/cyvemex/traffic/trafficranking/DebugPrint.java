package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

public class DebugPrint {
    public static void print(android.view.View view, String indent) {
        if (view.getVisibility() != 0) return;
        String line = indent + view.getClass().getSimpleName();
        try { if (view.getId() != -1) line += " #" + view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException e) { }
        if (view instanceof android.widget.TextView) line += " \"" + ((android.widget.TextView) view).getText() + "\"";
        if (view instanceof android.widget.CompoundButton) line += " checked=" + ((android.widget.CompoundButton) view).isChecked();
        if (view instanceof android.widget.AdapterView) line += " items=" + ((android.widget.AdapterView<?>) view).getCount();
        System.out.println(line);
        if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
