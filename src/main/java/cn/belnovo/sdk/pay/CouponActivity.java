/*
 * Shows the coupons that apply to a payment amount and returns the one the user picks. onCreate
 * reads the amount and an optional preselected coupon id from the launching intent. getCouponList
 * then fetches the list on a background task, fills acctArray with usable coupons first, and
 * attaches AccountShowAdatper, which draws each row and runs a countdown to each coupon's expiry.
 * Row clicks toggle selectPosition. The confirm button finishes the activity with result code 101
 * and, when a usable coupon is selected, puts its PayCouponBean under "CouponBean". The activity,
 * the click listener and the adapter all share acctArray and selectPosition.
 */
package cn.belnovo.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.entity.PayCouponBean;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends Activity implements View.OnClickListener {
    private LinearLayout      llNotCoupon;
    private ListView          listView;
    private TextView          tvConfirm;
    /**
     * Holds every coupon from the server response. The adapter reads this same list, and its
     * indexes are the positions that selectPosition refers to.
     */
    private ArrayList<PayCouponBean> acctArray = new ArrayList<PayCouponBean>();
    /**
     * Set in onDestroy. Each running row countdown checks it on every tick and cancels itself once
     * it is true.
     */
    private boolean isFinish;
    private AccountShowAdatper adapter=null;
    /**
     * Read from the "money" extra, which defaults to 0 when absent, and sent with the coupon list
     * request.
     */
    private int mMoney=0;//支付原始金额
    /**
     * Coupon id from the launching intent, possibly null. When it matches a usable coupon, that
     * row starts out selected.
     */
    private String couponId="";
    private int selectPosition=-1;//选择哪个优惠卷

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "activity_coupon"));
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.mMoney = getIntent().getIntExtra("money", 0);
        this.couponId = getIntent().getStringExtra("couponId");

        // initView has to run before getCouponList because the response handler uses listView and
        // llNotCoupon.
        initView();
        initListener();
        getCouponList();

        Log.e("====CouponActivity", mMoney + "元");
    }

    private void initView() {
        listView=findViewById(ResUtil.getId(this,"coupon_listview"));
        tvConfirm=findViewById(ResUtil.getId(this,"iv_confirm"));
        llNotCoupon=findViewById(ResUtil.getId(this,"ll_not_coupon"));
    }

    private void initListener() {
        tvConfirm.setOnClickListener(this);
    }

    private void getCouponList() {

        // Without a network the list stays empty and no adapter is attached, so confirm returns an
        // empty result.
        if (!NetworkUtil.isNetworkConnected(this)) {
            Toast.makeText(this, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }
        final Map<String, String> params = BelnoVoBaseInfo.getInstance()
                .getCouponList(this, mMoney);

        // A null parameter map means the request cannot be built, so the fetch is abandoned with a
        // toast.
        if (params == null) {
            Toast.makeText(this, "请求 conf参数有无，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        Log.e("获取优惠卷列表拼接参数", params.toString());
        new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                // Runs off the main thread. The third argument is the timeout passed to HttpReq.
                return HttpReq.doRequestTimeout(
                        "https://sdk.gamesdk.example/v2.0/api/coupon.php",
                        params, 10);
            }

            @Override
            protected void onPostExecute(String json) {

                // A null body is turned into the empty string, so a null or an empty body both end
                // in the branch that sets the pay flag to false.
                if (json == null) {
                    json = "";
                }
                if (json != null && !"".equals(json)) {

                    Log.e("获取优惠卷列表后台返回" , json);
                    JSONObject response;
                    try {

                        response = new JSONObject(json);
                        int success = response.getInt("code");
                        // Only code 0 counts as success. The coupons sit in the "data" string,
                        // which is parsed a second time as an object holding the can_use and
                        // not_use arrays.
                        if (success == 0) {
                            String data = response.getString("data");
                            JSONObject object=new JSONObject(data);
                            // optJSONArray gives null for a missing or non-array key, so either
                            // group may be absent without failing the parse.
                            JSONArray canUse=object.optJSONArray("can_use");
                            JSONArray notUse=object.optJSONArray("not_use");
                            if(canUse!=null){
                                // Fields are read with opt getters, so a missing key gives an
                                // empty string or 0 instead of an exception. getJSONObject still
                                // throws if an element is not an object.
                                for(int i=0;i<canUse.length();i++){
                                    PayCouponBean bean=new PayCouponBean();
                                    JSONObject jsonObject=canUse.getJSONObject(i);
                                    bean.setName(jsonObject.optString("name"));
                                    bean.setType(jsonObject.optString("type"));
                                    bean.setParamOne(jsonObject.optString("param_one"));
                                    bean.setParamTwo(jsonObject.optString("param_two"));
                                    bean.setExpiryDate(jsonObject.optString("expiry_date"));
                                    bean.setExpireTime(jsonObject.optLong("expire_time"));
                                    bean.setCan_use(jsonObject.optInt("can_use"));
                                    bean.setGetCouponId(jsonObject.optString("get_coupon_id"));
                                    acctArray.add(bean);
                                }
                            }
                            // Unusable coupons are appended after the usable ones, which keeps the
                            // usable entries at the top of the list.
                            if(notUse!=null){
                                for(int i=0;i<notUse.length();i++){
                                    PayCouponBean bean=new PayCouponBean();
                                    JSONObject jsonObject=notUse.getJSONObject(i);
                                    bean.setName(jsonObject.optString("name"));
                                    bean.setType(jsonObject.optString("type"));
                                    bean.setParamOne(jsonObject.optString("param_one"));
                                    bean.setParamTwo(jsonObject.optString("param_two"));
                                    bean.setExpiryDate(jsonObject.optString("expiry_date"));
                                    bean.setExpireTime(jsonObject.optLong("expire_time"));
                                    bean.setCan_use(jsonObject.optInt("can_use"));
                                    bean.setGetCouponId(jsonObject.optString("get_coupon_id"));
                                    acctArray.add(bean);
                                }
                            }

                            // The adapter is created on the first response. On later responses it
                            // is pointed at the same list again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter == null) {
                                        adapter = new AccountShowAdatper(acctArray);
                                    } else {
                                        adapter.setAdapterObj(acctArray);
                                    }
                                    // An empty result hides the list and shows the no-coupon
                                    // layout. In that case neither a click listener nor an adapter
                                    // is set.
                                    if(acctArray.size()==0){
                                        listView.setVisibility(View.GONE);
                                        llNotCoupon.setVisibility(View.VISIBLE);
                                    }else{

                                        if(couponId!=null&&!couponId.equals("")){
                                            // Only a usable coupon (can_use 1) is preselected. If
                                            // several match, the last one wins. No match leaves
                                            // selectPosition at -1.
                                            for(int i=0;i<acctArray.size();i++){
                                                if(couponId.equals(acctArray.get(i).getGetCouponId())&&acctArray.get(i).getCan_use()==1){
                                                    selectPosition=i;
                                                }
                                            }
                                        }

                                        // Only rows with can_use 1 react. Clicking a different row
                                        // selects it, clicking the selected row clears the
                                        // selection to -1, and in both cases the adapter redraws
                                        // the check marks. Example: with row 2 selected, tapping
                                        // row 2 gives -1 and tapping row 0 gives 0.
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                if(acctArray.get(position).getCan_use()==1){
                                                    if(selectPosition!=position){
                                                        selectPosition=position;
                                                        adapter.notifyDataSetChanged();
                                                    }else{
                                                        selectPosition=-1;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                                Log.e("===点击后","selectPosition"+selectPosition+"   position  "+position);
                                            }
                                        });
                                        listView.setAdapter(adapter);
                                    }
                                }
                            });


                        } else {
                            // A non-zero code shows the empty layout and toasts the server's
                            // "message" text. getString throws if that key is missing, which lands
                            // in the catch below.
                            listView.setVisibility(View.GONE);
                            llNotCoupon.setVisibility(View.VISIBLE);
                            String message = response.getString("message");
                            Toast.makeText(CouponActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // Any parse failure also falls back to the empty layout. Coupons added
                        // before the failure stay in acctArray, but no adapter is attached.
                        listView.setVisibility(View.GONE);
                        llNotCoupon.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }

                } else {
                    // A missing or empty response body sets the shared pay flag to false and
                    // leaves the screen unchanged.
                    CommMessage.SetPayFlag(false);
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return CouponActivity.this;
            }

            @Override
            protected void onCancelled() {

            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // When the list is empty or nothing is selected, result 101 comes back with an empty
        // intent. Otherwise the selected usable bean is sent under "CouponBean". The activity
        // finishes in either case.
        if (v.getId() == ResUtil.getId(this, "iv_confirm")) {
            if(acctArray.size()>0&&selectPosition!=-1) {

                if (acctArray.get(selectPosition).getCan_use() == 1) {
                    PayCouponBean bean=acctArray.get(selectPosition);
                    Intent intent = new Intent();
                    intent.putExtra("CouponBean", bean);
                    Log.e("onActivityResult"," mPosition "+selectPosition);
                    Log.e("onActivityResult"," onClick "+bean.getParamTwo());
                    Log.e("onActivityResult"," acctArray "+acctArray.toString());
                    setResult(101, intent);
                }
            }else{
                setResult(101,new Intent());
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinish = true;
    }

    /**
     * Draws each coupon row from array, marks the row at selectPosition as checked, and runs an
     * expiry countdown for each bound row. countDownCounters maps the hash code of a row's time
     * TextView to its timer, so a recycled row can stop the timer of the coupon it showed before.
     */
    public class AccountShowAdatper extends BaseAdapter {
        ArrayList<PayCouponBean> array;
        private SparseArray<CountDownTimer> countDownCounters;

        public AccountShowAdatper(ArrayList<PayCouponBean> acctArray) {
            array=acctArray;
            countDownCounters = new SparseArray<CountDownTimer>();
        }
        /**
         * Only swaps the list reference. The shown caller passes acctArray, which is the list the
         * adapter already holds.
         */
        public void setAdapterObj(ArrayList<PayCouponBean> mArray){
            array=mArray;
        }
        @Override
        public int getCount() {
            return array.size();
        }
        @Override
        public Object getItem(int position) {
            return array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Child views are inflated and looked up only for a fresh row. A recycled row reuses
            // the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(CouponActivity.this).inflate(ResUtil.getLayoutId(CouponActivity.this,"belnovo_coupun_adaper"), null);
                holder = new ViewHolder();
                holder.llCoupon=convertView.findViewById(ResUtil.getId(CouponActivity.this, "ll_coupon"));
                holder.tvMoney=convertView.findViewById(ResUtil.getId(CouponActivity.this, "tv_pay_money"));
                holder.title=convertView.findViewById(ResUtil.getId(CouponActivity.this, "tv_coupon_title"));
                holder.time=convertView.findViewById(ResUtil.getId(CouponActivity.this, "tv_coupon_time"));
                holder.ivCoupon=convertView.findViewById(ResUtil.getId(CouponActivity.this, "iv_coupon"));
                holder.tvDiscount=convertView.findViewById(ResUtil.getId(CouponActivity.this, "tv_discount"));
                holder.tvSymbol=convertView.findViewById(ResUtil.getId(CouponActivity.this, "tv_symbol"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Log.e("===点击后","selectPosition"+selectPosition+"   position  "+position);
            // The check image is set for every row, but only usable rows make it visible, so an
            // unusable row never shows a mark.
            if(selectPosition==position){
                holder.ivCoupon.setImageResource(ResUtil.getDrawableId(CouponActivity.this,"belnovo_cb_yes"));
            }else{
                holder.ivCoupon.setImageResource(ResUtil.getDrawableId(CouponActivity.this,"belnovo_cb_no"));
            }
            // acctArray and array are the same list here, because both the constructor and
            // setAdapterObj receive acctArray.
            if(acctArray.get(position).getCan_use()==1){//是否可选
                holder.ivCoupon.setVisibility(View.VISIBLE);
                holder.llCoupon.setBackgroundResource(ResUtil.getDrawableId(CouponActivity.this,"belnovo_coupon_item_back"));
            }else{
                holder.ivCoupon.setVisibility(View.GONE);
                holder.llCoupon.setBackgroundResource(ResUtil.getDrawableId(CouponActivity.this,"belnovo_coupon_item_no"));
            }

            // A recycled view keeps the same TextView and therefore the same key, so its old timer
            // is stopped and its text cleared before the new one starts.
            CountDownTimer countDown = countDownCounters.get(holder.time.hashCode());
            if (countDown != null) {
                countDown.cancel();
                holder.time.setText("");
            }
            // Expiry is stored as the remaining seconds. A value of 0 or less starts no timer.
            long date = (array.get(position).getExpireTime());
            if (date > 0) {
                final ViewHolder finalHolder = holder;
                // Seconds are converted to milliseconds, and the timer ticks every 998 ms. For
                // example, 3600 gives 3,600,000 ms, so the row counts down for one hour.
                countDownCounters.put(holder.time.hashCode(),
                        new CountDownTimer(date*1000, 998) {

                            public void onTick(long millisUntilFinished) {
                                // Dividing the milliseconds left by 1000 gives whole seconds.
                                finalHolder.time.setText(TimeUtil.timeConversion(millisUntilFinished/1000));
                                // The remaining seconds are written back into the bean, so a later
                                // rebind of this position resumes from the current value instead
                                // of the original one. For example, 3600 is stored as about 3590
                                // after ten ticks.
                                acctArray.get(position).setExpireTime(millisUntilFinished/1000);
                                Log.e("====TAG1", position+" :  "+millisUntilFinished);
                                // After the activity is destroyed, the timer stops itself on its
                                // next tick instead of running on to onFinish.
                                if (isFinish) cancel();
                            }

                            public void onFinish() {
                                finalHolder.time.setText("已过期");
                            }

                        }.start());
            }
            // Type "1" is a discount: paramOne is divided by 10 for display, so "85" shows 8.5,
            // and paramTwo goes into the range line. parseDouble throws if paramOne is not a
            // number. Any other type shows paramOne as the spend threshold in the title and
            // paramTwo as the amount.
            if (array.get(position).getType().equals("1")) {//1折扣
                double dis=Double.parseDouble(array.get(position).getParamOne())/10;
                holder.title.setText("可用范围"+array.get(position).getParamTwo()+"元");
                holder.tvMoney.setText(""+dis);
                holder.tvDiscount.setVisibility(View.VISIBLE);
                holder.tvSymbol.setVisibility(View.GONE);
            }else{//满减
                holder.tvDiscount.setVisibility(View.GONE);
                holder.tvSymbol.setVisibility(View.VISIBLE);
                holder.title.setText("满"+array.get(position).getParamOne()+"元可用");
                holder.tvMoney.setText(""+array.get(position).getParamTwo());
            }

            return convertView;
        }

        /**
         * Per-row cache of child views, stored in the row's tag.
         */
        private class ViewHolder {
            LinearLayout llCoupon;
            TextView title;
            TextView tvMoney;
            TextView time;
            TextView tvSymbol;
            TextView tvDiscount;
            ImageView ivCoupon;
        }

    }

}
