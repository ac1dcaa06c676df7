/*
 * Adapts a list of ProvinceDistrict entries for a suggestion dropdown, showing each name in its
 * own row. It narrows the rows to names that start with the typed text. The filter reads from a
 * fixed full copy and rewrites the adapter's own contents, which getView then draws.
 */
package com.zalrilia.eoc.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zalrilia.eoc.Database.ProvinceDistrict;
import com.zalrilia.eoc.R;

import java.util.ArrayList;
import java.util.List;

public class AutoFillAdapter extends ArrayAdapter<ProvinceDistrict> {
    /**
     * This class never changes it after the constructor, so every filtering pass starts from the
     * full set.
     */
    List<ProvinceDistrict> mPlaces;
    private LayoutInflater layoutInflater;

    public AutoFillAdapter(Context context, List<ProvinceDistrict> places) {
        // ArrayAdapter clears and refills the list it was given, so it gets a copy and the caller's
        // list stays whole. mPlaces is another copy, the full list that filtering starts from.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<ProvinceDistrict>(places));
        this.mPlaces = new ArrayList<ProvinceDistrict>(places.size());
        this.mPlaces.addAll(places);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.autofill_row, null);
        }
        // The position indexes the current, possibly filtered contents, not mPlaces.
        ProvinceDistrict place = getItem(position);
        TextView txtName = view.findViewById(R.id.tvCustomer);
        txtName.setText(place.getName());

        return view;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter mFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Gives the text that the input field shows once a suggestion is picked.
            return ((ProvinceDistrict) resultValue).getName();
        }

        // Runs on the Filter's worker thread, so it only reads mPlaces and builds a new list.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null constraint leaves count at 0, which publishResults treats as showing
            // everything.
            if(constraint != null) {
                ArrayList<ProvinceDistrict> suggestions = new ArrayList<ProvinceDistrict>();
                for (ProvinceDistrict place : mPlaces) {
                    // Case-insensitive prefix match in the default locale: typing "ab" keeps "Abc"
                    // but not "Cab".
                    if (place.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(place);
                    }
                }

                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            // A constraint with no matches also gives count 0, so the full list comes back rather
            // than an empty one.
            if (results != null && results.count > 0) {
                // we have filtered results
                addAll((ArrayList<ProvinceDistrict>) results.values);
            } else {
                // no filter, add entire original list back in
                addAll(mPlaces);
            }
            notifyDataSetChanged();
        }
    };
}
