/*
 * Adapter for a drawer menu that shows each option string in a DuoOptionView. It also keeps the
 * view bound at each position, so setViewSelected can mark one entry and clear the rest.
 */
package com.zalrilia.eoc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

class MenuAdapter extends BaseAdapter {

    private ArrayList<String> mOptions = new ArrayList<>();

    /**
     * Views indexed by position and filled in by getView; setViewSelected reaches only positions
     * that have been drawn.
     */
    private ArrayList<DuoOptionView> mOptionViews = new ArrayList<>();

    MenuAdapter(ArrayList<String> options) {
        mOptions = options;

    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position serves as the id.
        return id;
    }

    /**
     * Sets the view at position to selected and every other known view to the opposite;
     * setViewSelected(2, true) selects entry 2 and clears all others.
     */
    void setViewSelected(int position, boolean selected) {
        for (int i = 0; i < mOptionViews.size(); i++) {
            if (i == position) {
                mOptionViews.get(i).setSelected(selected);
            } else {
                mOptionViews.get(i).setSelected(!selected);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String option = mOptions.get(position);
        DuoOptionView optionView;
        if (convertView == null) {
            optionView = new DuoOptionView(parent.getContext());
        } else {
            optionView = (DuoOptionView) convertView;
        }

        optionView.bind(option, null, null);
        // The list is indexed by position: each position keeps the view that last showed it, so a
        // later layout or a reused convertView replaces the entry instead of adding another.
        while (mOptionViews.size() <= position) {
            // Padding with the current view grows the list up to position, and the set call below
            // then stores the view at its own index.
            mOptionViews.add(optionView);
        }
        mOptionViews.set(position, optionView);

        return optionView;
    }
}
