/*
 * Sets a SearchResultView's text field from its row layout on construction and nulls it on unbind,
 * and only one unbind is allowed.
 */
package com.jalvonor.tpd2021.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvonor.tpd2021.R;

public class SearchResultView_ViewBinding implements Unbinder {

    private SearchResultView target;

    public SearchResultView_ViewBinding(SearchResultView target, View view) {
        this.target = target;
        target.textView = Utils.findRequiredViewAsType(view, R.id.textView, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchResultView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call reach the exception above.
        this.target = null;

        target.textView = null;
    }
}
