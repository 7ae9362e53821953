/*
 * Handles a tap in a carrier-setting choice dialog. mode says which list the tapped index refers
 * to: 0 brands, 1 cities, 2 provinces, any other value operators. Each branch checks the index
 * against the list, takes the chosen CodeItem and passes its name to the presenter's view, then
 * dismisses the dialog. Choosing a province also selects that province's first city, and choosing
 * an operator first shows a toast if its code does not match the activity's IMSI.
 */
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

  /**
   * Selects the branch in onClick. Values outside 0 to 2 all fall to the operator branch.
   */
  public final int mode;

  /**
   * Must hold CodeItem elements in the order shown in the dialog, since which is used directly as
   * an index.
   */
  public final List list;

  /**
   * Supplies the presenter in every branch and the IMSI for the operator check. Its presenter must
   * be set before any in-range tap.
   */
  public final FirstCarrierSetActivity activity;

  public CarrierChoiceListener(ArrayList arrayList, FirstCarrierSetActivity firstCarrierSetActivity, int mode) {
    this.mode = mode;
    this.list = arrayList;
    this.activity = firstCarrierSetActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (this.mode) {
      case 0:
        List brands = this.list;
        FirstCarrierSetActivity brandScreen = this.activity;
        Intrinsics.checkNotNullParameter(brands, "$list");
        Intrinsics.checkNotNullParameter(brandScreen, "this$0");
        // A negative which, as DialogInterface uses for buttons, or one at or past the list end
        // only dismisses the dialog.
        if (!(which >= 0 && which < brands.size())) {
          dialogInterface.dismiss();
          return;
        }
        MeldaLiaHolder holder = brandScreen.presenter;
        // An unset presenter raises an uninitialized-property exception instead of a null pointer.
        // The dialog then stays open.
        if (holder == null) {
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
          throw null;
        }
        CodeItem brand = (CodeItem) brands.get(which);
        Intrinsics.checkNotNullParameter(brand, "brand");
        TrafficUnitConfig brandModel = holder.model;
        CarrierSetView brandView = holder.view;
        String brandName = brand.getName();
        Intrinsics.checkNotNullExpressionValue(brandName, "it.name");
        // Only the view receives the chosen name here. No other state changes before dismissal.
        brandView.onBrandSelected(brandName);
        brandModel.getClass();
        dialogInterface.dismiss();
        return;
      case 1:
        List cities = this.list;
        FirstCarrierSetActivity cityScreen = this.activity;
        Intrinsics.checkNotNullParameter(cities, "$list");
        Intrinsics.checkNotNullParameter(cityScreen, "this$0");
        // Same rule as the brand branch, written the other way round. Dismissal happens whether or
        // not the index is valid.
        if (which >= 0 && which < cities.size()) {
          MeldaLiaHolder cityHolder = cityScreen.presenter;
          if (cityHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
          }
          CodeItem city = (CodeItem) cities.get(which);
          Intrinsics.checkNotNullParameter(city, "city");
          TrafficUnitConfig trafficUnitConfig = cityHolder.model;
          CarrierSetView carrierSetView = cityHolder.view;
          String name = city.getName();
          Intrinsics.checkNotNullExpressionValue(name, "it.name");
          // Passes the city name to the view. The model is not updated here.
          carrierSetView.onCitySelected(name);
          trafficUnitConfig.getClass();
        }
        dialogInterface.dismiss();
        return;
      case 2:
        List provinces = this.list;
        FirstCarrierSetActivity firstCarrierSetActivity = this.activity;
        boolean inRange = false;
        Intrinsics.checkNotNullParameter(provinces, "$list");
        Intrinsics.checkNotNullParameter(firstCarrierSetActivity, "this$0");
        if (which >= 0 && which < provinces.size()) {
          inRange = true;
        }
        // Only an in-range index reaches the province update; otherwise control drops straight to
        // the dismissal.
        if (inRange) {
          MeldaLiaHolder meldaLiaHolder = firstCarrierSetActivity.presenter;
          if (meldaLiaHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
          }
          CodeItem province = (CodeItem) provinces.get(which);
          Intrinsics.checkNotNullParameter(province, "province");
          TrafficUnitConfig trafficUnitConfig = meldaLiaHolder.model;
          CarrierSetView carrierSetView = meldaLiaHolder.view;
          String name = province.getName();
          Intrinsics.checkNotNullExpressionValue(name, "it.name");
          // The province is reported before its default city, so the view sees the province first
          // and then the city.
          carrierSetView.onProvinceSelected(name);
          trafficUnitConfig.getClass();
          // Looks up the province's cities by its code. The first entry becomes the default city.
          ArrayList codeItems = CodeNameRepository.getCodeItemsForType(province.getCode());
          CodeItem defaultCity = null;
          if (!codeItems.isEmpty()) {
            defaultCity = (CodeItem) codeItems.get(0);
          } else {
            // With no cities, only a warning is logged and the city shown in the view is left as
            // it was.
            HwLog2.warnLog("OperatorSubInfoWrapper",
                    "Default city list is empty, return null.");
          }
          if (defaultCity != null) {
            TrafficUnitConfig cityModel = meldaLiaHolder.model;
            CarrierSetView cityView = meldaLiaHolder.view;
            String cityName = defaultCity.getName();
            Intrinsics.checkNotNullExpressionValue(cityName, "it.name");
            // For example, a province whose city list is [A, B] ends with the province name
            // followed by city A sent to the view.
            cityView.onCitySelected(cityName);
            cityModel.getClass();
          }
        }
        dialogInterface.dismiss();
        return;
      default:
        List operators = this.list;
        FirstCarrierSetActivity operatorScreen = this.activity;
        Intrinsics.checkNotNullParameter(operators, "$list");
        Intrinsics.checkNotNullParameter(operatorScreen, "this$0");
        if (!(which >= 0 && which < operators.size())) {
          dialogInterface.dismiss();
          return;
        }
        String imsi = operatorScreen.imsi;
        int code = ((CodeItem) operators.get(which)).getCode();
        // A mismatch only shows a toast. The operator below is still applied.
        if (!CarrierUtil.isOperatorMatch(code, imsi)) {
          ToastUtils.showToast(R.string.str_message_operator_error, SystemUtils.appContext);
        }
        MeldaLiaHolder operatorHolder = operatorScreen.presenter;
        if (operatorHolder == null) {
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
          throw null;
        }
        // Fetched again from the list; it is the same element whose code was checked above.
        CodeItem operator = (CodeItem) operators.get(which);
        Intrinsics.checkNotNullParameter(operator, "operator");
        TrafficUnitConfig operatorModel = operatorHolder.model;
        CarrierSetView operatorView = operatorHolder.view;
        String operatorName = operator.getName();
        Intrinsics.checkNotNullExpressionValue(operatorName, "it.name");
        operatorView.onOperatorSelected(operatorName);
        operatorModel.getClass();
        dialogInterface.dismiss();
        return;
    }
  }
}
