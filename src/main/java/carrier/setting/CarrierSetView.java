/*
 * Callbacks a carrier-setting screen implements to show a list and to reflect the chosen brand,
 * province, city or operator by name.
 */
package carrier.setting;

import java.util.ArrayList;

/**
 * 运营商列表界面
 */
public interface CarrierSetView {

  public void refresh();

  public void onBrandSelected(String name);

  public void onCitySelected(String name);

  public void onOperatorSelected(String name);

  public void onProvinceSelected(String name);

  public void showList(int type, ArrayList itemList);
}
