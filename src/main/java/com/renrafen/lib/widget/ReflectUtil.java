package com.renrafen.lib.widget;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reaches the widget theme in use: its package, its context, its resources by name and the static
 * methods of its plug-in class. The app itself is the theme plug-in (its MainActivity), so the
 * theme in use is the app's own package.
 */
public class ReflectUtil {

    public static String getUsingThemePkg(Context context) {
        return context.getPackageName();
    }

    public static Context getUsingThemeContext(Context context) {
        return getUsingThemeContext(context, getUsingThemePkg(context));
    }

    public static Context getUsingThemeContext(Context context, String themePkg) {
        return createContextByPkgName(context, themePkg);
    }

    /** The context of an installed package (this context for the app's own), or null when it is not installed. */
    public static Context createContextByPkgName(Context context, String pkg) {
        if (context.getPackageName().equals(pkg)) {
            return context;
        }
        try {
            return context.createPackageContext(pkg, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The id of the package's resource of that name and type, 0 when it has none. */
    public static int getResourceId(Context context, String name, String type, String pkg) {
        try {
            return createContextByPkgName(context, pkg).getResources().getIdentifier(name, type, pkg);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getIdInUsingTheme(Context context, String name, String pkg) {
        return getResourceId(context, name, "id", pkg);
    }

    /** Calls the static className.methodName(context, themeContext) of the theme; null when that fails. */
    public static Object getObjectByReflect(Context context, Context themeContext, String className, String methodName) {
        try {
            Method method = themeContext.getClassLoader().loadClass(className).getMethod(methodName, Context.class, Context.class);
            return method.invoke(null, context, themeContext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Calls the static className.methodName(themeContext) of the theme; null when that fails. */
    public static Object getObjectByReflect(Context themeContext, String className, String methodName) {
        try {
            Method method = themeContext.getClassLoader().loadClass(className).getMethod(methodName, Context.class);
            return method.invoke(null, themeContext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
