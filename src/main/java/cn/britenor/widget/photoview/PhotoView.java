package cn.britenor.widget.photoview;

import android.content.Context;

/** The PhotoView library's zoomable ImageView; it takes our PhotoViewAttacher.OnViewTapListener too. */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }
}
