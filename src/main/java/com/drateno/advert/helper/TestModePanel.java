/*
 * Adds a "Test Mode" button to an Activity's content view; tapping it opens a centred popup. When
 * the EAM code is empty or "PA", the popup offers buttons to show an interstitial, a video or a
 * banner, or to hide the banner. For any other code it shows a WebView instead. All methods share
 * the one static popup. A shown interstitial dismisses the popup, and closing the ad reopens it;
 * interstitial and video closes both refresh the app key and device id text.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.AdvertUtils;
import com.drateno.sdk.kit.SharedPreferencesUtil;

/**
 * Debug overlay for showing test ads and the app key and device id. The popup is static and built
 * again for each Activity that opens it, so it refers to the latest one only.
 */
public class TestModePanel {
    /**
     * This is null until the first showPopup call. The dismiss in showInterstitialAd relies on it
     * being set, which holds because only the popup's buttons start ads.
     */
    private static PopupWindow popupWindow;

    private static void showInterstitialAd(final Activity activity, final TextView infoView) {
        Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
            @Override
            public void onInterstitialShowSucceeded() {
                // runOnUiThread runs the dismiss on the UI thread whichever thread delivers the ad
                // callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onInterstitialShowFailed(AdErrorCode adErrorCode) {

            }

            @Override
            public void onInterstitialClosed() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This builds the same text as showPopup, read again in case the key or
                        // device id has changed since the popup was built.
                        String appKey = AdvertUtils.getAppKey(activity);
                        String deviceId = SharedPreferencesUtil.getString(activity, "YDEVICEID");
                        String info = "AppKey: " + appKey + "\n" + "DeviceId: " + deviceId;
                        infoView.setText(info);
                        // Reopens the popup, built again if another Activity has opened it since.
                        showPopup(activity);

                    }
                });
            }

            @Override
            public void onInterstitialClicked() {

            }
        });
    }

    private static void showPopup(Activity activity) {
        // Built once per Activity: a call from a different Activity builds new views with its context.
        if (popupWindow == null || popupWindow.getContentView().getContext() != activity) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            linearLayout.setBackgroundColor(Color.WHITE);

            // The padding values are in pixels, not dp, so the margin looks smaller on denser
            // screens.
            linearLayout.setPadding(20, 20, 20, 20);
            String appKey = AdvertUtils.getAppKey(activity);
            String deviceId = SharedPreferencesUtil.getString(activity, "YDEVICEID");

            String info = "AppKey: " + appKey + "\n" + "DeviceId: " + deviceId;
            TextView textView = new TextView(activity);
            textView.setText(info);

            RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearLayout.addView(textView, infoLayoutParams);

            // The code is read only when the views are built, so a change in it shows only once
            // the popup is built again for another Activity.
            String eamCode = AdvertUtils.getEamCode(activity);

            if (TextUtils.isEmpty(eamCode) || "PA".equals(eamCode)) {

                Button interstitialAdButton = new Button(activity);
                interstitialAdButton.setText("InterstitialAd");
                linearLayout.addView(interstitialAdButton, infoLayoutParams);

                Button videoAdButton = new Button(activity);
                videoAdButton.setText("VideoAd");
                linearLayout.addView(videoAdButton, infoLayoutParams);

                Button bannerAdButton = new Button(activity);
                bannerAdButton.setText("BannerAd");
                linearLayout.addView(bannerAdButton, infoLayoutParams);

                Button hideBannerAdButton = new Button(activity);
                hideBannerAdButton.setText("HideBannerAd");
                linearLayout.addView(hideBannerAdButton, infoLayoutParams);

                //按钮的点击监听
                bindButtonClick(activity, interstitialAdButton, textView);
                bindButtonClick(activity, videoAdButton, textView);
                bindButtonClick(activity, bannerAdButton, textView);
                bindButtonClick(activity, hideBannerAdButton, textView);

            }else{
                WebView webView = new WebView(activity);
                String url = "https://docs.example/#/";
                webView.loadUrl(url);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(false);

                // The height is a fixed 300 pixels, while the width wraps its content.
                RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 300);
                linearLayout.addView(webView, webViewLayoutParams);
            }

            popupWindow = new PopupWindow(linearLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The background and touch settings are applied on every show, so a reused popup gets them
        // too.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup is anchored to the Activity's content view and centred with no offset.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Each call adds another button, so it should be called once per Activity. Its click opens the
     * popup for that same Activity.
     */
    public static void addTestButton(final Activity activity) {
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        Button testButton = new Button(activity);
        testButton.setText("Test Mode");
        RelativeLayout.LayoutParams testButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        testButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rootView.addView(testButton, testButtonLayoutParams);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(activity);
            }
        });
    }

    /**
     * Every banner callback is empty, so the panel gives no feedback on the banner's result.
     */
    private static void showBannerAd(Activity activity) {
        Yodo1Advert.showBanner(activity, new BannerCallback() {
            @Override
            public void onBannerShow() {

            }

            @Override
            public void onBannerShowFailed(AdErrorCode adErrorCode) {

            }

            @Override
            public void onBannerClosed() {

            }

            @Override
            public void onBannerClicked() {

            }
        });
    }


    private static void bindButtonClick(final Activity activity, final Button button, final TextView infoView) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label that matches none of these strings makes the tap do nothing, so renaming
                // a button in showPopup means changing the matching string here.
                if ("InterstitialAd".equals(button.getText())) {
                    showInterstitialAd(activity, infoView);
                } else if ("VideoAd".equals(button.getText())) {
                    showVideoAd(activity, infoView);
                } else if ("BannerAd".equals(button.getText())) {
                    showBannerAd(activity);
                } else if ("HideBannerAd".equals(button.getText())) {
                    Yodo1Advert.hideBanner(activity);
                }
            }
        });
    }

    /**
     * Unlike the interstitial, a video leaves the popup open; on close only the info text is
     * refreshed, whether or not a reward was granted.
     */
    private static void showVideoAd(final Activity activity, final TextView infoView) {
        Yodo1Advert.showVideo(activity, new VideoCallback() {
            @Override
            public void onVideoShow() {

            }

            @Override
            public void onVideoShowFailed(AdErrorCode adErrorCode) {

            }

            @Override
            public void onVideoClicked() {

            }

            @Override
            public void onVideoClosed(boolean rewarded) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String appKey = AdvertUtils.getAppKey(activity);
                        String deviceId = SharedPreferencesUtil.getString(activity, "YDEVICEID");
                        String info = "AppKey: " + appKey + "\n" + "DeviceId: " + deviceId;
                        infoView.setText(info);
                    }
                });
            }
        });
    }
}
