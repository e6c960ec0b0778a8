package com.belretia.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * One OTP box. It tells its listener of each delete press, with its tag and whether it was
 * empty, so focus can step back to the box on its left.
 */
public class OtpEditText extends AppCompatEditText {

    public interface DeletePress {
        void onEmptyDeletePress(String tag);

        void onNonEmptyDeletePress(String tag);
    }

    private DeletePress deletePressListener;

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeletePressListener(DeletePress deletePressListener) {
        this.deletePressListener = deletePressListener;
    }

    private void onDeletePress() {
        if (deletePressListener != null) {
            String tag = String.valueOf(getTag());
            if (getText() == null || getText().length() == 0) {
                deletePressListener.onEmptyDeletePress(tag);
            } else {
                deletePressListener.onNonEmptyDeletePress(tag);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            onDeletePress();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Soft keyboards delete through the input connection rather than with key events.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return connection == null ? null : new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0) {
                    onDeletePress();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
