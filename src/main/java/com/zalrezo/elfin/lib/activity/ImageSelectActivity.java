/*
 * Hosts an image picker screen. It hides the window title and fills in a header with a title and a
 * back arrow, which acts like the system back button. It then puts an ImageSelectFragment into the
 * replace container. replaceFragment is public, so the fragment in that container can be swapped
 * later, with or without a tag.
 */
package com.zalrezo.elfin.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.elfin.lib.fragment.ImageSelectFragment;
import com.zalrezo.elfin.libraryfeedbackinfo.R;

public class ImageSelectActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView mImgLeftBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_img_select);

        // Must run before the next lines, which use the title and arrow views this call looks up.
        initView();

        mTvTitle.setText(getString(R.string.img_select_title));
        mTvTitle.setVisibility(View.VISIBLE);
        mImgLeftBack.setOnClickListener(this);

        ImageSelectFragment imageSelectFragment = ImageSelectFragment.newInstance();
        replaceFragment(imageSelectFragment, "ImageSelectFragment");
    }

    private void initView() {
        mImgLeftBack = (ImageView) findViewById(R.id.id_img_left_back_arrow);
        mTvTitle = (TextView) findViewById(R.id.id_tv_title);
    }

    @Override
    public void onClick(View v) {
        // library R.id values are not constant, so no switch here
        if (v.getId() == R.id.id_img_left_back_arrow) {
            onBackPressed();
        }
    }

    public void replaceFragment(Fragment fragment, String tag) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // A null tag uses the untagged overload, so a fragment put in that way cannot later be
        // found by tag.
        if (tag == null)
            fragmentTransaction.replace(R.id.id_fl_replace_fragment, fragment);
        else
            fragmentTransaction.replace(R.id.id_fl_replace_fragment, fragment, tag);
        // commit only schedules the transaction; the fragment is swapped in later on the main
        // thread.
        fragmentTransaction.commit();
    }
}
