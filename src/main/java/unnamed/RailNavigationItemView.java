/*
 * A navigation bar item for a navigation rail. It gives NavigationBarItemView the rail's item
 * layout and icon margin resources and adjusts how its height is measured.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;

public final class RailNavigationItemView extends NavigationBarItemView {
    public RailNavigationItemView(Context context) {
        super(context);
    }

    @Override
    public final int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        // With an unspecified height, grow to at least the given size.
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // With an unspecified spec, resolveSizeAndState returns the larger value unchanged.
            // For example, a measured height of 40 with a spec size of 56 becomes 56.
            setMeasuredDimension(getMeasuredWidthAndState(), View.resolveSizeAndState(Math.max(getMeasuredHeight(), size), heightMeasureSpec, 0));
        }
    }

    @Override
    public final int getItemLayoutResId() {
        return R.layout.mtrl_navigation_rail_item;
    }
}
