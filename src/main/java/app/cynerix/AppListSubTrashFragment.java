/*
 * Shows the trash entries of one child group of the host's selected trash group: the host listener
 * supplies both the parent group and, through its clean helper arguments, the index of the child
 * to list. The delete button's label always shows the selected size, and no footer views are
 * added.
 */
package app.cynerix;

import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.AppListTrashSetFragment;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Trash list of one sub group of the selected trash group.
 */
public final class AppListSubTrashFragment extends AppListTrashSetFragment {
  public static final int DEFAULT_POSITION = 0;

  @Override
  public final void updateDeleteButton(int selectCount, long selectedSize) {
    // A zero or negative size disables the button, but the label is still refreshed, so the zero
    // state also shows a formatted size.
    if (selectedSize <= 0) {
      deleteButton.setEnabled(false);
    } else {
      deleteButton.setEnabled(true);
    }
    String text = SystemUtils.appContext.getString(R.string.phone_spcae_clean_confirm_select,
        SizeFormatter.formatSize(selectedSize));
    deleteButton.setText(text);
  }

  @Override
  public final List<View> createFooterViews(LayoutInflater layoutInflater) {
    return new ArrayList<>(0);
  }

  @Override
  public final boolean isAdapterEmpty() {
    return adapter.getItemCount() == 0;
  }

  @Override
  public final List<Trash> loadTrashItems() {
    List<Trash> list;
    if (trashListener == null) {
      HwLog2.errorLog("AppListSubTrashFragment", "get trash list but listener is null");
      list = new ArrayList<>(0);
    } else {
      // -1 means no index was given; it stays -1 when the helper arguments are missing, which
      // leads to an empty list below.
      int position = -1;
      TrashArguments arguments = this.trashListener.getCleanHelper();
      if (arguments != null) {
        position = arguments.index;
      }
      TrashGroup group = this.trashListener.getTrashGroup();
      if (position != -1 && group != null) {
        Trash child = group.children.get(position);
        // Only a child that is itself a group has a trash list; a plain Trash at that index yields
        // an empty list, not a single entry.
        if (child instanceof TrashGroup) {
          list = ((TrashGroup)child).getTrashList();
        } else {
          list = new ArrayList<>(0);
        }
      } else {
        list = new ArrayList<>(0);
      }
    }
    return list;
  }

  @Override
  public final void setupDeleteButton() {
    // Starts from the zero state so the button stays disabled until a selection with a positive
    // size is reported.
    updateDeleteButton(0, 0);
    deleteButton.setOnClickListener(new ViewClickDispatcher(19, this));
  }
}
