/*
 * RecyclerView adapter over a mixed list in which File entries are photo cards and any other entry
 * is a View shown as an ad or header row. getItemViewType picks the row kind by instanceof File.
 * onCreateViewHolder inflates the matching layout and tags the view with that kind, so
 * ItemViewHolder knows which child views to look up. bindFile highlights rows whose position is in
 * PhotosActivity.instance.selectedPositions. deleteFile and deleteThumbnail remove a photo and its
 * cached thumbnail separately.
 */
package com.lordavia.facewarp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.facewarp.R;
import com.lordavia.facewarp.activitys.PhotosActivity;
import com.lordavia.facewarp.config.StoragePaths;
import com.lordavia.facewarp.util.CacheKeyUtils;
import com.lordavia.facewarp.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ItemViewHolder> {

    /**
     * The caller's own list. addHeaderView and deleteFile change it in place, so the caller sees
     * those changes.
     */
    private List<Object> items;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private Context context;

    public PhotoListAdapter(Context context, List<Object> items, ImageLoader loader) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = loader;
    }

    /**
     * Copies the list, clears it, adds the view first and re-adds the rest, so [a, b] becomes
     * [view, a, b]. A View is not a File, so the header is bound like an ad row.
     */
    public void addHeaderView(View view){
        List<Object> list = new ArrayList<>();
        list.addAll(items);
        items.clear();
        items.add(view);
        items.addAll(list);
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if(viewType == ItemType.ITEM_CONTENT.ordinal()) {
            itemView= inflater.inflate(R.layout.card_picture, parent, false);
        }else{
            itemView = inflater.inflate(R.layout.layout_item_ads, parent, false);
        }
        // The ItemViewHolder constructor reads this tag, so it must be set before the holder is
        // built.
        itemView.setTag(viewType);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        Object item = items.get(position);
        if(item instanceof File) {
            final File file = ((File)item);
            holder.bindFile(file, position);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when the row was bound.
                        itemClickListener.onItemClick(v, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemClickListener.onItemLongClick(v, position);
                        // Returning false leaves the long press unconsumed, so the platform also
                        // delivers the ordinary click when the finger lifts.
                        return false;
                    }
                });
            }
        }else{
            holder.bindAd(item, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinals are ITEM_ADS 0 and ITEM_CONTENT 1, and they serve as both view types and
        // view tags.
        return items.get(position) instanceof File ? ItemType.ITEM_CONTENT.ordinal() : ItemType.ITEM_ADS.ordinal();
    }

    /**
     * Reordering these constants changes their ordinals and so the view-type numbers.
     */
    public enum ItemType{
        ITEM_ADS,
        ITEM_CONTENT;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list changes only if the file was really deleted. The empty-list callback cannot fire
     * while a header row remains, because the header counts as an item.
     */
    public void deleteFile(File file){
        if(file.delete()) {
            items.remove(file);
            notifyDataSetChanged();
            if (items == null || items.size() == 0) {
                PhotosActivity.instance.showPhotos();
            }
        }
    }
    /**
     * The thumbnail sits in StoragePaths.cacheDir under a key derived from the photo's absolute
     * path. It is removed only if it exists, and this method is independent of deleteFile.
     */
    public void deleteThumbnail(File file){
        String cacheKey = CacheKeyUtils.generateKey(file.getAbsolutePath());
        File thumbnailFile = new File(StoragePaths.cacheDir, cacheKey);
        if(thumbnailFile.exists()){
            thumbnailFile.delete();
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        TextView filePath;
        LinearLayout adContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if((int)itemView.getTag() == ItemType.ITEM_CONTENT.ordinal()) {
                fileIcon = (ImageView) itemView.findViewById(R.id.image_file_icon);
                fileName = (TextView) itemView.findViewById(R.id.text_file_name);
                fileSize = (TextView) itemView.findViewById(R.id.text_file_size);
                filePath = (TextView) itemView.findViewById(R.id.text_file_path);
            }else{
                adContainer = (LinearLayout) itemView.findViewById(R.id.lvAds);
            }
        }

        /**
         * Targets API 16 because View.setBackground was added in that level.
         */
        @TargetApi(16)
        public void bindFile(File file, int position){
            // Compares the adapter position, which counts a header row if there is one.
            if(PhotosActivity.instance.selectedPositions.contains(position)){
                itemView.setBackground(context.getResources().getDrawable(R.drawable.bg_selected));
            }else{
                itemView.setBackground(context.getResources().getDrawable(R.drawable.btn_common));
            }
            fileName.setText(file.getName());
            String size = Formatter.formatFileSize(context, file.length());

            fileSize.setText(size);
            filePath.setText(file.getAbsolutePath());
            imageLoader.load(fileIcon, file.getAbsolutePath());
        }

        /**
         * A recycled holder may still hold a previous ad, so its container is emptied before the
         * new view is added.
         */
        public void bindAd(Object adView, int position){
            adContainer.removeAllViews();
            adContainer.addView((View)adView);
        }
    }
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface ItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
