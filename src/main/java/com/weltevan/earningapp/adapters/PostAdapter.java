/*
 * Feeds posts into RecyclerView rows and lets the signed-in user like a post or open its comments.
 * Each bind fills in the optional picture, the author's photo and name, the caption, the time, and
 * a like button whose count and heart compare the post's likes list against uid. Tapping like
 * toggles uid in the post's "Likes" node in the Firebase Realtime Database through a transaction,
 * then copies the saved list back into the local post. Tapping comment opens CommentsActivity with
 * the post id.
 */
package com.weltevan.earningapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.weltevan.earningapp.CommentsActivity;
import com.weltevan.earningapp.R;
import com.weltevan.earningapp.model.PostModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    ArrayList<PostModel> arrayList =new ArrayList<>();
    ArrayList<String> likes =new ArrayList<>();
    /**
     * Read when the adapter is constructed, so a user must already be signed in by then; every
     * like check and toggle compares against this id.
     */
    String uid= FirebaseAuth.getInstance().getCurrentUser().getUid();
    Context context;
    public PostAdapter(Context context, ArrayList<PostModel> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.feeditems, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PostViewHolder holder, final int position) {

        // Both branches set visibility because holders are reused: a row that showed a picture
        // must hide it again for a post without one. When a picture exists, the spinner stays up
        // until Glide reports success or failure.
        if (arrayList.get(position).getImage() != null) {
            holder.itemView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            // Loaded at the source's full size in ARGB_8888 and cached on disk in every form.
            Glide.with(context)
                    .load(arrayList.get(position).getImage()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.itemView.findViewById(R.id.progress).setVisibility(View.GONE);
                    // Returning false in either callback lets Glide finish normally, placing the
                    // picture or running its error handling on the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.itemView.findViewById(R.id.progress).setVisibility(View.GONE);
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL).into(holder.image);
        }else {
            holder.itemView.findViewById(R.id.progress).setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        }

         holder.caption.setText(arrayList.get(position).getCaption());
        holder.time.setText(arrayList.get(position).getPostdate());
        final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();

            Glide.with(context).load(arrayList.get(position).getProfile())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.profile);


            holder.name.setText(arrayList.get(position).getName());

        // getLikes() holds user ids, so its size is the like count; three ids show "3 Likes".
        holder.likes.setText(arrayList.get(position).getLikes().size() + " Likes");

        // A filled heart marks posts whose list already contains uid, and an outline marks the
        // rest.
        if (arrayList.get(position).getLikes().contains(uid)){
            holder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_black_24dp,0,0,0);
         }else {
            holder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_border_black_24dp,0,0,0);
        }

        holder.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the like is added to or taken from the server's list as it is now, so that likes given
                // by others since this list was loaded stay; this list takes the saved one
                final boolean liked = arrayList.get(position).getLikes().contains(uid);
                // liked is fixed at tap time from the local list, so the action follows what the
                // heart showed even if the server list has changed since.
                mRef.child("Posts").child(arrayList.get(position).getPostid()).child("Likes").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                        // Rebuilt from currentData on every call, because a transaction handler
                        // may run again against newer server data. remove drops one copy of uid,
                        // and uid is added back only when it was not liked. Server ids a and b
                        // with uid c not liked save a, b, c; server ids c and a with c liked save
                        // a; empty data saves just c or nothing.
                        ArrayList<String> ll =new ArrayList<>();
                        for (MutableData like : currentData.getChildren()) ll.add(like.getValue(String.class));
                        ll.remove(uid);
                        if (!liked) ll.add(uid);
                        currentData.setValue(ll);
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                        // Nothing on screen changes when the transaction aborts or fails. On
                        // commit, the local list is replaced by the saved children, and the heart
                        // is set to the opposite of liked.
                        if (committed){
                            arrayList.get(position).getLikes().clear();
                            for (DataSnapshot like : currentData.getChildren()) arrayList.get(position).getLikes().add(like.getValue(String.class));
                            holder.likes.setText(arrayList.get(position).getLikes().size() + " Likes");
                            holder.likes.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.ic_favorite_border_black_24dp : R.drawable.ic_favorite_black_24dp,0,0,0);
                        }
                    }
                });
            }
        });

        holder.itemView.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(view.getContext(), CommentsActivity.class);
                // CommentsActivity learns which post to show only from this id, passed as the
                // "key" extra.
                i.putExtra("key",arrayList.get(position).getPostid());
                context.startActivity(i);
            }
        });

    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder{

            public CircleImageView profile;
            public TextView name,time,caption;
            public ImageView image;
            public Button likes;



        /**
         * Looks up the row's views once; the comment button and the progress spinner are instead
         * found through itemView on each bind.
         */
        public PostViewHolder(View view) {
            super(view);

            likes=view.findViewById(R.id.likes);
            profile=view.findViewById(R.id.profile);
            name=view.findViewById(R.id.name);
            time=view.findViewById(R.id.time);
            caption=view.findViewById(R.id.caption);
            image=view.findViewById(R.id.image);
        }
    }
}
