package com.mivadex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * Plays the device for the app under Robolectric: starts the platform stand-in, grants the permissions a user
 * would, launches the activities and services the app starts, pauses and resumes them as they cover each
 * other, and lets the main looper run in step with the app's threads.
 */
public class Host {
    public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Started intents that name no component: no app on this device handles them. */
    public static final List<Intent> implicit = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static long lastStep = 0;

    /** A fresh device with the platform stand-in; agreed: the user accepted the agreement on an earlier run. */
    public static void boot(boolean agreed) throws Exception {
        ShadowLog.stream = System.out;
        activities.clear();
        PlatformServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (agreed) {
            app.getSharedPreferences("lq_config", Context.MODE_PRIVATE).edit().putBoolean("isfirst", true).commit();
        }
    }

    public static MainActivity start() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        return (MainActivity) top();
    }

    /** Boots, starts the app and waits until the login dialog shows. */
    public static MainActivity startToLogin() throws Exception {
        return startToLogin("{}");
    }

    /** The same, with the platform's get_config data changed first, e.g. "{float_type:0}". */
    public static MainActivity startToLogin(String config) throws Exception {
        boot(true);
        org.json.JSONObject changes = new org.json.JSONObject(config);
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            PlatformServer.config.put(key, changes.get(key));
        }
        MainActivity activity = start();
        until(() -> cn.belnovo.sdk.utils.CommMessage.loginViewDialog != null, 30000);
        run(500); // as a user: the page's own start-up checks (a stored token) run before the first tap
        return activity;
    }

    /** Boots, starts the app and logs in with the one-key login (the Shanyan stand-in's token); the game is loaded. */
    public static MainActivity startLoggedIn() throws Exception {
        return startLoggedIn("{}");
    }

    /** The same, with the platform's get_config data changed first, e.g. "{float_type:0}". */
    public static MainActivity startLoggedIn(String config) throws Exception {
        MainActivity activity = startToLogin(config);
        click(loginRoot(), "one_key_register");
        if (!until(() -> org.egret.egretnativeandroid.EgretNativeAndroid.last.url != null, 30000)) {
            throw new AssertionError("not logged in");
        }
        return activity;
    }

    /** Logs in on the phone-code page with the code the platform stand-in sent to phone. */
    public static void phoneCodeLogin(String phone) throws Exception {
        click(loginRoot(), "iv_left");
        type(loginRoot(), "et_phone", phone);
        click(loginRoot(), "tv_get_code");
        if (!until(() -> PlatformServer.lastCode(phone) != null, 30000)) {
            throw new AssertionError("no code sent");
        }
        type(loginRoot(), "et_code", PlatformServer.lastCode(phone));
        run(1300);
        click(loginRoot(), "bt_login");
    }

    /** The content of the login dialog. */
    public static View loginRoot() {
        return cn.belnovo.sdk.utils.CommMessage.loginViewDialog.getWindow().getDecorView();
    }

    /** The view named id under root (ids are looked up by name, as the SDK does). */
    public static View view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    public static void click(View root, String id) throws Exception {
        view(root, id).performClick();
        step();
    }

    public static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent, Class<? extends Activity> cls) {
        Activity covered = top();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controller.create();
        if (controller.get().isFinishing()) {
            controller.destroy();
            return;
        }
        if (covered != null) {
            controllerOf(covered).pause();
        }
        activities.add(controller);
        controller.start().postCreate(null).resume().visible();
        setTask();
    }

    private static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    private static void setTask() {
        Activity top = top();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top == null ? new ComponentName("com.android.launcher", "Home") : top.getComponentName();
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** One step of the device: started activities and services come up, finished ones and stopped services go
     * away, and the main looper's clock moves on by the real time since the last step. */
    @SuppressWarnings("unchecked")
    private static void step() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                implicit.add(intent); // no app on this device handles it
            } else {
                launch(intent, (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()));
            }
        }
        for (Activity activity : new ArrayList<Activity>() {{
            for (ActivityController<? extends Activity> c : activities) add(c.get());
        }}) {
            if (activity.isFinishing() && !activity.isDestroyed()) {
                ActivityController<? extends Activity> controller = controllerOf(activity);
                activities.remove(controller);
                controller.pause().stop().destroy();
                Activity back = top();
                if (back != null) {
                    controllerOf(back).resume();
                }
                setTask();
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            }
            services.get(name).startCommand(0, 1);
        }
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastStep == 0 ? 10 : Math.max(1, now - lastStep)));
        lastStep = now;
    }

    /** Lets the app run for the given real time. */
    public static void run(long millis) throws Exception {
        until(() -> false, millis);
    }

    /** Lets the app run until the condition holds; false if it did not within the time. */
    public static boolean until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The AlertDialog shown last (not a progress dialog; the SDK shows dialogs of its own too), null if none. */
    public static android.app.AlertDialog alert() {
        android.app.AlertDialog alert = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
                alert = (android.app.AlertDialog) dialog;
            }
        }
        return alert;
    }

    /** The first view whose text is the given text, under root. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
