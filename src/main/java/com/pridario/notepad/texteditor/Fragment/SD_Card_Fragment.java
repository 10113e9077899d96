/*
 * Browses a removable SD card, listing folders and files ending in .txt, .xml, .html, .php or
 * .java, and lets the user open, create, rename, delete or send them. get_SD_card_data clears the
 * three lists and finds the card root. get_sd_card_asus then fills the lists for one directory and
 * resets pathStack, so the first must run before the second. Folder clicks relist in place and
 * push onto pathStack, while back presses rebuild the fragment from the static
 * ConstantData.currentDir_. After KitKat, folder creation and deletion go through the system tree
 * picker, whose result arrives in onActivityResult under request codes 42 and 25.
 */
package com.pridario.notepad.texteditor.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridario.notepad.texteditor.Data.ConstantData;
import com.pridario.notepad.texteditor.Data.SharedPreference;
import com.pridario.notepad.texteditor.EditorActivity;
import com.pridario.notepad.texteditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

/**
 * The host activity must implement Callbacks and provide a support action bar, and must hold a
 * view with id container, because the back handler replaces the fragment there.
 */
public class SD_Card_Fragment extends Fragment {

    /**
     * The host's action bar, fetched again in each onResume.
     */
    public ActionBar mActionBar;
    /**
     * The host activity, cast in onAttach; onButtonClicked is called when back is pressed at the
     * card root or outside folder navigation.
     */
    private Callbacks mCallbacks;
    private ListView lstFiles_sd_card;
    /**
     * Path of the entry chosen for deletion. It is stored before the tree picker is launched and
     * read when request 25 returns.
     */
    private String delete_sd_path;
    /**
     * The inflated options menu and its home item, kept after onCreateOptionsMenu.
     */
    private Menu menu;
    private MenuItem settingsItem;
    /**
     * Folders of the listed directory, collected and sorted apart from files so that they follow
     * all files in files_folders.
     */
    private ArrayList<File> folders;
    /**
     * Supported files of the listed directory. get_sd_card_asus appends here without clearing, so
     * a fresh listing relies on get_SD_card_data having reset it.
     */
    private ArrayList<File> files;
    /**
     * Rows shown by the adapter: sorted supported files first, then sorted folders. The adapter
     * reads this field on every call, so replacing the list object, as the folder click does,
     * takes effect after notifyDataSetChanged.
     */
    private ArrayList<File> files_folders;
    private TextView txt_no_data_sd_card;

    /**
     * Text of the delete confirmation, chosen per extension in onContextItemSelected.
     */
    private String str_message;

    /**
     * The open and close pair animates the two child buttons, and the rotate pair animates the
     * main button; animateFAB picks which by isFABOpen.
     */
    private Animation fab_open, rotate_forward, rotate_backward, fab_close;
    /**
     * Whether the two child buttons are shown. animateFAB flips it, and the child click handlers
     * set it back to false after closing.
     */
    private boolean isFABOpen = false;
    private FloatingActionButton fab_add_sd_card, fab_new_folder_sd_card, fab_New_file_sd_card;

    /**
     * Name typed in the new-folder dialog. It is kept in a field because the directory is only
     * created when the tree picker returns with request 42.
     */
    private String folderName = "";

    private SharedPreference notepad_sharedPreference;
    /**
     * Copy of the persisted KEY_IS_PERMISSION_Delete flag: false shows the explanation dialog
     * before the picker, true opens the picker directly.
     */
    private boolean is_permission_Delete_File;
    /**
     * Kept as fields so their own button listeners can cancel them.
     */
    private Dialog dialog_permission, dialog2;

    /**
     * Paths of the directories entered; the top is the directory on screen and is read by new
     * file, new folder, rename and back. get_sd_card_asus replaces it with a one-entry stack.
     */
    private Stack<String> pathStack;
    /**
     * Directory currently listed. onCreate and onResume take it from ConstantData.currentDir_ when
     * isFromFolder is set, else from the card root.
     */
    private File currentDir;
    /**
     * Card root found by Check_sd_card_files. It stays null until a card root is found, and the
     * back handler compares against it.
     */
    private File sd_card_home;

    /**
     * Kept as a field so the Cancel listener, created before the dialog exists, can reach it.
     */
    private AlertDialog Dialog_folder;
    /**
     * List frame, hidden in favour of txt_no_data_sd_card when a listing is empty.
     */
    private FrameLayout frm_ll_main_sd_card;

    /**
     * Row adapter, replaced with a new instance on every get_sd_card_asus listing.
     */
    private FileListAdapter fileListAdapter;
    /**
     * Fragments are recreated through a public no-argument constructor, which the back handler
     * also uses.
     */
    public SD_Card_Fragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu run so the home item appears.
        setHasOptionsMenu(true);
        files_folders = new ArrayList<File>();
        folders = new ArrayList<File>();
        files = new ArrayList<File>();
        notepad_sharedPreference = SharedPreference.getInstance(getActivity());
        // Runs before currentDir is chosen because sd_card_home is only set by this call.
        get_SD_card_data();
        // isFromFolder set means the user was inside a folder. The back handler put the parent
        // path into ConstantData.currentDir_ before creating this instance.
        if (ConstantData.isFromFolder) {
            currentDir = ConstantData.currentDir_;
            if (currentDir == null) {
                currentDir = sd_card_home;
            }
        } else {
            currentDir = sd_card_home;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.sd_card_fragment, container, false);

        lstFiles_sd_card = view.findViewById(R.id.lstFiles_sd_card);
        frm_ll_main_sd_card = view.findViewById(R.id.frm_ll_main_sd_card);
        txt_no_data_sd_card = view.findViewById(R.id.txt_no_data_sd_card);

        fab_new_folder_sd_card = view.findViewById(R.id.fab_new_folder_sd_card);
        fab_New_file_sd_card = view.findViewById(R.id.fab_New_file_sd_card);

        fab_open = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_backward);


        fab_add_sd_card = view.findViewById(R.id.fab_add_sd_card);
        fab_add_sd_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fab_add) {
                animateFAB();
            }
        });

        // Closes the menu without the clickable changes animateFAB makes, then asks for a folder
        // name under the top of pathStack.
        fab_new_folder_sd_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fab_new_folder_sd_Internal) {
                fab_add_sd_card.startAnimation(rotate_backward);
                fab_new_folder_sd_card.startAnimation(fab_close);
                fab_New_file_sd_card.startAnimation(fab_close);
                isFABOpen = false;
                CallNewFolderDialog_(pathStack);
            }
        });
        fab_New_file_sd_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fab_New_file_sd_Internal) {
                try {

                    fab_add_sd_card.startAnimation(rotate_backward);
                    fab_new_folder_sd_card.startAnimation(fab_close);
                    fab_New_file_sd_card.startAnimation(fab_close);
                    isFABOpen = false;
                    // The editor gets the directory on screen, the top of pathStack, under
                    // FILE_PATH. An item click instead sends a file URI as data.
                    Intent intent = new Intent(getActivity(), EditorActivity.class);
                    intent.putExtra(EditorActivity.FILE_PATH, pathStack.peek());
                    startActivity(intent);
                    ConstantData.key_board_open = true;
                    ConstantData.internal_external = true;
                } catch (Exception ex) {

                }
            }
        });

        try {
            // Called again here so the lists are reset before the adapter is built; the listing
            // itself happens in onResume.
            get_SD_card_data();
        } catch (Exception e) {
        }

        try {
            fileListAdapter = new FileListAdapter();
            // A folder click lists that folder in place without calling get_sd_card_asus, so
            // pathStack keeps every folder entered; a file click opens the file in the editor.
            lstFiles_sd_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the clicked row's index in files_folders.
                    File f = files_folders.get(position);
                    if (f.isDirectory()) {
                        // New list objects are made rather than cleared. The adapter sees them
                        // because it reads the field on each call.
                        files_folders = new ArrayList<File>();
                        folders = new ArrayList<File>();
                        files = new ArrayList<File>();
                        File[] file = f.listFiles();
                        if (file != null && file.length > 0) {
                            int i;
                            for (i = 0; i < file.length; i++) {
                                // Only names ending in these five extensions are listed as files;
                                // other plain files are never shown.
                                if (file[i].getName().endsWith(".txt")
                                        || file[i].getName().endsWith(".xml")
                                        || file[i].getName().endsWith(".html")
                                        || file[i].getName().endsWith(".php")
                                        || file[i].getName().endsWith(".java")) {
                                    files.add(file[i]);

                                }
                                Log.d("Files", "FileName:" + file[i].getName());
                            }
                            // A second pass over the same array collects the directories.
                            for (i = 0; i < file.length; i++) {
                                if (file[i].isDirectory()) {
                                    folders.add(file[i]);
                                }
                                Log.d("Files", "FileName:" + file[i].getName());
                            }

                            Log.d("Files", "Size: " + files.size());
                            Log.d("folders", "Size: " + folders.size());
                            Log.d("file", "total length: " + file.length);
                        }

                        // The entered folder becomes the top of pathStack, so new files, new
                        // folders and renames target it.
                        pathStack.push(f.getPath());
                        // This is stored so that back navigation, a recreated fragment and Refresh
                        // can find the folder again.
                        ConstantData.currentDir_ = new File(f.getPath());
                        currentDir = ConstantData.currentDir_;
                        // Both lists sort by String.compareTo on names, which is case-sensitive.
                        // For example, "Zeta" sorts before "alpha" because uppercase letters have
                        // lower char values.
                        Collections.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                        Collections.sort(folders, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });

                        int i;
                        // Files go first, then folders, so folder rows follow all file rows.
                        for (i = 0; i < files.size(); i++) {
                            files_folders.add(files.get(i));
                        }

                        for (i = 0; i < folders.size(); i++) {
                            files_folders.add(folders.get(i));
                        }
                        fileListAdapter.notifyDataSetChanged();
                    } else {
                        // A file opens with a file URI as data, unlike the new-file button, which
                        // passes a directory path.
                        Intent intent = new Intent(getActivity(),
                                EditorActivity.class);
                        intent.setData(Uri.fromFile(f));
                        startActivity(intent);
                        ConstantData.internal_external = true;
                    }
                    // Set on either kind of click, so the back handler then walks up from the top
                    // of pathStack instead of leaving at once.
                    ConstantData.isFromFolder = true;
                }
            });

        } catch (Exception e) {
        }

        try {
            // registerForContextMenu makes a long press on a row call onCreateContextMenu.
            lstFiles_sd_card.setAdapter(fileListAdapter);
            registerForContextMenu(lstFiles_sd_card);
            // Only created when absent. get_sd_card_asus in onResume replaces it with a stack
            // holding currentDir.
            if (pathStack == null) {
                pathStack = new Stack<String>();
                // With no card root found the top is "null": the new-folder dialog only logs it, and
                // a new file is placed through the tree picker.
                pathStack.push(String.valueOf(currentDir));
            }
        } catch (Exception e) {
        }
        return view;
    }

    public ActionBar getActionBar() {
        // Assumes the host is an AppCompatActivity; otherwise the cast throws.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement Callbacks.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        mActionBar = getActionBar();
        mActionBar.setTitle(getString(R.string.SD_Memory_Card));
        try {
            // The key listener sits on the fragment's root view, which needs focus to receive back
            // presses, hence the two focus calls first.
            if (getView() != null) {
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                getView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            if (ConstantData.isFromFolder) {
                                // The top of pathStack is the folder on screen. Example: with home
                                // /mnt/extSdCard and top /mnt/extSdCard/Notes/Old, cutting at the
                                // last slash gives /mnt/extSdCard/Notes, which the new fragment
                                // lists.
                                String path = pathStack.get(pathStack.size() - 1);
                                // Comparing against the card root, ignoring case, decides between
                                // moving up one level and leaving.
                                if (!path.equalsIgnoreCase(sd_card_home.getPath())) {
                                    path = path.substring(0, path.lastIndexOf("/"));
                                    ConstantData.currentDir_ = new File(path);
                                    // The fragment is replaced instead of relisting in place, and
                                    // the key event is consumed, so the host does not also handle
                                    // back.
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SD_Card_Fragment()).commit();
                                    return true;
                                } else {
                                    // At the root the flag is cleared so the next instance starts
                                    // at the card root, then the host handles leaving.
                                    ConstantData.isFromFolder = false;
                                    mCallbacks.onButtonClicked();
                                    return true;
                                }
                            } else {
                                mCallbacks.onButtonClicked();
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // Resets the lists and finds the root again before listing, because
                // get_sd_card_asus only appends.
                get_SD_card_data();
                if (currentDir == null) {
                    currentDir = sd_card_home;
                }
                // If no card root exists, currentDir is null here, getPath throws, and the catch
                // below skips the listing.
                Log.e("SD Card currentDir ", currentDir.getPath());
                if (ConstantData.isFromFolder) {
                    currentDir = ConstantData.currentDir_;
                    if (currentDir == null) {
                        currentDir = sd_card_home;
                    }
                } else {
                    currentDir = sd_card_home;
                }
                // Listing also replaces pathStack with a stack holding only currentDir, so folders
                // entered by clicks before are dropped from it.
                get_sd_card_asus(currentDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
         * Callbacks interface that all activities using this fragment must
         * implement.
         */
    public interface Callbacks {
        /**
         * Invoked by the back handler when the user leaves the card view.
         */
        void onButtonClicked();
    }

    /**
     * Toggles the two child buttons: opening rotates the main button forward and makes them
     * clickable, and closing does the reverse.
     */
    public void animateFAB() {
        if (isFABOpen) {
            fab_add_sd_card.startAnimation(rotate_backward);
            fab_new_folder_sd_card.startAnimation(fab_close);
            fab_New_file_sd_card.startAnimation(fab_close);
            fab_new_folder_sd_card.setClickable(false);
            fab_New_file_sd_card.setClickable(false);
            isFABOpen = false;
        } else {
            fab_add_sd_card.startAnimation(rotate_forward);
            fab_new_folder_sd_card.startAnimation(fab_open);
            fab_New_file_sd_card.startAnimation(fab_open);
            fab_new_folder_sd_card.setClickable(true);
            fab_New_file_sd_card.setClickable(true);
            isFABOpen = true;
        }
    }

    /**
     * The parameter shadows the field. Up to KitKat a failure dialog is shown; later releases open
     * the tree picker with request 42, and onActivityResult creates the folder named in folderName
     * inside the picked tree.
     */
    public void CallNewFolderDialog_(final Stack<String> pathStack) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.custome_new_folder, null);
        dialogBuilder.setView(dialogView);

        final EditText filename = dialogView.findViewById(R.id.filename);

        dialogBuilder.setPositiveButton(
                "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Stored in the field because the picker result needs it after this dialog
                        // closes.
                        folderName = filename.getText().toString();
                        if (!TextUtils.isEmpty(folderName)) {

                            // Built from the top of pathStack but only logged; the folder is made
                            // wherever the user picks in the tree picker.
                            File path = new File(pathStack.peek() + "/" + folderName);
                            Log.e("path", "" + path.toString());
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                calldialog_kitkat();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                startActivityForResult(intent, 42);
                            }
                        } else {
                            Toast t_error = Toast.makeText(getActivity(), getString(R.string.Please_New_Folde), Toast.LENGTH_SHORT);
                            t_error.show();
                        }
                    }
                });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Dialog_folder is assigned below before the dialog shows, so it is set by the
                // time Cancel is pressed.
                Dialog_folder.cancel();
            }
        });
        Dialog_folder = dialogBuilder.create();
        // ADJUST_RESIZE resizes the window for the soft keyboard so the name field stays visible.
        Dialog_folder.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Dialog_folder.show();
    }

    //region SD-Card Check

    public static boolean hasRealRemovableSdCard(Context context) {
        // getExternalFilesDirs returns one entry per storage volume, primary first, so two or more
        // entries means a secondary volume such as a card is present.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * Clears all three lists and sets sd_card_home when a card is reported. When none is reported,
     * sd_card_home keeps its earlier value, which is null at first.
     */
    private void get_SD_card_data() {
        files_folders = new ArrayList<File>();
        folders = new ArrayList<File>();
        files = new ArrayList<File>();
        boolean is_available = hasRealRemovableSdCard(getActivity());
        if (is_available) {
            Log.e(" is SD-card ", " present");
            try {
                String brand = Build.BRAND;//returns the brand name;
                Log.e("brand", "" + brand);
                // A null result from the probe is stored as is, both here and in
                // ConstantData.homedirpath.
                sd_card_home = Check_sd_card_files();
                // The editor builds a card file's document address from its path below this root.
                ConstantData.homedirpath = sd_card_home;

            } catch (NullPointerException npe) {
                Toast.makeText(getActivity(), "Sorry no sdcard is mounted:", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e(" is SD-card", " no present");
        }
    }

    // Returns the first known mount point that reports a non-zero length
    private File Check_sd_card_files() {
        File file_data = null;
        // Creating these File objects does not touch the disk; only the length checks below do.
        File extSdCard = new File("/mnt/extSdCard");
        File sdcard1 = new File("/storage/sdcard1");
        File MicroSD_Asus = new File("/Removable/MicroSD");
        File extsdcard = new File("/storage/extsdcard");
        File external_sdcard = new File("/storage/sdcard0/external_sdcard");
        File mnt_extsdcard = new File("/mnt/extsdcard");
        File mnt_external_sd = new File("/mnt/sdcard/external_sd");
        File external_sd = new File("/mnt/external_sd");
        File media_rw_sdcard1 = new File("/mnt/media_rw/sdcard1");
        File removable_microsd = new File("/removable/microsd");
        File mnt_emmc = new File("/mnt/emmc");
        File storage_external_SD = new File("/storage/external_SD");
        File storage_ext_sd = new File("/storage/ext_sd");
        File storage_removable_sdcard1 = new File("/storage/removable/sdcard1");
        File data_sdext = new File("/data/sdext");
        File data_sdext2 = new File("/data/sdext2");
        File data_sdext3 = new File("/data/sdext3");
        File data_sdext4 = new File("/data/sdext4");
        File sd_card1 = new File("/sdcard1");
        File sd_sdcard2 = new File("/sdcard2");
        File storage_microsd = new File("/storage/microsd");
        File storage = new File("/storage");
        File storage_extSdCard = new File("/storage/extSdCard");

        // length() is 0 for a path that does not exist, so a positive value is the presence test.
        // The first path that passes wins, so changing the order of this chain changes which root
        // is used. "/storage", which holds every volume, is tested last, after the more specific
        // paths. The result is null when no path passes.
        if (extSdCard.length() > 0) {
            file_data = extSdCard;
        } else if (MicroSD_Asus.length() > 0) {
            file_data = MicroSD_Asus;
        } else if (sdcard1.length() > 0) {
            file_data = sdcard1;
        } else if (extsdcard.length() > 0) {
            file_data = extsdcard;
        } else if (external_sdcard.length() > 0) {
            file_data = external_sdcard;
        } else if (mnt_extsdcard.length() > 0) {
            file_data = mnt_extsdcard;
        } else if (mnt_external_sd.length() > 0) {
            file_data = mnt_external_sd;
        } else if (external_sd.length() > 0) {
            file_data = external_sd;
        } else if (media_rw_sdcard1.length() > 0) {
            file_data = media_rw_sdcard1;
        } else if (removable_microsd.length() > 0) {
            file_data = removable_microsd;
        } else if (mnt_emmc.length() > 0) {
            file_data = mnt_emmc;
        } else if (storage_external_SD.length() > 0) {
            file_data = storage_external_SD;
        } else if (storage_ext_sd.length() > 0) {
            file_data = storage_ext_sd;
        } else if (storage_removable_sdcard1.length() > 0) {
            file_data = storage_removable_sdcard1;
        } else if (data_sdext.length() > 0) {
            file_data = data_sdext;
        } else if (data_sdext2.length() > 0) {
            file_data = data_sdext2;
        } else if (data_sdext3.length() > 0) {
            file_data = data_sdext3;
        } else if (data_sdext4.length() > 0) {
            file_data = data_sdext4;
        } else if (sd_card1.length() > 0) {
            file_data = sd_card1;
        } else if (sd_sdcard2.length() > 0) {
            file_data = sd_sdcard2;
        } else if (storage_microsd.length() > 0) {
            file_data = storage_microsd;
        } else if (storage_extSdCard.length() > 0) {
            file_data = storage_extSdCard;
        } else if (storage.length() > 0) {
            file_data = storage;
        }


        return file_data;

    }

    /**
     * Lists one directory. It makes the directory current, creates it if missing, resets pathStack
     * to it alone and appends supported files and folders to the lists. It then sorts and merges
     * them, switches between the list and the empty message, and installs a fresh adapter. A null
     * directory throws at mkdirs and ends in the no-sdcard toast.
     */
    private void get_sd_card_asus(File file) {

        try {
            currentDir = file;
            // mkdirs creates the directory and any missing parents; its result is ignored.
            currentDir.mkdirs();
            pathStack = new Stack<String>();
            pathStack.push(currentDir.getPath());
            // listFiles is null for a missing or unreadable directory; both lists then stay empty
            // and the empty message shows.
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                Log.d("Files", "Size: " + list.length);
                int i;
                for (i = 0; i < list.length; i++) {
                    if (list[i].getName().endsWith(".txt")
                            || list[i].getName().endsWith(".xml")
                            || list[i].getName().endsWith(".html")
                            || list[i].getName().endsWith(".php")
                            || list[i].getName().endsWith(".java")) {
                        files.add(list[i]);
                    }
                    Log.d("Files", "FileName:" + list[i].getName());
                }
                for (i = 0; i < list.length; i++) {
                    if (list[i].isDirectory()) {
                        folders.add(list[i]);
                    }
                    Log.d("Files", "FileName:" + list[i].getName());
                }

                Log.d("Files", "Size: " + files.size());
                Log.d("folders", "Size: " + folders.size());
                Log.d("file", "total length: " + list.length);
            }
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            Collections.sort(folders, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });


            int i;
            for (i = 0; i < files.size(); i++) {
                files_folders.add(files.get(i));
            }

            for (i = 0; i < folders.size(); i++) {
                files_folders.add(folders.get(i));
            }

            // With no supported file and no folder, the list frame hides and the empty-state text
            // shows instead.
            if (files_folders.size() == 0) {
                frm_ll_main_sd_card.setVisibility(View.GONE);
                txt_no_data_sd_card.setVisibility(View.VISIBLE);
            } else {
                frm_ll_main_sd_card.setVisibility(View.VISIBLE);
                txt_no_data_sd_card.setVisibility(View.GONE);
            }
            // Setting a new adapter redraws every row from the refilled files_folders.
            fileListAdapter = new FileListAdapter();

            lstFiles_sd_card.setAdapter(fileListAdapter);
        } catch (NullPointerException npe) {
            Toast.makeText(getActivity(), "Sorry no sdcard is mounted:", Toast.LENGTH_LONG).show();
        }

    }

    //endregion

    //region MENU

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu, then inflates the main menu and shows its home item.
        menu.clear();

        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        settingsItem = this.menu.findItem(R.id.action_home);
        settingsItem.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item refreshes the folder on screen: the lists are reset and the card root is
        // found again, then currentDir is listed anew.
        if (item.getItemId() == R.id.action_home) {
            get_SD_card_data();
            get_sd_card_asus(currentDir);
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region CONTEXT_MENU

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the file list gets these items; the header shows the long-pressed entry's name.
        if (v.getId() == R.id.lstFiles_sd_card) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(files_folders.get(info.position).getName());

            String[] menuItems = getResources().getStringArray(R.array.conextMenu);

            for (int i = 0; i < menuItems.length; i++) {
                // Each item's id and order equal its index in the string array;
                // onContextItemSelected relies on this: 0 delete, 1 rename, 2 send.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }

            // For a folder, the items with the two highest ids are removed. Example: with a
            // three-entry array, ids 2 and 1 go and only id 0 is left.
            if (files_folders.get(info.position).isDirectory()) {
                menu.removeItem(menuItems.length - 1);
                menu.removeItem(menuItems.length - 2);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // info.position indexes files_folders, the same list the adapter shows, so the row and the
        // entry match.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = info.position;
        int menuItemIndex = item.getItemId();
        if (menuItemIndex == 0)    //Delete
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Supported file types get the Delete_Confirm_ text; anything else, folders included,
            // gets Delete_Confirm.
            if (files_folders.get(info.position).getName().endsWith(".txt")) {
                str_message = getString(R.string.Delete_Confirm_);
            } else if (files_folders.get(position).getName().endsWith(".php")) {
                str_message = getString(R.string.Delete_Confirm_);
            } else if (files_folders.get(position).getName().endsWith(".xml")) {
                str_message = getString(R.string.Delete_Confirm_);
            } else if (files_folders.get(position).getName().endsWith(".html")) {
                str_message = getString(R.string.Delete_Confirm_);
            } else if (files_folders.get(position).getName().endsWith(".java")) {
                str_message = getString(R.string.Delete_Confirm_);
            } else {
                str_message = getString(R.string.Delete_Confirm);
            }

            builder
                    .setMessage(str_message)
                    .setPositiveButton(R.string.OK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    try {

                                        // Up to KitKat only the failure dialog shows. Later
                                        // releases record the path and go through the picker,
                                        // passing through the explanation dialog first while the
                                        // stored flag is false.
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                            calldialog_kitkat();
                                        } else {
                                            is_permission_Delete_File = notepad_sharedPreference.getBoolean("KEY_IS_PERMISSION_Delete");
                                            Log.e("is_permission", "" + is_permission_Delete_File);
                                            delete_sd_path = files_folders.get(position).getPath();
                                            if (!is_permission_Delete_File) {
                                                calldialog_permission_Delete_File();
                                            } else {
                                                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 25);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Log.e("Deleting File:- ", ex.toString());
                                    }
                                    // The row stays until the picker result has deleted the file;
                                    // onActivityResult then lists the folder again.
                                }
                            })
                    .setNegativeButton(R.string.Cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
            builder.show();
        } else if (menuItemIndex == 1)    //Rename
        {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            final View textEntryView = factory.inflate(R.layout.mydialog, null);
            final EditText edtRename = textEntryView.findViewById(R.id.edtRename);
            // For a file, the prefilled text drops everything from the last dot, so notes.txt
            // shows notes; folders keep their full name.
            File file = files_folders.get(position);
            String name = files_folders.get(position).getName();

            if (!file.isDirectory())
                name = name.substring(0, name.lastIndexOf('.'));

            edtRename.setText(name);

            int textLength = edtRename.getText().length();
            // Places the cursor at the end of the prefilled name.
            edtRename.setSelection(textLength, textLength);

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setTitle(files_folders.get(position).getName());
            alert.setView(textEntryView);
            alert.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            String input = edtRename.getText().toString();

                            // Input equal to the full current name does nothing; an empty input
                            // only shows a warning.
                            if (input.equals(files_folders.get(position).getName())) {
                            } else if (input.equals(""))
                                Toast.makeText(getActivity(), getString(R.string.NameCantbeBlank), Toast.LENGTH_SHORT).show();
                            else {
                                boolean renamed = false;
                                try {
                                    // A file keeps its original supported extension: typing draft
                                    // for notes.txt renames it to draft.txt. Names with other
                                    // endings get no extension added.
                                    if (!files_folders.get(position).isDirectory()) {
                                        if (files_folders.get(position).getName().endsWith(".txt")) {
                                            input += ".txt";
                                        } else if (files_folders.get(position).getName().endsWith(".php")) {
                                            input += ".php";
                                        } else if (files_folders.get(position).getName().endsWith(".xml")) {
                                            input += ".xml";
                                        } else if (files_folders.get(position).getName().endsWith(".html")) {
                                            input += ".html";
                                        } else if (files_folders.get(position).getName().endsWith(".java")) {
                                            input += ".java";
                                        }
                                    }

                                    File from = new File(files_folders.get(position).getPath());
                                    // The new name is placed in the directory at the top of
                                    // pathStack, which is the folder on screen holding the listed
                                    // row.
                                    File to = new File(pathStack.peek(), input);

                                    // renameTo returns false on failure instead of throwing. Only
                                    // on success is the row replaced, in place, keeping its
                                    // position without resorting.
                                    renamed = from.renameTo(to);
                                    if (renamed)
                                        files_folders.set(position, to);
                                } catch (Exception ex) {
                                    Log.e("Renaming File:- ", ex.toString());
                                }
                                Toast.makeText(getActivity(), getString(renamed ? R.string.FileRenamedSuccessfully : R.string.Operation_Failed), Toast.LENGTH_SHORT).show();
                                fileListAdapter.notifyDataSetChanged();
                            }
                        }

                    });

            alert.setNegativeButton(R.string.Cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Canceled.
                        }
                    });

            AlertDialog dialog = alert.create();
            // STATE_VISIBLE opens the soft keyboard together with the dialog.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } else if (menuItemIndex == 2)    //Send Email
        {
            // Shares the entry as a file URI stream through a chooser; no recipient or subject is
            // set.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent
                    .putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.fromFile(files_folders.get(position)));
            startActivity(Intent.createChooser(sendIntent, "Send email..."));
        }

        return true;
    }

    //endregion


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Handles the two tree-picker requests: 25 deletes the remembered path, and 42 creates the
        // folder named in folderName. Any other code or a non-OK result does nothing.
        switch (requestCode) {
            case 25:
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = resultData.getData();
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(getActivity(), treeUri);
                    getActivity().grantUriPermission(getActivity().getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // takePersistableUriPermission keeps access to the picked tree across restarts
                    // of the app.
                    getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Log.e("pickedDir", "" + pickedDir);

                    // The helper toasts a deletion itself; the folder is then listed without the file.
                    if (deleteTarget_sdcard(pickedDir, delete_sd_path) == 0) {
                        get_SD_card_data();
                        get_sd_card_asus(currentDir);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.Operation_Failed), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case 42:
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = resultData.getData();
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(getActivity(), treeUri);
                    // The loop only logs the contents of the picked tree.
                    for (DocumentFile file : pickedDir.listFiles()) {
                        Log.e("Found file ", file.getName() + " with size " + file.length());
                    }
                    Log.e("currentDir", "" + pathStack.toString());
                    // createDirectory returns null on failure, which selects the failure toast.
                    // The list is not refreshed here, so the new folder appears at the next
                    // listing.
                    DocumentFile newFile = pickedDir.createDirectory(folderName);
                    Log.e("newFile", "" + newFile);
                    Toast t = Toast.makeText(getActivity(), getString(newFile != null ? R.string.New_Folder_Created : R.string.Operation_Failed), Toast.LENGTH_SHORT);
                    t.show();
                }
                break;
        }
    }

    /**
     * Resolves a file path inside a picked document tree by walking its path segments with
     * findFile, then deletes it. Returns 0 on deletion and -1 otherwise, including when a segment
     * is missing or an exception occurs.
     */
    public int deleteTarget_sdcard(DocumentFile file, String path) {

        Log.e("file", "" + file.toString());
        Log.e("path", "" + path);

        try {
            DocumentFile documentFile = DocumentFile.fromTreeUri(getActivity(), file.getUri());

            File target = new File(path);
            // Splitting on slashes leaves an empty first segment, so starting at index 3 skips it
            // and two names. Example: /storage/card/Notes/a.txt gives "", storage, card, Notes,
            // a.txt, and the walk looks up Notes then a.txt, taking the picked tree as
            // /storage/card.
            String[] parts = target.getPath().split("\\/");

            for (int i = 3; i < parts.length; i++) {
                // Once a lookup fails, documentFile stays null for the rest of the loop and the
                // delete below is skipped.
                if (documentFile != null)
                    documentFile = documentFile.findFile(parts[i]);
            }

            if (documentFile != null && documentFile.delete()) {
                Toast.makeText(getActivity(), getString(R.string.FileDeletedSuccessfully), Toast.LENGTH_SHORT).show();
                return 0;
            }
        } catch (Exception ex) {
            Log.e("Exception", "" + ex.toString());
        }
        // -1 when nothing was deleted, as deleteTarget answers.
        return -1;
    }

    /**
     * Deletes a file or a folder tree with java.io.File. Returns 0 for a writable file once delete
     * is called, for an empty folder, or when a non-empty folder is itself removed after its
     * contents; otherwise returns -1.
     */
    public int deleteTarget(String path) {
        File target = new File(path);
        if (target.exists() && target.isFile() && target.canWrite()) {
            target.delete();
            return 0;
        } else if (target.exists() && target.isDirectory() && target.canRead()) {
            String[] file_list = target.list();
            if (file_list != null && file_list.length == 0) {
                target.delete();
                return 0;
            } else if (file_list != null && file_list.length > 0) {
                // Delete All the files on the current path
                for (int i = 0; i < file_list.length; i++) {
                    // Subfolders recurse and files are deleted directly. A failed child delete
                    // leaves the parent non-empty, so the parent's own delete below fails and -1
                    // is returned.
                    File temp_f = new File(target.getAbsolutePath() + "/" + file_list[i]);
                    if (temp_f.isDirectory())
                        deleteTarget(temp_f.getAbsolutePath());
                    else if (temp_f.isFile())
                        temp_f.delete();
                }
            }
            // Delete the path!!
            if (target.exists() && target.delete()) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    //region AlartDailog
    public void calldialog_kitkat() {
        // Shown where the tree picker is not used; its single button only dismisses it.
        dialog2 = new Dialog(getActivity());
        dialog2.setContentView(R.layout.kitkat_dailog);
        dialog2.setTitle(R.string.Operation_Failed);
        Button confirm = dialog2.findViewById(R.id.b1);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.cancel();

            }
        });
        dialog2.show();
    }

    public void calldialog_permission_Delete_File() {
        dialog_permission = new Dialog(getActivity());
        dialog_permission.setContentView(R.layout.dialog_create_file_sd_card_permission);
        dialog_permission.setTitle(getResources().getString(R.string.dialog_permission_title));
        Button confirm = dialog_permission.findViewById(R.id.b1);
        Button Cancel = dialog_permission.findViewById(R.id.b2);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stores the flag so later deletions skip this dialog, then opens the
                // picker with request 25.
                SharedPreference.putBoolean("KEY_IS_PERMISSION_Delete", true);
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 25);
                dialog_permission.cancel();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_permission.cancel();
            }
        });

        dialog_permission.show();

    }

    //endregion

    //region FileListAdapter
    public class FileListAdapter extends BaseAdapter {

        /**
         * Holds the row's two views in the row's tag so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView txtName;
            ImageView imgView;
        }

        private LayoutInflater layoutInflater;

        public FileListAdapter() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the outer field on every call, so notifyDataSetChanged picks up a replaced
            // files_folders list.
            return files_folders.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are not exposed through getItem or getItemId; the click and menu handlers index
            // files_folders themselves.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A null convertView means a new row must be inflated; otherwise the recycled row's
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.row_list_files, null);

                holder.txtName = convertView.findViewById(R.id.txtTitle);
                holder.imgView = convertView.findViewById(R.id.imgIcon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Folders get the folder icon and files get an icon by extension; .java shares the
            // html icon, and any other name gets the txt icon.
            if (files_folders.get(position).isDirectory())
                holder.imgView.setImageResource(R.drawable.folder_title_);
            else {
                if (files_folders.get(position).getName().endsWith(".txt")) {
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
            }
            holder.txtName.setText(files_folders.get(position).getName());
            return convertView;
        }

    }
//endregion


}
