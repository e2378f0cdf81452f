package com.ralbelix.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 视图工具
 */
public class ViewUtil {

    public enum ResType { layout, id }

    public static void SetFullScreenMode(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Must run before anything else touches the content, since the title feature can only be
     * requested before setContentView.
     */
    public static void ShowInFullscreen(Activity activity, int layoutId) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetFullScreenMode(activity);
        activity.setContentView(layoutId);
    }

    /**
     * Looks the name up in the app's own package; 0 when there is no such resource.
     */
    public static int GetResourcesId(Context context, String name, ResType type) {
        return context.getResources().getIdentifier(name, type.name(), context.getPackageName());
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
