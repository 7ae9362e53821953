/*
 * Pull-to-refresh chunk whose single child row is a LinearLayout that wraps an inflated refresh
 * view. The constructor builds that container with zero height and bottom gravity, finds the
 * description text, progress bar and arrow inside the refresh view, and gives the refresh view
 * focus. With a null refresh view those three fields stay null and the container stays empty.
 * createViewHolder wraps the container for view type 0, which is the only type getChildViewType
 * returns, and both bind methods leave the holder unchanged.
 */
package evmelix.chunk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.EnvironmentUtil;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

public final class RefreshChunk extends Chunk {

    public final LinearLayout container;
    public final HwProgressBar progressBar;

    public final HwImageView arrowView;
    public final HwTextView descriptionView;

    public final int maxPullDistance;
    public final int minPullDistance;

    public final AccelerateDecelerateInterpolator interpolator;

    public int currentState = -1;

    public RefreshListener listener;

    public RefreshChunk(Context context, View refreshView) {
        super(context);
        LinearLayout refreshContainer = new LinearLayout(context);
        // Height 0 makes the container start with no height, and bottom gravity keeps its content
        // pinned to the lower edge.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.BOTTOM;
        refreshContainer.setLayoutParams(params);
        refreshContainer.setPadding(0, 0, 0, 0);
        container = refreshContainer;

        // The pull limits are kept in pixels, converted from 150 dp and 50 dp.
        maxPullDistance = EnvironmentUtil.dpToPx(150.0F);
        minPullDistance = EnvironmentUtil.dpToPx(50.0F);
        interpolator = new AccelerateDecelerateInterpolator();

        final LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        viewParams.gravity = Gravity.BOTTOM;
        // The refresh view fills the container and sits at its bottom.
        if (refreshView != null) {
            container.addView(refreshView, viewParams);
        }

        // Each lookup searches inside the refresh view, so these ids must exist in the inflated
        // layout or the field is null.
        descriptionView = refreshView != null
                ? refreshView.findViewById(R.id.tv_refresh_descriptor)
                : null;
        progressBar = refreshView != null
                ? refreshView.findViewById(R.id.progress_bar_refreshing)
                : null;
        arrowView = refreshView != null
                ? refreshView.findViewById(R.id.iv_refresh_arrow)
                : null;

        if (refreshView != null) {
            // Focus is enabled for both key and touch input before requestFocus, and all three
            // calls are skipped without a refresh view.
            refreshView.setFocusable(true);
        }
        if (refreshView != null) {
            refreshView.setFocusableInTouchMode(true);
        }
        if (refreshView != null) {
            refreshView.requestFocus();
        }
    }

    @Override
    public final int getItemCount() {
        return 16;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The same container is wrapped every time, so each holder for type 0 shares one view.
            return new RefreshViewHolder(container);
        }
        // Any other view type yields null.
        return null;
    }

    @Override
    public final int getChildItemCount() {
        return 1;
    }

    @Override
    public final int getChildViewType(int position) {
        return 0;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public final void bindViewHolderPayloads(
            RecyclerView.ViewHolder holder,
            int position,
            List<Object> payload
    ) {
    }

    public static final class RefreshViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the container as its itemView with no extra state.
         */
        public RefreshViewHolder(LinearLayout itemView) {
            super(itemView);
        }
    }

    /**
     * RefreshChunk 的刷新状态回调接口，用于通知外部当前是否需要刷新。
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
