package com.miguelcatalan.searchview.helper;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;

import com.miguelcatalan.searchview.internal.IViewHolder;

/**
 * Base of a suggestion row holder. SearchAdapter creates the subclass by reflection through its
 * no-argument constructor.
 */
public abstract class ViewHolderHelper implements IViewHolder {

    protected Context context;
    protected LayoutInflater inflater;
    @LayoutRes
    protected int layoutRes;

    public abstract void setInflater(LayoutInflater inflater);

    public abstract void setLayoutRes(@LayoutRes int layoutRes);

    @LayoutRes
    public int getListItemRowLayoutRes() {
        return layoutRes;
    }
}
