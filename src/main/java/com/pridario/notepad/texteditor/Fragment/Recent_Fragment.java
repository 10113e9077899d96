/*
 * Shows the recently opened files, which are kept in the default shared preferences under
 * RECENTS_FILES as one comma-separated string of paths, and lets the user open, rename, share or
 * drop entries, or clear the whole list. Only onResume rebuilds files_folders from that string,
 * newest first, and attaches a fresh FileListAdapter. Because of that, each change to the list
 * first rewrites the string and then calls onResume again. The adapter and all click, context-menu
 * and dialog handlers reach entries by list position in files_folders, so that list must match the
 * rows on screen.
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

public class Recent_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced by a new adapter on every onResume, so rename and remove handlers that call
     * notifyDataSetChanged act on whichever adapter was attached last.
     */
    private FileListAdapter fileListAdapter;
    /**
     * Shown order, most recent at index 0. It is null until the first onResume, and the row,
     * context-menu and adapter code all read it by position.
     */
    private ArrayList<File> files_folders = null;
    private TextView txt_no_data_sd_card;
    private ListView lst_recents;
    private String[] savedPaths;
    private LinearLayout ll_contact_us, ll_more_app, ll_rate_app, ll_share_app;
    /**
     * One shared editor serves the clear, rename and remove paths; each of them commits
     * synchronously before reloading the list.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private ConnectivityManager connMgr;

    private FloatingActionButton fab_del_recents;

    private SharedPreference notepad_sharedPreference;

    public Recent_Fragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
        View layoutRecentFiles = inflater.inflate(R.layout.recent_fragment, container, false);
        txt_no_data_sd_card = layoutRecentFiles.findViewById(R.id.txt_no_data_sd_card);
        lst_recents = layoutRecentFiles.findViewById(R.id.lst_recents);
        fab_del_recents = layoutRecentFiles.findViewById(R.id.fab_del_recents);

        fab_del_recents.setOnClickListener(this);

        // A row tap opens the entry in EditorActivity through a file URI. Directories are skipped,
        // and any failure, such as a position no longer in files_folders, is silently ignored.
        lst_recents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    File f = files_folders.get(position);
                    if (!f.isDirectory()) {
                        Intent intent = new Intent(getActivity(), EditorActivity.class);
                        intent.setData(Uri.fromFile(f));
                        startActivity(intent);
                    }

                } catch (Exception ex) {

                }
            }
        });

        // Registering the list makes a long press call onCreateContextMenu with an
        // AdapterContextMenuInfo, which carries the row position used later by
        // onContextItemSelected.
        registerForContextMenu(lst_recents);
        return layoutRecentFiles;
    }

    public ActionBar mActionBar;

    /**
     * Casts the host to AppCompatActivity, so the fragment must live in one. onResume relies on
     * this to set the title.
     */
    public ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActionBar = getActionBar();
        mActionBar.setTitle(getString(R.string.recents_files));
        // A missing key and an empty string both give an empty list. The clear dialog stores "" on
        // purpose to reach that case.
        String str_RECENTS_FILES = preferences.getString("RECENTS_FILES", "");
        files_folders = new ArrayList<File>();
        if (!TextUtils.isEmpty(str_RECENTS_FILES)) {
            // String.split drops trailing empty strings, so the trailing comma written by
            // call_delete_file adds no empty entry. For example, "/x/a.txt,/y/b.xml," splits into
            // two paths and is shown as [/y/b.xml, /x/a.txt].
            savedPaths = str_RECENTS_FILES.split(",");
            // Stored oldest first; show the most recent first
            for (int i = savedPaths.length - 1; i >= 0; i--) {
                File file = new File(savedPaths[i]);
                files_folders.add(file);
            }
        }
        // With no entries the empty-state text is shown and the clear button hidden, so the clear
        // dialog can only be opened while there is something to clear.
        if (files_folders.size() <= 0) {
            txt_no_data_sd_card.setVisibility(View.VISIBLE);
            fab_del_recents.setVisibility(View.GONE);
        } else {
            txt_no_data_sd_card.setVisibility(View.GONE);
            fab_del_recents.setVisibility(View.VISIBLE);
        }
        // A brand-new adapter is attached on each resume, so rows always reflect the freshly
        // parsed list rather than any earlier list object.
        fileListAdapter = new FileListAdapter();
        lst_recents.setAdapter(fileListAdapter);
        runLayoutAnimation(lst_recents, fileListAdapter);
    }

    /**
     * Loads the fall-down layout animation and schedules it, so the rows animate in after each
     * reload. A failure only logs and leaves the list shown without animation.
     */
    private void runLayoutAnimation(ListView listView, FileListAdapter fileListAdapter) {
        try {
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(listView.getContext(), R.anim.layout_animation_fall_down);
            listView.setLayoutAnimation(controller);
            fileListAdapter.notifyDataSetChanged();
            listView.scheduleLayoutAnimation();
        } catch (Exception e) {
            Log.e("runLayoutAnimation", "" + e.toString());
        }
    }

    /**
     * Row adapter over files_folders. It holds no data of its own, and the handlers look entries
     * up in files_folders directly.
     */
    public class FileListAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public FileListAdapter() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return files_folders.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public class ViewHolder {
            TextView txtName;
            ImageView imgView;
            ImageView img_delete;
            LinearLayout ll_recents;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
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
            // The icon is picked from the name suffix; directories get the folder image, and
            // unlisted suffixes fall back to the txt image.
            if (files_folders.get(position).isDirectory()) {
                holder.imgView.setImageResource(R.drawable.folder);
            } else {
                if (files_folders.get(position).getName().endsWith(".txt")) {
                    holder.imgView.setImageResource(R.drawable.txt);
                } else if (files_folders.get(position).getName().endsWith(".xml")) {
                    holder.imgView.setImageResource(R.drawable.xml);
                } else if (files_folders.get(position).getName().endsWith(".php")) {
                    holder.imgView.setImageResource(R.drawable.php);
                } else if (files_folders.get(position).getName().endsWith(".html")) {
                    holder.imgView.setImageResource(R.drawable.html);
                } else if (files_folders.get(position).getName().endsWith(".java")) {
                    // Java files share the html drawable; there is no separate image for them
                    // here.
                    holder.imgView.setImageResource(R.drawable.html);
                } else {
                    holder.imgView.setImageResource(R.drawable.txt);
                }

            }
            holder.txtName.setText(files_folders.get(position).getName());
            // Both tags store the row position as a string, for example "3".
            holder.ll_recents.setTag(position + "");
            holder.img_delete.setTag(position + "");
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_del_recents:
                try {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage(getResources().getString(R.string.str_reset_recents_dialog));
                    builder1.setCancelable(true);

                    builder1.setPositiveButton(getResources().getString(R.string.str_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    try {
                                        // Clearing writes "" rather than removing the key. The
                                        // direct onResume call then reparses, finds no entries,
                                        // and shows the empty state.
                                        editor.putString("RECENTS_FILES", "");
                                        editor.commit();
                                        fileListAdapter.notifyDataSetChanged();
                                        onResume();
                                    } catch (Exception ex) {
                                        Log.e("interstitialAd_for_delete_data", "" + ex.toString());
                                    }
                                }
                            });
                    builder1.setNegativeButton(getResources().getString(R.string.str_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception ex) {

                }
                break;
        }
    }

    MenuItem settingsItem;
    private Menu menu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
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
        if (v.getId() == R.id.lst_recents) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(files_folders.get(info.position).getName());
            String[] menuItems = getResources().getStringArray(R.array.conextMenu_recents);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
            // For a directory the two highest ids are removed, leaving fewer actions than for a
            // file.
            if (files_folders.get(info.position).isDirectory()) {
                menu.removeItem(menuItems.length - 1);
                menu.removeItem(menuItems.length - 2);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        final int position = info.position;
        int menuItemIndex = item.getItemId();
        if (menuItemIndex == 0) {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            final View textEntryView = factory.inflate(R.layout.mydialog, null);
            final EditText edtRename = textEntryView.findViewById(R.id.edtRename);
            // For a file, the edit box is prefilled without the part from the last dot onwards, so
            // "notes.txt" shows "notes". A directory keeps its full name.
            File file = files_folders.get(position);
            String name = files_folders.get(position).getName();
            int dotIndex = name.lastIndexOf('.');
            if (file.isDirectory() == false && dotIndex >= 0) {
                name = name.substring(0, dotIndex);
            }
            edtRename.setText(name);
            // Places the caret at the end of the prefilled name instead of selecting it.
            int pos = edtRename.getText().length();
            edtRename.setSelection(pos, pos);
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
            alert.setTitle(files_folders.get(position).getName());
            alert.setView(textEntryView);
            alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String str = edtRename.getText().toString();
                    // A blank name only shows a toast and leaves both the disk and the list as
                    // they were.
                    if (!str.equals(files_folders.get(position).getName())) {
                        if (str.equals("")) {
                            Toast.makeText(getActivity(), getString(R.string.NameCantbeBlank),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // `to` ends up non-null only when the disk rename succeeded, and it
                            // drives both the list update and the toast that follows.
                            File to = null;
                            try {
                                // The five known extensions are added back to the typed name,
                                // and any other extension the prefill cut off.
                                if (files_folders.get(position).isDirectory() == false) {
                                    if (files_folders.get(position).getName().endsWith(".txt")) {
                                        str = str + ".txt";
                                    } else if (files_folders.get(position).getName()
                                            .endsWith(".php")) {
                                        str = str + ".php";
                                    } else if (files_folders.get(position).getName()
                                            .endsWith(".xml")) {
                                        str = str + ".xml";
                                    } else if (files_folders.get(position).getName()
                                            .endsWith(".html")) {
                                        str = str + ".html";
                                    } else if (files_folders.get(position).getName()
                                            .endsWith(".java")) {
                                        str = str + ".java";
                                    } else if (files_folders.get(position).getName().lastIndexOf('.') >= 0) {
                                        str = str + files_folders.get(position).getName()
                                                .substring(files_folders.get(position).getName().lastIndexOf('.'));
                                    }
                                }
                                String str_full_path = files_folders.get(position).getPath();
                                File from = new File(files_folders.get(position).getPath());
                                String file_path = str_full_path.substring(0, str_full_path
                                        .lastIndexOf("/"));
                                Log.e("recent rename str_full_path", "" + str_full_path);
                                Log.e("recent rename file_path", "" + file_path);
                                to = new File(file_path, str);
                                // File.renameTo reports failure by returning false rather than
                                // throwing, so both failure routes end with to == null.
                                if (!from.renameTo(to)) {
                                    to = null;
                                }
                            } catch (Exception e) {
                                Log.e("Renaming File:- ", e.toString());
                                // Leave the recents list untouched when renaming failed
                                to = null;
                            }
                            if (to != null) {
                                try {
                                    // The renamed file is appended to the end of the list, which
                                    // is the oldest end once stored. With [a, b, c] on screen,
                                    // renaming b to b2 stores "b2,c,a," and shows [a, c, b2].
                                    files_folders.remove(position);
                                    files_folders.add(to);
                                    call_delete_file();
                                } catch (Exception ex) {

                                }
                            }
                            // The toast text depends only on whether `to` survived, so a failed
                            // rename reports the failure and leaves the stored list unchanged.
                            Toast.makeText(getActivity(),
                                    getString(to != null ? R.string.FileRenamedSuccessfully : R.string.Operation_Failed), Toast.LENGTH_SHORT)
                                    .show();
                            fileListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            android.app.AlertDialog dialog = alert.create();
            // Asks for the soft keyboard to open with the dialog so the name can be typed at once.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();


        } else if (menuItemIndex == 1) {
            // Shares the file as a stream attachment through the system chooser. The file URI
            // points straight at the path on disk.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files_folders.get(position)));
            startActivity(Intent.createChooser(sendIntent, "Send email..."));
        } else if (menuItemIndex == 2) {
            // Removing an entry only drops it from the list and rewrites the stored string; the
            // file on disk is left in place.
            try {
                files_folders.remove(position);
                call_delete_file();
            } catch (Exception ex) {

            }
        }
        return true;
    }

    /**
     * Writes files_folders back to RECENTS_FILES in stored order, oldest first, which is the shown
     * order reversed, with a comma after each path. For example, the shown [/y/b.xml, /x/a.txt]
     * becomes "/x/a.txt,/y/b.xml,". Afterwards onResume reloads the list and the adapter from that
     * stored string, in the order it showed.
     */
    public void call_delete_file() {
        try {
            StringBuilder sb = new StringBuilder();
            // Walks from the last index down to 0, which turns the newest-first list back into the
            // stored oldest-first order.
            for (int j = files_folders.size() - 1; j >= 0; j--) {
                Uri uri = Uri.fromFile(files_folders.get(j));
                // Converting through a file URI and decoding its encoded path gives a plain path
                // again, so a name with a space, encoded as %20 in the URI, is stored with the
                // space.
                String file_path_new = Uri.decode(uri.getEncodedPath());
                sb.append(file_path_new).append(",");
            }
            editor.putString("RECENTS_FILES", sb.toString());
            editor.commit();
            // Reloading reparses the string that was just written, so the screen shows exactly
            // what is stored rather than the list as edited in memory.
            onResume();
        } catch (Exception ex) {

        }
    }
}
