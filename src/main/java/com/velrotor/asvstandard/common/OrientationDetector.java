/*
 * Records the latest device rotation angle from Android's orientation sensor callback and then
 * notifies an optional listener that takes no argument. The listener reads the angle back through
 * getOrientation, which is 0 to 359 or ORIENTATION_UNKNOWN.
 */
package com.velrotor.asvstandard.common;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {
    int mOrientation;

    private OrientationChangedListener listener;

    public void setOrientationChangedListener(OrientationChangedListener listener) {
        this.listener = listener;
    }

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }

    public OrientationDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The angle is stored before the listener runs, so getOrientation inside the callback
        // already returns the new value.
        mOrientation = orientation;
        if (listener != null) {
            listener.onOrientationChanged();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }
}
