/*
 * Holds up to a fixed number of objects in an array, with size counting the filled slots from
 * index 0.
 */
package util.misc;

import com.hihonor.systemmanager.R;

import app.icon2.BaseDetectTask;

public class ObjectPool {
    public Object items;
    public int size;

    public ObjectPool() {
        this.items = new BaseDetectTask();
        this.size = R.drawable.bg_empty_picture;
    }

    /**
     * size starts at 0, so the pool begins empty.
     */
    public ObjectPool(final int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[max];
    }

    /**
     * Scans the filled slots by identity and throws if o is already among them. Otherwise o goes
     * into the next free slot; once every slot is filled, o is dropped without error.
     */
    public final void release(final Object o) {
        boolean inPool = false;
        int i = 0;
        int size;
        while (true) {
            size = this.size;
            if (i >= size) {
                break;
            }
            if (((Object[]) this.items)[i] == o) {
                inPool = true;
                break;
            }
            ++i;
        }
        if (inPool) {
            throw new IllegalStateException("Already in the pool!");
        }
        final Object[] array = (Object[]) this.items;
        if (size < array.length) {
            array[size] = o;
            this.size = size + 1;
        }
    }
}
