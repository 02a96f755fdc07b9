/*
 * Shows a bottom-sheet dialog that asks for confirmation before the hosting activity closes. It
 * has two modes. When the rating flag is stored or the AppApplication channel check is true, only
 * an exit button and an exit ad from AdSlotManager appear. Otherwise the user sees a rate button
 * that opens the market and an exit button, and the ad container stays hidden. onStart pins the
 * dialog window to the bottom at full width, and getTheme supplies its style.
 */
package com.lordavia.facewarp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordavia.common.market.MarketLauncher;
import com.lordavia.core.ads.NativeAdLoader;
import com.lordavia.core.ads.analytics.EventTracker;
import com.lordavia.facewarp.ad.AdSlotManager;

public class BottomExitDialogFragment extends DialogFragment {
    LinearLayout adContainer;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        adContainer = (LinearLayout) view.findViewById(R.id.lvAds);
        //如果已经评论过了，或者是小米渠道，则只展示退出按钮
        if(getActivity().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).getBoolean(AppConstants.keyIsCommented, false) || AppApplication.isXiaomiChannel()) {
            btnSure.setVisibility(View.GONE);
            btnCancel.setText(R.string.sure_exit_app);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);
            // The ad can arrive two ways. A view that is already loaded is returned here directly.
            // Otherwise a later view is handed to onLoadAdView. Both paths add it to adContainer.
            View readyAdView = AdSlotManager.getInstance().loadAdView(AdSlotManager.exitAd, new NativeAdLoader.NativeAdCallback() {
                @Override
                public boolean onLoadAdView(View adView) {
                    // Once the fragment is removed, the view is not added, and false is returned
                    // so the caller sees it was not placed.
                    if (isAdded()) {
                        adContainer.addView(adView);
                        adContainer.setVisibility(View.VISIBLE);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onLoadFailedAdView() {

                }
            });
            // Null means nothing was ready yet. The callback above may still deliver a view.
            if(readyAdView!=null){
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(readyAdView);
            }
            return view;
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After opening the market the dialog closes but the activity is not finished, so
                // the user stays in the app.
                MarketLauncher.launch(getActivity());
                EventTracker.getInstance().trackEvent("点击","去评论-退出","");
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getActivity().finish();
            }
        });
        // In rate mode no ad is requested, so the container is hidden.
        adContainer.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Window window = dialog.getWindow();
            // Done in onStart because the dialog's window exists by then. It is full width with
            // content height, anchored to the bottom.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(width, height);
        }
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }
}
