package cn.britenor.widget.photoview;

/** Holds the tap listener type that callers hand to PhotoView.setOnViewTapListener. */
public class PhotoViewAttacher {

    public interface OnViewTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    }
}
