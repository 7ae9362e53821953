/*
 * Holds the virus-scan card's virus count, its red tip view and a main-thread handler.
 */
package entry;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public final class ScanState {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int virusCount;
    public HwImageView redTipView;


    public ScanState() {

    }

}
