/*
 * A fragment that only inflates its fixed description layout and has no state or logic of its own.
 */
package com.zalrezo.elfin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.elfin.R;

/**
 * The script's description.
 */
public class DescriptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the view out of the container, because the fragment manager attaches
        // it itself.
        return inflater.inflate(R.layout.fragment_description, container, false);
    }
}
