/*
 * Shows notices in a dialog, with one WebView page for each id returned by
 * CommMessage.GetNoticeList(). A ViewPager pages through them, and its current position drives a
 * CircleIndicator. The constructor captures the id list, onCreate sizes the window and builds the
 * pages and adapter through initView, and onStop tears the WebViews down. A checkbox toggles the
 * not_tip flag, which the close button reads: when it is set, closing records tomorrow's midnight
 * for the current user through AccountHelper before the dialog is dismissed.
 */
package cn.belnovo.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.belnovo.sdk.login.utils.AccountHelper;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;

import java.util.ArrayList;

public class DynamicNotice extends Dialog implements View.OnClickListener {

    private Context mContext;
    ArrayList<View> viewContainter = new ArrayList<View>();
    /**
     * Raw list of notice ids; each element is turned into a string inside the page address, so
     * list order is page order.
     */
    ArrayList url_list;

    private ViewPager viewpager;
    CircleIndicator indicator_list;

    private ImageView check_box;
    private Button close_btn;
    private boolean not_tip = false;

    private static int notice_num;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;

    public DynamicNotice(@NonNull Context context) {
        super(context);
        mContext = context;
        // The id list is read once here, so notices added after construction do not appear in this
        // dialog.
        url_list = CommMessage.GetNoticeList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which is why this runs ahead of
        // initView's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With outside touches ignored, only the close button or the back key dismiss the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        View root = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext,
                "belnovo_dynamic_notice"), null);
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: on a 1080x2340 portrait screen the dialog is 1030 wide by 1170 tall; on a
        // 2340x1080 landscape screen it is 1170 wide by 900 tall.
        int ori = mContext.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = screenHeight / 2;
            lp.width = screenWidth - 50;
        } else {
            lp.height = screenHeight - 180;
            lp.width = screenWidth / 2;
        }
        window.setAttributes(lp);

        viewpager = findViewById(ResUtil.getId(mContext, "viewpager"));
        indicator_list = findViewById(ResUtil.getId(mContext, "Indicator_list_view"));
        check_box = findViewById(ResUtil.getId(mContext,"belnovo_tip_checkbox"));
        close_btn = findViewById(ResUtil.getId(mContext,"belnovo_notice_back"));
        check_box.setOnClickListener(this);
        close_btn.setOnClickListener(this);

        // 每条公告对应一个页面
        for (int i = 0; i < url_list.size(); i++) {
            // Pages are built eagerly, so every WebView starts loading here rather than when its
            // page is first shown.
            String url = "https://news.example/appnews/article/" + url_list.get(i) + ".html";
            viewContainter.add(createwebview(url));
        }

        viewpager.setAdapter(new MyPagerAdapters());
        // Removing before adding keeps the listener registered once even if initView runs again on
        // the same pager.
        viewpager.removeOnPageChangeListener(mInternalPageChangeListener);
        viewpager.addOnPageChangeListener(mInternalPageChangeListener);
        // ViewPager does not report the initial page, so the indicator is synced by hand, normally
        // to item 0.
        mInternalPageChangeListener.onPageSelected(viewpager.getCurrentItem());
    }

    private final ViewPager.OnPageChangeListener mInternalPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With no notices there is no page, so the indicator is left untouched.
            if (viewpager.getAdapter() == null || viewpager.getAdapter().getCount() <= 0) {
                return;
            }
            indicator_list.PageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Every WebView stays in viewContainter for the dialog's lifetime (onStop destroys them).
     * destroyItem only detaches it, so a revisited page keeps its loaded content.
     */
    class MyPagerAdapters extends PagerAdapter {
        @Override
        public int getCount() {
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough to
            // match them.
            return view == object;
        }
    }

    private WebView createwebview(String url) {
        WebView webView = new WebView(mContext);
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resolving the resource id by name at click time, not through
        // generated R constants.
        if (v.getId() == ResUtil.getId(mContext,"belnovo_tip_checkbox")) {
            if (!not_tip) {
                check_box.setBackgroundResource(ResUtil.getDrawableId(mContext, "belnovo_checkboxtrue"));
            } else {
                check_box.setBackgroundResource(ResUtil.getDrawableId(mContext, "belnovo_checkboxfalse"));
            }
            // The drawable is chosen from the old value before flipping, so the first tap shows
            // the checked image and sets not_tip to true.
            not_tip = !not_tip;
        } else if (v.getId() == ResUtil.getId(mContext,"belnovo_notice_back")) {
            if (not_tip) {
                // Only the close button records this; dismissing with the back key skips it even
                // when the box is checked.
                AccountHelper.UpdateAccountNoticeData(mContext, CommMessage.currentUserName, TimeUtil.GetTomorrowMidnight());
            }
            onfinsh();
        }
    }
    /**
     * dismiss leads to onStop, which is where the pages' WebViews are destroyed.
     */
    void onfinsh() {
        DynamicNotice.this.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closed with the button or the back key: the pages' WebViews are released with the dialog.
        viewpager.removeAllViews();
        for (View page : viewContainter) {
            ((WebView) page).destroy();
        }
    }
}
