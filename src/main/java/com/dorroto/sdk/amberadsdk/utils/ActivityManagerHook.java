package com.dorroto.sdk.amberadsdk.utils;

import android.app.ActivityManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Replaces the process-wide IActivityManager held in ActivityManager's IActivityManagerSingleton
 * with a dynamic proxy, so every call through it can be observed. reverseHook puts the saved
 * original back.
 */
public class ActivityManagerHook {
    private static final String TAG = "ActivityManagerHook";

    public interface HookInvocationNotifier {
        void notify(Object proxy, Method method, Object[] args) throws Throwable;
    }

    private static final ActivityManagerHook sInstance = new ActivityManagerHook();

    private Object mOriginIActivityManager;
    private Field mIActivityManagerField;
    private Object mIActivityManagerSingleton;

    /**
     * The private fields are read by reflection only once. If any lookup fails, the error is
     * logged and the fields stay null, which makes hook and reverseHook do nothing.
     */
    private ActivityManagerHook() {
        try {
            final Class<?> clazz = ActivityManager.class;
            final Field iActivityManagerSingletonField
                    = clazz.getDeclaredField("IActivityManagerSingleton");
            iActivityManagerSingletonField.setAccessible(true);
            mIActivityManagerSingleton = iActivityManagerSingletonField.get(null);

            final Class<?> singletonClazz = Class.forName("android.util.Singleton");
            mIActivityManagerField = singletonClazz.getDeclaredField("mInstance");
            mIActivityManagerField.setAccessible(true);
            // The original is kept so the proxy can delegate to it and reverseHook can restore it.
            mOriginIActivityManager = mIActivityManagerField.get(mIActivityManagerSingleton);
        } catch (Exception e) {
            Log.e(TAG, "Init=>" + e.toString());
        }
    }

    public static ActivityManagerHook getInstance() {
        return sInstance;
    }

    /**
     * Every proxy delegates to the original saved in the constructor, so calling hook again
     * replaces the proxy instead of stacking proxies.
     */
    public void hook(final HookInvocationNotifier notifier) {
        try {
            if (mOriginIActivityManager != null && mIActivityManagerField != null
                    && mIActivityManagerSingleton != null) {
                // The proxy uses the original's class loader and implements all of its interfaces,
                // so it can stand in for it in the singleton.
                Object hookIActivityManager = Proxy.newProxyInstance(
                        mOriginIActivityManager.getClass().getClassLoader(),
                        mOriginIActivityManager.getClass().getInterfaces(),
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // The notifier runs only after the real call returned. If the
                                // notifier throws, the result is lost and the exception reaches
                                // the caller.
                                Object result = method.invoke(mOriginIActivityManager, args);
                                if (notifier != null) {
                                    notifier.notify(proxy, method, args);
                                }
                                // startActivity calls are also logged at error level, with only
                                // their non-null arguments.
                                if ("startActivity".equals(method.getName())) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("proxy:").append(proxy).append("\n");
                                    sb.append("method:").append(method).append("\n");
                                    sb.append("args:");
                                    if (args != null) {
                                        for (Object o : args) {
                                            if (o != null) {
                                                sb.append(o.toString()).append(",");
                                            }
                                        }
                                    }
                                    Log.e(TAG, "StartActivity=>\n" + sb.toString());
                                }
                                return result;
                            }
                        });
                mIActivityManagerField.set(mIActivityManagerSingleton, hookIActivityManager);
            }
        } catch (Exception e) {
            Log.e(TAG, "Hook=>" + e.toString());
        }
    }

    /**
     * Does nothing if the constructor failed, and errors while restoring are swallowed.
     */
    public void reverseHook() {
        if (mOriginIActivityManager != null && mIActivityManagerField != null
                && mIActivityManagerSingleton != null) {
            try {
                mIActivityManagerField.set(mIActivityManagerSingleton, mOriginIActivityManager);
            } catch (Exception ignore) {
            }
        }
    }

}
