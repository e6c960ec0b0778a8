package com.miguelcatalan.searchview.internal;

import android.content.Context;
import android.view.View;

/** One suggestion row, as SearchAdapter drives it: setContext, then getView, then bindData. */
public interface IViewHolder {

    void setContext(Context context);

    View getView();

    void bindData(Object data);
}
