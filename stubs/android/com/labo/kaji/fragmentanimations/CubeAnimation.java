// Stand-in for the fragmentanimations library (not served by any registry): a plain fade in or
// out of the given length in place of its cube turn.
package com.labo.kaji.fragmentanimations;

import android.view.animation.AlphaAnimation;

public class CubeAnimation extends AlphaAnimation {

    private CubeAnimation(boolean enter) {
        super(enter ? 0f : 1f, enter ? 1f : 0f);
    }

    public static CubeAnimation create(int direction, boolean enter, long duration) {
        CubeAnimation animation = new CubeAnimation(enter);
        animation.setDuration(duration);
        return animation;
    }
}
