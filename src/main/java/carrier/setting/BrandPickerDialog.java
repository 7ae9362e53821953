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
   * Each item must be a CodeItem. Names keep list order, so the clicked position matches the same
   * list index in the listener.
   */
  public final void showSingleChoice(ArrayList arrayList, int titleRes, CarrierChoiceListener carrierChoiceListener, int checkedItem) {
    int index = 0;
    int size = arrayList.size();
    String[] strArr = new String[size];
    while (index < size) {
      String name = ((CodeItem) arrayList.get(index)).getName();
      strArr[index] = name;
      index++;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(titleRes);
    builder.setSingleChoiceItems(strArr, checkedItem, carrierChoiceListener);
    builder.setNegativeButton(R.string.cancel, null);
    AlertDialog alertDialogCreate = builder.create();
    alertDialogCreate.show();
    // The list view is only read after show; a null result leaves the divider unchanged.
    ListView data_table = alertDialogCreate.getListView();
    if (data_table != null) {
      data_table.setDivider(null);
    }
  }
}
