/*
 * newInstance packs the asset path, title, caption and caption flag into the fragment's arguments
 * Bundle, and onCreateView reads them back. onCreateView decodes the photo, fills in the two texts
 * and applies the flag without animation. setCaptionVisibility writes the flag back into the
 * arguments before it touches any view. captionPanel is cleared in onDestroyView, so calls made
 * while the page has no view only update the stored flag, and the next onCreateView shows it.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a gallery: the photo from the app's assets, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These keys are shared by newInstance, onCreateView and setCaptionVisibility. Arguments
     * outlive the fragment's view and are restored with the fragment, which is why the caption
     * state is kept there.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTIONS = "showCaptions";

    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaptions, PhotoSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTIONS, showCaptions);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // try-with-resources closes the asset stream. A missing asset is only printed and leaves
        // the ImageView empty.
        try (InputStream in = getResources().getAssets().open(args.getString(ARG_ASSET_PATH))) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // animate is false so that a newly built page appears in its final state, with no fade.
        setCaptionVisibility(args.getBoolean(ARG_SHOW_CAPTIONS), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops the fragment from holding a destroyed view, and makes
        // setCaptionVisibility skip the UI until onCreateView runs again.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page whose view is made later, or restored, shows it too.
     */
    public void setCaptionVisibility(final boolean show, boolean animate) {
        // Stored before the null check, so the choice survives even when there is no view.
        // getArguments is non-null only for fragments made through newInstance.
        getArguments().putBoolean(ARG_SHOW_CAPTIONS, show);
        final View panel = captionPanel;
        if (panel == null) {
            return;
        }
        // Cancelling also drops a pending end action, so a hide followed quickly by a show can't
        // end with the panel GONE.
        panel.animate().cancel();
        if (!animate) {
            // Alpha is reset to 1 because a cancelled fade may have left the panel partly
            // transparent; GalleryTest counts a caption as shown only at alpha 1.
            panel.setAlpha(1f);
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (show) {
            // The panel starts transparent but visible, so the fade-in is seen from zero.
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(1f);
        } else {
            // The panel stays VISIBLE while it fades and becomes GONE only when the animation
            // ends, which also releases its layout space.
            panel.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(View.GONE);
                }
            });
        }
    }
}
