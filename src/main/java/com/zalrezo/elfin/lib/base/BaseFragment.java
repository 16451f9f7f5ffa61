/*
 * A Fragment base class that turns off the Logger library in onCreate and inflates the layout
 * named by the subclass's getFragmentLayoutId as its root view.
 */
package com.zalrezo.elfin.lib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public abstract class BaseFragment extends Fragment {

    private static final String LOGGER_TAG = "ELFIN";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logger is set up through static calls, so this setting reaches past this fragment.
        Logger.init(LOGGER_TAG).setLogLevel(LogLevel.NONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself; attaching it here would give it two parents.
        View rootView = inflater.inflate(getFragmentLayoutId(), container, false);
        return rootView;
    }

    public abstract int getFragmentLayoutId();
}
