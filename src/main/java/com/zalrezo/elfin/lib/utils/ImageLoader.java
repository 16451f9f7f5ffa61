/*
 * Loads local image files into ImageViews asynchronously, backed by an LRU bitmap cache limited to
 * one eighth of the maximum heap. imageLoader tags the view with the path and shows a cached
 * bitmap at once; otherwise it queues a decode task. addTask messages a Looper thread, which hands
 * one queued task to a fixed pool per message and then blocks on a semaphore with one permit per
 * pool thread. Each task measures the view, decodes a downsampled bitmap, caches it and posts it
 * to mUIHandler. mUIHandler sets the bitmap only if the view's tag still equals the path. FIFO or
 * FILO decides whether the oldest or the newest queued task runs next.
 */
package com.zalrezo.elfin.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {
    private static ImageLoader mImageLoader;
    /**
     * 图片缓存的核心对象
     */
    private LruCache<String, Bitmap> mLruCache;
    /**
     * 线程池
     */
    private ExecutorService mPoolThread;
    /**
     * 任务队列
     */
    private LinkedList<Runnable> mQueueList;

    public enum Type {
        FIFO, FILO;
    }

    /**
     * 后台轮询线程
     */
    private Thread mThreadBackground;
    /**
     * 后台轮询线程的handler
     */
    private Handler mThreadHandler;
    /**
     * UI线程中的Handler
     */
    private Handler mUIHandler;

    private Type mType;

    /**
     * Semaphore信号量
     * 其实就是个计数器,减1加1
     */
    private Semaphore mSemaphoreThreadPool;
    /**
     * Starts with no permits. The looper thread releases one after creating mThreadHandler, so
     * that addTask can wait for the handler to exist.
     */
    private Semaphore mSemaphoreThreadHandler = new Semaphore(0);

    private static final int DEFAULT_CONUT = 3;

    private static final int DEFAULT_LOAD = 0x110;

    class ImageHolder {
        ImageView imageView;
        Bitmap bitmap;
        String path;
    }

    /**
     * 单例方法
     *
     * @return
     */

    public static ImageLoader getInstance() {
        if (mImageLoader == null) {
            synchronized (ImageLoader.class) {
                if (mImageLoader == null) {
                    // Defaults to FILO with 3 threads, so the most recently requested image is
                    // decoded first.
                    mImageLoader = new ImageLoader(Type.FILO, DEFAULT_CONUT);
                }
            }
        }
        return mImageLoader;
    }

    /**
     * The arguments count only on the call that creates the instance. Later calls get the existing
     * loader unchanged.
     */
    public static ImageLoader getInstance(Type type, int threadCount) {
        if (mImageLoader == null) {
            synchronized (ImageLoader.class) {
                if (mImageLoader == null) {
                    mImageLoader = new ImageLoader(type, threadCount);
                }

            }

        }
        return mImageLoader;
    }

    /**
     * 初始化操作
     *
     * @param type
     * @param count
     */

    private void init(Type type, int count) {
        mType = type;
        mSemaphoreThreadPool = new Semaphore(count);
        mThreadBackground = new Thread() {
            @Override
            public void run() {
                super.run();
                // The Looper must be prepared before the Handler is created, so that the handler
                // binds to this thread's message queue.
                Looper.prepare();
                //有新任务加入队列时会回调此handler的handleMessage方法
                mThreadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Each message sends exactly one task to the pool and then takes a permit.
                        // Once all permits are held, this thread blocks until a finished task
                        // releases one, so at most count decodes run at a time. The remaining
                        // tasks wait in mQueueList, and the FIFO/FILO choice applies at the moment
                        // a task is handed out.
                        mPoolThread.execute(getTask());
                        try {
                            mSemaphoreThreadPool.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Signals addTask that mThreadHandler is now assigned.
                mSemaphoreThreadHandler.release();
                Looper.loop();
            }
        };
        mThreadBackground.start();

        //获取我们程序的最大内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache limit is in bytes because sizeOf returns bytes. For example, a 64 MB heap
        // limit gives an 8 MB cache.
        int cacheMemory = maxMemory / 8;
        mLruCache = new LruCache<String, Bitmap>(cacheMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                //每一行占的字节乘以行数
                return value.getRowBytes() * value.getHeight();
            }
        };
        mQueueList = new LinkedList<>();
        mPoolThread = Executors.newFixedThreadPool(count);
    }

    /**
     * 从任务队列中取出一个任务
     *
     * @return
     */


    private synchronized Runnable getTask() {
        // Synchronized on the same monitor as addTask, so adding to and removing from the
        // LinkedList never overlap.
        if (Type.FIFO == mType) {
            return mQueueList.removeFirst();
        } else if (Type.FILO == mType) {
            return mQueueList.removeLast();
        }
        return null;
    }

    private ImageLoader(Type type, int count) {
        init(type, count);
    }

    public void imageLoader(final String path, final ImageView mImageview) {
        // The tag has to be set before loading starts, so that the later tag check can reject
        // results for a view that has since been given another path.
        mImageview.setTag(path);
        // Created on the first call and bound to that thread's Looper, so the first call must come
        // from the UI thread for setImageBitmap to run there.
        if (mUIHandler == null) {
            mUIHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ImageHolder mHolder = (ImageHolder) msg.obj;
                    Bitmap bitmap = mHolder.bitmap;
                    String path = mHolder.path;
                    ImageView imageview = mHolder.imageView;
                    if (imageview.getTag().toString().equals(path)) {
                        imageview.setImageBitmap(bitmap);
                    }
                }
            };
        }
        /**
         * 先从缓存中获取图片，有则直接显示，
         * 没有则加入任务队列去加载
         */
        Bitmap bitmap = getBitmapFromLrucache(path);
        if (bitmap != null) {
            // Even a cache hit goes through the handler, so the bitmap appears on a later pass of
            // the message loop, not during this call.
            refreshBitamp(bitmap, path, mImageview);
        } else {
            addTask(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread. Releasing the permit at the end lets the looper
                    // thread hand out the next queued task.
                    ImageSize imageSize = getImageViewSize(mImageview);
                    Bitmap bitmap = decodeSampleBitmapFormPath(path, imageSize);
                    addBitmapToLrucache(bitmap, path);
                    refreshBitamp(bitmap, path, mImageview);
                    mSemaphoreThreadPool.release();
                }
            });
        }

    }

    private void refreshBitamp(Bitmap bitmap, String path, ImageView mImageview) {
        ImageHolder mImageHolder = new ImageHolder();
        mImageHolder.bitmap = bitmap;
        mImageHolder.path = path;
        mImageHolder.imageView = mImageview;
        // A Message carries one object, so the bitmap, path and view travel together in an
        // ImageHolder.
        Message message = mUIHandler.obtainMessage();
        message.obj = mImageHolder;
        mUIHandler.sendMessage(message);
    }

    /**
     * 讲图片加入缓存
     *
     * @param bitmap
     * @param path
     */

    private void addBitmapToLrucache(Bitmap bitmap, String path) {
        // An existing entry is never overwritten. A null bitmap from an undecodable file is not
        // cached, so later requests for it decode again.
        if (getBitmapFromLrucache(path) == null) {
            if (bitmap != null) {
                mLruCache.put(path, bitmap);
            }
        }
    }

    private Bitmap decodeSampleBitmapFormPath(String path, ImageSize imageSize) {
        //获取图片的宽和高，并不把图片加载到内存中
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels, and the second
        // pass decodes using the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = caculateInSample(options, imageSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;

    }

    /**
     * 根据ImageView的宽和高计算图片的压缩比例
     *
     * @param options
     * @param mImageSize
     * @return
     */

    private int caculateInSample(BitmapFactory.Options options, ImageSize mImageSize) {
        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;

        // For example, a 2000x1500 image for a 200x200 view gives round(10.0)=10 and round(7.5)=8,
        // so every dimension is divided by 10. An image that already fits keeps 1.
        if (width > mImageSize.imageWidth || height > mImageSize.imageHeight) {
            int widthRadio = Math.round(width * 1.0f / mImageSize.imageWidth);
            int heightRadio = Math.round(height * 1.0f / mImageSize.imageHeight);

            inSampleSize = Math.max(widthRadio, heightRadio);
        }

        return inSampleSize;
    }

    /**
     * 图片显示的目标宽高
     */

    class ImageSize {
        int imageWidth;
        int imageHeight;
    }

    /**
     * For each dimension the fallback order is: measured size, then the layout parameter, then the
     * max field read by reflection, then the screen size. MATCH_PARENT and WRAP_CONTENT are not
     * positive, so they fall through.
     */
    private ImageSize getImageViewSize(ImageView imageView) {
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams mLayoutParams = imageView.getLayoutParams();
        int width = imageView.getWidth();
        if (width <= 0)
            width = mLayoutParams.width;
        if (width <= 0)
            width = getImageViewFiled(imageView, "mMaxWidth");
        if (width <= 0)
            width = displayMetrics.widthPixels;

        int height = imageView.getHeight();// 获取imageview的实际高
        if (height <= 0)
            height = mLayoutParams.height;// 获取imageview在layout种声明的高
        if (height <= 0)
            height = getImageViewFiled(imageView, "mMaxHeight");// 检查最大值
        if (height <= 0)
            height = displayMetrics.heightPixels;
        ImageSize mImageSize = new ImageSize();
        mImageSize.imageWidth = width;
        mImageSize.imageHeight = height;
        return mImageSize;
    }

    /**
     * 反射获取图片的高或者宽
     *
     * @param object
     * @param fieldName
     * @return
     */

    private int getImageViewFiled(Object object, String fieldName) {
        // Returns 0 when the field is missing or unreadable, and also for Integer.MAX_VALUE, so
        // that the caller moves on to the next fallback.
        int value = 0;
        try {
            Field mField = ImageView.class.getDeclaredField(fieldName);
            mField.setAccessible(true);
            int fieldValue = mField.getInt(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE)
                value = fieldValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * On the first call the looper thread may not have created mThreadHandler yet, so the call
     * waits for the permit it releases. After that the handler is non-null and the wait is
     * skipped.
     */
    private synchronized void addTask(Runnable runnable) {
        mQueueList.add(runnable);
        try {
            if (mThreadHandler == null)
                mSemaphoreThreadHandler.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //通知后台线程取出任务执行
        mThreadHandler.sendEmptyMessage(DEFAULT_LOAD);
    }

    private Bitmap getBitmapFromLrucache(String path) {
        return mLruCache.get(path);
    }

}
