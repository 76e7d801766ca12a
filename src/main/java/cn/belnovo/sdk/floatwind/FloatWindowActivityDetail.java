/*
 * Runs in one of two modes, chosen in onCreate. In picker mode the chooser result comes back in
 * onActivityResult, goes to FloatWebView's static upload callback, and that callback is then
 * cleared; whatever the outcome, a Timer finishes the activity 500 ms later. In browser mode a
 * WebView loads the given URL, the title bar offers back, refresh and close, and the back key
 * moves through page history. The browser's own chrome client keeps file-upload callbacks in this
 * activity's fields and opens the same chooser. onActivityResult still delivers only through
 * FloatWebView, and in either mode every result schedules the finish.
 */
package cn.belnovo.sdk.floatwind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.ResUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Picker host. It opens a camera-or-file chooser as soon as it is created, hands the result to
 * FloatWebView's upload callback, then finishes itself. Started with a custombrowserurl extra it
 * is the in-app browser of that page instead.
 */
public class FloatWindowActivityDetail extends Activity implements View.OnClickListener {

    private static final String TAG = FloatWindowActivityDetail.class.getSimpleName();

    /**
     * Code 1 is used by picker mode and by onShowFileChooser, and only that code reaches the data
     * branch of onActivityResult.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Requests with code 2 are answered only when canceled; any other result with this code just
     * finishes the activity.
     */
    private static final int INPUT_FILE_REQUEST_CODE_Android4 = 2;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private TextView mTitleBack;
    private TextView mTitleRefresh;
    private TextView mTitleClose;
    /**
     * Target for the camera's output file, rebuilt by every openCameraOrAlbum call, and read back
     * when the chooser returns no data.
     */
    private Uri fileUri;
    /**
     * Each new file request first answers the pending callback of the same kind with null before
     * replacing it.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    private ValueCallback<Uri> mUploadMessage4;
    private String mCameraPhotoPath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);///去掉title
        // Started with a custombrowserurl the activity is the in-app browser; else it only hosts
        // the file chooser, whose result arrives in onActivityResult with this request code.
        if (getIntent().getStringExtra("custombrowserurl") != null) {
            setContentView(ResUtil.getLayoutId(this, "belnovo_float_activitydetail"));
            mWebView = findViewById(ResUtil.getId(this, "float_activitydetail_webview"));
            mProgressBar = findViewById(ResUtil.getId(this, "float_activitydetail_progress"));
            mTitleBack = findViewById(ResUtil.getId(this, "float_activitydetail_back"));
            mTitleRefresh = findViewById(ResUtil.getId(this, "float_activitydetail_refresh"));
            mTitleClose = findViewById(ResUtil.getId(this, "float_activitydetail_close"));
            mTitleBack.setOnClickListener(this);
            mTitleRefresh.setOnClickListener(this);
            mTitleClose.setOnClickListener(this);
            initWebView();
            return;
        }
        // With no browser layout set, the activity only hosts the chooser; views such as mWebView
        // stay null in this mode.
        openCameraOrAlbum(INPUT_FILE_REQUEST_CODE);
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
        Log.e(TAG,"onResume");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        Log.e(TAG,"initWebView");
        Intent intent = getIntent();
        String Url = intent.getStringExtra("custombrowserurl");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // App cache is off here, so the size and path set below only matter if it is turned on
        // again.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportZoom(true); //support zoom
        mWebView.getSettings().setUseWideViewPort(true); //关键点
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        String appCachePath = getApplicationContext().getDir("belnovo_cache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCachePath);

        mWebView.getSettings().setAllowFileAccess(true);
        // Set after LOAD_NO_CACHE, so the default cache policy is the one in force.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG,"shouldOverrideUrlLoading");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                Log.e(TAG,"onPageFinished");
            }
        });

        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示WebView
        mWebView.setVerticalScrollBarEnabled(false);//垂直不显示WebView

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e(TAG,"onProgressChanged");
                // Hidden at 100 and shown again for the next load below 100.
                if (newProgress == 100)
                {
                    mProgressBar.setVisibility(View.GONE);
                }
                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.e(TAG,"android 4.1 openFileChooser");
                if (mUploadMessage4 != null) {
                    mUploadMessage4.onReceiveValue(null);
                }
                mUploadMessage4 = uploadMsg;
                Log.e("FileCooserParams => ", uploadMsg.toString());
                openCameraOrAlbum(INPUT_FILE_REQUEST_CODE_Android4);
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e(TAG,"onShowFileChooser");
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;
                Log.e("FileCooserParams => ", filePathCallback.toString());
                openCameraOrAlbum(INPUT_FILE_REQUEST_CODE);
                return true;
            }
        });
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // Loads whatever URL the extra holds, unchecked.
        mWebView.loadUrl(Url);
    }
    /**
     * File picking for any type is the main intent, and camera capture is offered as an extra
     * choice when there is a file for it. The camera writes to fileUri, which is recreated on
     * every call.
     */
    private void openCameraOrAlbum(int requestcode) {
        // Create an intent and add a chooser
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Null when the storage directory cannot be made; fileUri is then null too, and no camera
        // option is offered.
        File imageFile = createImageFile();
        fileUri = imageFile == null ? null : Uri.fromFile(imageFile);
        Log.e(TAG, String.valueOf(fileUri));
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Accepts any MIME type, not only images, despite the chooser titles.
        contentSelectionIntent.setType("*/*");

        // An empty array leaves only the content picker in the chooser.
        Intent[] intentArray = fileUri == null ? new Intent[0] : new Intent[]{takePictureIntent};

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), requestcode);
    }
    
	@Override
	public void onClick(View v) {
		// Ids are looked up by name through ResUtil on every click rather than stored.
		if (v.getId() == ResUtil.getId(this, "float_activitydetail_back"))
		{
			Log.e(TAG,"float_activitydetail_back");
			mWebView.goBack();
		} 
		else if (v.getId() == ResUtil.getId(this, "float_activitydetail_refresh"))
		{
			Log.e(TAG,"float_activitydetail_refresh");
			mWebView.reload();
		}
		else if (v.getId() == ResUtil.getId(this, "float_activitydetail_close"))
		{
			Log.e(TAG,"float_activitydetail_close");
			finish();
		}
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG,"onKeyDown");
        // mWebView is null in picker mode, so there the key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private long size = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e(TAG,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);

        try {
		    // A cancel answers null for any request code. If FloatWebView holds no callback, the
		    // NullPointerException lands in the catch below and is reported, and the finish timer
		    // is still set.
		    if (resultCode == RESULT_CANCELED)
		    {
                FloatWebView.getmUploadMessage().onReceiveValue(null);
                FloatWebView.setmUploadMessage(null);
		    }
		    else if (requestCode == INPUT_FILE_REQUEST_CODE) {
                // When there is no picked data and no fileUri, the page receives a single Uri.EMPTY.
                Uri[] resultUris = new Uri[]{Uri.EMPTY};
                // A picked item wins over the camera file; the camera path is used only when the
                // result carries no data string.
                if (intent != null && intent.getDataString() != null) {
                    resultUris = new Uri[]{Uri.parse(intent.getDataString())};
                } else if ((fileUri != null)) {
                    // Rebuilds a file Uri from fileUri's path, which points to the same file the
                    // camera was asked to write.
                    resultUris = new Uri[]{Uri.fromFile(new File(fileUri.getPath()))};
                }
                FloatWebView.getmUploadMessage().onReceiveValue(resultUris);
                FloatWebView.setmUploadMessage(null);
            }
		
        }
		catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException("FloatWindowActivityDetail.java", "onActivityResult()" , e);
			e.printStackTrace();
		}
        // Finishes 500 ms after any result, whether or not delivery succeeded, on the Timer's own
        // thread, which then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            public void run() {
                FloatWindowActivityDetail.this.finish();
                // Cancelling stops the Timer's thread after this single run.
                timer.cancel();
            }
        }, 500);
    }
    
    /**
     * Only builds a path. The file itself is not created here; the camera app writes it. The
     * directory is FileStoreManager's GetAbsPath plus the package name, made on first use, and
     * null is returned if mkdirs fails.
     */
    private File createImageFile() {

        // Create an image file name
        File mediaStorageDir = new File(FileStoreManager.getInstance().GetAbsPath(), getPackageName());

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e(TAG, "Failed to create storage directory.");
                return null;
            }
        }

        // Three y letters still print the full year, since SimpleDateFormat shortens only for
        // exactly two. The stamp is to the second, so two calls within the same second give the
        // same name, and Locale.US keeps the digits ASCII.
        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US ).format( new Date() );

        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
}
