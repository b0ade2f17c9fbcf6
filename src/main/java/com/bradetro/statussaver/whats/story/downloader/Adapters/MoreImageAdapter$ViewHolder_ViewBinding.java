/*
 * Connects each MoreImageAdapter.ViewHolder field to its view in a row. The constructor looks up
 * every id in the source view, checks its type and stores it on the holder, and unbind later drops
 * those references. ButterKnife.bind in the holder finds this class by the holder's binary name
 * plus _ViewBinding, so renaming either class breaks the lookup.
 */
package com.bradetro.statussaver.whats.story.downloader.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradetro.statussaver.whats.story.downloader.R;

public class MoreImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MoreImageAdapter.ViewHolder target;

  @UiThread
  public MoreImageAdapter$ViewHolder_ViewBinding(MoreImageAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent or the view has another type, so the row layout must hold all nine ids.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.itemImage, "field 'itemImage'", ImageView.class);
    target.llview = Utils.findRequiredViewAsType(source, R.id.llview, "field 'llview'", CardView.class);
    // The rldownload field is bound to the rlDownloadPIP id, not to an id of the same name.
    target.rldownload = Utils.findRequiredViewAsType(source, R.id.rlDownloadPIP, "field 'rldownload'", RelativeLayout.class);
    target.rlGo = Utils.findRequiredViewAsType(source, R.id.rlGo, "field 'rlGo'", RelativeLayout.class);
    target.download_Btn_Layout = Utils.findRequiredViewAsType(source, R.id.download_Btn_Layout, "field 'download_Btn_Layout'", RelativeLayout.class);
    target.progressBar_Layout = Utils.findRequiredViewAsType(source, R.id.progressBar_Layout, "field 'progressBar_Layout'", RelativeLayout.class);
    target.tvDownloadPerSize = Utils.findRequiredViewAsType(source, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreImageAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind fail fast instead of nulling an
    // already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.llview = null;
    target.rldownload = null;
    target.rlGo = null;
    target.download_Btn_Layout = null;
    target.progressBar_Layout = null;
    target.tvDownloadPerSize = null;
    target.progressBar = null;
    target.btnDownload = null;
  }
}
