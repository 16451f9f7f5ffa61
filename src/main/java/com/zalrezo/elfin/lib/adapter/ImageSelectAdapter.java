/*
 * Backs a grid of image file paths from which the user picks images by tapping. getView reuses
 * cells through a ViewHolder, shows a placeholder and then loads the file through ImageLoader, and
 * dims selected paths while showing their marker. One set of selected paths is shared by every
 * cell's click handler. Each tap toggles a path in or out of the set, refusing files over 2048 KB
 * and any fifth pick, then reports the new count to the OnSelectImgNumber listener.
 */
package com.zalrezo.elfin.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalrezo.elfin.lib.utils.ImageLoader;
import com.zalrezo.elfin.libraryfeedbackinfo.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<String> mImgPaths;
    /**
     * Keyed by path rather than position, so a selection still shows after cells are reused while
     * scrolling; its size is the count passed to the listener.
     */
    private Set<String> mSetSelect = new HashSet<String>();
    private OnSelectImgNumber mSelectImgNumber;

    public ImageSelectAdapter(Context context, List<String> paths) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mImgPaths = paths;
    }

    @Override
    public int getCount() {
        return mImgPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.image_adapter_item, parent, false);
            mHolder.imageButton = ((ImageButton) convertView.findViewById(R.id.id_img_select_grid_item));
            mHolder.imageView = (ImageView) convertView.findViewById(R.id.id_img_grid_item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind resets the placeholder, filter and marker before applying this path's state,
        // since a reused cell still carries the look of its previous position.
        mHolder.imageView.setImageResource(R.mipmap.pictures_no);
        final String path = mImgPaths.get(position);
        ImageLoader.getInstance(ImageLoader.Type.FILO, 3)
                .imageLoader(path, mHolder.imageView);
        mHolder.imageView.setColorFilter(null);
        mHolder.imageButton.setVisibility(View.INVISIBLE);
        // A final alias of mHolder that the click listener can capture; both point to the same
        // holder.
        final ViewHolder holder = mHolder;
        if (mSetSelect.contains(path)) {
            mHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
            mHolder.imageButton.setVisibility(View.VISIBLE);
        }

        mHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(path);
                // Size in whole KB, rounded down by integer division; for example, a
                // 2,100,000-byte file gives 2050.
                long fileS = file.length() / 1024;    //大小
                // Rejects anything over 2048 KB; exactly 2048 passes because the test is strictly
                // greater than zero, and a missing file has length 0 and passes.
                if (fileS - 2048 > 0) {
                    Toast.makeText(context, context.getString(R.string.img_content_too_large), Toast.LENGTH_LONG).show();
                    return;
                }

                // Deselecting is always allowed, even when the limit has been reached.
                if (mSetSelect.contains(path)) {
                    mSetSelect.remove(path);
                    holder.imageView.setColorFilter(null);
                    holder.imageButton.setVisibility(View.INVISIBLE);
                } else {
                    // Checked before adding, so with four already chosen, 4 > 3 refuses the fifth
                    // and at most four paths can be selected.
                    if (mSetSelect.size() > 3) {
                        Toast.makeText(context, context.getString(R.string.img_count_more), Toast.LENGTH_LONG).show();
                        return;
                    }
                    mSetSelect.add(path);
                    holder.imageView.setColorFilter(Color.parseColor("#77000000"));
                    holder.imageButton.setVisibility(View.VISIBLE);
                }

                // Reached only after an accepted toggle; rejected taps return early and do not
                // notify the listener.
                if (mSelectImgNumber != null) {
                    mSelectImgNumber.isSelectImg(mSetSelect.size());
                }

            }
        });

        return convertView;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller show up when cells are next
     * bound.
     */
    public Set<String> getmSetSelect() {
        return mSetSelect;
    }

    public void setOnSelectImgNumber(OnSelectImgNumber mSelectImgNumber) {
        this.mSelectImgNumber = mSelectImgNumber;
    }

    class ViewHolder {
        ImageButton imageButton;
        ImageView imageView;
    }

    /**
     * isSelectImg receives the number of selected paths after each accepted toggle.
     */
    public interface OnSelectImgNumber {
        void isSelectImg(int i);
    }

}
