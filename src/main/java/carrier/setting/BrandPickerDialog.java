/*
 * Shows a list of CodeItem names as a single-choice dialog with a cancel button. Taps go to the
 * given CarrierChoiceListener. The dialog is a new one built from this instance's context, not
 * this instance itself.
 */
package carrier.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import app.traffic.CodeItem;

import com.hihonor.systemmanager.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class BrandPickerDialog extends AlertDialog {

  public BrandPickerDialog(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  /**
   * Every element must be a CodeItem, or the cast throws. Names keep list order, so the listener's
   * which index refers to the same list.
   */
  public final void showSingleChoice(ArrayList codeItems, int titleRes, CarrierChoiceListener carrierChoiceListener, int checkedItem) {
    int index = 0;
    int size = codeItems.size();
    String[] names = new String[size];
    while (index < size) {
      String name = ((CodeItem) codeItems.get(index)).getName();
      names[index] = name;
      index++;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(titleRes);
    builder.setSingleChoiceItems(names, checkedItem, carrierChoiceListener);
    builder.setNegativeButton(R.string.cancel, null);
    AlertDialog dialog = builder.create();
    dialog.show();
    // Read after show(), once the dialog's content has been created. A null list view just skips
    // the divider change.
    ListView listView = dialog.getListView();
    if (listView != null) {
      listView.setDivider(null);
    }
  }
}
