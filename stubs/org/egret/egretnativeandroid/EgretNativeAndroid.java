// A plain stand-in for the Egret native runtime (a game engine, not rebuilt here): it runs no game and fetches
// nothing. It keeps the interfaces the app registers by name, so that a caller (a test, the start command) can
// play the game's part, and records the URL it is given and what the app sends to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class EgretNativeAndroid {
    /** The runtime made last (the app makes one per SDKActivity). */
    public static EgretNativeAndroid last = null;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean transparentGameView;
    }

    public Config config = new Config();
    /** JS → native: the interfaces registered by name; call interfaces.get(name).callback(message) as the game. */
    public final HashMap<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** Native → JS: each call of callExternalInterface as {name, value}, in order. */
    public final ArrayList<String[]> sent = new ArrayList<>();
    /** The URL given to initialize, null before. */
    public String url = null;
    private Context m_context;
    private FrameLayout m_root = null;

    public EgretNativeAndroid(Context context) {
        m_context = context;
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    /** A new game view for each load. */
    public boolean initialize(String url) {
        this.url = url;
        m_root = new FrameLayout(m_context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return m_root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        sent.add(new String[]{name, value});
    }

    public void exitGame() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
