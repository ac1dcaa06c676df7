// Stand-in for the navigation drawer library's DuoOptionView (the library is not served by Maven
// Central): one menu row showing its text, bold while selected.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DuoOptionView extends TextView {

    public DuoOptionView(Context context) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(String text, Drawable icon, Drawable selectorIcon) {
        setText(text);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, selectorIcon, null);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
