/*
 * Builds one viewer page from its arguments. newInstance stores the asset path, title, caption and
 * caption flag, and onCreateView binds them and starts a Glide load of the asset. showCaption
 * writes the flag back into the arguments, so a view made later or after a recreate shows the same
 * state.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows one photo of the gallery with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the argument keys. showCaption also rewrites the value under CAPTION_VISIBLE, so
     * the arguments hold the latest caption state.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";
    private TextView captionView;

    /**
     * The photo itself is loaded through Glide, so the thumbnail cache is not kept.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        // captionView is assigned before showCaption runs, so the stored state applies to this new
        // view at once, with no fade.
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        showCaption(args.getBoolean(CAPTION_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        // Registering the photo lets a long press on it open a context menu.
        registerForContextMenu(photo);
        Glide.with(getActivity().getApplicationContext())
                .load("file:///android_asset/" + args.getString(ASSET_PATH))
                .into(photo);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is true. A fragment without its view yet
     * keeps the state for when the view is made.
     */
    public void showCaption(boolean show, boolean animate) {
        getArguments().putBoolean(CAPTION_VISIBLE, show);
        if (captionView != null) {
            if (animate) {
                AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionView.startAnimation(fade);
            }
            captionView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
