/*
 * Image grid with a trailing add cell, capped at maxNum entries. bitmaps is the list shared by the
 * adapter, the drag callback and the public setters. Chooser picks become type 2 entries holding a
 * File, and URLs given to setUrlData become type 1 entries. The adapter shows one cell per entry
 * plus an add cell until the list reaches maxNum. Tapping an image opens a preview of every entry,
 * the delete icon removes one, a long press vibrates and rebinds all cells, and dragging reorders
 * the list in place.
 */
package com.taltatia.cicloud.common.custom.view.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.media.BaseChooseOptions;
import com.taltatia.cicloud.common.custom.media.ImageChoose;
import com.taltatia.cicloud.common.custom.media.MedialModel;
import com.taltatia.cicloud.common.custom.media.PictureChooseOptions;
import com.taltatia.cicloud.common.custom.preview.PictureOptions;
import com.taltatia.cicloud.common.custom.preview.PreviewImages;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageRecyclerView extends RecyclerView {

    Adapter adapter;
    /**
     * Backing list in display order; getItemCount and getItemViewType derive the cells from its
     * size.
     */
    List<ImageData> bitmaps;
    /**
     * Turned on by the first allowed long press; binds attach a long-press listener only while it
     * is false.
     */
    boolean isEdit=false;
    /**
     * Defaults to 1, so without the attribute the grid holds one image and the add cell disappears
     * once it is filled.
     */
    private int maxNum = 1;
    private int spanCount = 3;
    private String addText = "添加图片";
    /**
     * Filled by getActivity the first time the context casts to Activity.
     */
    Activity activity;
    /**
     * When false, a long press shows a toast instead of entering edit mode.
     */
    boolean isEnClick = true;
    ChooseListener chooseListener;

    /**
     * Uses the field defaults: one image, three columns and the default add text.
     */
    public ImageRecyclerView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The max count, add-cell text and column count come from the attributes. They
     * must be read before initView, which builds the grid from spanCount. A null or empty text
     * falls back to the default.
     */
    public ImageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageRecyclerView);
        maxNum = typedArray.getInteger(R.styleable.ImageRecyclerView_ir_max_num, maxNum);
        addText = typedArray.getString(R.styleable.ImageRecyclerView_ir_add_text);
        spanCount = typedArray.getInt(R.styleable.ImageRecyclerView_ir_span_count, 3);
        typedArray.recycle();
        if (addText == null || addText.isEmpty()) {
            addText = "添加图片";
        }

        initView();
    }

    private void initView() {
        bitmaps = new ArrayList<>();
        // The column count is fixed here; later changes to spanCount do not reach the grid.
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        adapter = new Adapter();
        addItemDecoration(new ItemDecoration());
        setAdapter(adapter);
        // Drag reordering runs through TouchCallback, which swaps entries in bitmaps directly.
        ItemTouchHelper helper = new ItemTouchHelper(new TouchCallback());
        helper.attachToRecyclerView(this);
    }


    /**
     * Lowering the cap trims entries from the end: with 5 entries and maxNum 3, indices 4 and 3
     * are removed, then 2 removals from position 3 are reported. Raising it reports no adapter
     * change, it only requests layout.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        if (bitmaps != null && bitmaps.size() > maxNum) {
            //如果超过最大数量
            int num = bitmaps.size() - maxNum;
            // Removing from the end keeps the lower indices stable while the loop runs.
            for (int i = bitmaps.size() - 1; i >= maxNum; i--) {
                bitmaps.remove(i);
            }
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(maxNum, num);
            }
        }
        requestLayout();
    }


    /**
     * Null is ignored, but an empty string is accepted here, unlike in the constructor; the full
     * refresh rebinds the add cell with the new text.
     */
    public void setImgText(String text) {
        if (text == null) {
            return;
        }
        this.addText = text;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestLayout();
    }

    /**
     * Appends, and does not replace. Takes from the front only as many paths as there is room for
     * below maxNum, each as a type 1 entry. A null or empty list changes nothing.
     */
    public void setUrlData(List<String> paths) {
        if (paths == null) paths = new ArrayList<>();
        List<ImageData> data = new ArrayList<>();
        // Example: maxNum 9 with 7 entries and 5 paths gives min(2, 5) = 2 new entries. A full
        // list gives 0 or less, and the loop adds nothing.
        int size = Math.min(maxNum - bitmaps.size(), paths.size());
        for (int i = 0; i < size; i++) {
            ImageData imageData = new ImageData();
            imageData.url = paths.get(i);
            imageData.type = 1;
            data.add(imageData);
        }
        if (data.size() > 0) {
            if (bitmaps == null) {
                bitmaps = new ArrayList<>();
            }
            bitmaps.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否能编辑
     */
    public void setIsClick(boolean b) {
        this.isEnClick = b;
    }

    /**
     * Logs and returns null when the context is not an Activity; that null is then passed on to
     * the toast and the preview.
     */
    private Activity getActivity() {
        if (activity == null) {
            Context context = getContext();
            if (!(context instanceof Activity)) {
                Log.e("image", "不是activity");
                return null;
            }
            Log.e("image", "是activity");
            activity = (Activity) context;
        }
        return activity;
    }

    /**
     * Asks the chooser for at most the room left, maxNum minus the current count, and turns each
     * returned pick into a type 2 entry with its file, dimensions and byte size.
     */
    private void addImage() {
        // Called only to fill the activity cache; the return value is not used here.
        getActivity();
        int num = maxNum - bitmaps.size();
        ImageChoose.getInstance().imageChoose(getContext(), PictureChooseOptions.newInstance().setAmount
                (num).setResult(new BaseChooseOptions.Result() {
            @Override
            public void resultPaths(List<MedialModel> result) {
                if (result == null || result.size() < 1) return;
                List<ImageData> imageDatas = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    MedialModel path = result.get(i);
                    //此时是本地图片
                    File file = new File(path.getPath());
                    ImageData imageData = new ImageData();
                    imageData.type = 2;
                    imageData.file = file;
                    imageData.width = path.getWidth();
                    imageData.height = path.getHeight();
                    imageData.size = path.getSize();
                    imageDatas.add(imageData);
                }

                // The listener runs before the new entries are appended, so during onChoose
                // getBitmaps does not yet include them.
                if (chooseListener != null) {
                    chooseListener.onChoose(ImageRecyclerView.this, imageDatas);
                }

                if (imageDatas.size() > 0) {
                    bitmaps.addAll(imageDatas);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void cancel() {

            }
        }));
    }

    /**
     * 获得文件
     */
    public List<ImageData> getFiles() {
        // Both getters return the backing list itself, not a copy.
        return bitmaps;
    }

    public List<ImageData> getBitmaps() {
        return bitmaps;
    }


    /**
     * Appends the given entries, then rebinds every cell.
     */
    public void setBitmaps(List<ImageData> datas) {
        if (bitmaps == null) bitmaps = new ArrayList<>();
        bitmaps.addAll(datas);
        adapter.notifyDataSetChanged();
    }


    /**
     * 设置图片选择监听
     */
    public void addChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }



    /**
     * Spacing uses 2 dp units: the left column gets 4 dp on its right, the middle 2 dp on each
     * side, the right column 4 dp on its left, and every cell 6 dp below. The column is position
     * modulo 3, so position 4 is middle. A NO_POSITION of -1 gives -1, matches no case and gets
     * only the bottom gap.
     */
    class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int unit = SizeUtil.dp2px(getContext(), 2);
            int pos = parent.getChildAdapterPosition(view) % 3;
            switch (pos) {
                case 0:
                    //最左边
                    outRect.right = unit * 2;
                    break;
                case 1:
                    outRect.left = unit;
                    outRect.right = unit;
                    break;
                case 2:
                    //最右边
                    outRect.left = unit * 2;
                    break;
            }

            outRect.bottom = unit * 3;

        }
    }

    /**
     * Cells map to bitmaps by index, with one extra add cell after the last entry while the list
     * is below maxNum.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Type 1 is an image cell; any other type inflates the add cell.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycler_item, parent, false);
                return new ItemViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycler_add, parent, false);
                return new AddViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Type 1 entries load from the URL passed through AppConfig.getImagePath; every
                // other type loads from its local file.
                ImageData path = bitmaps.get(position);
                if (path.type == 1) {
                    ImageLoader.getInstance().loadImage(getContext(), GlideOptions.Builder.newInstance()
                            .setUrl(AppConfig.getImagePath(path.url))
                            .setImageView(itemHolder.img).builder());
                } else {
                    ImageLoader.getInstance().loadImage(getContext(), GlideOptions.Builder.newInstance()
                            .setFile(path.file)
                            .setImageView(itemHolder.img).builder());
                }

                // For position 1 with maxNum 9 the label reads 图片2/9.
                itemHolder.text.setText("图片" + (position + 1) + "/" + maxNum);
            } else {
                AddViewHolder addHolder = (AddViewHolder) holder;
                addHolder.ivText.setText(addText);
                // Each bind replaces the listener, so a recycled add cell keeps only one.
                addHolder.addLayout.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        addImage();
                    }
                });
            }
        }

        /**
         * RecyclerView calls this overload. With no payloads an image cell gets the full bind;
         * with a payload, such as the one clearView sends after a drag, only the position label is
         * rewritten. Either way the listeners below are attached again for the new position.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int pos, @NonNull List<Object> payloads) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                if(payloads.isEmpty()){
                    onBindViewHolder(holder, pos);
                }else {
                    itemHolder.text.setText("图片" + (pos + 1) + "/" + maxNum);
                }

                itemHolder.delete.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // pos is captured at bind time and can be stale after deletions or moves,
                        // so it is clamped to the last index. Example: bound at 4 with 3 entries
                        // left removes entry 2. An empty list stops here.
                        int position = pos;
                        if (position >= bitmaps.size()) {
                            position = bitmaps.size() - 1;
                        }
                        if (position < 0) {
                            return;
                        }
                        bitmaps.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds from the removed index on so the later labels renumber. Example:
                        // deleting at 1 from 5 entries leaves 4 and rebinds 4 cells from position
                        // 1.
                        notifyItemRangeChanged(position, bitmaps.size() - position + 1);
                    }
                });

                // ImageData does not override equals, so the preview click matches this exact
                // object and finds its index at tap time, even after reordering.
                ImageData imageData = bitmaps.get(pos);

                if(!isEdit) {
                    //如果不在编辑状态
                    itemHolder.view.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!isEnClick) {
                                ToastUtil.show(getActivity(), "不能修改");
                                return true;
                            }
                            if(!isEdit) {
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(60);
                            }
                            notifyDataSetChanged();//全部刷新
                            isEdit=true;
                            return true;
                        }
                    });
                }

                itemHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds one path per entry in list order: type 1 through
                        // AppConfig.getImagePath, type 2 from the file's absolute path, and null
                        // for any other type. The preview opens at this entry's current index, for
                        // example 2 for the third of three, or 0 if it is not found.
                        List<String> paths = new ArrayList<>();
                        int position = 0;
                        for (int i = 0; i < bitmaps.size(); i++) {
                            String path=null;
                            if (bitmaps.get(i).type == 1) {
                                //此时是网络图片
                                path = AppConfig.getImagePath(bitmaps.get(i).url);
                            }
                            if (bitmaps.get(i).type == 2) {
                                path = bitmaps.get(i).file.getAbsolutePath();
                            }
                            if(bitmaps.get(i).equals(imageData)){
                                position = i;
                            }
                            paths.add(path);
                        }

                        if(paths.size()>0) {
                            PreviewImages.newInstance().showImage(getActivity(), PictureOptions.newInstance().setPos(position).setImages(paths));
                        }
                    }
                });

            }else {
                // Add cells take the plain bind.
                onBindViewHolder(holder,pos);
            }
        }

        @Override
        public int getItemCount() {
            // Example with maxNum 3: two entries give 3 cells, two images plus the add cell, and
            // three entries give 3 image cells with no add cell.
            return bitmaps.size() == maxNum ? maxNum : bitmaps.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the last entry are the add cell, type 2; this matches the type check
            // in onCreateViewHolder.
            return position + 1 > bitmaps.size() ? 2 : 1;
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        LinearLayout addLayout;
        TextView ivText;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            addLayout = itemView.findViewById(R.id.add);
            ivText = itemView.findViewById(R.id.add_text);
        }
    }


    /**
     * 选择图片回调监听
     */
    public interface ChooseListener {

        void onChoose(View view, List<ImageData> imageData);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView img;
        ImageView delete;
        RounTextView text;
        View view;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            img = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Drag only, with no swipe. The drag's start and latest positions are kept so clearView can
     * refresh the labels.
     */
    class TouchCallback extends ItemTouchHelper.Callback {
        int fromPosition = 0;
        int toPosition = 0;

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // The add cell returns no flags, so it cannot be picked up.
            if (viewHolder instanceof AddViewHolder) {
                return 0;
            }
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            /**
             * 获取开始和结束的position
             */
            if (viewHolder instanceof AddViewHolder || (target instanceof AddViewHolder)) return false;
            // Adjacent swaps keep the list in step with notifyItemMoved. Moving 0 to 2 swaps (0,1)
            // then (1,2), so A,B,C becomes B,C,A. onMove runs once per hop: fromPosition keeps where
            // the drag started (equal fields mean the item is at its start) and toPosition the
            // latest hop's end.
            int fromPosition = viewHolder.getBindingAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getBindingAdapterPosition();//得到目标ViewHolder的position

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(bitmaps, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(bitmaps, i, i - 1);
                }
            }
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            if (this.fromPosition == this.toPosition) this.fromPosition = fromPosition;
            this.toPosition = toPosition;
            //返回为true,调用ItemTouchHelper的onMove方法，实现了Item的拖动
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // Only image cells can be picked up, so the cast holds. On the return to idle the
                // holder is null, which is why that state is skipped. The 1.2 scale marks the
                // dragged cell until clearView resets it.
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                holder.view.setScaleX(1.2f);
                holder.view.setScaleY(1.2f);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.view.setScaleX(1.0f);
            holder.view.setScaleY(1.0f);
            // Example: a drag from 0 to 2 rebinds positions 0 to 2 with a payload, so only their
            // labels are rewritten. Resetting both fields to 0 makes them equal again, which
            // onMove reads as the start of the next drag.
            if (fromPosition != toPosition) {
                //说明下面是有变化的，需要刷新一下
                adapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1, true);
            }
            fromPosition = 0;
            toPosition = 0;
        }
    }

    /**
     * One grid entry: type 1 uses url and type 2 uses file. addImage fills width, height and size
     * from the chooser, while setUrlData leaves them at 0.
     */
    public static class ImageData {
        public String url;
        public File file;
        public int type;
        int width;
        int height;
        long size;

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

    }


}
