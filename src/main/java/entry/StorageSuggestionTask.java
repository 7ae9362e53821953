/*
 * Builds the storage card's summary text in two steps. Mode 0, run on the executor, posts a mode 1
 * copy to the entry's main-looper handler. Any other mode reads total and available storage,
 * formats the used percentage, adds a hint by free space and sets the summary view.
 */
package entry;

import android.content.Context;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import format.SizeFormatter;
import app.helper.FragmentUtils;
import app.storage.StorageHelper;

import java.util.Arrays;

public final class StorageSuggestionTask implements Runnable {
  public final int mode;

  public final StorageEntry owner;

  public StorageSuggestionTask(StorageEntry entry,int mode) {
    this.mode = mode;
    this.owner = entry;
  }

  @Override
  public final void run() {

    // Only 0 is treated as the scheduling step; every other mode value renders.
    switch (this.mode) {
      case 0:
        StorageEntry entry = this.owner;
          entry.handler.post(new StorageSuggestionTask(entry,1));
        return;
      default:
        StorageEntry storageEntry = this.owner;

        Context titleContext = storageEntry.context;
        if (titleContext != null) {
            titleContext.getString(storageEntry.titleRes);
        }
        TextView summaryView = storageEntry.summaryView;
          if (summaryView == null) {
            return;
        }

          Context cxt = storageEntry.context;
          String message = null;
          if (cxt != null) {
            // Starts at 0 and is passed to getTotalBytes, then reassigned to the cleaning level
            // further down.
            int storageCleanType = 0;
            long totalStorageSize = SizeFormatter.roundUpStorageSize(new StorageHelper().getTotalBytes(storageCleanType));
            long avilableStorageSize = new StorageHelper().getAvailableBytes(0);
            // Example: total 128,000,000,000 and available 32,000,000,000 give 96,000,000,000
            // times 100 divided by the total, that is 75. A non-positive total yields 0 instead of
            // dividing by zero.
            int usedPercent = totalStorageSize <= 0L ? 0 : (int)((totalStorageSize - avilableStorageSize) * (long)100 / totalStorageSize);
            String suggestion = cxt.getString(R.string.main_screen_storage_suggestion);
            Object[] args = new Object[]{FragmentUtils.formatPercent(usedPercent, 0)};
            suggestion = String.format(suggestion, Arrays.copyOf(args, args.length));
            StringBuilder builder = new StringBuilder(suggestion);
            builder.append("\n");
            // At most 10% free: cleaning suggested (1), below 100 MB free: required (2).
            storageCleanType = avilableStorageSize <= (long) (totalStorageSize * 0.1F) ? (avilableStorageSize < 100000000L ? 2 : 1) : 0;
            switch(storageCleanType) {
                case 0:
                    builder.append(cxt.getString(R.string.space_clean_storage_suggestion_sufficient));
                    break;
                case 1:
                    builder.append(cxt.getString(R.string.main_screen_can_optimize));
                    break;
                case 2:
                    builder.append(cxt.getString(R.string.main_screen_must_optimize));
            }

            message = builder.toString();
          }

          // Stays null when there is no context, so the view keeps its previous text.
          if (message != null) {
              summaryView.setText(message);
          }
          return;
    }

  }

}
