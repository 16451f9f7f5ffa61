/*
 * Lets the user pick JPEG and PNG images from shared storage and returns the chosen paths to the
 * calling activity. After the view exists, initView prepares the lists and the confirm button, and
 * initData then queries the MediaStore on a worker thread. The worker groups the rows by parent
 * directory into FolderBean entries and adds a combined entry whose path joins every directory
 * with commas. It fills mImg from that entry and posts it to mHandler, which closes the progress
 * dialog and binds mImg to the grid in data2View. The confirm button puts the adapter's selected
 * paths into a Bundle, sets it as the activity result and finishes the activity.
 */
package com.zalrezo.elfin.lib.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.zalrezo.elfin.lib.adapter.ImageSelectAdapter;
import com.zalrezo.elfin.lib.base.BaseFragment;
import com.zalrezo.elfin.lib.entities.FolderBean;
import com.zalrezo.elfin.libraryfeedbackinfo.R;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageSelectFragment extends BaseFragment implements View.OnClickListener {
    private static final int LOAD_DEFAULT = 0x110;

    //分割符
    private static final String SEPERATOR = ",";

    /**
     * 用来存放被选中的图片路径（从展示适配集合中取出）
     */
    private ArrayList<String> mdatas;
    private Button mButtonSure;
    private GridView mGridView;
    private ImageSelectAdapter mAdapter;
    //手机中扫描到的图片显示出的结果集合
    private List<String> mImg;
    //手机中所有文件夹的集合
    private List<FolderBean> mFolderList;
    private ProgressDialog mProgressDialog;

    /**
     * Directory with the highest image count found by the scan. It stays null when no directory
     * counted more than zero images, and data2View then refuses to bind.
     */
    private File mImgDir;
    /**
     * Highest per-directory count so far, starting at 0. The scan replaces mImgDir only when a
     * directory's count is strictly greater, so on a tie the directory seen first is kept.
     */
    private int mPicSize;

    /**
     * Receives the combined FolderBean from the scanning thread and does the view work here: it
     * closes the progress dialog first, then binds the grid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FolderBean folderBean = (FolderBean) msg.obj;
            mProgressDialog.dismiss();
            data2View(folderBean);

        }
    };

    //文件夹数据加载完毕后回调方法，对相关数据的绑定
    private void data2View(FolderBean folderBean) {
        // With no folders found, the combined entry's path is never appended to, so this check
        // shows the no-pictures toast.
        if (TextUtils.isEmpty(folderBean.getDirPath())) {
            Toast.makeText(getActivity(), getString(R.string.no_everything_picture), Toast.LENGTH_SHORT).show();
            Logger.e("folderBean.getDirPath()");
            return;
        }
        if (mImgDir == null) {
            Toast.makeText(getActivity(), getString(R.string.no_everything_picture), Toast.LENGTH_LONG).show();
            Logger.e("mImgDir == null");
            return;
        }
        // mImg is always created in initView, so this branch catches directories that were found
        // but listed no files with a matching extension.
        if (mImg != null && mImg.size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.no_everything_picture), Toast.LENGTH_LONG).show();
            Logger.e("mImg != null && mImg.size() <= 0");
            return;
        }


        // A new adapter is built on each call, and the count listener belongs to that adapter, so
        // initEvent has to run after it is set.
        mAdapter = new ImageSelectAdapter(getActivity(), mImg);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        initEvent();
    }

    public ImageSelectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ImageSelectFragment.
     */
    public static ImageSelectFragment newInstance() {

        return new ImageSelectFragment();
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_select_image;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: the scanning thread and data2View write into mImg, mFolderList
        // and mGridView, which are created there.
        initView(view);
        initData();
    }

    private void initEvent() {
        mAdapter.setOnSelectImgNumber(new ImageSelectAdapter.OnSelectImgNumber() {
            @Override
            public void isSelectImg(int selectImgCount) {
                // Shows the adapter's current selection count in the confirm button through the
                // btn_sure format string.
                mButtonSure.setText(getString(R.string.btn_sure, selectImgCount));
            }
        });
    }

    private void initView(View view) {
        mdatas = new ArrayList<>();
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mImg = new ArrayList<String>();
        mFolderList = new ArrayList<FolderBean>();
        mButtonSure = (Button) view.findViewById(R.id.id_btn_sure);
        // Before any selection the button shows a count of 0, because mdatas is still empty.
        mButtonSure.setText(getString(R.string.btn_sure, mdatas.size()));
        mButtonSure.setOnClickListener(this);
    }

    private void initData() {
        // Without mounted external storage, no dialog is shown and no scan starts, so mAdapter
        // stays null and the confirm button does nothing.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(getActivity(), getString(R.string.no_sdk), Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is dismissed only in mHandler, once the scan has posted its result.
        mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_somethings));


        // The MediaStore query and the directory listings run off the UI thread, and the results
        // reach the views only through mHandler.
        new Thread() {
            @Override
            public void run() {
                Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cp = getActivity().getContentResolver();
                // The two placeholders take JPEG and PNG from selectionAgs in order. The rows are
                // sorted by modification date with SQL's default ascending order.
                String selection = MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                String[] selectionAgs = {"image/jpeg", "image/png"};
                Cursor cursor = cp.query(imgUri, null, selection, selectionAgs, MediaStore.Images.Media.DATE_MODIFIED);

                Set<String> mDirPath = new HashSet<String>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File parentFile = new File(path).getParentFile();
                    Logger.e(parentFile+"文件路径");
                    // 跳过没有父目录的文件
                    if (parentFile == null)
                        continue;
                   String dirPath = parentFile.getAbsolutePath();

                    Logger.e("文件路径"+dirPath);


                    FolderBean folderBean = null;
                    // Only the first row from each directory creates a FolderBean, and its file
                    // becomes that folder's first image. The directory is recorded before the
                    // readability check below, so an unreadable directory is never tried again.
                    if (mDirPath.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPath.add(dirPath);
                        folderBean = new FolderBean();
                        folderBean.setDirPath(dirPath);
                        folderBean.setFirstImgPath(path);
                    }

                    // 目录无法读取时跳过
                    if (parentFile.list() == null)
                        continue;

                    // Counts the files in the directory itself by lower-cased extension,
                    // independent of the MediaStore rows. For example, a.JPG, b.png and c.gif give
                    // 2.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.toLowerCase().endsWith(".jpg")
                                    || filename.toLowerCase().endsWith(".jpeg")
                                    || filename.toLowerCase().endsWith(".png")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).length;

                    if (picSize > mPicSize) {
                        mPicSize = picSize;
                        mImgDir = parentFile;
                    }

                    folderBean.setDirCount(picSize);
                    mFolderList.add(folderBean);

                }

                cursor.close();
                // Builds the combined entry. For example, /a with 3 images and /b with 2 give
                // dirPath "/a,/b," and a count of 5.
                String imgPath = "";
                int count = 0;
                FolderBean folderBean = new FolderBean();
                // mFolderList is never null here. The name and first image are set only when at
                // least one folder was found, taken from the first folder scanned.
                if (mFolderList!=null&&mFolderList.size()>0) {
                    folderBean.setDirName(getString(R.string.all_photo_mobile));
                    folderBean.setFirstImgPath(mFolderList.get(0).getFirstImgPath());
                }
                for (FolderBean mFolderBean : mFolderList) {
                    imgPath += mFolderBean.getDirPath() + SEPERATOR;
                    count += mFolderBean.getDirCount();
                }
                folderBean.setDirCount(count);
                folderBean.setDirPath(imgPath);

                // The combined entry goes to index 0, ahead of the per-folder entries.
                mFolderList.add(0, folderBean);


                // 更新图片集合显示
                gridViewDatas(folderBean);

                // Sent only after gridViewDatas has filled mImg on this thread, so data2View sees
                // the complete list.
                Message message = mHandler.obtainMessage();
                message.what = LOAD_DEFAULT;
                message.obj = folderBean;
                mHandler.sendMessage(message);

            }
        }.start();
    }

    /**
     * 对gridView绑定的数据进行处理，主要是将添加选定文件夹的图片
     *
     * @param folder
     */
    private void gridViewDatas(FolderBean folder) {
        // Rebuilds mImg from scratch. Java's split drops trailing empty strings, so "/a,/b,"
        // yields only /a and /b. A directory whose list call returns null adds nothing.
        mImg.clear();
        String[] dirPaths = folder.getDirPath().split(SEPERATOR);
        for (String path : dirPaths) {
            File selDir = new File(path);
            String[] fileNames = selDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.toLowerCase().endsWith(".jpg")
                            || filename.toLowerCase().endsWith(".jpeg")
                            || filename.toLowerCase().endsWith(".png"))
                        return true;
                    return false;
                }

            });
            if (fileNames != null) {
                for (String stra : fileNames) {
                    mImg.add(path + File.separator + stra);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // If the scan never bound an adapter, nothing happens. An empty selection shows a toast.
        // Otherwise the paths go back as the "image" list inside the "bundle" extra, and the
        // caller must read those exact keys.
        if (v.getId() == R.id.id_btn_sure) {
            Logger.e("mAdapter确认:"+mAdapter);
            if (mAdapter!=null) {
                if (mAdapter.getmSetSelect().size()<=0){
                    Toast.makeText(getActivity(),getString(R.string.please_choose_photo),Toast.LENGTH_LONG).show();
                }else {
                    //遍历被选中的图片存入展示名单集合
                    for (String path : mAdapter.getmSetSelect()) {
                        mdatas.add(path);
                    }
                    //回传被选中图片集合给上一个界面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image", mdatas);
                    intent.putExtra("bundle", bundle);
                    FragmentActivity activity = getActivity();
                    activity.setResult(FragmentActivity.RESULT_OK, intent);
                    // 结束该界面
                    getActivity().finish();
                }
            }
        }
    }
}
