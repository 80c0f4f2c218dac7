/*
 * Binds a list of AlbumGridConfig buckets to RecyclerView cells and routes taps to one
 * ItemActionListener. The list and the listener are both set from outside and may each be null:
 * without a list there are zero cells, and without a listener taps are ignored. The tapped
 * position is read when the click happens, not at bind time.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.listener.ItemActionListener;

import java.util.List;

/**
 * Bucket cells of the album: cover (the newest image, or the first model face for the built-in
 * album), folder name and image count. A tap on the built-in album is reported as the action,
 * a tap on any other bucket as an item action with its position.
 */
public class AlbumBucketAdapter extends RecyclerView.Adapter<AlbumBucketAdapter.BucketHolder> {

    private final Context context;
    private List<AlbumGridConfig> albums;
    private ItemActionListener itemListener;

    public AlbumBucketAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the adapter; the caller must refresh the list after swapping it.
     */
    public void setAlbums(List<AlbumGridConfig> albums) {
        this.albums = albums;
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public BucketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_album_bucket, parent, false);
        return new BucketHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BucketHolder holder, int position) {
        AlbumGridConfig album = albums.get(position);
        // The built-in album is checked first because it has no image path; its cover is a
        // drawable resource id.
        if (album instanceof DefaultFaceAlbum) {
            ImageLoader.getInstance().display(context, holder.cover, Integer.valueOf(R.drawable.model_face_0));
        } else if (album.getPath() != null) {
            ImageLoader.getInstance().display(context, holder.cover, album.getPath());
        }
        holder.name.setText(album.getName());
        holder.count.setText(String.valueOf(album.getCount()));
        // A new click listener is set on every bind, and it reads itemListener at tap time, so a
        // listener set after binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener == null) {
                    return;
                }
                // Read now rather than taken from position, because items may have moved since
                // binding. During a removal it is -1, which fails the range check and reaches
                // onItemAction as -1.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < getItemCount()
                        && albums.get(adapterPosition) instanceof DefaultFaceAlbum) {
                    itemListener.onAction();
                } else {
                    itemListener.onItemAction(holder, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setAlbums is called.
        return albums != null ? albums.size() : 0;
    }

    static class BucketHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        BucketHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_bucket_cover);
            name = itemView.findViewById(R.id.tv_bucket_name);
            count = itemView.findViewById(R.id.tv_bucket_count);
        }
    }
}
