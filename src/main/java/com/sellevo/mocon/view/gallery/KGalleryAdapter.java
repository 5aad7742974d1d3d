/*
 * Feeds a RecyclerView grid of square media cells from a list of MediaItem objects.
 * onCreateViewHolder sizes each cell's image and mask to singleSize and routes taps to the
 * OnImageSelectedListener. onBindViewHolder picks one of three layouts from the item's viewType
 * and position. Each add method changes the same list the adapter reads from and then posts the
 * matching insert notification, so RecyclerView positions stay in step with it.
 */
package com.sellevo.mocon.view.gallery;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KGalleryAdapter extends RecyclerView.Adapter<KGalleryAdapter.ViewHolder> {
    /**
     * The caller's list is kept as passed, and the add methods change it in place.
     */
    private ArrayList<MediaItem> pathList;
    private OnImageSelectedListener listener;

    /**
     * Cell edge length in pixels, truncated to int wherever it is applied.
     */
    private final float singleSize;
    /**
     * Built once so every image decodes at cell size rather than at full resolution.
     */
    private final ResizeOptions resizeOptions;

    /**
     * Rebuilt on every bind of a non-camera item, so only the latest request and controller stay
     * referenced here.
     */
    ImageRequest request;
    AbstractDraweeController controller;

    public KGalleryAdapter(ArrayList<MediaItem> pathList, float singleSize, @NonNull OnImageSelectedListener listener) {
        this.pathList = pathList;
        this.singleSize = singleSize;
        this.listener = listener;
        resizeOptions = new ResizeOptions((int) singleSize, (int) singleSize);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_gallery, parent, false);

        // The image and the mask both get a singleSize square, so the mask covers the image
        // exactly.
        View sdv = view.findViewById(R.id.imageview);
        sdv.getLayoutParams().width = (int) singleSize;
        sdv.getLayoutParams().height = (int) singleSize;

        View maskView = view.findViewById(R.id.mask_iv);
        maskView.getLayoutParams().width = (int) singleSize;
        maskView.getLayoutParams().height = (int) singleSize;

        ViewHolder holder = new ViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so items inserted after binding leave no
                // stale index. A NO_POSITION of -1 fails the first check and goes to
                // onItemSelected.
                final int position = holder.getAdapterPosition();
                // view type 1 at the first position is the camera entry
                if (position == 0 && getItem(position).viewType == 1) {
                    listener.onCameraPress(v);
                } else {
                    listener.onItemSelected(position);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MediaItem mediaItem = pathList.get(position);

        // Both viewType 1 and position 0 are required, so a viewType 1 item anywhere else takes
        // the image branch.
        if (mediaItem.viewType == 1 && position == 0) {
            /** 第一项是拍照项目,只有缩略图,没有原图 **/
            holder.sdv.setImageURI(Uri.parse(mediaItem.thumbnailsUri));
            holder.checkBox.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
            holder.videoDurationView.setVisibility(View.GONE);
        } else {
            // The request decodes at resizeOptions, may show a local thumbnail first, allows a
            // full fetch, applies auto-rotation and renders only once fully loaded.
            request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(mediaItem.getMediaUrl()))
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setResizeOptions(resizeOptions)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setAutoRotateEnabled(true)
                    .setProgressiveRenderingEnabled(false)
                    .build();
            // Passing the holder's current controller lets Fresco reuse it when the cell is
            // recycled.
            controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.sdv.getController())
                    .build();
            holder.sdv.setController(controller);

            // viewType 2 shows the picture alone, with no checkbox, mask or duration.
            if (mediaItem.viewType == 2) {
                holder.checkBox.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
                holder.videoDurationView.setVisibility(View.GONE);
            } else {
                // Every other type shows the checkbox, and shows the mask only while checked.
                // Visibility is set in both states because recycled holders keep the previous
                // item's settings.
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(mediaItem.isChecked);
                holder.maskView.setVisibility(mediaItem.isChecked ? View.VISIBLE : View.GONE);

                // The label shows only when setDuration has produced text; otherwise a recycled
                // cell hides it.
                if (!TextUtils.isEmpty(mediaItem.formatDuration)) {
                    holder.videoDurationView.setText(mediaItem.formatDuration);
                    holder.videoDurationView.setVisibility(View.VISIBLE);
                } else {
                    holder.videoDurationView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    private MediaItem getItem(int position) {
        // Maps -1 to null; any other out-of-range index throws from the list.
        return position == -1 ? null : pathList.get(position);
    }

    /**
     * startPosition is taken before addAll, so appending 5 items to a list of 10 notifies
     * positions 10 through 14.
     */
    public synchronized void addItems(List<MediaItem> items) {
        final int size = items.size();
        final int startPosition = pathList.size();
        pathList.addAll(items);
        notifyItemRangeInserted(startPosition, size);
    }

    public void addItem(MediaItem item) {
        pathList.add(item);
        notifyItemInserted(pathList.size() - 1);
    }

    /**
     * Only the origUri entry of the map is read, and the null thumbnailsUri makes getMediaUrl fall
     * back to it.
     */
    public void addNewPictureItem(HashMap<String, String> map) {
        final MediaItem mediaItem = new MediaItem();
        mediaItem.thumbnailsUri = null;
        mediaItem.origUri = map.get("origUri");

        // Inserts at index 1, right after the first cell, and does nothing on an empty list.
        if (pathList.size() > 0) {
            pathList.add(1, mediaItem);
            notifyItemInserted(1);
        }
    }

    /**
     * Caches the four child views, looked up once per inflated cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdv;
        CheckBox checkBox;
        View maskView;
        TextView videoDurationView;

        public ViewHolder(View itemView) {
            super(itemView);
            sdv = (SimpleDraweeView) itemView.findViewById(R.id.imageview);
            checkBox = (CheckBox) itemView.findViewById(R.id.gallery_checkbox);
            maskView = itemView.findViewById(R.id.mask_iv);
            videoDurationView = (TextView) itemView.findViewById(R.id.video_duration);
        }
    }
}
