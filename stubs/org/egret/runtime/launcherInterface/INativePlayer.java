// A plain stand-in for the Egret native runtime (a game engine, not rebuilt here): only the callback type
// that NativeClientCtrl registers with EgretNativeAndroid.setExternalInterface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
