/*
 * Shows a web page inside an activity with a back button and an optional title, and lets the page
 * upload a file picked from the device. start stores the title and the application context in
 * static fields and launches the activity with the URL as an extra. onCreate builds the view,
 * configures and loads the WebView, and shows a waiting dialog that onPageFinished dismisses. Each
 * file request from the page ends in the same openFileChooser path, which keeps one pending
 * callback in mUploadMessage and starts a system picker. onActivityResult turns the picked content
 * into a file URI and answers that callback.
 */
package cn.belnovo.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.dialog.DialogView;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;

import java.io.File;

public class ProtocolView extends Activity implements View.OnClickListener {

	/**
	 * Page address, read in onCreate from the intent extra keyed by URL.
	 */
	String url;
	WebView webView;
	private ImageView backIv;
	private TextView titleTv;
	private static Context staticCon;
	/**
	 * Extra key for the page address; start writes it and onCreate reads it, so both must use this
	 * same key.
	 */
	private static String URL = "url";
	/**
	 * Title for instances created after start sets it; an empty value leaves the title view as the
	 * layout defines it.
	 */
	private static String TITLE = "";
	private LinearLayout lqgamequestionWebbar;
	private Dialog dialog;
	/**
	 * Callback of the file request now waiting for a pick; null when none waits. Every path that
	 * answers it then sets it back to null, so each request is answered at most once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code that marks picker results for onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the SDK flag is set, the page is locked to portrait.
		if(LqSdkManager.sScreenOritation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Window features must be requested before setContentView adds content, so this step has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "belnovo_protocol"));
		backIv = findViewById(ResUtil.getId(this, "belnovo_protocol_back"));
		backIv.setOnClickListener(this);
		titleTv = findViewById(ResUtil.getId(this, "belnovo_protocol_title"));
		if (!TITLE.equals("")) {
			titleTv.setText(TITLE);
		}
		webView = findViewById(ResUtil.getId(this, "belnovo_protocol_web"));

		url = getIntent().getStringExtra(URL);

		initView();

		// Shown while the page loads. Cancelling the dialog closes the whole activity, and
		// onPageFinished dismisses it once loading ends.
		dialog = DialogView.showWaitingDialog(this,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
	}

	private void initView() {

		// With a connection the page is fetched without the cache; offline, a cached copy is used
		// when one exists, otherwise the network is tried.
		if (NetworkUtil.isNetworkConnected(staticCon)) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webView.getSettings()
					.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// App cache, database and DOM storage are off, while scripts and script-opened windows are
		// allowed.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Any page that finishes, including a later link, dismisses the dialog; dismissing
				// it again has no further effect on this page.
				DialogView.cancelDialog(dialog);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			// Each overload first answers an earlier waiting request with null, so replacing it
			// does not leave that request without an answer.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.i("UPFILE", "in openFile Uri Callback");
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// This overload gets no accept type, so the picker offers every file type.
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type"
						+ acceptType);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			// The capture argument is only written to the log; the picker ignores it.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				Log.i("UPFILE",
						"in openFile Uri Callback has accept Type"
								+ acceptType + "has capture" + capture);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			// The chooser the WebView asks for; it takes the same path, one file answered as an array.
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				}, TextUtils.join(",", fileChooserParams.getAcceptTypes()), null);
				// Returning true tells the WebView that this activity will answer
				// filePathCallback.
				return true;
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Back closes the page at once; WebView history is not walked back first.
		finish();
	}

	/**
	 * Replaces the static title and context (the application's, so no finished activity is kept) for
	 * every instance created afterwards.
	 * FLAG_ACTIVITY_NEW_TASK lets con be a non-Activity context.
	 */
	public static void start(Context con, String url, String title) {
		Intent intent = new Intent();
		intent.putExtra(URL, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(con, ProtocolView.class);
		staticCon = con.getApplicationContext();
		con.startActivity(intent);
		TITLE = title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each exit answers the waiting callback once and clears it: null for a cancelled pick,
		// missing data or an unresolvable path, otherwise a file URI.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// A picker result that arrives with no waiting request is dropped.
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if (result == null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				return;
			} else {
				Log.i("UPFILE", "onActivityResult" + result.toString());
			}
			// FileStoreManager resolves the content URI to a filesystem path; the page receives a
			// file URI for that path rather than the picked content URI.
			String path = FileStoreManager.getInstance().getPath(this, result);
			if (TextUtils.isEmpty(path)) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				return;
			}
			Uri uri = Uri.fromFile(new File(path));
			Log.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		}
	}

	@Override
	public void onClick(View v) {
		// View IDs are resolved by name at run time, so the click is matched against the looked-up
		// back-button ID.
		if (v.getId() == ResUtil.getId(this, "belnovo_protocol_back")) {
			onBackPressed();
		}
	}
}
