/*
 * Shows one post whose header, author, content and optional file URL arrive as fragment arguments
 * under "header", "author", "content" and "fileurl". onCreate copies them into fields,
 * onCreateView inflates the layout and binds the AQuery helper to it, and onActivityCreated, which
 * runs after both, fills the text views. When a file URL is present, tapping the documents row
 * opens it in a WebViewFragment through the host NavigationActivity; otherwise the documents row
 * and its title are hidden.
 */
package com.jalvonor.tpd2021.fragment.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.NavigationActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.fragment.WebViewFragment;
import com.view.setup.ViewSetup;

public class PostDetailFragment extends Fragment {
    /**
     * Bound to this fragment's own inflated view, so id lookups search only this layout; it stays
     * null until onCreateView runs.
     */
    private AQuery $;

    private String author;
    private String header;
    private String fileUrl;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        header = bundle.getString("header");
        author = bundle.getString("author");
        fileUrl = bundle.getString("fileurl");
        content = bundle.getString("content");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View windowView = inflater.inflate(R.layout.fragment_post_detail, container, false);

        $ = new AQuery(windowView);
        ViewSetup.setup(windowView);

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        $.id(R.id.txt_header).text(header);

        $.id(R.id.txt_desc_text).text(content);

        $.id(R.id.txt_author_text).text(author);

        // For "abc_report.pdf" the label reads "report.pdf"; with no underscore lastIndexOf
        // returns -1, so the substring starts at 0 and the whole URL is shown.
        if (fileUrl != null) {
            // show only the part of the file name after the last underscore
            $.id(R.id.txt_docs_text).text(fileUrl.substring(fileUrl.lastIndexOf("_")+1,fileUrl.length()));

            $.id(R.id.rel_docs).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The extension is the text after the last dot and the comparison is
                    // case-sensitive, so "a.pdf" is wrapped in the viewer URL while "a.PDF" is
                    // passed on unchanged.
                    String url = fileUrl;
                    // PDFs are opened through the Google Docs viewer
                    if (url
                            .substring(url.lastIndexOf(".") + 1, url.length())
                            .equals("pdf")) {
                        url =
                                "https://drive.google.com/viewerng/viewer?embedded=true&url="
                                        + url;
                    }

                    bundle.putString("url", url);
                    WebViewFragment frag = new WebViewFragment();
                    // The cast below needs the host activity to be a NavigationActivity, and the
                    // new fragment's toString() is used as its tag.
                    frag.setArguments(bundle);
                    ((NavigationActivity) getActivity()).replaceFragment(frag, frag.toString());
                }
            });
        } else {
            $.id(R.id.rel_docs).visibility(View.GONE);
            $.id(R.id.txt_docs_title).visibility(View.GONE);
        }
    }
}
