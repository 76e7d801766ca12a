/*
 * Shows a payment sheet for one in-game order and runs the payment the user picks. The static
 * start method puts the order details in static fields and launches the activity. onCreate then
 * builds up to three payment rows from the shared CommMessage.payListBeanList and asks the server
 * for the coupon count. Row clicks set selectPay, and the coupon label opens CouponActivity, whose
 * result changes the shown price and hides or shows the platform-coin rows. The pay button sends
 * the order to an Alipay, WeChat or platform-coin flow by pay type; successful Alipay and
 * platform-coin payments are later checked through getPayIsSuccess, which may report the purchase
 * to GameReportHelper.
 */
package cn.belnovo.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.dialog.SuccessDialog;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.entity.PayCallbackInfo;
import cn.belnovo.sdk.entity.PayCouponBean;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class NewPayActivity extends Activity implements View.OnClickListener {
    /**
     * Set by start and called only from the success dialog in callback. Because it is static, each
     * start call replaces it for every instance.
     */
    private static LqPayCallback listener;
    /**
     * Created in callback. Its click handler reads this field back to cancel itself, so the field
     * must be assigned before the dialog is shown.
     */
    SuccessDialog successDialog;

    private ImageView ivPayClose,ivOpen,ivOnePhoto,ivTwoPhoto,ivThreePhoto,ivOneClick,ivTwoClick,ivThreeClick;
    private TextView tvPayTitle,tvPayMoney,tvOpen,tvPay,tvOneName,tvOneConten,tvTwoName,tvTwoConten,tvThreeName,tvThreeConten;
    private TextView tvOneRecom,tvTwoRecom,tvThreeRecom,tvReduceAmount;
    /**
     * Rows one, two and three show list entries 0, 1 and 2 of CommMessage.payListBeanList, in that
     * order.
     */
    private RelativeLayout rlOne,rlTwo,rlThree;
    private LinearLayout llOpen;
    /**
     * Order amount from start. It is sent with every charge request and shown as the price. With
     * no item description the title shows ten times this value, so 6 gives "充值60元宝".
     */
    private static int mMoney;
    /**
     * Copy of mMoney taken in start. It is used only as the base for coupon arithmetic in
     * onActivityResult, so the original amount stays available after a discount is shown.
     */
    private static int mShowMoney;
    private static String mGameName;
    private static String mPropsId;
    private static String mTitle;
    private static String mItemDesc;
    private static String mExt;
    private static Context staticmContext;
    private static String mRole_id;
    private static String mRole_name;
    private static String mS_id;
    private static String mS_name;
    /**
     * Index into CommMessage.payListBeanList, from 0 to 2, set by row clicks. It starts at 0, so
     * the first row counts as chosen even if the user clicks no row.
     */
    private int selectPay = 0; //选中的支付方式
    /**
     * The empty string means no coupon is chosen. It is sent with every charge request, passed to
     * CouponActivity, and tested in isShowPlaform and the row clicks.
     */
    private String couponId ="";
    /**
     * Time in milliseconds of the last accepted pay click. Clicks within 1500 ms of it are
     * ignored.
     */
    private long lasttime=0;
    /**
     * Filled from coupon_num in the getPayList response. Row clicks use it for the label, while
     * the first draw and a cleared coupon use CommMessage.couponNum.
     */
    private int mCouponNum; //优惠卷可用张数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through ResUtil rather than through an R constant.
        setContentView(ResUtil.getLayoutId(this, "activity_new_pay") );
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        PayWebView.setActivity(this);  //将PayWevView与此Activity绑定起来
        // The order matters: views must be found before listeners are attached and before
        // getChargeLists writes into them.
        initView();
        initListener();
        getChargeLists();
    }

    /**
     * Each view is found by its resource name through ResUtil. All later methods assume these
     * fields are set.
     */
    private void initView() {
        ivPayClose = findViewById(ResUtil.getId(this, "iv_pay_close"));

        tvPayTitle = findViewById(ResUtil.getId(this, "tv_pay_title"));
        tvPayMoney = findViewById(ResUtil.getId(this, "tv_pay_money"));
        tvReduceAmount= findViewById(ResUtil.getId(this, "tv_reduce_amount"));
        llOpen= findViewById(ResUtil.getId(this, "ll_open"));
        ivOpen= findViewById(ResUtil.getId(this, "iv_open"));
        tvOpen= findViewById(ResUtil.getId(this, "tv_open"));
        // The field is bound to the id "iv_pay", which is the id onClick checks for the pay
        // button.
        tvPay= findViewById(ResUtil.getId(this, "iv_pay"));

        rlOne= findViewById(ResUtil.getId(this, "rl_one"));
        ivOnePhoto= findViewById(ResUtil.getId(this, "iv_one"));
        tvOneName= findViewById(ResUtil.getId(this, "tv_one_name"));
        tvOneRecom= findViewById(ResUtil.getId(this, "tv_one_recom"));
        tvOneConten= findViewById(ResUtil.getId(this, "tv_one_conten"));
        ivOneClick= findViewById(ResUtil.getId(this, "iv_one_click"));

        rlTwo= findViewById(ResUtil.getId(this, "rl_two"));
        ivTwoPhoto= findViewById(ResUtil.getId(this, "iv_two"));
        tvTwoName= findViewById(ResUtil.getId(this, "tv_two_name"));
        tvTwoRecom= findViewById(ResUtil.getId(this, "tv_two_recom"));
        tvTwoConten= findViewById(ResUtil.getId(this, "tv_two_conten"));
        ivTwoClick= findViewById(ResUtil.getId(this, "iv_two_click"));

        rlThree= findViewById(ResUtil.getId(this, "rl_three"));
        ivThreePhoto= findViewById(ResUtil.getId(this, "iv_three"));
        tvThreeName= findViewById(ResUtil.getId(this, "tv_three_name"));
        tvThreeRecom= findViewById(ResUtil.getId(this, "tv_three_recom"));
        tvThreeConten= findViewById(ResUtil.getId(this, "tv_three_conten"));
        ivThreeClick= findViewById(ResUtil.getId(this, "iv_three_click"));
    }

    /**
     * Every listener is this activity, and onClick tells the views apart by comparing resource
     * ids.
     */
    private void initListener() {
        llOpen.setOnClickListener(this);
        rlOne.setOnClickListener(this);
        rlTwo.setOnClickListener(this);
        rlThree.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvReduceAmount.setOnClickListener(this);
        ivPayClose.setOnClickListener(this);
    }

    /**
     * 列表赋值显示
     */
    private void getChargeLists() {
        // getPayList is asynchronous, so the rows below are drawn from CommMessage.payListBeanList
        // as it already is. The response only updates the coupon count and label later.
        getPayList();

        // The expand arrow is shown only when there is more than one payment method to fold away.
        if (CommMessage.payListBeanList.size() > 1) {
            ivOpen.setVisibility(View.VISIBLE);
        } else {
            ivOpen.setVisibility(View.GONE);
        }

        // A non-empty item description becomes the title. Otherwise the title is built from the
        // amount.
        if(mItemDesc != null && !mItemDesc.equals("")) {
            tvPayTitle.setText(mItemDesc);
        } else {
            tvPayTitle.setText("充值" + mMoney*10 + "元宝");
        }
        tvPayMoney.setText(String.valueOf(mMoney));
        // The first label uses the count kept in CommMessage from an earlier response, until
        // getPayList's own response replaces it.
        tvReduceAmount.setText("优惠卷"+CommMessage.couponNum+"张 >");

        // When isFold is 1, only the first row stays visible and the "展开" toggle appears.
        // Otherwise every row is shown and both toggle views are hidden, so onClick ignores the
        // toggle.
        if (CommMessage.isFold == 1) {
            rlTwo.setVisibility(View.GONE);
            rlThree.setVisibility(View.GONE);
            tvOpen.setVisibility(View.VISIBLE);
            ivOpen.setImageResource(ResUtil.getDrawableId(this, "belnovo_open"));
        } else {
            rlTwo.setVisibility(View.VISIBLE);
            rlThree.setVisibility(View.VISIBLE);
            tvOpen.setVisibility(View.GONE);
            ivOpen.setVisibility(View.GONE);
        }

        // Each of the three blocks sets the name, an icon by pay type and an optional badge text.
        // A pay type other than the three known ones keeps the layout's default icon, and an index
        // past the list's end hides its row.
        if (CommMessage.payListBeanList.size() > 0 ) {
            tvOneName.setText(CommMessage.payListBeanList.get(0).getPayName());
            if (CommMessage.payListBeanList.get(0).getPayType().equals("wechat_pay")) {
                ivOnePhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_weixin_icon"));
            } else if (CommMessage.payListBeanList.get(0).getPayType().equals("ali_pay")) {
                ivOnePhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_zhifubao"));
            } else if (CommMessage.payListBeanList.get(0).getPayType().equals("platform_pay")) {
                ivOnePhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_platformcoin_icon"));
                // Only the first row changes the coupon label here, because the first row is
                // selected by default. A platform-coin method that does not take coupons shows
                // "暂不支持平台币" instead of the count.
                if (CommMessage.payListBeanList.get(0).getCouponSupport()==0 ) {
                    tvReduceAmount.setText("暂不支持平台币");
                }
            }
            if (CommMessage.payListBeanList.get(0).getPayLabel() != null && !CommMessage.payListBeanList.get(0).getPayLabel().equals("")) {
                tvOneRecom.setVisibility(View.VISIBLE);
                tvOneRecom.setText(CommMessage.payListBeanList.get(0).getPayLabel());
            }
        } else {
            rlOne.setVisibility(View.GONE);
        }

        // Second row, filled in the same way from index 1 but without changing the coupon label.
        if (CommMessage.payListBeanList.size() > 1) {
            tvTwoName.setText(CommMessage.payListBeanList.get(1).getPayName());
            if (CommMessage.payListBeanList.get(1).getPayType().equals("wechat_pay")) {
                ivTwoPhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_weixin_icon"));
            } else if (CommMessage.payListBeanList.get(1).getPayType().equals("ali_pay")) {
                ivTwoPhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_zhifubao"));
            } else if (CommMessage.payListBeanList.get(1).getPayType().equals("platform_pay")) {
                ivTwoPhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_platformcoin_icon"));
            }
            if (CommMessage.payListBeanList.get(1).getPayLabel() != null && !CommMessage.payListBeanList.get(1).getPayLabel().equals("")) {
                tvTwoRecom.setVisibility(View.VISIBLE);
                tvTwoRecom.setText(CommMessage.payListBeanList.get(1).getPayLabel());
            }
        } else {
            rlTwo.setVisibility(View.GONE);
        }

        // Third row, filled in the same way from index 2.
        if (CommMessage.payListBeanList.size() > 2) {
            tvThreeName.setText(CommMessage.payListBeanList.get(2).getPayName());
            if (CommMessage.payListBeanList.get(2).getPayType().equals("wechat_pay")) {
                ivThreePhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_weixin_icon"));
            } else if (CommMessage.payListBeanList.get(2).getPayType().equals("ali_pay")) {
                ivThreePhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_zhifubao"));
            } else if (CommMessage.payListBeanList.get(2).getPayType().equals("platform_pay")) {
                ivThreePhoto.setImageResource(ResUtil.getDrawableId(this, "belnovo_platformcoin_icon"));
            }
            if (CommMessage.payListBeanList.get(2).getPayLabel() != null && !CommMessage.payListBeanList.get(2).getPayLabel().equals("")) {
                tvThreeRecom.setVisibility(View.VISIBLE);
                tvThreeRecom.setText(CommMessage.payListBeanList.get(2).getPayLabel());
            }
        } else {
            rlThree.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the charge list, but reads only the coupon count and the error message
     * from the reply. With no network, or with no parameters, it shows a toast and sends no
     * request.
     */
    public void getPayList() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            Toast.makeText(this, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }

        final Map params = BelnoVoBaseInfo.getInstance().GetPayList(this);
        if (params == null) {
            Toast.makeText(this, "请求 conf参数有无，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        Log.e("获取支付列表拼接参数", params.toString());
        //请求开始
        new SdkAsyncTask<String>() {

            protected String doInBackground() {
                // The blocking HTTP call runs in doInBackground, with a timeout argument of 10
                // passed to HttpReq.
                return HttpReq.doRequestTimeout("https://sdk.payment.example/v2.0/api/get_charge_list.php", params, 10);
            }

            protected void onPostExecute(String result) {
                //请求结束
                if (result == null) {
                    // A null response is turned into an empty string, so the next test treats both
                    // the same way.
                    result = "";
                }
                if (result == null || "".equals(result)) {
                    // An empty response clears the pay flag. weixinPay reads that flag and then
                    // uses WeixinChargeTask instead of the H5 thread.
                    CommMessage.SetPayFlag(false);
                } else {
                    Log.e("获取支付列表后台返回", result);
                    try {
                        JSONObject jsobj = new JSONObject(result);
                        int statusCode = jsobj.getInt("code");
                        if(statusCode == 0){
                            String data = jsobj.getString("data");
                            String message = jsobj.optString("type");
                            // The chained assignment stores the count both for this screen and in
                            // CommMessage, where onActivityResult reads it back when a coupon is
                            // cleared.
                            mCouponNum = CommMessage.couponNum = jsobj.optInt("coupon_num");
                            // If the first method is a platform-coin method that does not take
                            // coupons, the label keeps saying coupons are not supported instead of
                            // showing the new count.
                            if ( CommMessage.payListBeanList.size() > 0 && CommMessage.payListBeanList.get(0).getPayType().equals("platform_pay")
                                    && CommMessage.payListBeanList.get(0).getCouponSupport()==0 ) {
                                tvReduceAmount.setText("暂不支持平台币");
                            } else {
                                tvReduceAmount.setText("优惠卷"+mCouponNum+"张 >");
                            }
                        } else {
                            // A non-zero code shows the server's message, and the coupon label
                            // stays as it was.
                            String msg = jsobj.getString("message");
                            Toast.makeText(NewPayActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only printed, and the screen stays as
                        // drawn.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return NewPayActivity.this;
            }

            @Override
            protected void onCancelled() {
            }
        }.execute();
    }

    //启动此Activity
    public static void start(Context mContext, String mPropsId, String mGameName, int mMoney,
                             String mTitle, String mItemDesc, String mExt, LqPayCallback listener,
                             String mRole_id, String mRole_name, String mS_name, String mS_id){
        // All order data goes into static fields because the Intent carries no extras. onCreate
        // and the charge tasks read these fields, so a second call replaces the order for any
        // instance that is already open.
        NewPayActivity.staticmContext=mContext;
        Intent it = new Intent();
        NewPayActivity.listener = listener;
        NewPayActivity.mPropsId = mPropsId;
        NewPayActivity.mGameName = mGameName;
        NewPayActivity.mMoney = mMoney;
        // The display base starts equal to the order amount, and coupon arithmetic works from this
        // copy.
        NewPayActivity.mShowMoney = mMoney;
        NewPayActivity.mTitle = mTitle;
        NewPayActivity.mItemDesc = mItemDesc;
        NewPayActivity.mExt = mExt;
        NewPayActivity.mRole_id = mRole_id;
        NewPayActivity.mRole_name = mRole_name;
        NewPayActivity.mS_name = mS_name;
        NewPayActivity.mS_id = mS_id;
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given Context is not an
        // Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClass(mContext, NewPayActivity.class);
        mContext.startActivity(it);

    }

    /**
     * The Message.what value that AlipayThread sets and mHandler switches on.
     */
    private static final int RQF_PAY = 1;
    final int RESULT_CODE = 101;   //支付返回
    final int REQUEST_CODE = 1;    //进入支付页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayCouponBean payCouponBean;
        Log.e("selectResult","requestCode"+requestCode);
        Log.e("selectResult","resultCode"+resultCode);
        // Only a result for the coupon request with result code 101 is handled. Any other pair
        // leaves the price and coupon untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (data != null) {
                payCouponBean = (PayCouponBean) data.getSerializableExtra("CouponBean");
                if (payCouponBean != null) {
                    couponId = payCouponBean.getGetCouponId();
                    // Coupon type "1" is a percentage: paramOne is the percent to pay. For
                    // example, mShowMoney 30 with paramOne "80" gives a = 24.0, so the price shows
                    // "24.00" and the label shows "-¥6.00元 >".
                    if (payCouponBean.getType().equals("1")) {
                        double a = (mShowMoney * Double.parseDouble(payCouponBean.getParamOne())) / 100;
                        tvPayMoney.setText(calculateProfit(a));
                        tvReduceAmount.setVisibility(View.VISIBLE);
                        tvReduceAmount.setText("-¥" + calculateProfit(mShowMoney - a) + "元 >");
                    } else {
                        tvReduceAmount.setVisibility(View.VISIBLE);
                        tvReduceAmount.setText("-¥" + Double.parseDouble(payCouponBean.getParamTwo()) + "元 >");
                        tvPayMoney.setText(calculateProfit(mShowMoney - Double.parseDouble(payCouponBean.getParamTwo())));
                    }
                } else {
                    // A null coupon bean means the choice was cleared. The coupon id is reset and
                    // the full amount and the coupon count are shown again.
                    couponId ="";
                    tvReduceAmount.setText("优惠卷"+CommMessage.couponNum+"张 >");
                    tvPayMoney.setText(String.valueOf(mMoney));
                }
            } else {
                couponId ="";
                tvReduceAmount.setText("优惠卷"+CommMessage.couponNum+"张 >");
                tvPayMoney.setText(String.valueOf(mMoney));
            }
            // Any change of coupon may change which platform-coin rows may be shown, so visibility
            // is checked again.
            isShowPlaform();
        }
    }

    /**
     * 有无优惠卷判断是否显示平台币,如果使用优惠卷则不显示平台币支付方式,如果不使用优惠卷则显示
     */
    private void isShowPlaform() {
        // With no coupon, platform-coin rows that do not take coupons are shown again, but only
        // while the rows are unfolded. With a coupon, those rows are hidden so that they cannot be
        // combined with it.
        if (couponId.equals("")) {
            for(int i =0; i<CommMessage.payListBeanList.size(); i++) {
                if (CommMessage.payListBeanList.get(i).getPayType().equals("platform_pay")) {
                    // While the toggle is visible and reads "展开", the rows are folded, and this
                    // returns without showing any row.
                    if (tvOpen.getText().toString().equals("展开") && tvOpen.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Only indices 0 to 2 have rows. A platform-coin entry at any later index is
                    // matched by no check here.
                    if (CommMessage.payListBeanList.get(i).getCouponSupport()==0 && i==0) {
                        rlOne.setVisibility(View.VISIBLE);
                    }
                    if (CommMessage.payListBeanList.get(i).getCouponSupport()==0 && i==1) {
                        rlTwo.setVisibility(View.VISIBLE);
                    }
                    if (CommMessage.payListBeanList.get(i).getCouponSupport()==0 && i==2) {
                        rlThree.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // With a coupon chosen, hide every platform-coin row that does not take coupons,
            // whether or not the rows are folded.
            for(int i =0; i<CommMessage.payListBeanList.size(); i++) {
                if (CommMessage.payListBeanList.get(i).getPayType().equals("platform_pay")) {
                    if (CommMessage.payListBeanList.get(i).getCouponSupport()==0 && i==0) {
                        rlOne.setVisibility(View.GONE);
                    }
                    if (CommMessage.payListBeanList.get(i).getCouponSupport()==0 && i==1) {
                        rlTwo.setVisibility(View.GONE);
                    }
                    if (CommMessage.payListBeanList.get(i).getCouponSupport()==0 && i==2) {
                        rlThree.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Formats an amount with two decimals by truncating, not rounding, after DecimalFormat has
     * rounded it to four places. For example, 8.456789 becomes "8.4568" and then "8.45", and 24.0
     * becomes "24.0000" and then "24.00".
     */
    public static String calculateProfit(double a) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0000");//小数不足4位时以0补足
        String p=decimalFormat.format(a);//format 返回的是字符串
        // The pattern "#.0000" prints no integer digit for values below 1. So 0.5 gives ".5000",
        // which becomes "0.5000" and then "0.50".
        if (".".equals(p.substring(0,1))) {
            p ="0"+p;
        }
        // The result keeps everything up to the decimal point plus two digits. Four digits always
        // follow the point, so the cut stays inside the string.
        return p.substring(0,firstIndexOf(p,".")+3);
    }

    /**
     * 判断字符串出现的 位置
     */
    public static int firstIndexOf(String parentStr, String childStr) {

        // A plain substring search: for each start position j, k counts how many characters of
        // childStr match, and the first j where all of them match is returned. If no scanned
        // position matches, it returns -1.
        int k = 0;
        for (int j = 0; j < parentStr.length() - childStr.length(); j++) {
            k = 0;
            for (int p = 0; (p < childStr.length())
                    && (parentStr.charAt(j + p) == childStr.charAt(p)); p++)
                k++;
            if (k == childStr.length())
                return j;
        }
        return -1;

    }

    @Override
    public void onClick(View v) {
        // The coupon label opens the coupon picker, except while the selected method is a
        // platform-coin method that does not take coupons.
        if (v.getId() == ResUtil.getId(this, "tv_reduce_amount")) { //优惠卷跳转
            // The bounds test comes first so that a selectPay beyond the list cannot index past
            // its end.
            if (selectPay < CommMessage.payListBeanList.size()
                    && CommMessage.payListBeanList.get(selectPay).getPayType().equals("platform_pay")
                    && CommMessage.payListBeanList.get(selectPay).getCouponSupport()==0) { //不使用优惠卷
                return;
            }
            Intent intent = new Intent(this, CouponActivity.class);
            intent.putExtra("money", mMoney);
            intent.putExtra("couponId", couponId);
            // The amount and the current coupon id are passed on, and the answer comes back to
            // onActivityResult with request code 1.
            startActivityForResult(intent, REQUEST_CODE);
        }else if (v.getId() == ResUtil.getId(this, "ll_open")) { //展开
            // The fold toggle works only when isFold left it visible in getChargeLists.
            if (tvOpen.getVisibility() == View.GONE) return;
            // "展开" means the rows are folded, so this expands the rows that have list entries. Any
            // other text collapses rows two and three again.
            if (tvOpen.getText().toString().equals("展开")) {
                if (CommMessage.payListBeanList.size() > 2) {
                    rlTwo.setVisibility(View.VISIBLE);
                    rlThree.setVisibility(View.VISIBLE);
                } else if (CommMessage.payListBeanList.size() > 1) {
                    rlTwo.setVisibility(View.VISIBLE);
                }
                 // After expanding, platform-coin rows may need hiding again because a coupon is
                 // chosen.
                 isShowPlaform();
                tvOpen.setText("收起");
                ivOpen.setImageResource(ResUtil.getDrawableId(this, "belnovo_close"));
            } else {
                rlTwo.setVisibility(View.GONE);
                rlThree.setVisibility(View.GONE);
                tvOpen.setText("展开");
                ivOpen.setImageResource(ResUtil.getDrawableId(this, "belnovo_open"));
            }
        } else if (v.getId() == ResUtil.getId(this, "rl_one")) {
            // A platform-coin first row without coupon support shows the unsupported text.
            // Otherwise, if no coupon is chosen, the coupon count is shown. A chosen coupon's
            // discount label stays unchanged.
            if (CommMessage.payListBeanList.size() > 0 && CommMessage.payListBeanList.get(0).getPayType().equals("platform_pay")
                                && CommMessage.payListBeanList.get(0).getCouponSupport()==0) {
                tvReduceAmount.setText("暂不支持平台币");
            } else if (couponId.equals("")) {
                tvReduceAmount.setText("优惠卷"+mCouponNum+"张 >");
            }
            // Selecting a row changes only the index and the three check icons. No request is sent
            // until the pay button is pressed.
            selectPay = 0;   //支付方式赋值
            ivOneClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_yes"));
            ivTwoClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_no"));
            ivThreeClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_no"));
        } else if (v.getId() == ResUtil.getId(this, "rl_two")) {
            if (CommMessage.payListBeanList.size() > 1 && CommMessage.payListBeanList.get(1).getPayType().equals("platform_pay")
                                && CommMessage.payListBeanList.get(1).getCouponSupport()==0) {
                tvReduceAmount.setText("暂不支持平台币");
            } else if (couponId.equals("")){
                tvReduceAmount.setText("优惠卷"+mCouponNum+"张 >");
            }
            selectPay = 1;
            ivOneClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_no"));
            ivTwoClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_yes"));
            ivThreeClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_no"));
        } else if (v.getId() == ResUtil.getId(this, "rl_three")) {
            if (CommMessage.payListBeanList.size() > 2 && CommMessage.payListBeanList.get(2).getPayType().equals("platform_pay")
                                && CommMessage.payListBeanList.get(2).getCouponSupport()==0) {
                tvReduceAmount.setText("暂不支持平台币");
            } else if (couponId.equals("")){
                tvReduceAmount.setText("优惠卷"+mCouponNum+"张 >");
            }
            selectPay = 2;
            ivOneClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_no"));
            ivTwoClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_no"));
            ivThreeClick.setImageResource(ResUtil.getDrawableId(this, "belnovo_cb_yes"));
        } else if (v.getId() == ResUtil.getId(this, "iv_pay")) {
            // 防止重复点击，锁
            if (CommMessage.payListBeanList.size() == 0) return;
            // A second pay click within 1500 ms of the last accepted one is dropped, so the same
            // order is not sent twice.
            long now = System.currentTimeMillis();
            if (now - lasttime < 1500) {
                return;
            }
            lasttime = now;
            // The flow is chosen by the pay type of the selected entry. A pay type other than
            // these three makes the button do nothing.
            if (CommMessage.payListBeanList.get(selectPay).getPayType().equals("ali_pay")) { //支付宝
                // The Alipay task is also kept in a field, unlike the other two tasks.
                chargeTask = new AlipayChargeTask();
                chargeTask.execute();
            } else if (CommMessage.payListBeanList.get(selectPay).getPayType().equals("wechat_pay")) { //微信
                weixinPay();
            } else if (CommMessage.payListBeanList.get(selectPay).getPayType().equals("platform_pay")) { //平台币
                new PlaformChargeTask().execute();
            }
        } else if (v.getId() == ResUtil.getId(this, "iv_pay_close")) { //关闭当前页面
            finish();
        }
    }

    /**
     * WeChat payment continues only if the WeChat package is found. The flow then goes either
     * through an H5 URL fetched on a plain thread or through WeixinChargeTask, and in both cases
     * the activity finishes right after the work starts.
     */
    private void weixinPay() {
        boolean isCanWx = isWeixinAvilible(getBaseContext(), "com.tencent.mm");
        if(!isCanWx){
            // The fallback check returns 1 or 3 when the app's data folder is not found. Only 2,
            // meaning the folder exists, lets payment go on.
            int isCanWxState = isInstanllWeixin(getBaseContext(), "com.tencent.mm");
            if(isCanWxState == 1 || isCanWxState == 3){
                Toast.makeText(getBaseContext(), "您的手机没有安装微信，请安装后进行支付", Toast.LENGTH_LONG).show();
                return ;
            }
        }
        // The pay flag picks the route. getPayList clears it when its response is empty.
        if(CommMessage.GetPayFlag()){ //开启微信H5支付
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // GetPayUrl is a blocking request, so it runs on this worker thread.
                        String content = CommMessage.GetPayUrl(NewPayActivity.this, "and_wx_web_charge", mMoney, mItemDesc, mExt,mRole_id, mRole_name,mS_id,mS_name, couponId);
                        JSONObject jsonObject = new JSONObject(content);
                        LqLogUtil.e("and_wx_web_charge 参数", ""+ jsonObject);
                        int err = jsonObject.optInt("code");
                        String data = jsonObject.optString("data");
                        // Code 0 carries a JSON data object whose url is opened in PayWebView.
                        if (err == 0) { //正常
                            JSONObject dataJson =new JSONObject(data);
                            String url = dataJson.optString("url");
                            PayWebView.start(NewPayActivity.this, url, "");
                        } else if (err != -1) {
                            // This worker thread has no Looper, so one is prepared before the
                            // Toast is made. loop() then keeps this thread running.
                            Looper.prepare();
                            String msg = jsonObject.optString("message");
                            Toast.makeText(NewPayActivity.this, msg, Toast.LENGTH_LONG).show();
                            Looper.loop();
                        } else {
                            Looper.prepare();
                            String errMsg = jsonObject.optString("message");
                            Toast.makeText(NewPayActivity.this, errMsg+"",Toast.LENGTH_LONG).show();
                            // Code -1 also finishes the activity after showing the server message.
                            finish();
                            Looper.loop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {    //没有开启微信H5支付，使用微信提供的客户端支付
            new WeixinChargeTask().execute();
            // The flag and the statistic are recorded when the client task starts, before its
            // result is known.
            BelnoVoBaseInfo.isBelnoVoCharge = true;
            HttpReq.doStatistics(this, "charge", "open", "weixinpay");
        }
        finish();
    }

    /**
     * Shows a success dialog. Its button gives the result to the static listener and closes the
     * page. Ten seconds after this call, the server is asked whether the payment went through.
     */
    public void callback(final PayCallbackInfo callBack) {
        try {
            successDialog = new SuccessDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    successDialog.cancel();
                    if (listener != null) {
                        listener.onPayFinish(callBack);
                    }
                    finish();

                }
            });
            // The Handler is bound to the calling thread's Looper. mHandler calls this method, so
            // the delayed check runs there.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Type 1 does not finish the activity, so closing the page is left to the
                    // dialog button.
                    getPayIsSuccess(1);
                }
            }, 10000);
            successDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only if a non-system installed package has exactly the given name. It returns
     * false when the package list is null.
     */
    public static boolean isWeixinAvilible(Context context,String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo infos = pinfo.get(i);
                String pn = pinfo.get(i).packageName;
                boolean sysApp = (infos.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                if (!sysApp && pn.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    //判断手机微信是否安装与是否存在软件数据。
    public static int isInstanllWeixin(Context context,String packageName){
        // Returns 2 when a directory named after the package exists under the Android/data path,
        // and 3 when that path cannot be listed or is empty. Otherwise it returns 1 if external
        // storage is mounted and 3 if it is not.
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        final int TYPE_INSTALL_FALSE = 1;
        final int TYPE_INSTALL_TRUE = 2;
        final int TYPE_INSTALL_NO = 3;
        int state = isSDPresent ? TYPE_INSTALL_FALSE : TYPE_INSTALL_NO;
        // The path is built from the string form of FileStoreManager.getInstance().
        String path = FileStoreManager.getInstance()+"/Android/data/";
        File filePath = new File(path);
        File[] files = filePath.listFiles();//获得SD卡data数据下的所有文件
        if(files == null || files.length == 0) return TYPE_INSTALL_NO;
        for(int i = 0;i<files.length;i++){
            if(files[i].isDirectory()){
                String fileName = files[i].getName();
                if(fileName != null && fileName.equals(packageName)) return TYPE_INSTALL_TRUE;
            }
        }
        return state;
    }

    /**
     * Holds the Alipay task that the last pay click started.
     */
    private AlipayChargeTask chargeTask;


    /**
     * Creates an Alipay order on the server and then starts either the H5 page or the Alipay SDK
     * with the returned data.
     */
    class AlipayChargeTask extends SdkAsyncTask<String> {

        @Override
        protected String doInBackground() {
            String methodName;
            // The H5 flag picks the server method, and onPostExecute checks the same flag to
            // decide how to use the returned data.
            if( CommMessage.GetZhifubaoH5Flag() ){  //支付宝H5支付验证
                methodName = "alipay_web_charge";
            } else {
                methodName = "alipay_charge";
            }
            Map params = BelnoVoBaseInfo.getInstance().buildCommonPayParams(mMoney, mItemDesc, mExt, methodName, NewPayActivity.this, mRole_id, mRole_name,mS_id,mS_name,couponId);
            // buildCommonPayParams returning null ends the task with a null result, which
            // onPostExecute records as a failure.
            if (params == null)
                return null;
            String content = HttpReq.commonRequest(params,"api/charge.php");
            LqLogUtil.e("alipay 订单doInBackground",""+content);
            if (content == null) {
                content = "";
            }
            try {
                JSONObject jsonObject = new JSONObject(content);
                int err = jsonObject.getInt("code");
                String message = jsonObject.optString("message");
                // A non-zero code shows the server message on this worker thread through a
                // prepared Looper and finishes the activity. The null return is what lets
                // onPostExecute record a failure.
                if (err != 0) {
                    Looper.prepare();
                    Toast.makeText(NewPayActivity.this, message, Toast.LENGTH_LONG).show();
                    finish();
                    Looper.loop();
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The raw body is returned, and onPostExecute parses it again.
            return content;

        }

        @Override
        protected void onPostExecute(String result) {
           LqLogUtil.e("alipay 订单onPostExecute",""+result);
            // A null or empty result is recorded only as a failed Alipay charge, with no message
            // to the user.
            if (result == null || result.equals("")) {
                HttpReq.doStatistics(NewPayActivity.this, "charge", "fail", "alipay");
            } else {
                JSONObject jsonObject = null;
                int err = -1;
                String message = "";
                try {
                    jsonObject = new JSONObject(result);
                    err = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (err == 0) {
                        // In H5 mode the data field is opened in PayWebView as a page address.
                        if ( CommMessage.GetZhifubaoH5Flag() ) {  //支付宝H5支付
                            PayWebView.start(NewPayActivity.this, data, "");
                        }else{
                            // Otherwise the data field is the order string handed to the Alipay
                            // SDK on a separate thread.
                            AlipayThread alipayThread = new AlipayThread(data);
                            alipayThread.start();
                        }
                    } else {
                        message = jsonObject.optString("message");
                        Toast.makeText(NewPayActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpReq.doStatistics(NewPayActivity.this, "charge", "fail", "alipay");
                }

            }
        }

        @Override
        public Activity getOwnerActivity() {
            return NewPayActivity.this;
        }

        @Override
        protected void onCancelled() {
        }

    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on this thread. Its result map
     * is passed back through mHandler as an RQF_PAY message.
     */
    class AlipayThread extends Thread {
        String alipayStr;
        public AlipayThread(String alipayStr) {
            this.alipayStr=alipayStr;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(NewPayActivity.this);
            Map<String, String> result = alipay.payV2(alipayStr, true);
            Message msg = new Message();
            msg.what = RQF_PAY;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * The no-argument Handler is created while the activity is being built, so it runs on that
     * thread and may show dialogs and Toasts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            LqLogUtil.e("tag","mHandler ................."+msg.toString());
            Map<String, String> resultInfoMap = (HashMap) msg.obj;
            // A missing or empty result map counts as a failure before the message type is even
            // checked.
            if(resultInfoMap == null || resultInfoMap.isEmpty()){
                Toast.makeText(NewPayActivity.this, getResources().getString(ResUtil.getStringId(NewPayActivity.this, "belnovo_pay_fail")), Toast.LENGTH_SHORT).show();
                HttpReq.doStatistics(NewPayActivity.this, "charge", "fail", "alipay");
                return ;
            }
            switch (msg.what) { //支付类型
                case RQF_PAY:	//支付宝支付
                    Boolean isSuccess = false;
                    // resultStatus 9000 or 8000 counts as success. Any other status is recorded
                    // as-is in the statistic.
                    if(resultInfoMap.get("resultStatus").equals("9000") || resultInfoMap.get("resultStatus").equals("8000")){
                        isSuccess = true;
                        HttpReq.doStatistics(NewPayActivity.this, "charge", "success", "alipay");
                    }else{
                        String  alipay_trade_status = resultInfoMap.get("resultStatus");
                        HttpReq.doStatistics(NewPayActivity.this, "charge", alipay_trade_status, "alipay");
                    }
                    // 判断本次下单是否成功(同步返回)
                    if (isSuccess) {
                        // The success info carries status 0, the order amount and a localized
                        // description, and goes to callback, which shows the dialog.
                        PayCallbackInfo successInfo = new PayCallbackInfo();
                        successInfo.statusCode = 0;
                        successInfo.money = mMoney;
                        successInfo.desc = NewPayActivity.this.getResources().getString(ResUtil.getStringId(NewPayActivity.this, "belnovo_pay_success_des"));
                        NewPayActivity.this.callback(successInfo);
                    } else {
                        // 失败
                        Toast.makeText(NewPayActivity.this, getResources().getString(ResUtil.getStringId(NewPayActivity.this, "belnovo_pay_fail")), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        };
    };

    /** 查询支付是否成功，成功时上报平台 */
    public void getPayIsSuccess(final int type){
        try {
            // queryPayIsSuccess may throw IOException. In that case nothing is sent and the error
            // is only printed.
            final Map params = BelnoVoBaseInfo.getInstance().queryPayIsSuccess(this,mExt,mMoney,mItemDesc,mPropsId,mRole_id, mRole_name,mS_id,mS_name);
            Log.e("==getPayIsSuccess 上报数据",params.toString());
            new Thread(new Runnable() { 	@Override   public void run() {
                // The network call runs on a new thread.
                String result = HttpReq.payIsSuccess(params);
                Log.e("==getPayIsSuccess 后台返回",result);
                try {
                    JSONObject jsobj = new JSONObject(result);
                    int statusCode = jsobj.optInt("code");
                    // The message field itself contains a JSON object with the result fields. A
                    // message that is not JSON ends up in the catch and is only printed.
                    String data = jsobj.optString("message");
                    JSONObject jsonobj= new JSONObject(data);
                    if (jsonobj.equals("")) return;
                    int is_report_tik_tok = jsonobj.optInt("is_report_tik_tok");
                    int pay_result = jsonobj.optInt("pay_result");
                    // An empty props id is replaced with "1001" before reporting. The replacement
                    // stays in the static field for later calls.
                    if(mPropsId.equals("")){
                        Log.e("getPayIsSuccess","赋值前"+mPropsId);
                        mPropsId = "1001";
                        Log.e("getPayIsSuccess","赋值后"+mPropsId);
                    }
                    Log.e("===getPayIsSuccess","PayActivity   payResult="+pay_result);
                    // A purchase is reported only when CommMessage.isInitData() is true and both
                    // pay_result and the reporting flag equal 1.
                    if(CommMessage.isInitData() && pay_result ==1 && is_report_tik_tok == 1){
                        GameReportHelper.onEventPurchase(
                                "gift" ,//商品的种类
                                "flower",//商品名称
                                mPropsId,//商品id
                                1,
                                "wechat",//支付渠道
                                "¥",//货币单位
                                true ,//是否支付成功
                                mMoney
                        );
                        Log.e("===getPayIsSuccess","PayActivity   是否调用上报");
                    }
                    // Type 2 comes from the platform-coin task and finishes the activity. Type 1
                    // leaves closing the page to the success dialog.
                    if(type == 2){
                        NewPayActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a WeChat H5 order and, when the reply has a token, starts the PayPlugin WAP
     * payment.
     */
    class WeixinChargeTask extends SdkAsyncTask<String> {

        @Override
        protected String doInBackground() {
            // This method name is the same one the H5 thread in weixinPay passes to GetPayUrl.
            String methodName = "and_wx_web_charge";
            Map params = BelnoVoBaseInfo.getInstance().buildCommonPayParams(mMoney, mItemDesc, mExt, methodName, NewPayActivity.this, mRole_id, mRole_name,mS_id,mS_name,couponId);
            if (params == null)
                return null;
            String content = HttpReq.commonRequest(params,"api/charge.php");
            LqLogUtil.e("weixinpay 订单",""+content);
            if (content == null) {
                content = "";
            }
            return content;

        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null || result.equals("")) {
                HttpReq.doStatistics(NewPayActivity.this, "charge", "fail", "weixinpay");
            } else {
                JSONObject jsonObject = null;
                int err = -1;
                try {
                    jsonObject = new JSONObject(result);
                    err = jsonObject.getInt("code");
                    // getJSONObject throws when data is missing or not an object. The catch then
                    // records a failed charge.
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    LqLogUtil.e("weixinpay 订单",""+result);
                    // PayWebView is opened with the returned url before the code is checked, so it
                    // opens for every parsed reply that has a data object.
                    PayWebView.start(NewPayActivity.this, dataJson.optString("url"), "");

                    int money = dataJson.optInt("money");
                    String token_id = dataJson.optString("token_id");
                    String out_trade_no = dataJson.optString("order");
                    String message = jsonObject.optString("message");
                    // PayPlugin is called only for code 0 with a non-empty token_id. Any other
                    // reply is recorded as a failure.
                    if (err == 0 && (!token_id.isEmpty())) {
                        RequestMsg msg = new RequestMsg();
                        msg.setMoney(money);
                        msg.setTokenId(token_id);
                        msg.setOutTradeNo(out_trade_no);
                        msg.setTradeType(MainApplication.PAY_WX_WAP);
                        PayPlugin.unifiedH5Pay(NewPayActivity.this, msg);
                    } else {
                        HttpReq.doStatistics(NewPayActivity.this, "charge", "fail", "weixinpay");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpReq.doStatistics(NewPayActivity.this, "charge", "fail", "weixinpay");
                }

            }
        }

        @Override
        public Activity getOwnerActivity() {
            return NewPayActivity.this;
        }

        @Override
        protected void onCancelled() {
        }

    }

    /***
     * 用平台币进行充值
     */
    class PlaformChargeTask extends SdkAsyncTask<String> {

        @Override
        protected String doInBackground() {
            String methodName = "platform_currency";
            Map params = BelnoVoBaseInfo.getInstance().buildCommonPayParams(mMoney, mItemDesc, mExt, methodName, NewPayActivity.this, mRole_id, mRole_name,mS_id,mS_name,couponId);
            if (params == null)
                return null;
            String content = HttpReq.commonRequest(params,"api/charge.php");
            LqLogUtil.e("platform_currency 订单",""+content);
            if (content == null) {
                content = "";
            }
            return content;

        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result does nothing: there is no message, no statistic and the page
            // stays open.
            if (result == null || result.equals("")) {
            } else {
                JSONObject jsonObject = null;
                int err = -1;
                try {
                    jsonObject = new JSONObject(result);
                    err = jsonObject.getInt("code");
                    // Code 0 shows success, schedules getPayIsSuccess(2) ten seconds later on the
                    // Handler created here, and finishes the page right away.
                    if(err == 0){
                        Toast.makeText(NewPayActivity.this,"支付成功", Toast.LENGTH_LONG).show();
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                getPayIsSuccess(2);
                            }
                        }, 10000);
                        NewPayActivity.this.finish();
                    } else if (err == -1) {
                        NewPayActivity.this.finish();
                        String msg = jsonObject.optString("message");
                        Toast.makeText(NewPayActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else if (err == 1003) { //平台币不足
                        Toast.makeText(NewPayActivity.this,"平台币不足，请切换支付方式", Toast.LENGTH_LONG).show();
                    } else {
                        String msg = jsonObject.optString("message");
                        Toast.makeText(NewPayActivity.this, msg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public Activity getOwnerActivity() {
            return NewPayActivity.this;
        }

        @Override
        protected void onCancelled() {
        }

    }
}
