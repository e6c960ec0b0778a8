/*
 * Page callbacks for scroll state, scroll offsets, the selected page, and a per-page transform
 * with the page's relative position.
 */
package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.view.View;

public interface OnPageChangedListener {

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageTransform(float position, View page);
}
