/*
 * Helpers for the one-tap phone login dialog and for screen measurements. getDConfig builds a
 * ShanYanUIConfig dialog whose sizes come from the dp and screen-size helpers below. showToast and
 * execute make toasts appear on the main thread. The remaining methods convert dp to pixels and
 * read screen and status bar sizes.
 */
package cn.belnovo.sdk.login.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.utils.ResUtil;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ConfigUtils {
    /**
     * Both drawables must exist in the host app's resources under these names. setDialogTheme
     * receives the screen width in dp minus 50, then 200, 0, and half the screen height in pixels
     * minus 150dp in pixels. For example, a 1080x2340 screen at density 3 gives 310 and 1170 - 450
     * = 720, with a login button width of 270.
     */
    public static ShanYanUIConfig getDConfig(Context context) {
        Drawable drawStart = context.getResources().getDrawable(ResUtil.getDrawableId(context, "shanyan_demo_auth_bt_cus_c"));
        Drawable authBGimg = context.getResources().getDrawable(ResUtil.getDrawableId(context, "shanyan_demo_dialog_bg_one"));

        TextView tv = new TextView(context);
        tv.setText("更换号码");
        tv.setTextColor(Color.parseColor("#628ECD"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_params.setMargins(0, ConfigUtils.dp2px(context, 20), ConfigUtils.dp2px(context, 40), 0);
        tv_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv.setLayoutParams(tv_params);
        // The change-number view is added but hidden, so its toast handler runs only if the view
        // is made visible.
        tv.setVisibility(View.GONE);

        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, ConfigUtils.getScreenWidth(context, true) - 50, 200, 0, ConfigUtils.getScreenHeight(context, false) / 2 - ConfigUtils.dp2px(context, 150), false)

                .setAuthBGImgPath(authBGimg)//窗口背景
                .setAuthNavHidden(true)//是否隐藏导航(控制原生导航以及自定义导航条是否隐藏)
                .setLogoHidden(true)//是否隐藏logo图片
                .setNumberSize(16)//字体大小
                .setNumFieldOffsetY(20)//号码栏相对于窗口左上角y方向偏移
                .setLogBtnOffsetY(60)//登录按钮相对于窗口左上角y偏移
                .setLogBtnWidth(ConfigUtils.getScreenWidth(context, true) - 90)
                .setLogBtnText("一键登录")//登录按钮文字
                .setLogBtnTextSize(18)//登录按钮文字字体大小
                .setLogBtnImgPath(drawStart)
                .setSloganOffsetY(120)//标语相对于窗口左上角y偏移
                .setSloganTextSize(14)//标语文字大小

                // 隐私栏属性设置
                .setCheckBoxHidden(false)//CheckBox是否隐藏
                .setPrivacyOffsetBottomY(20)//隐私栏相对于窗口右下y偏移
                .setPrivacyOffsetGravityLeft(true)
                .setAppPrivacyColor(Color.parseColor("#919095"), Color.parseColor("#919095"))
                .setAppPrivacyOne("用户协议", "https://sdk.vendor.example/api/protocol/user_protocol.html")
                .setAppPrivacyTwo("", "")
                .setPrivacyText("同意", "和", "", "", "并授权获取本机号码")
                // 自定义添加View
                .addCustomView(tv, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        ConfigUtils.showToast(context, "点击更换号码");
                    }
                })
                .build();
    }


    public static void hideBottomUIMenu(Activity context) {
        //隐藏虚拟按键，并且全屏
        // 7942: 隐藏导航栏与状态栏、沉浸式(含sticky)、布局稳定并延伸到系统栏下；3847: 同上但无sticky，附带低调模式
        int uiFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 7942 : 3847;
        // Errors from the decor view are only printed.
        try {
            context.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel; for example, 15dp
     * at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * @param context
     * @param dp
     * @return
     */
    public static int getScreenHeight(Context context, boolean dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // Returns raw heightPixels, or, when dp is true, that value divided by density and
        // truncated.
        if (!dp) return height;
        return (int) (height / dm.density);
    }

    /**
     * @param context
     * @param dp
     * @return
     */
    public static int getScreenWidth(Context context, boolean dp) {
        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm1.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The shorter side is used, so the result is the portrait width in either orientation. For
        // example, 2340x1080 gives 1080, or 360 in dp at density 3.
        int screenWidth = (size.x > size.y ? size.y : size.x);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (!dp) {
            return screenWidth;
        } else {
            return (int) (screenWidth / dm.density);
        }
    }

    /*通过反射获取状态栏高度*/

    /**
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {

        // Reads the platform's internal status_bar_height dimen id by reflection; if any step
        // fails, the result stays -1.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }


    /**
     * @param context
     * @param dp
     * @return
     */
    public static int getStatusHeight(Context context, boolean dp) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
            // In dp mode the pixel size is divided by density, so 72px at density 3 gives 24; a
            // failure still returns -1.
            if (!dp) {
                return statusHeight;
            } else {
                return (int) (statusHeight / dm.density);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }


    /**
     * Set by showToast on every call, before execute may use it to post.
     */
    private static Handler mainHandler;

    /**
     * @param context
     * @param mag
     */
    public static void showToast(final Context context, final String mag) {
        // Building the handler on the main looper works from any calling thread.
        mainHandler = new Handler(Looper.getMainLooper());
        execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, mag, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private static void execute(Runnable runnable) {
        // On the main thread the toast shows at once; from other threads it is posted to the main
        // queue.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }


}
