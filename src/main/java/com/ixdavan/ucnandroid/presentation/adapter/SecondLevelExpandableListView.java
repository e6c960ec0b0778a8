/*
 * Expandable list view for nesting inside another list; when measured it keeps the given width
 * spec but swaps the height spec for a very large AT_MOST bound, so the list measures all its rows
 * and reports their full height instead of being clipped to the outer row.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.content.Context;
import android.widget.ExpandableListView;

class SecondLevelExpandableListView extends ExpandableListView{

    Context context;
    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Exceptions thrown while measuring are caught here and not rethrown, so they never leave
        // onMeasure.
        try {
            // Let the nested list take as much height as it needs
            int heightMeasureSpecCustom = MeasureSpec.makeMeasureSpec(
                    999999999, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpecCustom);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.getMessage();
        } catch (Exception e){
            e.getMessage();
        }
    }
}
