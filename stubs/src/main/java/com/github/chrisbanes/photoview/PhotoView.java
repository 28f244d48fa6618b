/*
 * Stand-in for PhotoView under the name com.github.chrisbanes.photoview, which no registry here
 * serves: an ImageView whose pinch, double-tap and drag zooming is done by the PhotoViewAttacher of
 * the served io.getstream:photoview (whose own PhotoView is final and can't be extended).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.getstream.photoview.PhotoViewAttacher;

public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            attacher.update();
        }
        return changed;
    }
}
