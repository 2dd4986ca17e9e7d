/*
 * Eases out by returning (t-1)^5 + 1, so 0 maps to 0, 1 maps to 1, and 0.5 maps to 0.96875.
 */
package app.pager;

import android.view.animation.Interpolator;

public final class QuinticEaseOutInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float t) {
        --t;
        return t * t * t * t * t + 1F;
    }
}
