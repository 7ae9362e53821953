/*
 * Binds a list of items to rows inflated from layoutRse, reusing each row's PrivacyItemHolder
 * through the view tag. getView shows each item as text in the application view. It copies the
 * text colour of the activity's function introduction view so the two match. It also sets an
 * accessibility delegate built from the holder and the text.
 */
package app.privacy.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.android.widget.card.HnInsetStartOffsetCallBack;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch3.ButtonAccessibilityDelegate;
import app.dispatch3.CardListAdapter;

public abstract class PrivacyItemAdapter<T> extends BaseAdapter implements HnCardGroupCallback, HnInsetStartOffsetCallBack {

    public Context mContext;
    public List<T> items;
    public int layoutRse = R.layout.data_privacy_item;

    /**
     * The list is stored as given, not copied.
     */
    public PrivacyItemAdapter(Context context, ArrayList<T> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // Adapter的优化
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PrivacyItemHolder holder = null;
        if (convertView == null) {
            synchronized (PrivacyItemHolder.class) {
                holder = new PrivacyItemHolder(mContext, parent, layoutRse);
            }
        } else {
            // A recycled row already carries its holder, set as its tag by PrivacyItemHolder's
            // constructor.
            holder = (PrivacyItemHolder) convertView.getTag();
        }

        T item = getItem(position);
        // getView requires that this adapter is a CardListAdapter and that every item is a String;
        // otherwise these casts throw ClassCastException.
        CardListAdapter adapter = (CardListAdapter) this;
        String text = (String) item;
        // 条目文字颜色与功能介绍文字保持一致
        int currentTextColor = ((HwTextView) adapter.activity.findViewById(R.id.functionIntroduction))
                .getCurrentTextColor();
        ViewCompat.setAccessibilityDelegate(holder.rootView, new ButtonAccessibilityDelegate(holder, text));
        // Child views are looked up once per holder and cached by id in holder.views.
        View view = holder.views.get(R.id.application);
        if (view == null) {
            view = holder.rootView.findViewById(R.id.application);
            holder.views.put(R.id.application, view);
        }
        TextView textView = (HwTextView) view;
        textView.setText(text);
        textView.setTextColor(currentTextColor);
        return holder.rootView;
    }
}
