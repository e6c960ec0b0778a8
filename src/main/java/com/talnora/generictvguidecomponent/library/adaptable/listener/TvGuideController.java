package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talnora.generictvguidecomponent.library.adaptable.FilterType;

/**
 * Main activity extending this abstract class to wait for callbacks. Main activity is the first and last observable for all the
 * listeners. So all the Adapter listeners needs to be implemented here.
 */
public abstract class TvGuideController extends AppCompatActivity implements FilterSelectedListener, DataListener, OnPageChangedListener, RecyclerItemClickListener{

    /**
     * Loads channel rows; the listener methods here are abstract, so the subclass must supply
     * them.
     */
    @Override
    public abstract void loadChannelData(INotifiableManager notifiableManager, Object o);

    @Override
    public abstract void loadChannelData(INotifiableManager notifiableManager);

    /**
     * Loads now/next data; the two Object arguments are passed through untyped and their meaning
     * is set by the implementer.
     */
    @Override
    public abstract void loadChannelNowNextData(INotifiableManager notifiableManager, Object o, Object o1);

    @Override
    public abstract void loadDateFilters(INotifiableManager notifiableManager);

    @Override
    public abstract void loadGenreFilters(INotifiableManager notifiableManager);

    @Override
    public abstract void onPageScrollStateChanged(int state);

    @Override
    public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    @Override
    public abstract void onPageSelected(int position);

    @Override
    public abstract void onPageTransform(float position, View page);

    /**
     * Called with the selected filter value and position; filterType tells which filter list it
     * came from.
     */
    @Override
    public abstract void filterSelected(Object value, int position, FilterType filterType);

    /**
     * Reports a row click with the bound data object and its adapter position.
     */
    @Override
    public abstract void onRecyclerViewItemClicked(View view, Object value, int position);
}
