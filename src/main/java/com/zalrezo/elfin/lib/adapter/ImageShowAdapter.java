/*
 * Backs a grid that shows the picked image paths plus a trailing add cell, with at most four
 * cells. getView draws the add image with a hidden delete mark by default, then loads the image
 * and shows the delete mark for cells that hold data. Tapping a delete mark removes that path from
 * the shared list, redraws the grid and passes the new size to the OnDeleteSelectImg listener.
 */
package com.zalrezo.elfin.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrezo.elfin.lib.utils.ImageLoader;
import com.zalrezo.elfin.libraryfeedbackinfo.R;

import java.util.List;

public class ImageShowAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mData;
    private OnDeleteSelectImg mDeleteSelectImg;

    /**
     * Stores the caller's list itself; the grid only shows the change after notifyDataSetChanged.
     */
    public void setmData(List<String> mData) {
        this.mData = mData;
    }

    public ImageShowAdapter(Context context, List<String> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mData != null) {
            // One extra cell for "add" while there are fewer than four paths: 2 paths give 3
            // cells, 4 paths give 4 cells with no add cell, and a null list gives just the add
            // cell.
            if (mData.size() < 4) {
                count = mData.size() + 1;
            } else {
                count = 4;
            }
        } else {
            count = 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no data, and for the add cell.
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_view_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.iv = (ImageView) convertView.findViewById(R.id.id_iv_grid_item);
            mHolder.imgDeteleSelect = (ImageView) convertView.findViewById(R.id.id_img_delete_select);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.iv.setImageResource(R.mipmap.img_add_img_select);
        mHolder.imgDeteleSelect.setVisibility(View.INVISIBLE);
        // getCount() - 1 is the add cell while fewer than four paths exist; with 2 paths, indices
        // 0 and 1 load images and index 2 stays the add cell.
        if (mData != null && position < getCount() - 1) {
            ImageLoader.getInstance().imageLoader(mData.get(position), mHolder.iv);
            mHolder.imgDeteleSelect.setVisibility(View.VISIBLE);
        }

        // With exactly four paths there is no add cell, so this also fills the last index, 3,
        // which the test above leaves out.
        if (mData != null && mData.size() == 4) {
            ImageLoader.getInstance().imageLoader(mData.get(position), mHolder.iv);
            mHolder.imgDeteleSelect.setVisibility(View.VISIBLE);
        }

        // Set on every cell, including the add cell, whose delete mark stays hidden.
        mHolder.imgDeteleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by value, so the first equal path goes from the caller's list;
                // notifyDataSetChanged then rebinds every cell so each listener gets its new
                // position.
                mData.remove(mData.get(position));
                notifyDataSetChanged();
                if (mDeleteSelectImg != null) {
                    mDeleteSelectImg.onClick(mData.size());
                }
            }
        });


        return convertView;
    }

    class ViewHolder {
        ImageView iv, imgDeteleSelect;
    }

    public interface OnDeleteSelectImg {
        void onClick(int i);
    }

    public void setmDeleteSelectImg(OnDeleteSelectImg mDeleteSelectImg) {
        this.mDeleteSelectImg = mDeleteSelectImg;
    }

}
