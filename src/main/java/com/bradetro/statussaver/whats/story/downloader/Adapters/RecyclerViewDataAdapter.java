/*
 * Builds a list of category sections, each row showing the section's header with every word
 * capitalized, a horizontal list of its items and a More button. Each bind creates a fresh
 * SectionListDataAdapter for that section's items. The More button opens ActivityMoreImages with
 * the header title, unchanged, under CATEGORY_NAME.
 */
package com.bradetro.statussaver.whats.story.downloader.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.statussaver.whats.story.downloader.ActivityMoreImages;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Models.SectionDataModel;
import com.bradetro.statussaver.whats.story.downloader.Models.SingleCategoryModel;
import com.bradetro.statussaver.whats.story.downloader.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
    public Context mContext;
    
    public ArrayList<SectionDataModel> dataList;


    public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }
    // Upper-cases the first letter of every word and lower-cases the rest
    private String capitalize(String str) {
        StringBuffer res = new StringBuffer();
        // A word is any run of ASCII letters, and CASE_INSENSITIVE lets [a-z] also match capitals.
        // Digits and punctuation therefore split words; for example, 3d ART becomes 3D Art.
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            // The replacement holds only letters, so appendReplacement finds no $ or backslash to
            // treat as a group reference.
            m.appendReplacement(res, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        // appendTail copies whatever follows the last match; a null title throws in matcher.
        return m.appendTail(res).toString();
    }
    
    @Override
    public int getItemCount() {
        return null != dataList ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        final String headerTitle = dataList.get(position).getHeaderTitle();
        final ArrayList<SingleCategoryModel> sectionItems = dataList.get(position).getAllItemsInSection();


        holder.titleView.setText(capitalize(headerTitle));

        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(mContext, sectionItems);

        // A new horizontal LinearLayoutManager and adapter are set on every bind, so the inner
        // list always shows the section now bound.
        holder.itemsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.itemsRecycler.setAdapter(itemListDataAdapter);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext,ActivityMoreImages.class);
               // The raw header title is sent, not the capitalized text shown in the row.
               intent.putExtra(Constants.CATEGORY_NAME,headerTitle);
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
        return new ItemRowHolder(view);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RecyclerView itemsRecycler;
        public Button moreButton;
        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById returns null if the list_item layout lacks one of these ids, which then
            // fails at bind time.
            titleView = itemView.findViewById(R.id.itemTitle);
            itemsRecycler = itemView.findViewById(R.id.recycler_view_list);
            moreButton = itemView.findViewById(R.id.btnMore);
        }
    }
}
