/*
 * Draws a row of small square views used as a page indicator, one for each entry in
 * CommMessage.GetNoticeList() when the view is built, with the selected square red and the rest
 * black; PageSelected moves the red mark from the old index to the new one.
 */
package cn.belnovo.sdk.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.ResUtil;

public class CircleIndicator extends LinearLayout {
	private int m_offset =  10;                   //圆圈中间的间隔
	private int size = 20;                        //圆圈indicator的大小
	private int res_black;
	private int res_red;	
	private int curr_index = 0;                   //指针位置
	private Context mContext;	
	/**
	 * This constructor neither sets mContext nor calls init, so it adds no squares.
	 */
	public CircleIndicator(Context context) {
		super(context);
	}
	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	void init(){
		res_red = ResUtil.getDrawableId(mContext, "red_radius_square");
		res_black = ResUtil.getDrawableId(mContext,"black_radius_square");
		int length = CommMessage.GetNoticeList().size();
		for(int i = 0; i < length; i++) {
			addIndicator(i);
		}
	}
	/**
	 * The index must be below the number of squares; the same index returns at once.
	 */
	public void PageSelected(int index) {
		if(index == curr_index)
			return;
		getChildAt(curr_index).setBackgroundResource(res_black);
		curr_index = index;
		getChildAt(curr_index).setBackgroundResource(res_red);
	}
	protected void addIndicator(int position) {
		View indicator = new View(mContext);
		LayoutParams layout = generateDefaultLayoutParams();
		// Values are pixels: each square is 20 by 20 with 10 on each side, so neighbours sit 20
		// apart.
		layout.height = layout.width = size;
		layout.leftMargin = layout.rightMargin = m_offset;
		indicator.setBackgroundResource(res_black);
		if (position == curr_index) {
			indicator.setBackgroundResource(res_red);
		}
		addView(indicator, layout);
	}
}
