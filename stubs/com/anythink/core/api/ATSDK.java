// Stand-in for the ad SDK's entry point (com.anythink.core.api), which can't be had here. There is
// no ad network: init accepts any non-empty app id and key, and a load then succeeds with a
// placeholder ad for its unit id. Callbacks come on the main looper. Besides the SDK's own calls it
// holds the plumbing that the other stand-ins share (load, placeholder, closeButton, showDialog).
package com.anythink.core.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean inited;

    public static void init(Context context, String appId, String appKey, ATSDKInitListener listener) {
        boolean success = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        inited = success;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFail("appId and appKey must not be empty");
            }
        });
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.d(TAG, "setNetworkLogDebug: " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.d(TAG, "integrationChecking: inited=" + inited);
    }

    /** Loads a placeholder ad for the unit on the main looper: onLoaded, or onFail saying why not. */
    public static void load(String unitId, Runnable onLoaded, Consumer<AdError> onFail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!inited) {
                onFail.accept(new AdError("2001", "SDK is not initialised"));
            } else if (TextUtils.isEmpty(unitId)) {
                onFail.accept(new AdError("2002", "Unit id is empty"));
            } else {
                onLoaded.run();
            }
        });
    }

    /** The plain view that stands for an ad's creative; tagged "ad". */
    public static TextView placeholder(Context context, String unitId) {
        TextView view = new TextView(context);
        view.setText("Ad " + unitId);
        view.setTag("ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(255, 214, 102));
        view.setTextColor(Color.BLACK);
        return view;
    }

    /** A small close control; tagged "close". */
    public static TextView closeButton(Context context) {
        TextView view = new TextView(context);
        view.setText("Close");
        view.setTag("close");
        view.setPadding(16, 8, 16, 8);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        return view;
    }

    /** A full-screen dialog: its body, tapped, runs onClick; its close control dismisses it and runs onClose. */
    public static void showDialog(Context context, String unitId, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView close = closeButton(context);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClose.run();
        });
        TextView body = placeholder(context, unitId);
        body.setOnClickListener(v -> onClick.run());
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }
}
