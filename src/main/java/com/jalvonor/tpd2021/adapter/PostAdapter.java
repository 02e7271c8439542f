/*
 * Shows AbstractEntry posts as rows of titles and opens a PostDetailFragment for the tapped post.
 * Each holder keeps the entry it was last bound to, so its click handler sends that entry's file
 * URL, title, description and authors. setPosts edits the held list in place through removeAt,
 * insertAt and moveItem. Each of these sends the matching RecyclerView notification, so only the
 * changed rows update.
 */
package com.jalvonor.tpd2021.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.NavigationActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.fragment.post.PostDetailFragment;
import com.jalvonor.tpd2021.model.AbstractEntry;
import com.view.setup.ViewSetup;

import java.util.Collections;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's own list object, so setPosts and the
     * single-item methods change that list too.
     */
    List<AbstractEntry> posts = Collections.emptyList();

    private Context context;
    private AQuery aq;

    public PostAdapter(Context context, List<AbstractEntry> posts) {
        inflater = LayoutInflater.from(context);
        this.posts = posts;
        this.context = context;
        this.aq = new AQuery(this.context);
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        bindPostViewHolder(holder, position);
    }

    public PostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_posts_item, parent, false);
        return new PostViewHolder(view);
    }

    public void bindPostViewHolder(PostViewHolder holder, int position) {
        AbstractEntry current = posts.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    // Brings the shown list to the new contents: removals first, then insertions, then moves
    public void setPosts(List<AbstractEntry> posts) {
        removeMissing(posts);
        addNew(posts);
        moveExisting(posts);
    }

    private void removeMissing(List<AbstractEntry> newPosts) {
        // Walks backward so that removing index i does not shift the indices still to be checked.
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (!newPosts.contains(posts.get(i))) {
                removeAt(i);
            }
        }
    }

    private void addNew(List<AbstractEntry> newPosts) {
        for (int i = 0, count = newPosts.size(); i < count; i++) {
            AbstractEntry post = newPosts.get(i);
            if (!posts.contains(post)) {
                // After the removals, every earlier entry of the new list is already present, so
                // with distinct entries i never exceeds the list size here.
                insertAt(i, post);
            }
        }
    }

    private void moveExisting(List<AbstractEntry> newPosts) {
        // Runs from the last target index down and asks indexOf afresh each time, because earlier
        // moves shift the other entries.
        for (int i = newPosts.size() - 1; i >= 0; i--) {
            AbstractEntry post = newPosts.get(i);
            int fromPosition = posts.indexOf(post);
            if (fromPosition >= 0 && fromPosition != i) {
                moveItem(fromPosition, i);
            }
        }
    }

    public AbstractEntry removeAt(int position) {
        AbstractEntry post = posts.remove(position);
        notifyItemRemoved(position);
        return post;
    }

    public void insertAt(int position, AbstractEntry post) {
        posts.add(position, post);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then adding at toPosition gives the list the same change that
        // notifyItemMoved reports.
        AbstractEntry post = posts.remove(fromPosition);
        posts.add(toPosition, post);
        notifyItemMoved(fromPosition, toPosition);
    }

    class PostViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView descriptionView;
        private AbstractEntry post;

        public PostViewHolder(View itemView) {
            super(itemView);
            ViewSetup.setup(itemView);
            descriptionView = itemView.findViewById(R.id.txt_desc);
            itemView.setOnClickListener(this);
        }

        public void bind(AbstractEntry post)
        {
            this.post = post;
            descriptionView.setText(post.title);
        }

        @Override
        public void onClick(View view) {
            // Arguments come from the post last bound to this holder. The adapter's context is
            // then cast to NavigationActivity, so the adapter must be created with that activity.
            Bundle args = new Bundle();
            args.putString("fileurl", post.fileUrl);
            args.putString("header", post.title);
            args.putString("content", post.description);
            args.putString("author", post.authors);
            Fragment newFragment = new PostDetailFragment();
            newFragment.setArguments(args);
            ((NavigationActivity) context).replaceFragment(newFragment, newFragment.toString());
        }
    }
}
