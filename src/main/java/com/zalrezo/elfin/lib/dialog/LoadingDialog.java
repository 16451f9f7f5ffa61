package com.zalrezo.elfin.lib.dialog;

import android.content.Context;
import android.os.Bundle;

import com.zalrezo.elfin.lib.base.BaseDialog;
import com.zalrezo.elfin.libraryfeedbackinfo.R;

/**
 * A spinner shown while data is prepared or posted. As a BaseDialog it also creates the shared
 * request queue.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Back and outside touches do not close it, so the owner must dismiss it when the work
        // ends.
        setCancelable(false);
    }
}
