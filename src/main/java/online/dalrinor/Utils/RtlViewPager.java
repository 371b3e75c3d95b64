/*
 * Mirrors a ViewPager in right-to-left layouts by rotating it 180 degrees about the vertical axis,
 * and gives each child added in such a layout the same rotation.
 */
package online.dalrinor.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {
    public RtlViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // The whole pager is mirrored only for right-to-left layouts.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            setRotationY(180.0f);
        }
    }

    @Override
    public void onViewAdded(View view) {
        // The second flip cancels the pager's, so the child's own content shows unmirrored.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180.0f);
        }
        super.onViewAdded(view);
    }
}
