package com.myapp.Cute.Cat.WallpapersHd;

/**
 * Receives a tap on a photo in the index.
 */
public interface PhotoClickListener {
    /**
     * position is the index of the tapped photo.
     */
    void openPhotoContent(int position);
}
