/*
 * Shows remote or local images in Fresco SimpleDraweeViews with shared placeholder, failure and
 * retry drawables, and prepares camera photos by reading their EXIF rotation, downsampling,
 * rotating and saving them as JPEG. init must run before setImage, because setImage reads the
 * static context and drawable ids that init sets. For photos, rotaingImage calls readPictureDegree
 * and rotaingImageView, and saveFile can then write the returned bitmap. The photo helpers keep no
 * state of their own.
 */
package cn.britenor.wbw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import cn.britenor.wbw.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 图片工具类
 */
public class ImageUtil {

    public static final String FILE_TYPE = "file://";
    public static final String HTTP_TYPE = "http://";
    /**
     * Drawable ids where -1 means unset; setImage skips any id still at -1, and init sets all
     * three to the same image_fail drawable.
     */
    private static int loadResId = -1;
    private static int failResId = -1;
    private static int emptyResId = -1;
    private static Context context = null;

    public static void init(Context context) {
        Fresco.initialize(context);
        ImageUtil.context = context;
        loadResId = R.drawable.image_fail;
        failResId = R.drawable.image_fail;
        emptyResId = R.drawable.image_fail;
        RES_TYPE = RES_TYPE + context.getPackageName() + "/";
    }

    public static String RES_TYPE = "res://";

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, boolean isRetry, boolean isRound) {
        // A null view, or a null or empty url, leaves the view as it is, including any image it
        // already shows.
        if (simpleDraweeView == null || StringUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);

        GenericDraweeHierarchy mGenericDraweeHierarchy;
        GenericDraweeHierarchyBuilder roundingParamsBuilder = new GenericDraweeHierarchyBuilder(context.getResources());

        // Context.getDrawable exists from API 21; older devices use Resources.getDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (loadResId != -1) {
                roundingParamsBuilder.setPlaceholderImage(context.getDrawable(loadResId));
            }
            if (failResId != -1) {
                roundingParamsBuilder.setFailureImage(context.getDrawable(failResId));
            }
            if (emptyResId != -1) {
                roundingParamsBuilder.setRetryImage(context.getDrawable(emptyResId));
            }
        } else {
            if (loadResId != -1) {
                roundingParamsBuilder.setPlaceholderImage(context.getResources().getDrawable(loadResId));
            }
            if (failResId != -1) {
                roundingParamsBuilder.setFailureImage(context.getResources().getDrawable(failResId));
            }
            if (emptyResId != -1) {
                roundingParamsBuilder.setRetryImage(context.getResources().getDrawable(emptyResId));
            }
        }

        //圆角
        if (isRound) {
            // Corner radius of 5 pixels; the white overlay fills the area outside the rounded
            // corners, so the corners blend only into white backgrounds.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setOverlayColor(Color.WHITE);
            roundingParamsBuilder.setRoundingParams(roundingParams);
        }

        mGenericDraweeHierarchy = roundingParamsBuilder.build();
        simpleDraweeView.setHierarchy(mGenericDraweeHierarchy);

        // Passing the old controller lets Fresco reuse it when a view is recycled; tap-to-retry
        // follows isRetry.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(simpleDraweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .setTapToRetryEnabled(isRetry)
                .build();
        simpleDraweeView.setController(controller);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url) {
        // The two-argument form rounds corners and turns tap-to-retry off.
        setImage(simpleDraweeView, url, false, true);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, boolean isRound) {
        setImage(simpleDraweeView, url, false, isRound);
    }




    /**
     * 读取相片的旋转角度
     *
     * @param path
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        // EXIF orientations other than 90, 180 and 270, including the mirrored ones, give 0, as
        // does an IOException.
        short degree = 0;
        try {

            ExifInterface exifInterface = new ExifInterface(path);

            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // The result is a new bitmap whose width and height swap for 90 and 270; the source bitmap
        // is left as it is, and the caller owns both.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }




    /**
     * Downsamples by width, then applies the EXIF rotation. Rotating after decoding keeps the
     * rotated copy small. Returns null when the file does not decode as an image.
     */
    public static Bitmap rotaingImage(String fileaPath, float width) {
        File imageFile = new File(fileaPath);

        //旋转角度
        int degree = readPictureDegree(imageFile.getAbsolutePath());

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileaPath, opts);
        float imgWidth = opts.outWidth;
        float imgHeight = opts.outHeight;

        // Example: a 4000-pixel-wide photo with width 1080 gives ceil(3.70) = 4 and decodes 1000
        // pixels wide; 3000 gives ceil(2.78) = 3, which the decoder rounds down to the power of
        // two 2, so it decodes 1500 wide.
        int size = (int) Math.ceil(imgWidth / width);

        opts.inSampleSize = size;
        opts.inJustDecodeBounds = false;

        Bitmap bmp = BitmapFactory.decodeFile(fileaPath, opts);

        return bmp == null ? null : rotaingImageView(degree, bmp);
    }

    // 保存文件函数
    public static void saveFile(Bitmap bm, String fileName) throws Exception {
        File dirFile = new File(fileName);
        // Any existing file is deleted first, so if the write then fails, no old copy is left
        // behind.
        if (dirFile.exists()) {
            dirFile.delete(); // 删除原文件
        }
        File myCaptureFile = new File(fileName);

        // Parent directories are not created; if one is missing, FileOutputStream throws before
        // the try block is entered.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // Quality 100 is the JPEG maximum; the finally block closes the stream even when
            // compress or flush throws.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

}
