/*
 * Shows pictures in ImageViews through the shared ImageLoader singleton, which is set up on first
 * use with a default configuration. Both option sets cache in memory and on disk, and the round
 * set also draws the bitmap as a circle. The typed setImage turns a device path into a loadable
 * URI before display. rotaingImage and saveFile hand their work to ImageUtil.
 */
package cn.britenor.imageutils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.britenor.wbw.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads pictures into plain ImageViews with Universal-Image-Loader URIs: "http://…", "file://…",
 * "drawable://id".
 */
public class ImageUtils {

    /**
     * Photo type of a picture taken on this device; other types are URLs.
     */
    public static final int TYPE_LOCAL = 2;

    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    private static final DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();

    public static void setImage(String uri, ImageView imageView) {
        display(uri, imageView, options);
    }

    public static void setImage(String path, ImageView imageView, int type) {
        // With type 2 and path "/sdcard/a.jpg" the URI becomes ImageUtil.FILE_TYPE followed by
        // that path; any other type passes the path on unchanged, as a URL.
        setImage(type == TYPE_LOCAL ? ImageUtil.FILE_TYPE + path : path, imageView);
    }

    public static void setImageRound(String uri, ImageView imageView) {
        display(uri, imageView, roundOptions);
    }

    public static Bitmap rotaingImage(String filePath, float width) {
        return ImageUtil.rotaingImage(filePath, width);
    }

    public static void saveFile(Bitmap bm, String fileName) throws Exception {
        ImageUtil.saveFile(bm, fileName);
    }

    private static void display(String uri, ImageView imageView, DisplayImageOptions displayOptions) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader must be initialised before displayImage can run, so the first call to display
        // sets it up and later calls skip this step.
        if (!loader.isInited()) {
            // The configuration is built from the application context, so it does not keep a
            // reference to the view's activity.
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(uri, imageView, displayOptions);
    }
}
