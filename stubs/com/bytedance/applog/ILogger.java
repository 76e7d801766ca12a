// Part of a small replacement for ByteDance AppLog (not served): see AppLog.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
