package com.lormetix.adn.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lormetix.adn.cache.SignalCache;

/**
 * The view a shown ad lives in. It keeps where the last touch went down and where it is now, and
 * puts each touch-down's signal (its tool type, 1 finger, 2 stylus, 3 mouse, and its point) into
 * the signal cache for the slot bound to it.
 */
public class AdViewBase extends FrameLayout {
    private PointF downPoint;
    private PointF currentPoint;
    private String slotId;

    public AdViewBase(Context context) {
        super(context);
    }

    public AdViewBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdViewBase(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AdViewBase(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public void bindSlot(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        currentPoint = new PointF(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPoint = currentPoint;
            if (slotId != null) {
                SignalCache.put(slotId, event.getToolType(0), event.getX() + "," + event.getY());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public PointF getDownPoint() {
        return downPoint;
    }

    public PointF getCurrentPoint() {
        return currentPoint;
    }
}
