package cn.belnovo.sdk.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page of the login dialog. The two-argument constructor inflates the layout into this view,
 * so a subclass can call findViewById right after super(...). Each page is its own click
 * listener.
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    /**
     * Called by the dialog when the page leaves the stack or the dialog closes. A page that runs
     * a request cancels it here.
     */
    public void stopSyncTask(boolean mayInterruptIfRunning) {
    }
}
