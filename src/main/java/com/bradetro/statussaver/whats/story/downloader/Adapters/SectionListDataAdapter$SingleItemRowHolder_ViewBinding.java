/*
 * Wires a SingleItemRowHolder's nine view fields to views found by id under a row's root view, and
 * clears them again on unbind. The constructor does every lookup at once. unbind may follow it at
 * most once, because a second call finds target already null and throws.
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

public class SectionListDataAdapter$SingleItemRowHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  public SectionListDataAdapter.SingleItemRowHolder target;

  @UiThread
  public SectionListDataAdapter$SingleItemRowHolder_ViewBinding(
      SectionListDataAdapter.SingleItemRowHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is not of the given class, and the quoted
    // field name goes into that error message. Note that rldownload is found under the id
    // rlDownloadPIP.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.itemImage, "field 'itemImage'", ImageView.class);
    target.llview = Utils.findRequiredViewAsType(source, R.id.llview, "field 'llview'", CardView.class);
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
    // The field is copied to a local and nulled before the views are cleared, so a repeated unbind
    // hits the null check and throws instead of clearing twice.
    SectionListDataAdapter.SingleItemRowHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the holder's references to the row's views.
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
