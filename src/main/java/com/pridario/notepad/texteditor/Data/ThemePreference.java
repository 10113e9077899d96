/*
 * Settings entry that lets the user pick one of eight editor themes in a dialog and shows the
 * current one as a coloured preview. The constructor reads the "Theme" string from the default
 * shared preferences and maps it to an index, selected. The preview, the dialog's checked row and
 * the OK handler all use that index. The order must agree in four places: the label array, the
 * constructor's name checks, the colour chain in onBindView and the names written on OK. Saving
 * calls notifyChanged so the preview is bound again with the new colours.
 */
package com.pridario.notepad.texteditor.Data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridario.notepad.texteditor.R;

import java.util.Arrays;
import java.util.List;

public class ThemePreference extends DialogPreference {
    /**
     * The list is in display order. A label's position is the value kept in selected, so
     * reordering it shifts every theme.
     */
    private List<String> themes = null;

    private Context context;
    /**
     * Index from 0 to 7 of the theme shown in the preview and checked in the dialog. Taps change
     * it before anything is saved.
     */
    private int selected;

    public ThemePreference(Context old_context, AttributeSet attrs) {
        super(old_context, attrs);

        context = old_context;


        // Some labels come from string resources and may be translated, while others are literal.
        // Only the index is turned into a stored name, so translation never changes the value
        // saved.
        String[] arrayOftheme = new String[]{context.getString(R.string.Theme_Default),
                "Midnight",
                context.getString(R.string.Theme_Dusk),
                "Sunset",
                context.getString(R.string.Theme_Purple_Dark),
                "Brown Dark",
                context.getString(R.string.Theme_Magenta_Dark),
                "Navy Blue"};


        themes = Arrays.asList(arrayOftheme);
        setWidgetLayoutResource(R.layout.theme_pref_layout);

        // When no theme has been saved, this falls back to "Default", which maps to index 0.
        String theme = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("Theme", "Default");

        // For example, a stored "Sunset" gives selected = 3. The dialog then opens with the fourth
        // row checked and the preview uses the sunset colours. An unrecognised name falls through
        // to 0.
        if (theme.equals("Default")) {
            selected = 0;
        } else if (theme.equals("Midnight")) {
            selected = 1;
        } else if (theme.equals("Dusk")) {
            selected = 2;
        } else if (theme.equals("Sunset")) {
            selected = 3;
        } else if (theme.equals("Purple Dark")) {
            selected = 4;
        } else if (theme.equals("Brown Dark")) {
            selected = 5;
        } else if (theme.equals("Magenta Dark")) {
            selected = 6;
        } else if (theme.equals("Navy Blue")) {
            selected = 7;
        } else {
            selected = 0;
        }

    }

    /**
     * Bind layout and colour the summary preview for the selected theme
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The view is looked up inside the bound row. If the layout does not contain it, the
        // preview is simply left uncoloured.
        TextView txt_summery = view.findViewById(R.id.txt_summery);

        if (txt_summery != null) {

            // Each index selects a background and text colour pair. Any value outside 0 to 7 gets
            // white on black, the same as Default.
            if (selected == 0) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.white));
                txt_summery.setTextColor(context.getResources().getColor(R.color.black));
            } else if (selected == 1) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.black));
                txt_summery.setTextColor(context.getResources().getColor(R.color.white));
            } else if (selected == 2) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.dusk_bg_color));
                txt_summery.setTextColor(context.getResources().getColor(R.color.dusk_text_color));
            } else if (selected == 3) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.sunset_bg_color));
                txt_summery.setTextColor(context.getResources().getColor(R.color.sunset_text_color));
            } else if (selected == 4) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.purple_dark_bg_color));
                txt_summery.setTextColor(context.getResources().getColor(R.color.purple_dark_text_color));
            } else if (selected == 5) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.brown_dark_bg_color));
                txt_summery.setTextColor(context.getResources().getColor(R.color.brown_dark_text_color));
            } else if (selected == 6) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.magenta_dark_bg_color));
                txt_summery.setTextColor(context.getResources().getColor(R.color.magenta_dark_text_color));
            } else if (selected == 7) {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.navy_blue_bg_color));
                txt_summery.setTextColor(context.getResources().getColor(R.color.navy_blue_text_color));
            } else {
                txt_summery.setBackgroundColor(context.getResources().getColor(R.color.white));
                txt_summery.setTextColor(context.getResources().getColor(R.color.black));
            }

        }
    }


    /**
     * Sets up the theme choice dialog and its listeners
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        builder.setTitle(R.string.Choose_a_Theme);
        // Captures the index as the dialog is built, so Cancel can undo rows that were tapped but
        // never confirmed.
        final int shown = selected;
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // selected holds the last tapped row, so OK saves that choice; Cancel writes
                // nothing and puts selected back to the theme the dialog opened with.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

                // Writes the English name that the constructor compares against, so the choice is
                // read back correctly when the settings screen is built again.
                if (selected == 0) {
                    editor.putString("Theme", "Default");
                } else if (selected == 1) {
                    editor.putString("Theme", "Midnight");
                } else if (selected == 2) {
                    editor.putString("Theme", "Dusk");
                } else if (selected == 3) {
                    editor.putString("Theme", "Sunset");
                } else if (selected == 4) {
                    editor.putString("Theme", "Purple Dark");
                } else if (selected == 5) {
                    editor.putString("Theme", "Brown Dark");
                } else if (selected == 6) {
                    editor.putString("Theme", "Magenta Dark");
                } else if (selected == 7) {
                    editor.putString("Theme", "Navy Blue");
                } else {
                    editor.putString("Theme", "Default");
                }


                // commit writes synchronously, so the new name is stored before notifyChanged asks
                // the screen to redraw the preview from selected.
                editor.commit();
                notifyChanged();

            }
        });

        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                selected = shown;
            }
        });


        ThemeArrayAdapter adapter = new ThemeArrayAdapter(getContext(),
                android.R.layout.simple_list_item_single_choice, themes);

        // The dialog opens with the row at selected checked. A tap only updates the field, and
        // nothing is written until OK.
        builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selected = which;
            }
        });

    }


    /**
     * Draws every theme row as black text on white, whatever the dialog's own styling.
     */
    public class ThemeArrayAdapter extends ArrayAdapter<String> {
        public ThemeArrayAdapter(Context context,int resource, List<String> objects) {
            super(context,resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            // super fills or reuses the row with the label text. The cast holds because the root
            // of simple_list_item_single_choice is a CheckedTextView.
            View v = super.getView(position, convertView, parent);

            TextView tv = (TextView) v;


            String name = tv.getText().toString();

            tv.setTextColor(Color.BLACK);
            tv.setBackgroundColor(Color.WHITE);


            // setMargins takes pixels, so the 10-pixel spacing looks smaller on denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(10, 10, 10, 10); // left, top, right, bottom
            tv.setLayoutParams(params);


            tv.setTextColor(Color.BLACK);

            return v;
        }
    }




}
