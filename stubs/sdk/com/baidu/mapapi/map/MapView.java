// Stand-in for the Baidu map SDK's MapView: no map tiles can be had or rendered here, so it draws a plain
// field with each marker as a dot at the centre, captioned with its position.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(226, 238, 214));
        paint.setTextSize(32);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        for (MarkerOptions marker : map.markers) {
            LatLng p = marker.getPosition();
            paint.setColor(Color.rgb(220, 40, 40));
            canvas.drawCircle(x, y, 18, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(p.latitude + ", " + p.longitude, x + 24, y, paint);
        }
    }
}
