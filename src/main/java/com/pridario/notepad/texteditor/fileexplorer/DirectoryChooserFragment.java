package com.pridario.notepad.texteditor.fileexplorer;

import android.support.v4.app.DialogFragment;

/** Folder chooser dialog; the editor keeps a field of this type but does not open it. */
public class DirectoryChooserFragment extends DialogFragment {
}
