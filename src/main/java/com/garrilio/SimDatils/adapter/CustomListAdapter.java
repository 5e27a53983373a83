/*
 * Feeds a ListView with rows built from SavedFile entries. getView inflates list_item_files only
 * when no recycled view is offered, caches its child views in a ViewHolder stored as the row's
 * tag, and refills name, date, size and a type icon on every call. Taps on the open area and on
 * the options button go through two listener classes. These read the row position back from the
 * holder and forward it to the HandleClickListener given to the constructor.
 */
package com.garrilio.SimDatils.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.classes.SavedFile;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getView index it by row position, so changes
     * made by the caller show up here.
     */
    ArrayList<SavedFile> savedFiles;
    /**
     * name, date and size are scratch fields holding the values of the most recently bound row;
     * every getView call overwrites them.
     */
    String name;
    String date;
    String size;
    Context context;

    HandleClickListener listener;

    public CustomListAdapter(Context context,
                             ArrayList<SavedFile> fileNames,
                             HandleClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.savedFiles = fileNames;
    }

    @Override
    public int getCount() {
        return savedFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the listeners and the holder
        // are set up only here, once per inflated view, and reused each time the ListView passes
        // that view back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_files,
                    parent, false);
            // The listeners hold no position of their own. At click time they read ViewHolder.pos
            // from the parent's tag, so ll_list_item_open and ib_list_options must be direct
            // children of the row root that carries the tag.
            convertView.findViewById(R.id.ll_list_item_open).setOnClickListener(new ListItemClickListener());
            convertView.findViewById(R.id.ib_list_options).setOnClickListener(new OptionItemClickListener());
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mFileNameTextView = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.mDateCreatedTextView = (TextView) convertView.findViewById(R.id.tv_date_created);
            viewHolder.mFileSizeTextView = (TextView) convertView.findViewById(R.id.tv_file_size);
            viewHolder.mIconImageView=(ImageView)convertView.findViewById(R.id.iv_file_type_icon);
            viewHolder.pos=pos;
            convertView.setTag(viewHolder);
        }

        Log.e("filesize", "" + savedFiles.size());

        ViewHolder holder = (ViewHolder) convertView.getTag();
        name = savedFiles.get(pos).getFileName();
        date = savedFiles.get(pos).getDateCreated();
        size = savedFiles.get(pos).getFileSizeString();

        holder.mFileNameTextView.setText(name);
        holder.mDateCreatedTextView.setText(date);
        holder.mFileSizeTextView.setText(size);
        holder.mIconImageView.setImageResource(getIconId(savedFiles.get(pos).getFileName()));
        // Refreshing pos on every bind keeps a recycled view's clicks pointing at the row it now
        // shows, not the row it was inflated for.
        holder.pos = pos;
        return convertView;
    }


    public interface HandleClickListener{
        void handleOpenClick(int position);
        void handleOptionsClick(int position,View v);
    }

    private class ListItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View convertView) {
            // getParent() is the row root, whose tag is the ViewHolder set in getView.
            listener.handleOpenClick(((ViewHolder)((View)convertView.getParent()).getTag()).pos);
        }
    }

    private class OptionItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View convertView) {
            listener.handleOptionsClick(((ViewHolder)((View)convertView.getParent()).getTag()).pos,convertView);
        }
    }

    private class ViewHolder {
        TextView mFileNameTextView;
        TextView mDateCreatedTextView;
        TextView mFileSizeTextView;
        ImageView mIconImageView;
        int pos;
    }

    /**
     * Picks the icon by a case-sensitive suffix test, tried in order .pdf, .txt, .vcf, .xls. For
     * example, "notes.txt" gets txt_white, while "notes.TXT" or any other name falls through to
     * the launcher icon.
     */
    private int getIconId(String fileName){
        if(fileName.endsWith(".pdf"))
            return R.drawable.pdf_white;
        else if(fileName.endsWith(".txt"))
            return R.drawable.txt_white;
        else if(fileName.endsWith(".vcf"))
            return R.drawable.vcf_white;
        else if(fileName.endsWith(".xls"))
            return R.drawable.xlsx_white;
        else
            return R.mipmap.ic_launcher;

    }

}
