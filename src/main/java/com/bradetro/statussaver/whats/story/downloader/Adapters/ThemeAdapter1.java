/*
 * Lists themes as swatch-and-label rows and marks one selected row with a border. A tap on a row
 * records its position, redraws every row so that only it shows the border, and reports the
 * position to the hosting activity. setSelection moves the highlight without that report.
 */
package com.bradetro.statussaver.whats.story.downloader.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Theme;
import com.bradetro.statussaver.whats.story.downloader.R;

import java.util.ArrayList;

public class ThemeAdapter1 extends RecyclerView.Adapter<ThemeAdapter1.ViewHolder> {
    public Activity activity;
    public ArrayList<Theme> themes;
    public ThemeAdapter1(Activity activity, ArrayList<Theme> themes) {
        this.themes = themes;
        this.activity = activity;
        // The activity must implement ThemeCallback, or this cast throws ClassCastException at
        // construction.
        this.callback = (ThemeCallback) activity;

    }

    /**
     * Selected index kept as text and parsed on each bind. Its starting value "0" highlights the
     * first row until a tap or setSelection changes it.
     */
    public String selectedPosition = "0";

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(themes.get(position).getColour());
        holder.textView.setText(themes.get(position).getText());
        if (position == Integer.parseInt(selectedPosition)) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.INVISIBLE);
        }
        holder.llview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at bind time. The full redraw hides the old row's
                // border and shows this one's.
                selectedPosition = String.valueOf(position);
                notifyDataSetChanged();
                callback.onThemeSelected(position);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_theme_adapter, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, iconsave;
        public TextView textView;
        public RelativeLayout border;
        public LinearLayout llview;

        public ViewHolder(View itemView) {
            super(itemView);
            border = itemView.findViewById(R.id.border);
            imageView = itemView.findViewById(R.id.imgview);
            textView = itemView.findViewById(R.id.txtview);
            llview = itemView.findViewById(R.id.llview);
            iconsave = itemView.findViewById(R.id.iconsave);

        }
    }

    public interface ThemeCallback {
        void onThemeSelected(int position);
    }
    public ThemeCallback callback;

    /**
     * Sets the highlighted row and redraws every row, without calling onThemeSelected.
     */
    public void setSelection(int position) {
        selectedPosition = String.valueOf(position);
        notifyDataSetChanged();
    }
}
