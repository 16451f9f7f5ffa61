/*
 * A dialog without a title and with one button that closes it.
 */
package com.zalrezo.elfin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalrezo.elfin.R;

/**
 * Tells that the device has no root access.
 */
public class NoRootDialog extends Dialog {

    public NoRootDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because once the content is set the window's features
        // can no longer change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_root);
        findViewById(R.id.btn_no_root_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses; no result is passed back to the caller.
                dismiss();
            }
        });
    }
}
