/*
 * Lists the pdf, txt, vcf and xls files in a folder under external storage, newest first, and lets
 * the user open, send, view the path of, or delete each one. savedFileArrayList is a single list
 * shared with CustomListAdapter. refresh clears and refills it, sorts it with Filecomparator and
 * notifies the adapter, so onCreate must create it before onCreateView hands it over. onResume
 * calls refresh each time the fragment is shown. The adapter calls back into handleOpenClick and
 * handleOptionsClick with a row position that indexes that list.
 */
package com.garrilio.SimDatils.fragment;

import android.Manifest;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.adapter.CustomListAdapter;
import com.garrilio.SimDatils.classes.Constants;
import com.garrilio.SimDatils.classes.SavedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FilesFragment extends Fragment implements CustomListAdapter.HandleClickListener {
    ListView mFilesListView;
    TextView textview_no_backups;
    /**
     * This is the same instance the adapter reads, so it is only cleared and refilled, never
     * replaced. Positions passed in from the adapter index into it.
     */
    public ArrayList<SavedFile> savedFileArrayList;
    CustomListAdapter adapter;
    Comparator<SavedFile> fileComparator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, because the adapter built there keeps this reference.
        savedFileArrayList = new ArrayList<>();
        fileComparator = new Filecomparator();

        // Empty VM policy so file:// URIs can be passed to other apps.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);

        textview_no_backups = view.findViewById(R.id.textview_no_backups);
        mFilesListView = view.findViewById(R.id.lv_saved_files);

        // The list starts out shown. refresh, run from onResume, switches to the empty-text view
        // when no file matches.
        textview_no_backups.setVisibility(View.GONE);
        mFilesListView.setVisibility(View.VISIBLE);

        adapter = new CustomListAdapter(getActivity(), savedFileArrayList, this);
        mFilesListView.setAdapter(adapter);
        return view;
    }

    /**
     * Does nothing when storage is unmounted or write permission is missing. In that case the list
     * keeps whatever the last successful run put in it.
     */
    public void refresh() {
        if (!Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState())) {
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==android.content.pm.PackageManager.PERMISSION_GRANTED) {
                savedFileArrayList.clear();
                String f_path = Environment.getExternalStorageDirectory().getPath();
                File backupFolder = new File(f_path, Constants.MY_FOLDER_NAME);

                if (!backupFolder.exists()) {
                    // A missing folder is created so the listing below has a directory to read.
                    // mkdir creates only the last level, and its result is not checked.
                    backupFolder.mkdir();
                }

                // listFiles returns null when the folder cannot be read. The NullPointerException
                // from the loop then lands in this catch, leaving the list empty.
                try {
                    for (File f : backupFolder.listFiles()) {
                        String name = f.getName();

                        // The extension match is case-sensitive: report.pdf is listed, but
                        // report.PDF is not.
                        if (name.endsWith(".pdf") || name.endsWith(".txt") || name.endsWith(".vcf") || name.endsWith(".xls")) {
                            // The file's last-modified time is passed in as the item's date.
                            savedFileArrayList.add(new SavedFile(name,new Date(f.lastModified()), f.length(),f.getPath()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (savedFileArrayList.size() > 0) {
                    textview_no_backups.setVisibility(View.GONE);
                    mFilesListView.setVisibility(View.VISIBLE);

                    // The list is sorted before the adapter is notified, so rows appear newest
                    // first.
                    Collections.sort(savedFileArrayList, fileComparator);
                    adapter.notifyDataSetChanged();

                } else if (savedFileArrayList.size() == 0) {
                    mFilesListView.setVisibility(View.GONE);
                    textview_no_backups.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }


    /**
     * Builds a VIEW intent for the file at pos. The MIME type is looked up from the extension of
     * its file URI, so notes.txt gives txt and then text/plain.
     */
    @Override
    public void handleOpenClick(int pos) {
        File openFile = new File(savedFileArrayList.get(pos).path);

        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(openFile).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.garrilio.SimDatils", openFile);
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setDataAndType (contentUri, mimeType);
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.putExtra(Intent.EXTRA_TITLE, openFile.getName());

            // Checking for a handler first means startActivity is only called when some app can
            // take the intent. Otherwise a toast is shown instead.
            if (myIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(myIntent);
            } else {
                showToast("No app available for opening this file");
            }

        } else {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setDataAndType (Uri.fromFile(openFile), mimeType);
            myIntent.putExtra(Intent.EXTRA_TITLE, openFile.getName());

            if (myIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(myIntent);
            } else {
                showToast("No app available for opening this file");
            }
        }
    }

    /**
     * Turns a list position into a FileProvider content URI. pos must be a valid index into
     * savedFileArrayList.
     */
    private Uri getContentUriForFileAtPos(int pos) {
        return FileProvider.getUriForFile(getActivity(), "com.garrilio.SimDatils",
                new File(savedFileArrayList.get(pos).path));
    }

    /**
     * Shows the row's options menu anchored on the tapped view. pos and view are final because the
     * listener and the delete animation use them after this method returns.
     */
    @Override
    public void handleOptionsClick(final int pos, final View view) {
        PopupMenu menu = new PopupMenu(getActivity(), view);
        menu.inflate(R.menu.list_item_options_menu);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.it_open:
                        handleOpenClick(pos);
                        return true;

                    case R.id.it_send:
                        // The MIME type comes from the content resolver for the provider URI.
                        // EXTRA_STREAM carries the same URI with a read grant so the receiving app
                        // can open it.
                        Intent myIntent = new Intent(Intent.ACTION_SEND);
                        Uri uri = getContentUriForFileAtPos(pos);
                        myIntent.setDataAndType(uri, getContext().getContentResolver().getType(uri));
                        myIntent.putExtra(Intent.EXTRA_STREAM, getContentUriForFileAtPos(pos));
                        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if(myIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(myIntent);
                        } else {
                            showToast("Cannot find app to send this file");
                        }
                        return true;

                    case R.id.it_file_path:
                        showToast(savedFileArrayList.get(pos).path);
                        return true;

                    case R.id.it_delete:
                        final File file = new File(savedFileArrayList.get(pos).path);

                        // The row is animated away only when the file existed and delete returned
                        // true. A missing file or a failed delete shows the toast instead.
                        if (file.exists() ? file.delete() : false) {
                            ((View) view.getParent()).animate().setInterpolator(new AccelerateDecelerateInterpolator())
                                    .setDuration(300).alpha(0).translationX(500)
                                    .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // refresh rebuilds the list from disk, so the deleted file
                                    // drops out and later positions shift up by one. The row view
                                    // is then reset to full alpha and no offset, since the
                                    // ListView reuses that view for another item.
                                    refresh();

                                    ((View) view.getParent()).setAlpha(1);
                                    ((View) view.getParent()).setTranslationX(0);

                                    // Passes the deleted path to the media scanner so its index
                                    // can catch up with the file's removal.
                                    MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, null, null);
                                }
                            }).start();
                        } else {
                            showToast("File deletion Failed!");
                        }
                        return true;
                }
                // Any other menu item is reported as not handled.
                return false;
            }
        });
        menu.show();
    }

    /**
     * Orders newest first by comparing the second argument against the first. For example, f0 at
     * 1000 ms and f1 at 2000 ms gives a positive result, so f1 sorts ahead. Long.compareTo avoids
     * the overflow a subtraction cast to int could give.
     */
    class Filecomparator implements Comparator<SavedFile> {
        @Override
        public int compare(SavedFile f0, SavedFile f1) {
            return Long.valueOf(f1.getDateCreatedMillis()).compareTo(f0.getDateCreatedMillis());
        }
    }

}
