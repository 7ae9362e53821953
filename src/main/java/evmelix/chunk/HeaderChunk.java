/*
 * Drives the storage header as a chunk with exactly one child, backed by a view passed to the
 * constructor. The constructor looks up the ring and text views once. refreshStorageInfo starts
 * FetchStorageTask on SpaceConst.executor. Its background step reads total and available bytes
 * plus the saved auto-clean total into a map, and its post-execute step turns them into the usage
 * text, ring percentage, colors and status line. Binding only reattaches the click listener.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cleanup.FileSizeFormatter;
import app.cleanup.TrashUtils;
import app.log.HwLog2;
import app.storage.StorageHelper;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.view.SingleRingView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import format.SizeFormatter;
import space.cleaner.SpaceConst;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HeaderChunk extends Chunk {
    public final SingleRingView ringView;
    public final HwTextView autoCleanText;
    public final HwTextView storageText;
    public final HwTextView statusText;
    public View headerView;
    public ViewClickDispatcher clickListener = new ViewClickDispatcher(26, this);

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Always 1, the only view type for which createViewHolder returns a holder; any other type
     * gets null.
     */
    @Override
    public final int getChildViewType(int position) {
        return 1;
    }

    public HeaderChunk(@NonNull Context context, View view) {
        super(context);
        this.headerView = view;
        // The percentage text is not kept as a field; the ring view receives it as its inner view.
        HwTextView hwTextView = (HwTextView) view.findViewById(R.id.tv_head_chunk_space_percentage);
        this.ringView = (SingleRingView) view.findViewById(R.id.single_ring_view_header_chunk_status_circle);
        this.ringView.setInnerView(hwTextView);
        this.statusText = (HwTextView) view.findViewById(R.id.tv_head_chunk_status_description);
        this.statusText.setText(R.string.space_clean_storage_suggestion_sufficient);
        this.statusText.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        this.autoCleanText = (HwTextView) view.findViewById(R.id.tv_head_chunk_auto_clean_description);
        this.autoCleanText.setTextDirection(View.TEXT_DIRECTION_LTR);
        this.autoCleanText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        this.storageText = (HwTextView) view.findViewById(R.id.tv_head_chunk_storage_description);
        this.storageText.setTextDirection(View.TEXT_DIRECTION_LTR);
        this.storageText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // With local cleanup enabled, the storage line loses its compound drawables.
        if (TrashUtils.isLocalCleanupEnabled()) {
            this.storageText.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public final int getChildItemCount() {
        return 1;
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    /**
     * Every holder wraps the same headerView instance instead of a freshly inflated view.
     */
    @Override
    public final RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new HeaderViewHolder(this.headerView);
        }
        return null;
    }

    /**
     * Both bind paths only set the click listener. The header's content changes only in the
     * constructor and through FetchStorageTask.
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setOnClickListener(this.clickListener);
    }

    @Override
    public final void bindViewHolderPayloads(RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> list) {
        viewHolder.itemView.setOnClickListener(this.clickListener);
    }

    public final void refreshStorageInfo() {
        // The Integer[] is passed as the varargs array itself, so doInBackground receives that
        // array and can cast it back. Its element 0 is the value handed to StorageHelper.
        new FetchStorageTask(this.context, this).executeOnExecutor(SpaceConst.executor, new Integer[]{0});
    }

    /**
     * Holds the context weakly but the HeaderChunk strongly. onPostExecute writes through the
     * chunk's own context and views rather than through contextRef.
     */
    public static final class FetchStorageTask extends AsyncTask<Object, Object, Map<String, Long>> {

        public WeakReference<Context> contextRef;
        public HeaderChunk headerChunk;

        public FetchStorageTask(Context context, HeaderChunk headerChunk) {
            this.contextRef = new WeakReference<>(context);
            this.headerChunk = headerChunk;
        }

        @Override
        public final Map<String, Long> doInBackground(Object[] params) {
            Map<String, Long> map;
            Integer[] numArr = (Integer[]) params;
            // A missing or empty array yields an empty map. A first value other than 0 or 1 yields
            // null, which onPostExecute logs and ignores.
            if (numArr == null || numArr.length == 0) {
                HwLog2.errorLog("HeaderChunk", "doInBackground error, positions is null or length is 0");
                map = new HashMap<>();
            } else {
                int intValue = numArr[0].intValue();
                if (intValue != 0 && intValue != 1) {
                    map = null;
                } else {
                    // The three keys written here must match the ones onPostExecute reads.
                    map = new HashMap<>(3);
                    StorageHelper storageHelper = new StorageHelper();
                    long totalSize = SizeFormatter.roundUpStorageSize(storageHelper.getTotalBytes(intValue));
                    long availableSize = storageHelper.getAvailableBytes(intValue);
                    Context context = this.contextRef.get();
                    long autoCleanSize = 0;
                    if (context == null) {
                        HwLog2.errorLog("TrashUtils", "context is null");
                    } else {
                        // With no context or no preferences, the auto-clean size stays 0.
                        SharedPreferences preferences = context.getSharedPreferences("AUTO_CLEAN_PREFERENCE", Context.MODE_MULTI_PROCESS);
                        // Reads the long stored under auto_clean_preference_key_total_size, which
                        // falls back to 0 when the key is absent.
                        if (preferences != null) {
                            autoCleanSize = preferences.getLong("auto_clean_preference_key_total_size", 0);
                            HwLog2.infoMessages("TrashUtils", "getAutoClearSizePreference, totalSize: ", autoCleanSize);
                        } else {
                            HwLog2.errorLog("TrashUtils", "preferences is null");
                        }
                    }
                    map.put("total_size", totalSize);
                    map.put("available_size", availableSize);
                    map.put("auto-clean_size", autoCleanSize);
                }
            }
            return map;
        }

        @Override
        public final void onPostExecute(Map<String, Long> map) {
            super.onPostExecute(map);
            if (map == null) {
                HwLog2.errorLog("HeaderChunk", "the FetchStorageTask stringLongMap is null");
                return;
            }
            // Each value is unboxed directly, so the map must carry all three keys.
            long totalSize = map.get("total_size").longValue();
            long availableSize = map.get("available_size").longValue();
            long autoCleanSize = map.get("auto-clean_size").longValue();
            HeaderChunk headerChunk = this.headerChunk;
            // Used bytes are the total minus the available bytes. Both used and total are
            // formatted with FileSizeFormatter into the usage string, used first.
            long usedSize = totalSize - availableSize;
            String totalText = FileSizeFormatter.formatFileSize(totalSize, headerChunk.context);
            String usedText = FileSizeFormatter.formatFileSize(usedSize, headerChunk.context);
            headerChunk.storageText.setText(headerChunk.context.getString(R.string.space_clean_storage_usage, new Object[]{usedText, totalText}));
            // Stays 0 when the total is not positive, which avoids division by zero. Otherwise
            // integer division truncates, so 59,000,000,000 used of 64,000,000,000 gives 92.
            int usedPercent = 0;
            if (totalSize > 0) {
                usedPercent = (int) ((100 * usedSize) / totalSize);
            }
            headerChunk.ringView.setValue(usedPercent);
            // 0: more than 10% free, 2: under 100 MB free, 1: otherwise
            int storageLevel = availableSize > (long) (totalSize * 0.1f) ? 0 : availableSize < 100000000L ? 2 : 1;
            // For example, a total of 64,000,000,000 with 5,000,000,000 free is under the
            // 6,400,000,000 cutoff but above 100,000,000, so level 1 applies. Each level sets its
            // own ring color and status text, and the background color is the same for all three.
            if (storageLevel == 0) {
                headerChunk.ringView.setColor(headerChunk.context.getColor(R.color.space_storage_sufficient));
                headerChunk.statusText.setText(R.string.space_clean_storage_suggestion_sufficient);
                headerChunk.ringView.setBgColor(headerChunk.context.getColor(R.color.magic_control_normal));
            } else if (storageLevel == 1) {
                headerChunk.statusText.setText(R.string.main_screen_can_optimize);
                headerChunk.ringView.setColor(headerChunk.context.getColor(R.color.space_storage_low));
                headerChunk.ringView.setBgColor(headerChunk.context.getColor(R.color.magic_control_normal));
            } else if (storageLevel == 2) {
                headerChunk.statusText.setText(R.string.main_screen_must_optimize);
                headerChunk.ringView.setColor(headerChunk.context.getColor(R.color.space_storage_extreme_low));
                headerChunk.ringView.setBgColor(headerChunk.context.getColor(R.color.magic_control_normal));
            }
            // A zero or negative total hides the line. A positive total makes it visible again.
            if (autoCleanSize > 0) {
                // The auto-clean total is formatted with SizeFormatter.formatSize, not the
                // FileSizeFormatter used for the storage line.
                headerChunk.autoCleanText.setText(headerChunk.context.getString(R.string.main_header_auto_clean, new Object[]{SizeFormatter.formatSize(autoCleanSize)}));
                headerChunk.autoCleanText.setVisibility(View.VISIBLE);
            } else {
                headerChunk.autoCleanText.setVisibility(View.GONE);
            }
        }
    }
}
