package com.myapp.Cute.Cat.WallpapersHd;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A thumbnail that an ImageView waits for; it is set only while the view's tag still names it.
 */
public final class ThumbnailRequest {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailRequest(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    int getSize() {
        // 0 without layout params, and negative for MATCH_PARENT or WRAP_CONTENT; ImageCache
        // decodes both at full size.
        return imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    void onLoaded(BitmapDrawable drawable) {
        // A recycled view may show another path by now; the tag check drops a result that no
        // longer belongs to it.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
