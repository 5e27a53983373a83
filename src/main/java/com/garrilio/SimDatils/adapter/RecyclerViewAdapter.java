/*
 * Shows the contact backup files kept in <external storage>/<app_name>/backup_contact as
 * RecyclerView rows. Each row has a name taken from mRecyclerViewItems and a size read from the
 * matching file on disk. The options button opens a popup with three actions: delete, behind a
 * confirmation dialog, open, as a vCard view intent, and send, as a share intent. Row positions
 * tie the display list to contact_array, the list of file names read from the folder. dataupdate
 * removes the same index from both lists so they stay in step.
 */
package com.garrilio.SimDatils.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.SimDatils.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {

    /**
     * Display names, one per row; dataupdate removes entries from it by position.
     */
    public ArrayList<String> mRecyclerViewItems;
    Context context;
    /**
     * File names listed from the backup folder. An index is assumed to match mRecyclerViewItems
     * one to one, so contact_array.get(pos) is taken as the file shown in row pos.
     */
    ArrayList<String> contact_array;

    /**
     * Holds the position of the most recent bind; the menu actions use the tag on the options view
     * instead.
     */
    int pos;
    /**
     * Shared scratch File fields that binding and each menu action reassign just before use.
     */
    File mediaStorageDir,backupFile;

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView itemName,txt_size;
        ImageView imageViewOptions;


        public ItemViewHolder(View itemView) {
            super(itemView);

            imageViewOptions = (ImageView) itemView.findViewById(R.id.imageview_options);
            itemName = (TextView) itemView.findViewById(R.id.txt_data);
            txt_size=(TextView)itemView.findViewById(R.id.txt_size);
        }
    }

    public RecyclerViewAdapter(Context context, ArrayList<String> mRecyclerViewItems) {
        this.mRecyclerViewItems = mRecyclerViewItems;
        this.context = context;
        contact_array=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_item, parent, false);
        return new ItemViewHolder(layoutView);
    }

    /**
     * Removes the same index from both lists to keep them aligned, then redraws every row. For
     * example, deleting row 2 shifts the former row 3 to index 2 in both lists.
     */
    public void dataupdate(int position)
    {
        contact_array.remove(position);
        mRecyclerViewItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder,final int pos) {

        this.pos = pos;
        itemViewHolder.itemName.setText(mRecyclerViewItems.get(pos));

        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));
        File folder=new File(mediaStorageDir.toString()+"/backup_contact");
        // listFiles returns null when the folder is missing or is not a directory; the loop then
        // throws, and the empty catch leaves contact_array as it was.
        File[] listOfFiles=folder.listFiles();
        // Each bind appends the full folder listing after any names already in contact_array, so
        // index pos reads from the earliest listing added.
        try {
            for (int i = 0; i < listOfFiles.length; i++) {
                contact_array.add(listOfFiles[i].getName());
            }
        }catch (Exception e){}

        backupFile = new File(mediaStorageDir.toString() + "/backup_contact/" + contact_array.get(pos));

        // File.length() returns 0 for a file that does not exist, which is shown as "0 B".
        long bytes = backupFile.length();
        itemViewHolder.txt_size.setText("Size: "+getFileSizeString(bytes));

        // The position is stored as an Integer tag and parsed back with parseInt in every menu
        // action, so each action uses the position from this holder's latest bind.
        itemViewHolder.imageViewOptions.setTag(pos);
        itemViewHolder.imageViewOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup is anchored to the row's options button; any menu item not matched
                // below returns false, so it counts as not handled.
                PopupMenu popupMenu = new PopupMenu(context, itemViewHolder.imageViewOptions);
                popupMenu.inflate(R.menu.options_menu);
                popupMenu.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.it_delete:

                                        Log.e("deletepos",""+itemViewHolder.imageViewOptions.getTag().toString());

                                        // Deletion runs only after Yes: the file is removed from
                                        // disk first, then dataupdate drops the row from both
                                        // lists. setCancelable(false) stops the back key from
                                        // dismissing the dialog, so the user must choose Yes or
                                        // No.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
                                        builder.setMessage("Are you sure you want to delete?")
                                                .setCancelable(false)
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));
                                                        new File(mediaStorageDir.toString() + "/backup_contact/" + contact_array.get(Integer.parseInt(itemViewHolder.imageViewOptions.getTag().toString()))).delete();

                                                        dataupdate(Integer.parseInt(itemViewHolder.imageViewOptions.getTag().toString()));
                                                    }
                                                })
                                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                        return true;
                                    case R.id.it_open:

                                        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));
                                        backupFile = new File(mediaStorageDir.toString() + "/backup_contact/" + contact_array.get(Integer.parseInt(itemViewHolder.imageViewOptions.getTag().toString())));

                                        openBackup(backupFile);

                                        return true;
                                    case R.id.it_send:

                                        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));
                                        backupFile = new File(mediaStorageDir.toString() + "/backup_contact/" + contact_array.get(Integer.parseInt(itemViewHolder.imageViewOptions.getTag().toString())));

                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        Uri fileUri = Uri.fromFile(backupFile);
                                        share.setDataAndType(fileUri, context.getContentResolver().getType(fileUri));
                                        share.putExtra(Intent.EXTRA_STREAM, fileUri);
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The share starts only when some activity resolves the
                                        // intent, which avoids an ActivityNotFoundException when
                                        // no app can receive it.
                                        if (share.resolveActivity(context.getPackageManager()) != null) {
                                            context.startActivity(share);
                                        }

                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                popupMenu.show();
            }
        });

    }

    private void openBackup(File mediaFile)
    {
        try
        {
            // The MIME type always comes from the "vcf" extension, whatever the file's own name
            // ends with.
            String extension = "vcf";
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(mediaFile), mimeType);
            // Prefer the contacts app's vCard importer when it is installed
            try
            {
                final PackageManager pm = context.getPackageManager();
                if (pm != null)
                {
                    // Among the activities that accept the intent, the first from
                    // com.android.contacts whose class name contains ImportVCardActivity pins the
                    // intent to that package. With no match, the system chooses the handler.
                    final List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
                    if (resInfos != null)
                    {
                        for (final ResolveInfo resInfo : resInfos)
                        {
                            final ActivityInfo activityInfo = resInfo.activityInfo;
                            if (activityInfo != null )
                            {
                                final String packageName = activityInfo.packageName;
                                final String className = activityInfo.name;
                                if ( packageName != null && packageName.equals("com.android.contacts")
                                        && className != null && className.contains("ImportVCardActivity") )
                                {
                                    intent.setPackage(packageName);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
            }
            // A failure in the lookup above is ignored and the intent is still started; a failure
            // here, such as no handler being found, is swallowed too.
            context.startActivity(intent);
        }catch(Exception e)
        {
        }
    }


    /**
     * Returns 0 for a null or missing file and the plain length for a regular file. For a
     * directory, it walks the tree breadth-first with a queue and adds the length of every
     * descendant, including the directory entries' own lengths but not the root's.
     */
    public static long getFileSize(final File file)
    {
        if (file == null || !file.exists())
            return 0;
        if (!file.isDirectory())
            return file.length();
        final List<File> dirs = new LinkedList<>();
        dirs.add(file);
        long result = 0;
        while (!dirs.isEmpty())
        {
            final File dir = dirs.remove(0);
            if (!dir.exists())
                continue;
            final File[] listFiles = dir.listFiles();
            // listFiles gives null on an I/O error or for a non-directory; such entries and empty
            // folders add nothing.
            if (listFiles == null || listFiles.length == 0)
                continue;
            for (final File child : listFiles)
            {
                result += child.length();
                if (child.isDirectory())
                    dirs.add(child);
            }
        }
        return result;
    }

    /**
     * Uses 1024-based units and rounds KB and MB to two decimals. For example, 500 gives "500 B";
     * 1536 / 1024 = 1.5, times 100 is 150, rounded is 150, divided by 100 gives "1.5 KB"; and
     * 3145728 gives "3.0 MB". At 1048575 bytes the rounding yields "1024.0 KB". The Long parameter
     * is unboxed, so null throws a NullPointerException.
     */
    public String getFileSizeString(Long bytes){

        String ns;

        if(bytes < 1024) {
            ns = String.valueOf(bytes).concat(" B");
        }else if(bytes >= 1024 && bytes < 1024*1024){
            ns = String.valueOf((double)Math.round(((double)bytes/1024)*100)/100).concat(" KB");
        }else {
            ns = String.valueOf((double)Math.round(((double)bytes/(1024*1024))*100)/100).concat(" MB");
        }


        return ns;
    }
}
