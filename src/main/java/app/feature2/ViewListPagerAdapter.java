/*
 * Pager adapter over a fixed list of prebuilt views. Each page's key object is its view, so
 * isViewFromObject is an identity check. instantiateItem adds the view to an HwViewPager container
 * and destroyItem removes it. No state is saved or restored.
 */
package app.feature2;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;

import collections.impl.CollectionUtils2;
public final class ViewListPagerAdapter extends HwPagerAdapter {
  /**
   * Held by reference, so getCount follows the list's current size.
   */
  public final ArrayList<View> views;

  @Override
  public final void finishUpdate(ViewGroup viewGroup) {
  }

  @Override
  public final int getCount() {
    return this.views.size();
  }

  @Override
  public final Parcelable saveState() {
    return null;
  }

  @Override
  public final void startUpdate(ViewGroup viewGroup) {
  }

  public ViewListPagerAdapter(ArrayList<View> arrayList) {
    this.views = arrayList;
  }

  @Override
  public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
    viewGroup.removeView((View) object);
  }

  @Override
  public final Object instantiateItem(ViewGroup viewGroup, int position) {
    // When no view comes back for the position, instantiateItem throws IllegalStateException.
    View view = CollectionUtils2.getOrNull(position, this.views);
    if (view != null) {
      ViewGroup pager;
      // Other containers get the view returned without it being added.
      if (viewGroup instanceof HwViewPager) {
        pager = (HwViewPager)viewGroup;
      } else {
        pager = null;
      }
      if (pager != null) {
        pager.addView(view);
      }
      return view;
    }
    throw new IllegalStateException("The index is in error state or views is null!");
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return (view == object);
  }

  @Override
  public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {}
}
