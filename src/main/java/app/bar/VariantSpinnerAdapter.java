/*
 * Feeds a Spinner one row per variant name, each showing the name and, when given, an icon, using
 * layout and view ids passed in by the caller. It also serves as the spinner's selection listener:
 * it records the chosen position so rows built from a CheckedTextView show it checked, then
 * forwards the event to the given listener, which must also be an Activity because its layout
 * inflater builds the rows.
 */
package app.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Class to populate a Spinner view with icons and texts
 */
public class VariantSpinnerAdapter extends BaseAdapter implements SpinnerAdapter, AdapterView.OnItemSelectedListener {
    public Context m_context;
    private final String[] m_variantNames;
    /**
     * May be null or shorter than the names; a missing entry or one not above zero means no icon.
     */
    private final int[] m_iconDrawables; // optional icon drawable identifiers to set for each value
    private int R_layout_spinner_rule_entry;
    private int R_layout_spinner_rule_entry_dropdown;
    private int R_id_spinner_text;

    private final AdapterView.OnItemSelectedListener m_activity;
    /**
     * -1 until the first selection, so no row starts checked.
     */
    private int posSelected = -1;

    // Constructor
    public VariantSpinnerAdapter(
            Context context,
            AdapterView.OnItemSelectedListener activity,
            String[] variantNames,  // text values to customize
            int[] iconDrawables,   // icon for each text value
            int R_layout_spinner_rule_entry,
            int R_layout_spinner_rule_entry_dropdown,
            int R_id_spinner_text) {

        m_context = context;
        m_variantNames = variantNames;
        m_iconDrawables = iconDrawables;
        m_activity = activity;

        this.R_layout_spinner_rule_entry = R_layout_spinner_rule_entry;
        this.R_layout_spinner_rule_entry_dropdown = R_layout_spinner_rule_entry_dropdown;
        this.R_id_spinner_text = R_id_spinner_text;
    }

    @Override
    public int getCount() {
        // Row count comes from the names alone.
        return m_variantNames.length;
    }

    @Override public String getItem(int i) {
        return m_variantNames[i];
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getViewBase(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewBase(position, convertView, parent, false);
    }

    /**
     * Inflates only when no view is recycled, choosing the drop-down or closed layout, then
     * rebinds text, check state and icon every time. A view without the text id is returned as is.
     */
    public View getViewBase(int position, View convertView, ViewGroup parent, boolean isDropdownItem) {

        // inflate the layout for this item
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) m_activity).getLayoutInflater();
            if (isDropdownItem) {
                convertView = inflater.inflate(R_layout_spinner_rule_entry_dropdown, parent, false);
            }else{
                convertView = inflater.inflate(R_layout_spinner_rule_entry, parent, false);
            }
        }

        TextView textView = convertView.findViewById(R_id_spinner_text);
        if (textView != null) {
            // mark as checked the CheckedTextView if it is the current item
            if (textView instanceof CheckedTextView) {
                ((CheckedTextView)textView).setChecked(position == posSelected);
            }
            // set the text
            textView.setText(m_variantNames[position]);
            // set the icon (if exists)
            if (m_iconDrawables != null && m_iconDrawables.length > position && m_iconDrawables[position] > 0) {
                Drawable imgIcon = m_context.getDrawable(m_iconDrawables[position]);
                textView.setCompoundDrawablesWithIntrinsicBounds(imgIcon, null, null, null);
            } else {
                // Cleared explicitly because a recycled view may still carry another row's icon:
                // with icons {a, 0}, row 1 gets none.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        return convertView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Marks the data changed so shown rows rebind with the new check state; the listener is
        // told last.
        notifyDataSetChanged();
        posSelected = position;
        m_activity.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Only forwards; posSelected keeps its last value.
        m_activity.onNothingSelected(parent);
    }
}
