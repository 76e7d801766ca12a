/*
 * Turns resource names into ids with Resources.getIdentifier, each public method fixing one
 * resource type. The lookup always uses the context's own package, and an unknown name gives 0.
 */
package cn.belnovo.sdk.utils;

import android.content.Context;

// Resources of the SDK are looked up by name in the app's package.
public class ResUtil {
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * For example, getLayoutId(ctx, "belnovo_login_loading") finds the layout of that name in the
     * app's package.
     */
    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }
}
