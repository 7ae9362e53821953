/*
 * When a bind intent carries the clean action in its "extra.__action" extra, the service builds
 * and shows a dialog from an inflated layout. The dialog has a styled, clickable "learn more" link
 * and clean-up and ignore buttons, and it is shown as an overlay window. The layout's image view
 * is kept in a field so that configuration changes can resize it for landscape or portrait. The
 * dialog is kept in a field so that onDestroy can dismiss it and release both references. Every
 * bind gets a new Binder, whatever the action.
 */
package com.hihonor.systemmanager.spacecleanner.service;

import listener.DialogButtonListener;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.log.HwLog2;

import app.brain.util.BrainUtils;

import app.callback.EnvironmentUtil;

import app.hideicon.DismissHandler;

import app.layoutdir.LocaleUtils;

import app.power2.ConsumeDetailClickListener;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import kotlin.text.StringUtils2;

import java.util.Objects;
import java.util.Optional;

import stat.client.NorleLor;

public final class DecisionReceiverService extends Service {
    
    public static final int DEFAULT_ARG = 0;
    
    /**
     * Set in onBind once the dialog has been shown. It stays null if the builder returned no
     * dialog.
     */
    public AlertDialog dialog;
    
    /**
     * Stays null until onBind inflates the layout, and until then updateImageLayout does nothing.
     */
    public HwImageView imageView;
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateImageLayout();
    }
    
    /**
     * Picks the image size from dp integer resources by the current orientation and converts the
     * values to pixels. Orientation 2 is landscape, and every other value falls back to the
     * portrait sizes.
     */
    public final void updateImageLayout() {
        HwImageView imageView = this.imageView;
        if (imageView != null) {
            // -2 is wrap_content, but both sizes are overwritten below. Gravity 1 centers the
            // image horizontally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.gravity = 1;
            
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == 2) {
                params.width = EnvironmentUtil.dpToPx(getResources().getInteger(R.integer.wechat_recommend_img_land_width));
                params.height = EnvironmentUtil.dpToPx(getResources().getInteger(R.integer.wechat_recommend_img_land_height));
            } else {
                params.width = EnvironmentUtil.dpToPx(getResources().getInteger(R.integer.wechat_recommend_img_portrait_width));
                params.height = EnvironmentUtil.dpToPx(getResources().getInteger(R.integer.wechat_recommend_img_portrait_height));
            }
            
            imageView.setLayoutParams(params);
        }
    }
    
    @Override
    public void onDestroy() {
        AlertDialog shownDialog = this.dialog;
        // Dismisses only a dialog that is still showing. Both fields are then cleared so the views
        // are not kept after the service is gone.
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        this.dialog = null;
        this.imageView = null;
        super.onDestroy();
    }
    
    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null when the extra is absent, in which case nothing is shown and a plain Binder
        // is still returned.
        String action = BrainUtils.getStringValueOrDefault(intent, "extra.__action", null);
        if (action != null) {
            HwLog2.infoMasked("DecisionReceiverService", "receive action: " + action);
            
            if (Objects.equals("com.hihonor.systemmanager.LMT_WECHAT_MAKE_CLEAN", action)) {
                Object inflaterService = getSystemService("layout_inflater");
                LayoutInflater inflater = null;
                // If the system service is not a LayoutInflater, the whole dialog is skipped.
                if (inflaterService instanceof LayoutInflater) {
                    inflater = (LayoutInflater) inflaterService;
                }
                if (inflater != null) {
                    View customView = inflater.inflate(R.layout.wechat_recommend_dialog, null);
                    this.imageView = (HwImageView) customView.findViewById(R.id.weixin_special_clean_img);
                    updateImageLayout();
                    
                    // getIdentifier returns 0 if the style does not exist, and a theme of 0 makes
                    // the builder use the default alert dialog theme.
                    int style = getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder((Context) this, style);
                    builder.setView(customView);
                    
                    HwTextView wechatContent = (HwTextView) customView.findViewById(R.id.wechat_content);
                    String message = getResources().getString(R.string.wechat_recommend_clean_dialog_message) + " "
                            + getResources().getString(R.string.learn_more);
                    
                    String lang = LocaleUtils.currentLanguage();
                    if (lang != null) {
                        lang = lang.toLowerCase();
                    }
                    // Only Spanish gets a trailing period. It is appended after the link text, so
                    // the link's offsets found below are unchanged.
                    if (Objects.equals(lang, "es")) {
                        message = message + '.';
                    }
                    
                    SpannableString content = new SpannableString(message);
                    String fullText = content.toString();
                    String linkText = getResources().getString(R.string.learn_more);
                    
                    // The link range is [start, start + link length). For example, link text found
                    // at offset 21 with length 10 gives spans over 21 to 31.
                    int start = StringUtils2.indexOf(fullText, linkText, 6);
                    int end = getResources().getString(R.string.learn_more).length() + start;
                    // The link text is drawn at 15 dp, converted to pixels.
                    int textSizePx = EnvironmentUtil.dpToPx(15.0f);
                    
                    content.setSpan(new AbsoluteSizeSpan(textSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int linkColor = getResources().getColor(R.color.space_cleaner_wechat_recommend_learn_more_font_color);
                    content.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new TypefaceSpan("HwChinese-medium"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    // Only the clickable span is guarded by this bounds check. The size, color and
                    // typeface spans above use start and end as computed.
                    if (start >= 0 && start < end && end <= message.length()) {
                        content.setSpan(new LinkSpan(this, new ConsumeDetailClickListener(4, this)),
                                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    
                    wechatContent.setText(content);
                    // Without LinkMovementMethod, taps on the text would not reach the
                    // ClickableSpan.
                    wechatContent.setMovementMethod(LinkMovementMethod.getInstance());
                    
                    builder.setPositiveButton(getResources().getString(R.string.clean_up),
                            new DialogButtonListener(this, 0));
                    builder.setNegativeButton(getResources().getString(R.string.ignore),
                            new DialogButtonListener(this, 1));
                    
                    AlertDialog alertDialog = builder.create();
                    AlertDialog finalDialog = null;
                    if (alertDialog != null) {
                        // Taps outside the dialog do not cancel it, so it closes only through its
                        // buttons, the link handler or onDestroy.
                        alertDialog.setCanceledOnTouchOutside(false);
                        
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            // The overlay window type lets a service, which has no activity
                            // window, put the dialog on screen.
                            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        }
                        
                        alertDialog.show();
                        // The dismiss listener is attached only after show().
                        alertDialog.setOnDismissListener(new DismissHandler(9, this));
                        finalDialog = alertDialog;
                    }
                    this.dialog = finalDialog;
                    
                    // The stat event is recorded whenever the layout was inflated, even if the
                    // builder returned no dialog.
                    NorleLor.statSingle(1965);
                }
            }
            Optional.empty();
        }
        return new Binder();
    }
    
    /**
     * A ClickableSpan that forwards clicks to the wrapped listener and draws the link without an
     * underline.
     */
    public static final class LinkSpan extends ClickableSpan implements View.OnClickListener {
        public final Context context;
        public final View.OnClickListener listener;
        
        public LinkSpan(Context ctx, ConsumeDetailClickListener clickListener) {
            this.context = ctx;
            this.listener = clickListener;
        }
        
        @Override
        public void onClick(View clickedView) {
            View.OnClickListener clickListener = this.listener;
            if (clickListener != null) {
                clickListener.onClick(clickedView);
            }
        }
        
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);
            // This resource color replaces the linkColor set two lines above, so the link uses the
            // same color as its ForegroundColorSpan.
            paint.setColor(this.context.getResources().getColor(
                    R.color.space_cleaner_wechat_recommend_learn_more_font_color));
        }
    }
}
