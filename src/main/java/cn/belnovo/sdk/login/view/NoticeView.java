/*
 * Presents game notices in two parts. A list is built from the JSON array CommMessage.dataArray,
 * and tapping a row opens that entry's "url" in PayWebView. Below it, a WebView loads the server's
 * client notice page for the current game and channel, with a ticket signed by Md5.buildSign over
 * the game and channel ids using BelnoVoBaseInfo.login_key. Links followed inside that WebView are
 * not loaded in place but handed to PayWebView too. The most recently constructed instance is
 * published in the static instance field.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.common.Md5;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.utils.AccountHelper;
import cn.belnovo.sdk.login.utils.DBHelper;
import cn.belnovo.sdk.pay.PayWebView;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeView extends BaseView {
    private String TAG = NoticeView.class.getSimpleName();

    private Context mContext;
    private Activity ownerActivity;
    private ListView mNoticeList;
    private WebView webView;
    private int width;
    private TextView mOpenQQ;
    public static NoticeView instance;


    public NoticeView(Context context) {
        super(context);
    }

    private boolean isRememberPwd = true;
    IActivityManager activityMgr;
    private PopupWindow popupWindow = null;
    private ListView popListView = null;
    ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
    LayoutInflater inflater;
    DBHelper dbHelper;

    public NoticeView(Activity activity, IActivityManager activityMgr) {
        super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(), "belnovo_notice_view"));
        instance = this;
        mContext = activity.getBaseContext();
        this.activityMgr = activityMgr;
        this.ownerActivity = activity;
        inflater = LayoutInflater.from(getContext());
        dbHelper = DBHelper.getInstance(getContext());
        mNoticeList = findViewById(ResUtil.getId(mContext, "belnovo_notice_listview"));
        webView = findViewById(ResUtil.getId(mContext, "belnovo_notice_webview"));
        // With no notice data, the list gets neither an adapter nor a click listener, but the
        // WebView part below is still set up.
        if (CommMessage.dataArray == null || CommMessage.dataArray.length() == 0) {
            Log.e(TAG, "没有公告信息");
        } else {
            mNoticeList.setAdapter(new NoticeListAdatper(CommMessage.dataArray));
            mNoticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The row position indexes CommMessage.dataArray directly, the same array
                        // the adapter was built from; a malformed entry only prints the
                        // JSONException.
                        PayWebView.start(ownerActivity, (String) ((JSONObject) CommMessage.dataArray.get(position)).get("url"),"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Only game_id and channel_id go into the signature, and the same two values are repeated
        // as query parameters.
        Map<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("game_id", BelnoVoBaseInfo.getInstance().getGameId());
        keyMap.put("channel_id", BelnoVoBaseInfo.getInstance().getChannelId());

        String ticket = "";
        // Without a login key no signing happens, and the ticket parameter is sent blank.
        if (BelnoVoBaseInfo.login_key != null && !"".equals(BelnoVoBaseInfo.login_key)) {
            ticket = Md5.buildSign(keyMap, BelnoVoBaseInfo.login_key);
        }
        String url = "https://sdk.example/v2.0/client_notice/client_notice.php?game_id="
                + BelnoVoBaseInfo.getInstance().getGameId() + "&channel_id="
                + BelnoVoBaseInfo.getInstance().getChannelId() + "&ticket="
                + ticket;
        Log.d(TAG, "NoticeView webview url = " + url);
        // With caching and storage off, each construction fetches the notice page fresh;
        // JavaScript stays on for the page's scripts and the bridge object.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.loadUrl(url);
        // Scripts in the page see the JSInterface object under this name.
        webView.addJavascriptInterface(new JSInterface(), "WEB_CLOSE_OBECT");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself, so every
                // navigation opens in PayWebView on the owner activity.
                PayWebView.start(ownerActivity, url ,"");
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public class JSInterface {
        @JavascriptInterface
        public void finish() {
        }
    }

    class Account {
        String imageUrl;
        String content;
        String url;

        public Account(String imageUrl, String content, String url) {
            this.imageUrl = imageUrl;
            this.content = content;
            this.url = url;
        }
    }

    /**
     * Adapts a JSONArray of objects, each expected to carry "img_url" and "content" strings;
     * setAdapterObj swaps the array without notifying the list.
     */
    public class NoticeListAdatper extends BaseAdapter {
        JSONArray array;

        public NoticeListAdatper(JSONArray array) {
            this.array = array;
        }

        public void setAdapterObj(JSONArray array) {
            this.array = array;
        }

        @Override
        public int getCount() {
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // An out-of-range index or a JSON error yields null instead of throwing.
                return array.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they do not survive changes to the array.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Both keys are looked up on every call; a missing key throws JSONException,
                // caught below, and the row returns null.
                String imageUrl = (String) ((JSONObject) array.get(position)).get("img_url");
                String content = (String) ((JSONObject) array.get(position)).get("content");
                ViewHolder holder;
                // Rows are inflated once and reused through the tagged ViewHolder, so lookups by
                // id happen only for new rows.
                if (convertView == null) {
                    convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "belnovo_notice_list_item"), null);
                    holder = new ViewHolder();
                    holder.image = convertView.findViewById(ResUtil.getId(mContext, "belnovo_notice_list_item_img"));
                    holder.content = convertView.findViewById(ResUtil.getId(mContext, "belnovo_notice_list_item_tv"));
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Html.fromHtml renders the markup in the notice text rather than showing raw
                // tags.
                holder.content.setText(Html.fromHtml(content));
                return convertView;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }

        private class ViewHolder {
            ImageView image;
            TextView content;
        }
    }
}
