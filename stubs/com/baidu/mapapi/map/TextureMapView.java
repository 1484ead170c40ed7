package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Baidu map SDK's texture-backed map view: the same plain view as MapView here.
 */
public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
