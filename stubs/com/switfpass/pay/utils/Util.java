// Replacement for the SwiftPass plug-in's helper (the plug-in can't be had here): the one member the code calls.
package com.switfpass.pay.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
    // The bitmap as PNG bytes; recycles it when asked.
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
