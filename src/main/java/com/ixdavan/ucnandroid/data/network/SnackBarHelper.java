/*
 * Builds and shows a Snackbar over the activity's content view, with fallbacks for empty text and
 * a missing length. getLength also fills in an "Ok" action for indefinite bars. show calls it
 * before checking for an action, so that default button gets applied.
 */
package com.ixdavan.ucnandroid.data.network;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;

public class SnackBarHelper {

    /**
     * The most recently shown bar; each show replaces it.
     */
    Snackbar snackbar = null;
    private Activity context = null;
    private Integer color = null;
    private String message = null;
    private String btnMessage = null;
    private Integer length = null;
    private View.OnClickListener onClickListener = null;

    public SnackBarHelper(Activity activity, Integer colorPrimary, String message, int length, View.OnClickListener onClickListener, String btnMessage) {

        this.context = activity;
        this.color = colorPrimary;
        this.message = message;
        this.length = length;
        this.onClickListener = onClickListener;
        this.btnMessage = btnMessage;
    }

    /**
     * A null, empty or whitespace-only message, such as "  ", falls back to a fixed default text.
     */
    public String getMessage() {
        if (message == null || message.trim().equalsIgnoreCase(""))
            return "Acme Cable";
        return message;
    }

    /**
     * Besides choosing the duration, this can set btnMessage and onClickListener, which show reads
     * right after calling it.
     */
    public Integer getLength() {
        if (length == null) {
            return Snackbar.LENGTH_SHORT;
        }

        // If either the button text or the listener is missing, both are replaced. The empty
        // listener still gives an indefinite bar a button, since Snackbar dismisses itself when
        // its action is clicked.
        if (length == Snackbar.LENGTH_INDEFINITE && (btnMessage == null || onClickListener == null)) {
            btnMessage = "Ok";
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        }
        return length;
    }

    public void show() {

        snackbar = Snackbar.make(context.findViewById(android.R.id.content), getMessage(), getLength());
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Lets long messages wrap to up to five lines.
        textView.setMaxLines(5);
        // An action is added only when button text exists, and the colour applies only to that
        // action's text.
        if (btnMessage != null) {
            snackbar.setAction(btnMessage, onClickListener);
            if (color != null)
                snackbar.setActionTextColor(color);
        }

        snackbar.show();
    }
}
