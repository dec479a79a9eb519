/*
 * Manages one overlay window that shows the latest LogBean, and checks for and requests overlay
 * permission. Window work is posted to the main looper. floatView and floatParams persist between
 * posts: the view is added on the first event and then only updated. removeWindow clears floatView
 * so that the next event builds a new one.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.renrafen.lib.autotestlib.LogBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatManager {
    private WindowManager.LayoutParams floatParams;
    private FloatView floatView;
    private WindowManager windowManager;
    private Context context;

    public FloatManager(Context context) {
        // Keeping the application context avoids holding on to an Activity for the manager's
        // lifetime.
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the settings action through reflection, so on versions without that constant the
     * lookup throws, the error is printed, and nothing is opened. FLAG_ACTIVITY_NEW_TASK is needed
     * because the context may not be an Activity.
     */
    public static void applyCommonPermission(Context context) {
        try {
            Class clazz = Settings.class;
            Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startSettingActivity(context, intent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startSettingActivity(Context context, Intent intent, boolean autoKillSelf) {
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlayViews(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            try {
                return Settings.canDrawOverlays(context);
            } catch (NoSuchMethodError e) {
                return canDrawOverlaysUsingReflection(context);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp is looked up reflectively. Only MODE_ALLOWED counts as permitted, and any
            // reflection failure reports false.
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Integer) dispatchMethod.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()});
            return AppOpsManager.MODE_ALLOWED == mode;
        } catch (Exception e) {
            return false;
        }
    }

    private WindowManager getWindowManager(Context context) {
        try {
            // Caches the WindowManager from the first context passed in; later contexts are
            // ignored.
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取窗口管理
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windowManager;
    }

    public void createOrUpdateView(final Context context, final LogBean logBean) {

        // Posted to the main looper because window additions and view updates must happen on the
        // UI thread, while callers may log from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (floatView == null) {
                    try {
                        WindowManager windowManager = getWindowManager(context);
                        int screenWidth = windowManager.getDefaultDisplay().getWidth();
                        floatView = new FloatView(context, FloatManager.this);
                        if (floatParams == null) {
                            floatParams = new WindowManager.LayoutParams();
                            floatParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                            floatParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
                            floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
                            floatParams.gravity = Gravity.TOP | Gravity.LEFT;
                            // 设置悬浮窗口长宽数据
                            floatParams.width = screenWidth * 2 / 3;
                            floatParams.height = screenWidth * 2 / 3;
                            floatParams.x = 0;
                            floatParams.y = 0;
                        }
                        // floatView is cleared again if addView fails, so a later event retries
                        // the add.
                        windowManager.addView(floatView, floatParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        floatView = null;
                        return;
                    }
                }
                // Runs whether the view was just created or already present.
                floatView.updateData(logBean);
            }
        });
    }

    public void removeWindow(final Context context) {
        // Because it is posted to the same looper, this runs after any createOrUpdateView already
        // queued. A failed removeView leaves floatView set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (floatView != null) {
                        getWindowManager(context).removeView(floatView);
                        floatView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
