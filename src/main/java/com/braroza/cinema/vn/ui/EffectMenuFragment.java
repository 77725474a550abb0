/*
 * Shows a horizontal strip of effect items, one per catalog name, each with its effect applied to
 * a 100 by 100 thumbnail of the photo, and reports the tapped effect type to the host. onAttach
 * casts the activity to EffectSelectListener and onCreateView inflates rootView; onActivityCreated
 * then needs both to find the gallery, read the image path and build the items. Preview bitmaps
 * come back from EffectProcessor and fill the gallery children in order.
 */
package com.braroza.cinema.vn.ui;

import common.EffectGroup;
import common.Effect;
import common.EffectLibrary;
import common.EffectProcessor;
import common.Tracker;
import common.TrackEvent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braroza.cinema.vn.R;

import java.util.ArrayList;
import java.util.List;

public class EffectMenuFragment extends Fragment {
    public View rootView;
    public LinearLayout galleryLayout;
    public Bitmap thumbnail;
    public EffectLibrary.EffectCatalog effectLibrary;
    public LayoutInflater layoutInflater;
    public View selectedView;
    /**
     * The hosting activity; the cast in onAttach throws ClassCastException if it does not
     * implement EffectSelectListener.
     */
    public EffectSelectListener listener;
    /**
     * Counts preview results as they arrive: it is the index of the next gallery child to get a
     * background, not the tapped item.
     */
    public int selectedIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        galleryLayout = rootView.findViewById(R.id.mygallery);
        effectLibrary = EffectLibrary.loadCatalog(getActivity());

        layoutInflater = LayoutInflater.from(getActivity());

        thumbnail = ThumbnailUtils
                .extractThumbnail(
                        BitmapFactory.decodeFile(listener.getImagePath()),
                        100,
                        100
                );

        List<Effect> batchEffectList = new ArrayList<>();

        // names and types are read by the same index, so types needs at least as many entries as
        // names; item i and batch entry i describe the same effect.
        for (int i = 0; i < effectLibrary.names.size(); i++) {
            addEffectItem(i);
            batchEffectList.add(buildEffectList(effectLibrary.types.get(i)));
        }

        // Reset before the batch so the first result lands on child 0.
        selectedIndex = 0;
        EffectProcessor.processBatch(thumbnail, batchEffectList, new EffectProcessor.ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                Drawable pic = new BitmapDrawable(getResources(), result);
                pic.setBounds(0, 0, result.getWidth(), result.getHeight());
                // Results arrive in effect order, so each one fills the next gallery item
                galleryLayout.getChildAt(selectedIndex++).setBackgroundDrawable(pic);
            }
        });
    }

    public final void addEffectItem(int i) {
        View view = layoutInflater.inflate(R.layout.layout_effect, galleryLayout, false);
        // The first item starts with its label in white and is the initial selectedView.
        if (i == 0) {
            selectedView = view;

            ((TextView) selectedView.findViewById(R.id.movieNameTextView)).setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));

        }
        ((TextView) view.findViewById(R.id.movieNameTextView)).setText(effectLibrary.names.get(i));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) selectedView.findViewById(R.id.movieNameTextView)).setTextColor(MyApplication.getInstance().getResources().getColor(R.color.grey_847363));
                ((TextView) view.findViewById(R.id.movieNameTextView)).setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
                selectedView = view;
                int position = (int) view.getTag();
                listener.onEffectSelected(effectLibrary.types.get(position));
            }
        });
        view.setTag(i);
        galleryLayout.addView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records a screen view for this menu with the application's tracker.
        Tracker g = MyApplication.getInstance().getTracker();
        g.setScreenName("Photo Ticket Effect Adjust");
        g.send(new TrackEvent().build());
    }

    @Override
    public void onAttach(Activity activity) {
        listener = (EffectSelectListener) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_effect_menu, container, false);
        return rootView;
    }

    /**
     * Builds a two-effect group. COOKIE and MEMORY get a vignette before their own effect, so
     * COOKIE gives [VIGNETTE, COOKIE]; every other type gets a default Effect first, giving [new
     * Effect(), that type].
     */
    public final EffectGroup buildEffectList(EffectLibrary.EffectType effectType) {

        Effect defaultEffect = new Effect();
        Effect profileEffect = EffectLibrary.createEffect(getActivity(), EffectLibrary.EffectType.VIGNETTE);
        Effect finalEffect = EffectLibrary.createEffect(getActivity(), effectType);

        List<Effect> effects = new ArrayList<>();

        switch (effectType) {
            case COOKIE:
            case MEMORY:
                effects.add(profileEffect);
                break;

            default:
                effects.add(defaultEffect);
                break;
        }

        effects.add(finalEffect);

        return new EffectGroup(effects);
    }

    public interface EffectSelectListener {
        void onEffectSelected(EffectLibrary.EffectType effect);

        String getImagePath();
    }
}
