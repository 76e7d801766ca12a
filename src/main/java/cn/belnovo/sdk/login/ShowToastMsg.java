/*
 * Shows a custom toast near the top of the screen from a layout looked up by name, with the
 * message's last eight characters in black. Each call inflates a new view and keeps the context it
 * was given.
 */
package cn.belnovo.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.utils.ResUtil;

public class ShowToastMsg {

	/**
	 * Set on each show call; the constructor leaves it null.
	 */
	Context mContext;
	
	public ShowToastMsg(){
		Log.e("toast","new a ShowToastMsg Class");
	}
	
	public void show(Context context,String str){
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View toastRoot = inflater.inflate(ResUtil.getLayoutId(mContext, "belnovo_loginsuctoast"), null);
        // str must have at least eight characters, since a shorter one makes the span start
        // negative and setSpan throws.
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan clrBlack = new ForegroundColorSpan(Color.BLACK);//黑色
        // 最后8个字符显示为黑色
        spanString.setSpan(clrBlack, spanString.length()-8, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast toast = new Toast(mContext);//上下文
        toast.setView(toastRoot);//将xml布局文件加至Toast视图
        TextView tv = toastRoot.findViewById(ResUtil.getId(mContext,"TextViewInfo"));
        //toast显示的位置在屏幕的顶部
        toast.setGravity(Gravity.TOP, 0, 10);
        tv.setText(spanString);//给TextView填充要显示的文本内容
        toast.show();//Toast显示
	}
}
