/*
 * Shows two checkboxes and, when asked, saves their ticked states to option.json in the app's
 * files directory, replacing any earlier file.
 */
package com.zalrezo.elfin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zalrezo.elfin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The script's options; their state is saved for the script as option.json.
 */
public class OptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option, container, false);
    }

    /**
     * Writes the options' state as JSON to option.json in the files folder.
     */
    public void generateOptionJson() throws JSONException, IOException {
        // For example, with loop ticked and sound not, the file holds "loop" true and "sound"
        // false.
        JSONObject options = new JSONObject();
        // getView() is non-null only between onCreateView and onDestroyView, so this method must
        // be called while the fragment's view exists.
        options.put("loop", ((CheckBox) getView().findViewById(R.id.cb_option_loop)).isChecked());
        options.put("sound", ((CheckBox) getView().findViewById(R.id.cb_option_sound)).isChecked());
        // FileOutputStream truncates an existing file, so each call replaces the whole content.
        FileOutputStream out = new FileOutputStream(new File(getActivity().getFilesDir(), "option.json"));
        try {
            out.write(options.toString().getBytes("UTF-8"));
        } finally {
            // Closing in finally releases the file even when the write throws; the exception still
            // reaches the caller.
            out.close();
        }
    }
}
