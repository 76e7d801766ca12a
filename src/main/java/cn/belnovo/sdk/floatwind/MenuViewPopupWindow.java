package cn.belnovo.sdk.floatwind;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.belnovo.sdk.utils.ResUtil;

/**
 * Menu of the type-0 floating ball: a bar that holds the ball's icon and five items (0 bind
 * phone, 1 real name, 2 WeChat official account, 3 customer service, 4 logout). It is shown over
 * the ball's spot; on the left side the icon comes first, on the right side last.
 */
public class MenuViewPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String[] ITEM_IDS = {"belnovo_float_menu_bindphone", "belnovo_float_menu_realname",
            "belnovo_float_menu_wechat", "belnovo_float_menu_service", "belnovo_float_menu_logout"};
    private static MenuViewPopupWindow instance;
    private Context mContext;
    private ViewGroup mMenuView;
    private View mIconView;
    private boolean mIconLeft = true;
    private MenuItemClick mMenuItemClick;
    private IconOnClick mIconOnClick;

    public interface MenuItemClick {
        void OnItemClick(int menu_id);
    }

    public interface IconOnClick {
        void OnClick();
    }

    private MenuViewPopupWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // the menu layout draws its own bar: no panel of the theme behind it
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static MenuViewPopupWindow getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new MenuViewPopupWindow(context);
        }
        return instance;
    }

    public MenuViewPopupWindow setMenuView(int layoutId) {
        // a shown popup keeps its content: close it first
        dismiss();
        mMenuView = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutId, null);
        mIconView = mMenuView.findViewById(ResUtil.getId(mContext, "belnovo_float_menu_icon"));
        mIconView.setOnClickListener(this);
        for (String name : ITEM_IDS) {
            mMenuView.findViewById(ResUtil.getId(mContext, name)).setOnClickListener(this);
        }
        setContentView(mMenuView);
        return this;
    }

    public MenuViewPopupWindow setViewAnimationStyle(String styleName) {
        setAnimationStyle(styleName == null || styleName.equals("") ? 0 : ResUtil.getStyleId(mContext, styleName));
        return this;
    }

    public MenuViewPopupWindow addIconOnClick(IconOnClick iconOnClick) {
        mIconOnClick = iconOnClick;
        return this;
    }

    public MenuViewPopupWindow addMenuItemClick(MenuItemClick menuItemClick) {
        mMenuItemClick = menuItemClick;
        return this;
    }

    public MenuViewPopupWindow removeIconOnClick() {
        mIconOnClick = null;
        return this;
    }

    public MenuViewPopupWindow removeMenuItemClick() {
        mMenuItemClick = null;
        return this;
    }

    /**
     * @param iconLeft true when the ball is on the left of the screen: the items open to its right
     */
    public MenuViewPopupWindow MenuViewOrientation(boolean iconLeft) {
        mIconLeft = iconLeft;
        if (!iconLeft && mMenuView != null) {
            mMenuView.removeView(mIconView);
            mMenuView.addView(mIconView);
        }
        return this;
    }

    /**
     * The ball lives in a panel window of its own, which cannot carry another panel: the menu is
     * added to the activity's window, at (x, y) from the ball's window position.
     */
    @Override
    public void showAtLocation(View ball, int gravity, int x, int y) {
        if (ball.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams ballParams = (WindowManager.LayoutParams) ball.getLayoutParams();
            x += ballParams.x;
            y += ballParams.y;
        }
        if (!mIconLeft) {
            mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            x += ball.getWidth() - mMenuView.getMeasuredWidth();
        }
        View parent = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : ball;
        super.showAtLocation(parent, gravity, x, y);
    }

    public void Dismiss() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mIconView) {
            if (mIconOnClick != null) {
                mIconOnClick.OnClick();
            }
            return;
        }
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (v.getId() == ResUtil.getId(mContext, ITEM_IDS[i]) && mMenuItemClick != null) {
                mMenuItemClick.OnItemClick(i);
                return;
            }
        }
    }
}
