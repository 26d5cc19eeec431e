/*
 * Static UI helpers built around a process-wide applicationContext, which must be assigned before
 * the screen-size, density and titled-message helpers are used. They find the Activity behind a
 * view, show an alert and a two-button dialog, toggle enabled state across a view tree and convert
 * between dp and px. A single progress HUD is kept and rebuilt whenever it is shown for a
 * different context. showHub and hideHub go in pairs, and hideHub dismisses whichever HUD was last
 * built.
 */
package com.app.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zentelix.nsfsciencezone.R;

public class UIUtil
{
    /**
     * Assigned from outside and read by ImageUtils and by the helpers here that need resources or
     * system services; while null, those helpers throw NullPointerException.
     */
    public static  Context applicationContext;

    public static Activity topActivity()
    {
        if (applicationContext == null)
        {
            return null;
        }
        ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
        ComponentName topActivity = foregroundTaskInfo.topActivity;
        return null;
    }

    /**
     * Walks the ContextWrapper chain because a view's context can be a wrapper around its
     * Activity. Returns null when the chain ends without an Activity, as with an application
     * context.
     */
    public static Activity getActivity(View view)
    {
        if (view == null)
        {
            return null;
        } else
        {
            Context context = view.getContext();
            while (context instanceof ContextWrapper)
            {
                if (context instanceof Activity)
                {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }

    private static int getNavigationBarHeight(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
            {
                return realHeight - usableHeight;
            } else
            {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the full physical display size, including system bars, from getRealSize on the
     * display obtained through applicationContext.
     */
    private static Point screenResolution()
    {
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            throw new RuntimeException("Unsupported Android version.");
        }
        display.getRealSize(size);
        return size;
    }

    public static int screenWidth(Context context)
    {
        return screenResolution().x;
    }

    public static int screenHeight(Context context)
    {
        return screenResolution().y;
    }

    /**
     * The title comes from the app_name resource via applicationContext, and the single button is
     * labelled OK. The dialog is not cancelable, so only that button closes it.
     */
    public static void showMessage(Context context, String message, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(applicationContext.getResources().getString(R.string.app_name));

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }
        );
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the AndroidX AlertDialog. A null listener makes its button just dismiss. The dialog
     * stays cancelable, so Back can close it without either listener running.
     */
    public static void query(Context context, String message, final String button_ok, final String button_cancel, DialogInterface.OnClickListener ok_listener, DialogInterface.OnClickListener cancel_listener)
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        androidx.appcompat.app.AlertDialog alert = builder.setMessage(message)
                .setPositiveButton(button_ok, ok_listener)
                .setNegativeButton(button_cancel, cancel_listener)
                .create();
        alert.show();
    }

    public interface QueryInterface
    {
        void onSelected(int index);
    }

    private static ProgressDialog __hub_dialog;
    /**
     * The one HUD kept across calls, stored together with the context it was built for.
     */
    private static KProgressHUD __kprogresshud;
    private static Context __kprogresshud_context;

    public static void showHub()
    {
        showHub(UIUtil.topActivity());
    }
    /**
     * A null context is ignored. The stored HUD is reused only for the identical context object;
     * any other context builds a fresh one that replaces it. The HUD is not cancellable, so only
     * hideHub removes it.
     */
    public static void showHub(Context context)
    {
        if (context == null) return;

        if (__kprogresshud == null || __kprogresshud_context != context)
        {
            __kprogresshud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.4f);
            __kprogresshud_context = context;
        }
        __kprogresshud.show();
    }

    /**
     * Does nothing before the first showHub. Otherwise it dismisses the last HUD built, whichever
     * context that was.
     */
    public static void hideHub()
    {
        if (__kprogresshud != null)
        {
            __kprogresshud.dismiss();
        }
    }



    /**
     * For a group, only its descendants change and the group keeps its own state. For example,
     * with a layout holding a row holding a button, the row and the button change but the layout
     * does not. A null view throws.
     */
    public static void setEnableAllViews(boolean enable, View view)
    {

        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View innerView = ((ViewGroup) view).getChildAt(i);
                innerView.setEnabled(enable);
                if (innerView instanceof ViewGroup)
                {
                    setEnableAllViews(enable, innerView);
                }
            }
        }
        else
        {
            view.setEnabled(enable);
        }

    }

    /**
     * The factor is densityDpi/160. At 480 dpi, 10 dp gives 3.0 × 10 = 30 px. The cast truncates,
     * so 1 dp at 240 dpi (1.5) gives 1.
     */
    public static int dp2px(int dp)
    {
        DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
        int density_dpi = metrics.densityDpi;
        float factor = density_dpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (factor * dp);
    }

    /**
     * Inverse of dp2px with the same truncation: 45 px at 480 dpi gives 15 dp, while 1 px at 480
     * dpi gives 0.
     */
    public static int px2dp(int px)
    {
        DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
        int density_dpi = metrics.densityDpi;
        float factor = density_dpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (px / factor);
    }

}
