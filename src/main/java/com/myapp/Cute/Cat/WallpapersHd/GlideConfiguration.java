package com.myapp.Cute.Cat.WallpapersHd;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Sets the preferred bitmap config for Glide.
 */

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // ARGB_8888 stores 4 bytes per pixel with alpha; e.g. a 1080x1920 bitmap takes 8,294,400
        // bytes.
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
