/*
 * Searches a directory tree below a starting folder for files and folders whose names contain a
 * query, ignoring case, and lists the matches. onCreate reads the query and start folder from the
 * launching intent and starts SearchFilesTask. That task shows a progress dialog, walks the tree
 * on a background thread through searchInDirectory and search_file, and then, on the main thread,
 * stores the result in file_list and gives it with the display names to FileListAdapter. Tapping a
 * readable folder returns its path to the caller as the activity result, and tapping a file opens
 * it in EditorActivity.
 */
package com.pridario.notepad.texteditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SearchList extends Activity {

	private ListView lstsearch;
	private TextView txtSearchText;

	/**
	 * item_ext receives the last tapped file's extension with its leading dot and is only logged.
	 */
	private String searchString, item_ext = "";

	private String currentPath;

	private CharSequence[] names;

	/**
	 * Paths of the matches in row order, so a list position indexes it directly; it is assigned
	 * only when the search finds at least one match.
	 */
	private ArrayList<String> file_list;

	private SearchFilesTask searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.te_serchlist);
		Bundle b = this.getIntent().getExtras();
		// Search_name is the text to look for within names, and current_dir is the folder the walk
		// starts from.
		searchString = b.getString("Search_name");
		currentPath = b.getString("current_dir");

		txtSearchText = findViewById(R.id.txtSearchText);
		lstsearch = findViewById(R.id.lstSearch);

		lstsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int position, long paramLong) {

				File file = new File(file_list.get(position));

				if (file.isFile()) {
					String item = file.toString();
					// The substring starts at the last dot and so keeps it:
					// "/sdcard/a.b/notes.txt" gives ".txt".
					item_ext = item.substring(item.lastIndexOf("."),
							item.length());
					Log.e("item_ext", item_ext);
				}
				// A readable folder ends this screen with its path under "path" for the caller; a
				// file opens in the editor while this screen stays on the back stack.
				if (file.isDirectory()) {
					if (file.canRead()) {
						Intent i = new Intent();
						i.putExtra("path", file_list.get(position));
						setResult(RESULT_OK, i);
						finish();

					} else {
						Toast.makeText(SearchList.this,
								"Cannot_read_folder_due_to_permissions",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(SearchList.this,
							EditorActivity.class);

					intent.setData(Uri.fromFile(file));

					startActivity(intent);

				}

			}
		});

		// The search starts from onCreate, so each new instance, including one after a rotation,
		// searches again.
		searchTask = new SearchFilesTask();
		searchTask.execute(searchString);

	}

	/**
	 * A search still running when the screen goes (a rotation starts a new one) is dropped with
	 * its progress dialog, whose window would otherwise outlive this activity.
	 */
	@Override
	protected void onDestroy() {
		searchTask.cancel(true);
		searchTask.pr_dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * doInBackground ignores its argument and reads the outer fields currentPath and searchString
	 * instead.
	 */
	public class SearchFilesTask extends
			AsyncTask<String, Void, ArrayList<String>> {

		private ProgressDialog pr_dialog;

		protected void onPreExecute() {

			// The dialog is indeterminate and cancelable, and it is kept so that onPostExecute and
			// onDestroy can dismiss it.
			pr_dialog = ProgressDialog.show(
					SearchList.this,
					getResources().getString(R.string.Searching),
					getResources().getString(
							R.string.Searching_current_file_system), true,
					true);

			super.onPreExecute();
		}

		protected ArrayList<String> doInBackground(String... param) {

			ArrayList<String> files = searchInDirectory(currentPath,
					searchString);

			return files;
		}

		protected void onPostExecute(ArrayList<String> result) {

			int size = 0;
			if (result != null)
				size = result.size();
			// A null result and an empty one both count as no matches, and the list keeps whatever
			// adapter it already had.
			if (size == 0) {

				Toast.makeText(SearchList.this, searchString + " File Not found", Toast.LENGTH_SHORT).show();
			} else {

				CharSequence[] names = new CharSequence[size];

				for (int j = 0; j < size; j++) {

					String item = result.get(j);
					// The display name is the text after the last slash, so "/sdcard/docs/a.txt"
					// shows as "a.txt".
					names[j] = item.substring(item.lastIndexOf("/") + 1,
							item.length());

				}
				file_list = result;

				txtSearchText.setText(getResources().getString(R.string.Search)
						+ " : " + searchString + " ( " + size + " )");

				FileListAdapter adp = new FileListAdapter(file_list, names);

				lstsearch.setAdapter(adp);

			}

			pr_dialog.dismiss();

			super.onPostExecute(result);

		}

	}

	/**
	 * Rows pair the path list and the names array by index, so both must have the same length.
	 */
	public class FileListAdapter extends BaseAdapter {
		private ArrayList<String> file_list_adpt;
		private CharSequence[] names_adpt;
		private LayoutInflater layoutInflater = null;

		public FileListAdapter(ArrayList<String> file_list,
				CharSequence[] names) {

			this.file_list_adpt = file_list;
			this.names_adpt = names;
			layoutInflater = (LayoutInflater) SearchList.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return file_list_adpt.size();
		}

		/**
		 * The position itself is returned, not the path.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			// A row is inflated only when no recycled view is given, and its child views are
			// cached in a ViewHolder tag so recycled rows skip the lookups.
			if (view == null) {

				holder = new ViewHolder();
				view = layoutInflater
						.inflate(R.layout.te_search_result, null);

				holder.txtName = view.findViewById(R.id.txtTitle);

				holder.txtPath = view.findViewById(R.id.txtPath);
				holder.img_serach_result = view
						.findViewById(R.id.img_serach_result);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}

			File file = new File(file_list_adpt.get(position));

			String sub_ext = "";

			if (file.isFile()) {
				String item = file.toString();

				// The extension here has no dot: "notes.TXT" gives "TXT", which is compared
				// ignoring case below, and any unlisted extension gets the txt icon.
				sub_ext = item.substring(item.lastIndexOf(".") + 1,
						item.length());
				Log.e("item_ext", sub_ext);
			}

			if (file.isDirectory()) {
				holder.img_serach_result.setImageResource(R.drawable.folder);

			} else {

				if (sub_ext.equalsIgnoreCase("txt")) {
					holder.img_serach_result.setImageResource(R.drawable.txt);

				} else if (sub_ext.equalsIgnoreCase("xml")) {
					holder.img_serach_result.setImageResource(R.drawable.xml);

				} else if (sub_ext.equalsIgnoreCase("php")) {
					holder.img_serach_result.setImageResource(R.drawable.php);

				} else if (sub_ext.equalsIgnoreCase("html")) {
					holder.img_serach_result.setImageResource(R.drawable.html);

				} else {
					holder.img_serach_result.setImageResource(R.drawable.txt);

				}

			} 

			holder.txtName.setText(names_adpt[position]);
			holder.txtPath.setText(file_list_adpt.get(position));
			return view;
		}

		public class ViewHolder {

			public TextView txtName;
			public TextView txtPath;
			public ImageView img_serach_result;
		}
	}

	/**
	 * Returns the MIME type known to MimeTypeMap for the URL's extension, or null when there is no
	 * extension or it is unknown.
	 */
	public static String getMimeType(String url) {
		String type = null;

		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();

	}

	public ArrayList<String> searchInDirectory(String file,
			String str_pattern_name) {

		ArrayList<String> file_list = new ArrayList<String>();

		search_file(file, str_pattern_name, file_list);

		return file_list;

	}

	/**
	 * Depth-first walk that appends each match's path to file_list in listing order.
	 */
	private void search_file(String root, String pattern,
			ArrayList<String> file_list) {

		File dir = new File(root);
		String[] fileList = dir.list();
		String filename;

		// Stop if the directory can't be listed or read
		if (fileList == null || !dir.canRead()) {
			return;
		}

		for (int x = 0; x < fileList.length; x++) {
			File f = new File(root + "/" + fileList[x]);
			filename = f.getName();
			// A file matches when its name contains the pattern ignoring case, so "Read" matches
			// "readme.txt". It is then kept only if its name ends with one of five lower-case
			// suffixes, because endsWith is case-sensitive and "A.TXT" fails.
			if (f.isFile() && filename.toLowerCase().contains(pattern.toLowerCase())) {

				if (f.getName().endsWith(".txt") || f.getName().endsWith(".xml") || f.getName().endsWith(".html")
						||  f.getName().endsWith(".php")
						||  f.getName().endsWith(".java")) {

					file_list.add(f.getPath());

				}
			} else if (f.isDirectory()) {

				// A matching folder is reported and not entered, so matches inside it are not
				// listed separately.
				if (filename.toLowerCase().contains(pattern.toLowerCase())) {

					file_list.add(f.getPath());
				} else {
					// Subfolders of "/" are never entered, so a walk started at the filesystem
					// root reports only its direct children.
					if (f.canRead() && !root.equals("/")) {
						search_file(f.getAbsolutePath(), pattern, file_list);
					}
				}
			}
		}
	}

}
