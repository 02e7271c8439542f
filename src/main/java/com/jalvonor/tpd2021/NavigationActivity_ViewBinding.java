/*
 * Binds NavigationActivity's toolbar and adImageView fields to views in the given source by id,
 * failing at bind time if either is missing or has another type. unbind clears both fields and
 * throws if called twice.
 */
package com.jalvonor.tpd2021;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationActivity_ViewBinding implements Unbinder {
  private NavigationActivity target;

  public NavigationActivity_ViewBinding(NavigationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.adImageView, "field 'adImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavigationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the stored activity before the fields, so this binding no longer holds a reference to
    // it.
    this.target = null;

    target.toolbar = null;
    target.adImageView = null;
  }
}
