/*
 * Shows an UpdateInfo's version and notes, then either opens its download address in a viewing
 * activity or just closes. The info is stored at construction and read only when the dialog is
 * built and when it is clicked.
 */
package com.zalrezo.elfin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.entity.UpdateInfo;

/**
 * Tells of a newer version; "update" opens its download address.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private UpdateInfo updateInfo;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_update_version)).setText(getContext().getString(R.string.update_version, updateInfo.Version));
        ((TextView) findViewById(R.id.tv_update_content)).setText(updateInfo.Content);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_update_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            // DownUrl goes through Uri.parse as it is; if no app can handle the address,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.DownUrl));
            // The dialog's context need not be an activity, and starting an activity from a
            // context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        // Both buttons dismiss the dialog; the update button does so after launching the download.
        dismiss();
    }
}
