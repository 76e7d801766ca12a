// Part of a small replacement for ByteDance AppLog (not served): see AppLog. The settings AppLog.init is given.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger = null;
    boolean autoStart = false;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    // which report host; this replacement sends nothing
    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " autoStart=" + autoStart;
    }
}
