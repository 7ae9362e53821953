/*
 * Holds one static list of twenty-three integers, filled in order by an instance initializer of an
 * anonymous ArrayList subclass when the class loads. Several of the entries are -1.
 */
package app.stats;

import java.util.ArrayList;

public final class ValueTable {

    public static final ArrayList<Integer> sampleValues = new ArrayList<Integer>() {{
        add(-1);
        add(0x190);
        add(0xc8);
        add(0x2bc);
        add(0x960);
        add(0x546);
        add(0x1388);
        add(0xc8);
        add(0xc8);
        add(0x7d0);
        add(-1);
        add(0x64);
        add(-1);
        add(-1);
        add(0x96);
        add(0xc8);
        add(0xc8);
        add(0xc8);
        add(0x320);
        add(-1);
        add(-1);
        add(-1);
        add(-1);
    }};
}
