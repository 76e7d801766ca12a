/*
 * Shows a web page in its own activity, built from a URL and an optional map of query parameters
 * passed through start(). onCreate wires the buttons and reads the intent extras for initView,
 * which configures the WebView, loads the page and installs the page, chrome and download
 * callbacks. The canDestroy flag is shared by these callbacks: it blocks the toolbar buttons and
 * the back key while a page loads, and is raised when a page finishes or five seconds after the
 * first page starts. Web file pickers park their callback in mUploadMessage until onActivityResult
 * answers it.
 */
package cn.belnovo.sdk.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class OpenWebView extends Activity implements View.OnClickListener {
	private static final int FILECHOOSER_RESULTCODE = 1;
	private static String RequestString = "source";
	private static String URL = "url";
	private LinearLayout TopLayout;
	private LinearLayout MainLayout;
	private LinearLayout Alllayout;
	private ImageView defaultshow;
	private Button rushBtn;
	private Button backwardBtn;
	private Button forwardBtn;
	private Button closeBtn;
	private Handler uhandle;
	WebView webView;
	String url;
	/**
	 * Gates closing and navigation: while false, onClick ignores every button and onBackPressed
	 * ignores the back key as long as a network is connected. Reset to false at each page start.
	 */
	private boolean canDestroy = false;
	/**
	 * True only until the first onPageStarted, so the five-second fallback timer starts at most
	 * once per activity.
	 */
	private boolean firenter = true;
	public static Context gameContext;
	private static Context staticCon;
	ClipboardManager clipboard;
	String requestSource = "";
	/**
	 * Callback of the pending web file pick; a new pick answers the old one with null first, and
	 * onActivityResult clears it after replying.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private boolean isfirstlogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "belnovo_web_layview"));
		overridePendingTransition(
				ResUtil.getAnimId(this, "belnovo_float_pushin"), 0);

		TopLayout = findViewById(ResUtil
				.getId(this, "web_top"));
		MainLayout = findViewById(ResUtil.getId(this,
				"web_main"));
		Alllayout = findViewById(ResUtil.getId(this,
				"all_web_layout"));
		defaultshow = findViewById(ResUtil.getId(this,
				"web_default_show"));
		closeBtn = findViewById(ResUtil.getId(this,
				"close_web_btn"));
		rushBtn = findViewById(ResUtil.getId(this,
				"rush_web_btn"));
		backwardBtn = findViewById(ResUtil.getId(this,
				"backward_web_btn"));
		forwardBtn = findViewById(ResUtil.getId(this,
				"forward_web_btn"));
		closeBtn.setOnClickListener(this);
		rushBtn.setOnClickListener(this);
		backwardBtn.setOnClickListener(this);
		forwardBtn.setOnClickListener(this);
		webView = findViewById(ResUtil.getId(this,
				"web_show_view"));

		Intent i = getIntent();
		url = i.getStringExtra(URL);// 得到传过来的url
		requestSource=i.getStringExtra(RequestString);// 得到传过来的参数
		// initView reads url and requestSource, so both extras must be read before this call.
		initView();
		// Bound to the main thread's looper, so hidedialogR posted from the timer thread runs on
		// the UI thread.
		uhandle = new Handler();

		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public void initView() {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		// 设置允许JS弹窗
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		webView.setDownloadListener(new LqDownloadListener());
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getDir("belnovo_cache",
				Context.MODE_PRIVATE).getPath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		// Replaces the LOAD_NO_CACHE mode set at the start of this method, so normal HTTP caching
		// applies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		String requeststring=url ;
		// Appends the encoded parameters with "&" when the URL already has a query and "?"
		// otherwise: page?a=1 plus k=v gives page?a=1&k=v, while page plus k=v gives page?k=v. A
		// null or empty source leaves the URL unchanged.
		if(this.requestSource!=null && !this.requestSource.equals("")){
			requeststring=this.url+(this.url.contains("?") ? "&" : "?")+this.requestSource;
		}
		webView.loadUrl(requeststring);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing itunes.apple.com is stopped and reported as handled, so the
				// WebView does not navigate to it; other URLs follow the default handling.
				if (url.indexOf("itunes.apple.com") != -1) {
					view.stopLoading();
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every new page locks the buttons again until it finishes.
				canDestroy = false;
				// Pages on itunes.apple.com skip the default handling and the timer start below.
				if (url.indexOf("itunes.apple.com") != -1) {
					return;
				}
				super.onPageStarted(view, url, favicon);

				if (firenter) {
					firenter = false;
					// 首次加载5秒后允许关闭
					new Thread() {
						// Fallback so the user can close even if the first page never finishes:
						// after sleeping five seconds off the UI thread, it posts hidedialogR to
						// set canDestroy.
						public void run() {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								LqCrashHandler.getInstance().postCatchedException("OpenWebView.java", "onPageStarted()", e);
								e.printStackTrace();
							}
							uhandle.post(hidedialogR);
						};
					}.start();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				canDestroy = true;
				// Hides the default image view once a page has finished loading.
				defaultshow.setVisibility(View.GONE);
				// Each javascript: load defines a global page function that forwards its arguments
				// to a method of the script object Cfloatwindow, e.g. closeFloat() calls
				// Cfloatwindow.finish(). They are redefined after every page finish because a
				// newly loaded page starts without earlier script definitions.
				webView.loadUrl("javascript:function closeFloat(){Cfloatwindow.finish();}");
				webView.loadUrl("javascript:function changeUser(){Cfloatwindow.changeuser();}");
				webView.loadUrl("javascript:function contactQQ(qqnumber){Cfloatwindow.openmqq(qqnumber);}");
				webView.loadUrl("javascript:function contactmobile(number){Cfloatwindow.contactmobile(number);}");
				webView.loadUrl("javascript:function HiddenFloatWin(){Cfloatwindow.hiddenfloatwindow();}");
				webView.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){Cfloatwindow.downloadfile(downurl,filetype);}");
				webView.loadUrl("javascript:function ResetUserPaasword(username,password){Cfloatwindow.resetpassword(username,password);}");
				webView.loadUrl("javascript:function FloatBindMobile(username){Cfloatwindow.BindMobile(username);}");
				webView.loadUrl("javascript:function openBrowserWithUrl(url){Cfloatwindow.openBrowser(url);}");
				webView.loadUrl("javascript:function copyPackageNumber(number){Cfloatwindow.copyPackageNumber(number);}");
				webView.loadUrl("javascript:function spaceRedPoint(signs){Cfloatwindow.spaceRedPoint(signs);}");
				webView.loadUrl("javascript:function switchRedPoint(signs){Cfloatwindow.switchRedPoint(signs);}");
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			// 非公开的文件选择回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// Answers any earlier pending pick with null before taking the new callback, so
				// the earlier callback is not left unanswered; the chooser result comes back in
				// onActivityResult under FILECHOOSER_RESULTCODE.
				Log.i("UPFILE", "in openFile Uri Callback");
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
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

			// Same flow as the two-argument version; capture is only logged.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type"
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
				// Returning true tells the WebView this callback will be answered.
				return true;
			}

		});

	}

	public void onBackPressed()  {
		// With a network connection the key is ignored until canDestroy is set; without one, back
		// always closes the activity.
		if (NetworkUtil.isNetworkConnected(this) && !canDestroy) {

		} else {
			// Destroys the WebView before finishing the activity, as the close button does.
			webView.destroy();
			finish();
		}

	}

	/**
	 * Runs on the main thread through uhandle and unlocks the buttons and the back key.
	 */
	Runnable hidedialogR = new Runnable() {

		public void run() {
			canDestroy = true;
		}

	};

	/**
	 * Entry point for callers: the map is turned into an encoded query string, and it travels with
	 * the URL as intent extras.
	 */
	public static void start(Context context, String urlstr,
			Map<String, String> args) {
		
		String paramLists = getMaptoUrlR(args);

		Intent i = new Intent();
		staticCon = context;
		i.putExtra(URL, urlstr);
		i.putExtra(RequestString, paramLists);
		// Needed when context is not an Activity, since starting an activity from another context
		// requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(context, OpenWebView.class);
		try {
			context.startActivity(i);
		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException("OpenWebView.java", "start()", e);
			// A failure to start is reported to the crash handler and shown as a long toast
			// instead of being thrown.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds key=value pairs joined by &, each key and value percent-encoded with Uri.encode;
	 * entries with a null key or value are skipped and logged, and order follows the map's
	 * iteration. For example {name: "a b", id: "7"} may give name=a%20b&id=7. A null or empty map
	 * yields an empty string.
	 */
	private static String getMaptoUrlR(Map<String, String> in) {
		if(in==null){
			return "";
		}
		String tempStrMapLists = "";
		try {
			StringBuffer sbMapVal = new StringBuffer();
			Set<Map.Entry<String, String>> sets = in.entrySet();
			for (Map.Entry<String, String> entry : sets) {
				if(entry.getValue()==null || entry.getKey()==null){
					LqLogUtil.e("tag", "elenment is null");
					continue;
				}
				sbMapVal.append(Uri.encode(entry.getKey()));
				sbMapVal.append("=");
				sbMapVal.append(Uri.encode(entry.getValue()));
				sbMapVal.append("&");

			}
			// Drops the trailing & added after the last pair; skipped when no pair was appended.
			if(sbMapVal.length()>0){
				sbMapVal=sbMapVal.deleteCharAt(sbMapVal.length()-1);
			}
			if(sbMapVal!=null){
				tempStrMapLists = sbMapVal.toString();
			}
			
		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException("OpenWebView.java", "getMaptoUrlR()", e);
			e.printStackTrace();
		}
		return tempStrMapLists;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Only answers the request started by the file choosers; a result with no pending callback
		// is ignored.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent counts as no file.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if (result == null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				return;
			}
			Log.i("UPFILE", "onActivityResult" + result.toString());
			// Converts the returned content Uri into a file path through FileStoreManager; if no
			// path is found the page gets null, otherwise a file Uri for that path.
			String path = FileStoreManager.getInstance().getPath(this, result);
			if (TextUtils.isEmpty(path)) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				return;
			}
			Uri wrapResult = Uri.fromFile(new File(path));
			Log.i("UPFILE", "onActivityResult after parser uri:"
					+ wrapResult.toString());
			mUploadMessage.onReceiveValue(wrapResult);
			// Cleared after each reply so a later result cannot answer the same callback twice.
			mUploadMessage = null;
		}

	}

	// 类内部定义一个方法，当有下载的时候调用系统的下载器进行下载
	private class LqDownloadListener implements DownloadListener {

		/**
		 * Hands every WebView download to the system DownloadManager, which notifies the user when
		 * it completes.
		 */
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(url));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The file name is the text after the last slash, e.g. files/game.apk is saved as
			// game.apk in the public download directory.
			String filename = url.substring(url.lastIndexOf("/") + 1);
			request.setDestinationInExternalPublicDir("/download/", filename);
			request.setVisibleInDownloadsUi(true);
			request.setTitle("游戏下载中");

			// 得到系统的downloadManager
			DownloadManager downloadManager = (DownloadManager) OpenWebView.this
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// 添加这个下载任务
			downloadManager.enqueue(request);

			Toast.makeText(OpenWebView.this, "已加入下载，请注意查看", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void onClick(View v) {
		// Buttons do nothing until canDestroy is true.
		if (!canDestroy) {
			return;
		}

		// Ids are resolved by resource name through ResUtil on each click and compared with the
		// clicked view's id.
		if (v.getId() == ResUtil.getId(getBaseContext(),
				"close_web_btn")) {
			webView.destroy();
			finish();
		} else if (v.getId() == ResUtil.getId(getBaseContext(),
				"rush_web_btn")) {
			webView.reload();
		} else if (v.getId() == ResUtil.getId(getBaseContext(),
				"backward_web_btn")) {
			webView.goBack();
		} else if (v.getId() == ResUtil.getId(getBaseContext(),
				"forward_web_btn")) {
			webView.goForward();
		}
	}

	public void onDestroy() {
		super.onDestroy();

	}

	public void finish() {
		super.finish();
	}

}
