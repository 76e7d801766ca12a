// A small replacement of the androidx.viewpager library class (not served here): the members that
// the project's adapter implements and that ViewPager (the replacement beside it) calls.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    // Adds the page for position to container and returns the object that stands for it.
    public abstract Object instantiateItem(ViewGroup container, int position);

    // Removes the page that instantiateItem made for position.
    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
