/*
 * Shows a borderless, undimmed dialog that lays out labeled icons in a grid of four columns. Its
 * size is worked out from the list, and each tile is placed by hand with setX/setY. Taps are
 * mapped back to a tile's position and passed to the customClick listener as the label. dismiss
 * also notifies that listener. Because onClick and dismiss use it without a null check,
 * setItemClick must run before a tile is tapped or the dialog is dismissed.
 */
package cn.belnovo.sdk.floatwind;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnovo.sdk.utils.ResUtil;

import java.util.ArrayList;

public class CustomPopWindow extends Dialog implements View.OnClickListener {
	private Context mcontext;
	private ArrayList<String> data_list;
	customClick onclick;
	private final int Count = 4;

	/**
	 * Only UpDatePos uses this; SetParentLocation never changes it, so the horizontal offset stays
	 * 150 from the chosen edge.
	 */
	private int pos_x = 150;
	private int pos_y = 0;
	private int mwidth;
	private int mheight;
	private int gravity = 0;

	private int pad_width = 20;
	private int item_width = 120;
	private int item_height = 150;
	
	/**
	 * Tiles in the same order as data_list, so an index found here also indexes the label list.
	 */
	private ArrayList child_list = new ArrayList();
	public CustomPopWindow(Context context, ArrayList<String> data) {
		super(context);
		mcontext = context;
		data_list = data;
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in initView, and initView must run before createChild,
		// whose addContentView needs a content view in place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		createChild();
	}

	/**
	 * Size follows the list, at construction and on setData. With 4 columns, width = 20 + 140*4
	 * = 580. With 5 items that is 2 rows, height = 20 + 170*2 = 360. An empty list gives height 20.
	 */
	private void initData() {
		mwidth = pad_width + (item_width + pad_width) * Count;
		int rows = data_list.size() / Count;
		rows = (data_list.size() % Count > 0) ? rows + 1 : rows;
		mheight = pad_width + (item_height + pad_width) * rows;
	}
	
	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
		View parentView = layoutInflater.inflate(ResUtil.getLayoutId(mcontext, "belnovo_float_custom_popwin"), null);
		setContentView(parentView);

		Window window = getWindow();
		// Zero dim and a transparent background leave only the tiles visible over the app.
		window.setDimAmount(0);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = mheight;
		lp.width = mwidth;
		window.setAttributes(lp);
	}
	
	private void createChild() {
		for (int i = 0; i < data_list.size(); i++) {
			
			customView custom = new customView(mcontext, data_list.get(i), item_width, item_height);
			// Column is i % 4. For i = 5 that is column 1, so x = 1*140 + 20 = 160.
			custom.setX((i % Count) * (item_width + pad_width) + pad_width);
			// Rounds (i+1)/4 up, so rows - 1 equals i/4. For i = 4: 5/4 = 1, remainder 1, rows =
			// 2, y = 20 + 170 = 190. For i = 3: rows = 1, y = 20.
			int rows = (i + 1) / Count;
			rows = ((i + 1) % Count > 0) ? rows + 1 : rows;
			custom.setY(pad_width + (rows - 1) * (item_height + pad_width));
			custom.setOnClickListener(this);
			
			addContentView(custom, new ViewGroup.LayoutParams(item_width, item_height));
			child_list.add(custom);
		}
	}

	/**
	 * Only stores gravity and a vertical offset; UpDatePos applies them. x is compared with width,
	 * and y with (height - width)/2. For width 1080 and height 2340 that line is 630: y = 400
	 * gives TOP with offset 400, and y = 1500 gives BOTTOM with offset 840.
	 */
	public void SetParentLocation(float x, float y, int width, int height) {
		if (x < width) {
			gravity = Gravity.LEFT;
		} else {
			gravity = Gravity.RIGHT;
		}

		if (y < (height - width) / 2) {
			pos_y = (int) y;
			gravity |= Gravity.TOP;
		} else {
			pos_y = (int) (height - y);
			gravity |= Gravity.BOTTOM;
		}
	}

	public void UpDatePos() {
		Window window = getWindow();
		WindowManager.LayoutParams param = window.getAttributes();
		param.gravity = gravity;
		param.x = pos_x;
		param.y = pos_y;
		window.setAttributes(param);
	}

	@Override
	public void onClick(View v) {
		// Depends on GetClickIndex finding the tapped tile; its fallback 0 would report the first
		// label.
		int index = GetClickIndex(v);
		onclick.onItemClick(data_list.get(index));
	}

	@Override
	public void dismiss() {
		// The listener is called after every dismiss, whether it came from the user or from code.
		super.dismiss();
		onclick.onCloseClick();
	}
	
	/**
	 * The tapped view is one of the tiles, so its top-left corner falls inside its own screen
	 * rectangle. The 20 px gaps keep tiles from sharing that point. Rect.contains counts the left
	 * and top edges but not the right and bottom.
	 */
	private int GetClickIndex(View v) {
		for(int n = 0; n < child_list.size(); n++){  
            View childView = (View) this.child_list.get(n);  
            Rect  frame = new Rect();  
            int[] location = new int[2];  
            childView.getLocationOnScreen(location);  
            frame.left = location[0];  
            frame.top = location[1];  
            frame.right = frame.left + childView.getWidth();  
            frame.bottom = frame.top + childView.getHeight();
            
            int[] touch = new int[2];
            v.getLocationOnScreen(touch);  
            if (frame.contains(touch[0], touch[1])) {  
                return n;  
            }  
		}
		return 0;
	}
	/**
	 * Each tile is a vertical stack: an icon two thirds of the tile's height over a one-third text
	 * line. With 150 that is 100 and 50.
	 */
	class customView extends LinearLayout {

		Context mcontext;
		int Width;
		int height;
		String Item_name;
		public customView(Context context,String name,int width,int height) {
			super(context);
			mcontext = context;
			setOrientation(VERTICAL);
			Width = width;
			this.height = height;
			Item_name = name;
			CreateView();
		}
		
	     public void CreateView(){
	    	ImageView image = new ImageView(mcontext);
	    	image.setLayoutParams(new LinearLayout.LayoutParams(Width, height*2/3));
	    	image.setImageResource(GetImage(Item_name));
	    	TextView name= new TextView(mcontext);
	    	name.setGravity(Gravity.CENTER);
	    	name.setTextColor(Color.WHITE);
	    	// setTextSize(float) is in sp units.
	    	name.setTextSize(8);
	    	name.setText(Item_name);
	    	name.setWidth(Width);
	    	name.setHeight(height/3);
	   
	    	addView(image);
	    	addView(name);
	     }
	     
	     /**
	      * The icon is picked by exact label text. Any other label falls back to belnovo_default.
	      */
	     private int GetImage(String text)
	     {
	    	 // A switch on a String throws NullPointerException for a null label.
	    	 switch (text) {  
	    	 case "礼包中心":  
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_libao");
	    	  
	    	 case "活动":  
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_huodong");
	    	  
	    	 case "福利中心":  
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_fuli");
	    	  
	    	 case "实名认证":  
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_shiming");
	    	  
	    	 case "个人中心":  
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_gerenzhongxin");
	    	  
	    	 case "客服":  
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_kefu");
	    	  
	    	 case "登出":  
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_dengchu");
	    	  
	    	 default:
	    		 return ResUtil.getDrawableId(mcontext, "belnovo_default");
	    	 }  
	     }
	}

	public static interface customClick {
		public void onItemClick(String name);

		public void onCloseClick();
	}

	public void setItemClick(customClick click) {
		onclick = click;
	}
	
	/**
	 * The raw ArrayList lets any element type through, but onClick and GetImage treat each element
	 * as a String.
	 */
	public void setData(ArrayList data) {
		data_list = data;
		initData();
		// once created, the grid is laid out again for the new list
		if (getWindow().peekDecorView() != null) {
			// Cleared so that indices start again at 0. initView sets the content view and window
			// size again before createChild adds the new grid.
			child_list.clear();
			initView();
			createChild();
		}
	}
}
