package carrier.setting;

import android.content.DialogInterface;

import app.context2.SystemUtils;
import app.traffic.CodeItem;
import app.traffic.CodeNameRepository;
import app.traffic.TrafficUnitConfig;
import app.util.CarrierUtil;
import app.log.HwLog2;
import app.toast.ToastUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.traffic.setting.mainpage.ui.FirstCarrierSetActivity;

import meldalia.MeldaLiaHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 运营商选择监听
 */
public final class CarrierChoiceListener implements DialogInterface.OnClickListener {

  public final int mode;

  public final List list;

  public final FirstCarrierSetActivity activity;

  /**
   * Mode picks the field: 0 brand, 1 city, 2 province, anything else operator.
   */
  public CarrierChoiceListener(ArrayList arrayList, FirstCarrierSetActivity firstCarrierSetActivity, int mode) {
    this.mode = mode;
    this.list = arrayList;
    this.activity = firstCarrierSetActivity;
  }

  /**
   * Every mode checks which against the list bounds first. An out-of-range position only dismisses
   * the dialog and changes nothing.
   */
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (this.mode) {
      case 0:
        List list = this.list;
        FirstCarrierSetActivity this$0 = this.activity;
        int defaultIndex = FirstCarrierSetActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (!(which >= 0 && which < list.size())) {
          dialogInterface.dismiss();
          return;
        }
        // An unset presenter throws here instead of continuing with null.
        MeldaLiaHolder holder = this$0.presenter;
        if (holder == null) {
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
          throw null;
        }
        CodeItem brand = (CodeItem) list.get(which);
        Intrinsics.checkNotNullParameter(brand, "brand");
        TrafficUnitConfig brandModel = holder.model;
        CarrierSetView brandView = holder.view;
        String brandName = brand.getName();
        Intrinsics.checkNotNullExpressionValue(brandName, "it.name");
        brandView.onBrandSelected(brandName);
        brandModel.getClass();
        dialogInterface.dismiss();
        return;
      // City and province always dismiss the dialog, whether or not the position was in range.
      case 1:
        List list2 = this.list;
        FirstCarrierSetActivity this$02 = this.activity;
        int defaultIndex2 = FirstCarrierSetActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(list2, "$list");
        Intrinsics.checkNotNullParameter(this$02, "this$0");
        if (which >= 0 && which < list2.size()) {
          MeldaLiaHolder holder2 = this$02.presenter;
          if (holder2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
          }
          CodeItem city = (CodeItem) list2.get(which);
          Intrinsics.checkNotNullParameter(city, "city");
          TrafficUnitConfig trafficUnitConfig = holder2.model;
          CarrierSetView carrierSetView = holder2.view;
          String name = city.getName();
          Intrinsics.checkNotNullExpressionValue(name, "it.name");
          carrierSetView.onCitySelected(name);
          trafficUnitConfig.getClass();
        }
        dialogInterface.dismiss();
        return;
      // Choosing a province also selects the first city listed for that province's code as the
      // default.
      case 2:
        List list3 = this.list;
        FirstCarrierSetActivity firstCarrierSetActivity = this.activity;
        boolean inRange = false;
        int defaultIndex3 = FirstCarrierSetActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(list3, "$list");
        Intrinsics.checkNotNullParameter(firstCarrierSetActivity, "this$0");
        if (which >= 0 && which < list3.size()) {
          inRange = true;
        }
        if (inRange) {
          MeldaLiaHolder meldaLiaHolder = firstCarrierSetActivity.presenter;
          if (meldaLiaHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
          }
          CodeItem province = (CodeItem) list3.get(which);
          Intrinsics.checkNotNullParameter(province, "province");
          TrafficUnitConfig trafficUnitConfig = meldaLiaHolder.model;
          CarrierSetView carrierSetView = meldaLiaHolder.view;
          String name = province.getName();
          Intrinsics.checkNotNullExpressionValue(name, "it.name");
          carrierSetView.onProvinceSelected(name);
          trafficUnitConfig.getClass();
          ArrayList codeItems = CodeNameRepository.getCodeItemsForType(province.getCode());
          CodeItem defaultCity = null;
          // With no cities for the province, a warning is logged and the city is left as it was.
          if (!codeItems.isEmpty()) {
            defaultCity = (CodeItem) codeItems.get(0);
          } else {
            HwLog2.warnLog("OperatorSubInfoWrapper",
                    "Default city list is empty, return null.");
          }
          if (defaultCity != null) {
            TrafficUnitConfig trafficUnitConfig2 = meldaLiaHolder.model;
            CarrierSetView carrierSetView2 = meldaLiaHolder.view;
            String name2 = defaultCity.getName();
            Intrinsics.checkNotNullExpressionValue(name2, "it.name");
            carrierSetView2.onCitySelected(name2);
            trafficUnitConfig2.getClass();
          }
        }
        dialogInterface.dismiss();
        return;
      default:
        List list4 = this.list;
        FirstCarrierSetActivity this$03 = this.activity;
        int defaultIndex4 = FirstCarrierSetActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(list4, "$list");
        Intrinsics.checkNotNullParameter(this$03, "this$0");
        if (!(which >= 0 && which < list4.size())) {
          dialogInterface.dismiss();
          return;
        }
        String imsi = this$03.imsi;
        int code = ((CodeItem) list4.get(which)).getCode();
        // A code that does not match the SIM's IMSI only shows a message; the operator is still
        // applied below.
        if (!CarrierUtil.isOperatorMatch(code, imsi)) {
          ToastUtils.showToast(R.string.str_message_operator_error, SystemUtils.appContext);
        }
        MeldaLiaHolder holder3 = this$03.presenter;
        if (holder3 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
          throw null;
        }
        CodeItem operator = (CodeItem) list4.get(which);
        Intrinsics.checkNotNullParameter(operator, "operator");
        TrafficUnitConfig operatorModel = holder3.model;
        CarrierSetView operatorView = holder3.view;
        String operatorName = operator.getName();
        Intrinsics.checkNotNullExpressionValue(operatorName, "it.name");
        operatorView.onOperatorSelected(operatorName);
        operatorModel.getClass();
        dialogInterface.dismiss();
        return;
    }
  }
}
