/*
 * Lists documents by file name and opens the tapped one through an ACTION_VIEW intent. The adapter
 * gets its context in the constructor and its list through setData. Each bind copies the
 * document's URL onto the holder, and the holder's click handler reads it from there.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.DocumentData;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class DocumentRecyclerViewAdapter extends RecyclerView.Adapter<DocumentRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<DocumentData> mArrayList;
    private Context mContext;

    public DocumentRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and doesn't notify, so the caller must notify the
     * adapter after setting data.
     */
    public void setData(ArrayList<DocumentData> arrayList){
        mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exhibitors_document_cell, parent, false);
        RecyclerViewHolder rcv = new RecyclerViewHolder(layoutView, mArrayList, mContext);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        DocumentData data = mArrayList.get(position);
        holder.documentTitle.setText(data.getDocumentFileName());
        // Stored on every bind so a recycled holder opens the document it currently shows, not an
        // earlier one.
        holder.documentUrl = data.getDocumentUrl();
        // Color.parseColor throws IllegalArgumentException if the constant isn't a color string it
        // can parse.
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        if(mArrayList != null) {
            return mArrayList.size();
        }
        return 0;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView documentTitle;
        LinearLayout parent;
        String documentUrl;
        /**
         * The context passed in by the adapter. startActivity is called on it.
         */
        Context context;

        public RecyclerViewHolder(View itemView, ArrayList<DocumentData> arrayList, Context mContext) {
            super(itemView);
            context = mContext;
            documentTitle = (TextView) itemView.findViewById(R.id.contact_fullname);
            parent = (LinearLayout) itemView.findViewById(R.id.qr_layout_seperator);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The URL goes through Utility.ensureProtocol before parsing. If no installed app
            // handles the intent, startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(Utility.ensureProtocol(documentUrl));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
