package cn.belnovo.sdk.login.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Skin images of the login pages. A downloaded image lies in the app's external pictures folder
 * under belnovo/, named by the last part of its URL.
 */
public class ImageUtils {

    /** Shows the downloaded image of url in the view; the view keeps its image if there is none. */
    public static void setImageView(String url, ImageView imageView) {
        Bitmap bitmap = getLoacalBitmap(imageView.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                + "/belnovo/" + getFileName(url));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The decoded file, or null when it is missing or not an image. */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    public static int dip2px(Context context, float dp) {
        return ConfigUtils.dp2px(context, dp);
    }
}
