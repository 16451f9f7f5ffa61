/*
 * Shows the details screen for one app: onCreate reads an AppInfoBean from the launching intent,
 * puts its GameName in the title bar and hands the bean to an AppDetailsFragment placed in the
 * id_fl_replace_fragment container. The back arrow is the only click handled, and it closes the
 * activity.
 */
package com.zalrezo.elfin.librarycps.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.elfin.librarycps.R;
import com.zalrezo.elfin.librarycps.lib.bean.AppInfoBean;
import com.zalrezo.elfin.librarycps.lib.fragment.AppDetailsFragment;
import com.orhanobut.logger.Logger;

public class AppDetailsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView mImgLeftBack;
    private TextView mTvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);
        initView();
        // The intent must carry an AppInfoBean under this key; without it the bean is null and the
        // next line throws.
        AppInfoBean appInfoBean = getIntent().getParcelableExtra("apkRecommendData");
        Logger.e(appInfoBean.toString());
        mTvTitle.setText(appInfoBean.GameName);
        replaceFragment(AppDetailsFragment.newInstance(appInfoBean), "AppDetailsFragment");
    }

    private void initView() {
        mImgLeftBack = (ImageView) findViewById(R.id.id_img_left_back_arrow);
        mTvTitle = (TextView) findViewById(R.id.id_tv_title);
        mImgLeftBack.setOnClickListener(this);
    }

    public void replaceFragment(final Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null tag adds the fragment without a tag, so it can't be found later with
        // findFragmentByTag.
        if (tag == null) {
            transaction.replace(R.id.id_fl_replace_fragment, fragment);
        } else {
            transaction.replace(R.id.id_fl_replace_fragment, fragment, tag);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_img_left_back_arrow) {
            finish();
        }
    }
}
