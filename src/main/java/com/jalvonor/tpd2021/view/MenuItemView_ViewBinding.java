/*
 * Fills a MenuItemView's two view fields from its row layout, and unbind later nulls them so the
 * holder no longer references those views.
 */
package com.jalvonor.tpd2021.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvonor.tpd2021.R;

public class MenuItemView_ViewBinding implements Unbinder {
    private MenuItemView target;

    public MenuItemView_ViewBinding(MenuItemView menuItemView, View view) {
        this.target = menuItemView;
        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted field name goes into the error.
        menuItemView.titleTextView = Utils.findRequiredViewAsType(view, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        menuItemView.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MenuItemView target = this.target;
        // A second unbind ends here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.imageView = null;
    }
}
