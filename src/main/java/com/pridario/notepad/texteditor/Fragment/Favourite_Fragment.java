/*
 * Shows a list of favourite files whose paths are kept as one comma-separated string under
 * "FAV_FILES" in the default shared preferences, and lets the user open, rename, share, remove or
 * clear them. onResume is the loading point: it parses that string into files_folders in reverse
 * order, shows either the empty-state text or the clear button, and sets a new adapter over the
 * list. Clearing, a successful rename and removal each write the preference and then run onResume
 * again, so screen and storage match. The click handler, the context-menu handlers and the adapter
 * all index files_folders by list position, so positions refer to the list built by the latest
 * onResume.
 */
package com.pridario.notepad.texteditor.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridario.notepad.texteditor.Data.SharedPreference;
import com.pridario.notepad.texteditor.EditorActivity;
import com.pridario.notepad.texteditor.R;

import java.io.File;
import java.util.ArrayList;

public class Favourite_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Menu item ids, equal to the index at which onCreateContextMenu adds each entry of the
     * favourite context-menu array, so each constant selects its action only if the array holds
     * that action at the same index.
     */
    private final static int RENAME = 0;
    private final static int SHARE = 1;
    private final static int DELETE = 2;
    public ActionBar mActionBar;
    private TextView txt_no_data_sd_card;
    private ListView lst_recents;
    /**
     * The editor is taken once in onCreate and reused for every write to FAV_FILES; each write is
     * committed and then followed by a reload that reads these same preferences.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private FloatingActionButton fab_del_recents;
    /**
     * Favourites in display order, the reverse of their order in FAV_FILES; replaced by each
     * onResume and indexed by list position in the item click, context-menu and adapter code.
     */
    private ArrayList<File> files_folders;
    private Menu menu;
    private MenuItem settingsItem;
    private SharedPreference notepad_sharedPreference;
    private ConnectivityManager connMgr;
    private FileListAdapter fileListAdapter;
    private LinearLayout ll_share_app, ll_more_app, ll_rate_app, ll_contact_us;
    private String[] savedPaths;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setHasOptionsMenu makes the fragment receive onCreateOptionsMenu; preferences and editor
        // are set up here, before onResume first reads them.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        notepad_sharedPreference = SharedPreference.getInstance(getActivity());
        connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment itself is the clear button's listener; the list gets an item-click handler
        // and is registered for a context menu, so a long press reaches onCreateContextMenu.
        View view = inflater.inflate(R.layout.recent_fragment, container, false);
        txt_no_data_sd_card = view.findViewById(R.id.txt_no_data_sd_card);
        lst_recents = view.findViewById(R.id.lst_recents);
        fab_del_recents = view.findViewById(R.id.fab_del_recents);
        fab_del_recents.setOnClickListener(this);
        lst_recents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes files_folders directly; directories are ignored and
                    // only files open in EditorActivity, with a file: URI as the intent data. Any
                    // exception here is swallowed, so a failed open does nothing.
                    File f = files_folders.get(position);
                    if (!f.isDirectory()) {
                        Intent intent = new Intent(getActivity(), EditorActivity.class);
                        intent.setData(Uri.fromFile(f));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        registerForContextMenu(lst_recents);
        return view;
    }

    /**
     * Casts the host to AppCompatActivity; a host of another type throws ClassCastException, which
     * onResume catches.
     */
    public ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar
        try {

            // Guarded so that a failed cast or a null action bar only skips the title, and the
            // list still loads.
            mActionBar = getActionBar();
            mActionBar.setTitle(getString(R.string.fav_files));
        } catch (Exception e) {

        }
        // FAV_FILES holds paths each followed by a comma; a missing key and an empty value both
        // mean no favourites.
        String str_FAV_FILES = preferences.getString("FAV_FILES", "");
        files_folders = new ArrayList<>();
        if (!TextUtils.isEmpty(str_FAV_FILES)) {
            // split drops trailing empty strings, so the final comma adds no entry; the loop then
            // reverses, e.g. "/a.txt,/b.txt," gives the list [/b.txt, /a.txt].
            savedPaths = str_FAV_FILES.split(",");
            for (int i = savedPaths.length - 1; i >= 0; i--) {
                File file = new File(savedPaths[i]);
                files_folders.add(file);
            }

        }
        // With nothing stored the no-data text shows and the clear button is hidden, since there
        // is nothing to clear.
        if (files_folders.size() <= 0) {
            txt_no_data_sd_card.setVisibility(View.VISIBLE);
            fab_del_recents.setVisibility(View.GONE);

        } else {
            txt_no_data_sd_card.setVisibility(View.GONE);
            fab_del_recents.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is set on each resume; it reads files_folders when asked, so later edits
        // to the list only need notifyDataSetChanged.
        fileListAdapter = new FileListAdapter();
        lst_recents.setAdapter(fileListAdapter);
        runLayoutAnimation(lst_recents,fileListAdapter);
    }//onResume
    /**
     * Attaches the fall-down layout animation and schedules it, so the rows animate on the list's
     * next layout pass; any failure, such as loading the animation, is only logged and the rows
     * show without it.
     */
    private void runLayoutAnimation(ListView listView, FileListAdapter fileListAdapter) {
        try {
            final Context context = listView.getContext();
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

            listView.setLayoutAnimation(controller);
            fileListAdapter.notifyDataSetChanged();
            listView.scheduleLayoutAnimation();
        } catch (Exception e) {
            Log.e("runLayoutAnimation", "" + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The only click this listener handles is the clear button, and it asks for confirmation
        // before clearing anything.
        if (v.getId() == R.id.fab_del_recents) {
            //del History


            try {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage(getResources().getString(R.string.str_reset_fav_dialog));
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        getResources().getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                try {
                                    // Clearing stores an empty string instead of removing the key;
                                    // onResume treats both the same, builds an empty list and
                                    // hides the button.
                                    editor.putString("FAV_FILES", "");
                                    editor.commit();
                                    fileListAdapter.notifyDataSetChanged();



                                    Favourite_Fragment.this.onResume();

                                } catch (Exception e) {
                                    Log.e("interstitialAd_for_delete_data", "" + e.toString());
                                }

                            }
                        });

                builder1.setNegativeButton(
                        getResources().getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            } catch (Exception e) {
            }

            //del History


        }//del

    }//onClick

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops whatever the activity put in the menu, inflates the main menu, and hides its home
        // item on this screen.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        settingsItem = this.menu.findItem(R.id.action_home);
        settingsItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item ids are the array indices, so id i is the i-th entry; for a directory the two
        // highest ids are removed, e.g. with three entries ids 2 and 1 go and only id 0 remains.
        if (v.getId() == R.id.lst_recents) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(files_folders.get(info.position).getName());
            String[] menuItems = getResources().getStringArray(R.array.conextMenu_favourite);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
            if (files_folders.get(info.position).isDirectory()) {
                menu.removeItem(menuItems.length - 1);
                menu.removeItem(menuItems.length - 2);
            }

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info carries the long-pressed list position, and the item id is the array index
        // given in onCreateContextMenu.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = info.position;
        int menuItemIndex = item.getItemId();

        switch (menuItemIndex) {

            case RENAME:

                LayoutInflater factory = LayoutInflater.from(getActivity());
                View textEntryView = factory.inflate(R.layout.mydialog, null);
                final EditText edtRename = textEntryView.findViewById(R.id.edtRename);
                // prefill the dialog with the current name, without extension for files
                File file = files_folders.get(position);
                String name = files_folders.get(position).getName();
                // Only the last dot counts: "a.b.txt" prefills as "a.b", and a file name without a
                // dot is shown whole.
                if (file.isDirectory() == false && name.lastIndexOf('.') >= 0)
                    name = name.substring(0, name.lastIndexOf('.'));
                edtRename.setText(name);
                // Places the cursor at the end of the prefilled name.
                int textLength = edtRename.getText().length();
                edtRename.setSelection(textLength, textLength);

                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
                alert.setTitle(files_folders.get(position).getName());
                // Set an EditText view to get user input
                alert.setView(textEntryView);
                alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String text = edtRename.getText().toString();
                        // Compared with the full current name, extension included; a blank entry
                        // is rejected with a toast and nothing is renamed.
                        if (text.equals(files_folders.get(position).getName())) {
                            //do nothing must be writhen here
                        } else if (text.equals("")) {
                            Toast.makeText(getActivity(), getString(R.string.NameCantbeBlank), Toast.LENGTH_SHORT).show();
                        } else {
                            //renaming
                            File to = null;
                            boolean renamed = false;
                            try {
                                if (!files_folders.get(position).isDirectory()) {
                                    // The five known extensions are put back, and any other
                                    // the prefill cut off: "a.md" renamed to "b" becomes "b.md".
                                    if (files_folders.get(position).getName().endsWith(".txt")) {
                                        text = text + ".txt";
                                    } else if (files_folders.get(position).getName().endsWith(".php")) {
                                        text = text + ".php";
                                    } else if (files_folders.get(position).getName().endsWith(".xml")) {
                                        text = text + ".xml";
                                    } else if (files_folders.get(position).getName().endsWith(".html")) {
                                        text = text + ".html";
                                    } else if (files_folders.get(position).getName().endsWith(".java")) {
                                        text = text + ".java";
                                    } else if (files_folders.get(position).getName().lastIndexOf('.') >= 0) {
                                        text = text + files_folders.get(position).getName().substring(files_folders.get(position).getName().lastIndexOf('.'));
                                    }

                                }

                                // The parent directory is everything before the last slash, e.g.
                                // "/sdcard/docs/a.txt" gives "/sdcard/docs", and the target is
                                // that directory joined with the new name.
                                String str_full_path = files_folders.get(position).getPath();
                                File from = new File(files_folders.get(position).getPath());
                                String file_path = str_full_path.substring(0, str_full_path.lastIndexOf("/"));

                                Log.e("recent rename str_full_path", "" + str_full_path);
                                Log.e("recent rename file_path", "" + file_path);


                                to = new File(file_path, text);
                                // renameTo reports failure by returning false; renamed also stays
                                // false when any step above throws, and both cases end in the
                                // failure toast below.
                                renamed = from.renameTo(to);
                            } catch (Exception e) {
                                Log.e("Renaming File:- ", e.toString());
                            }

                            if (renamed) {
                                try {

                                    // On success the old entry is removed and the new File
                                    // appended, then call_delete_file stores and reloads. Example:
                                    // shown [c, b, a], renaming b to d gives [c, a, d], stored as
                                    // d, a, c and read back reversed as [c, a, d], so the renamed
                                    // file moves to the bottom.
                                    files_folders.remove(position);
                                    files_folders.add(to);
                                    call_delete_file();
                                } catch (Exception e) {
                                }
                            }


                            // Reached by every attempt that passed the unchanged and blank checks,
                            // whether or not the rename worked.
                            Toast.makeText(getActivity(), getString(renamed ? R.string.FileRenamedSuccessfully : R.string.Operation_Failed), Toast.LENGTH_SHORT).show();
                            fileListAdapter.notifyDataSetChanged();

                        }//else ends
                    }
                });

                alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                android.app.AlertDialog dialog = alert.create();
                // Requests the soft keyboard as soon as the dialog opens, so the new name can be
                // typed at once.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
                break;
            case SHARE:
                // Sends the file itself as EXTRA_STREAM with a file: URI through a chooser; the
                // type is text/plain whatever the extension.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files_folders.get(position)));
                startActivity(Intent.createChooser(sendIntent, "Send email..."));
                break;
            case DELETE:
                try {

                    // Removes the entry from favourites only; nothing in this branch deletes the
                    // file from storage. call_delete_file then rewrites FAV_FILES from the shorter
                    // list and reloads.
                    files_folders.remove(position);
                    call_delete_file();
                } catch (Exception e) {
                }

                break;
        }
        // Returns true for every item, ids outside the three cases included, so the selection is
        // consumed here.
        return true;
    }

    /**
     * Rewrites "FAV_FILES" from files_folders in stored order, the shown order reversed, with a
     * comma after each path, then reloads. Uri.fromFile encodes the path and decode restores it, so
     * "/sdcard/a b.txt" is stored as "/sdcard/a b.txt,". An empty list stores "", the same as a
     * cleared list.
     */
    public void call_delete_file() {
        try {

            StringBuilder sb = new StringBuilder();
            for (int j = files_folders.size() - 1; j >= 0; j--) {
                Uri uri = Uri.fromFile(files_folders.get(j));
                String file_path_new = Uri.decode(uri.getEncodedPath());
                sb.append(file_path_new + ",");
            }
            editor.putString("FAV_FILES", sb.toString());
            editor.commit();
            // onResume re-reads the string just committed, so the screen shows exactly what was
            // stored.
            onResume();
        } catch (Exception e) {
        }
    }

    /**
     * Reads files_folders live: getCount and getView index the current list, so swapping or
     * editing it needs only notifyDataSetChanged. getItem and getItemId return fixed placeholders,
     * so the handlers index files_folders themselves.
     */
    public class FileListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public FileListAdapter() {
            // Needs the fragment attached, since the host activity supplies the inflater.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return files_folders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.row_list_files_recents, null);

                holder.txtName = convertView.findViewById(R.id.txtTitle);
                holder.imgView = convertView.findViewById(R.id.imgIcon);
                holder.img_delete = convertView.findViewById(R.id.img_delete);
                holder.ll_recents = convertView.findViewById(R.id.ll_recents);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Folders get the folder icon; files get an icon by suffix, checked in this order, and
            // any unmatched name gets the txt icon.
            if (files_folders.get(position).isDirectory()) {
                holder.imgView.setImageResource(R.drawable.folder);
            } else if (files_folders.get(position).getName().endsWith(".txt")) {
                holder.imgView.setImageResource(R.drawable.txt);
            } else if (files_folders.get(position).getName().endsWith(".xml")) {
                holder.imgView.setImageResource(R.drawable.xml);
            } else if (files_folders.get(position).getName().endsWith(".php")) {
                holder.imgView.setImageResource(R.drawable.php);
            } else if (files_folders.get(position).getName().endsWith(".html")) {
                holder.imgView.setImageResource(R.drawable.html);
            } else if (files_folders.get(position).getName().endsWith(".java")) {
                holder.imgView.setImageResource(R.drawable.html);
            } else {
                holder.imgView.setImageResource(R.drawable.txt);
            }
            holder.txtName.setText(files_folders.get(position).getName());
            // The row and its delete icon are tagged with the position as a string, set on every
            // call because recycled rows move between positions.
            holder.ll_recents.setTag("" + position);
            holder.img_delete.setTag("" + position);

            return convertView;
        }

        public class ViewHolder {
            TextView txtName;
            ImageView imgView;
            ImageView img_delete;
            LinearLayout ll_recents;
        }
    }
}//creata class
