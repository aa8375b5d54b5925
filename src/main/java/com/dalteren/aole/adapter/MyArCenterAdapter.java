/*
 * Shows MyArCenterResInfo channels as grid cells and picks each cell's look and tap action from
 * its state in the ArDownloadManager singleton: saved (1), downloading (2) or not downloaded (3).
 * onBindViewHolder works out that state, sets overlay, icon and progress visibility, and stores
 * the state as the root layout's tag so the click handler can read it back. A deleteMode flag,
 * changed by toggleDeleteMode and exitDeleteMode, shows a delete icon on every cell. Taps reach a
 * MyArCenterListener as the channel id, not the position.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.ArDownTaskInfo;
import com.dalteren.aole.pojo.MyArCenterResInfo;
import com.dalteren.aole.util.ArDownloadManager;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的体验中心Adapter
 */
public class MyArCenterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyArCenterResInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private MyArCenterListener listener;
    /**
     * Read only during binding, so changing it has no visible effect until rows are rebound.
     */
    private boolean deleteMode = false;

    private DisplayImageOptions imageOptions;

    public MyArCenterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyArCenterViewHolder(inflater.inflate(R.layout.item_myarcenter, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyArCenterResInfo item = items.get(position);
        MyArCenterViewHolder viewHolder = (MyArCenterViewHolder) holder;
        /**绘制左边框线*/
        if (position % 3 == 0) {
            // A remainder of zero marks the first cell of a three-column row: positions 0, 3 and 6
            // show the left line, while position 4 gives 4 % 3 = 1 and hides it.
            viewHolder.leftLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftLine.setVisibility(View.GONE);
        }
        /**顶部框线*/
        if (position == 0 || position == 1 || position == 2) {
            // Only positions 0 to 2, the first row of three, show the top line. Every other cell
            // hides it, so a recycled holder does not keep a line from an earlier binding.
            viewHolder.topLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLine.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + item.getThumb(), viewHolder.channelImage, imageOptions);

        /**三个卡区：1体验按钮  2下载中  3没下载*/
        int stateMode = 3;
        // Saved target info is checked first; the download manager is asked about an active
        // download only when the channel has none.
        if (ArDownloadManager.getInstance().hasTargetInfo(item.getChannelId())) {
            /**保存过的*/
            viewHolder.notDownText.setVisibility(View.GONE);
            viewHolder.sportIcon.setVisibility(View.GONE);
            viewHolder.progressText.setVisibility(View.GONE);
            // In delete mode a saved cell shows the notDown overlay together with the delete icon;
            // outside delete mode both are hidden.
            if (deleteMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.notDownText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.notDownText.setVisibility(View.GONE);
            }
            stateMode = 1;
        } else {
            /**没有保存过的*/
            if (deleteMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
            if (ArDownloadManager.getInstance().isDownloading(item.getChannelId())) {
                /**正在下载中*/
                viewHolder.notDownText.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.sportIcon.setVisibility(View.GONE);
                /**查找进度*/
                List<ArDownTaskInfo> downTaskInfos = ArDownloadManager.getInstance().getDownloadTasks();
                if (downTaskInfos != null) {
                    for (int i = 0; i < downTaskInfos.size(); i++) {
                        if (item.getChannelId() == downTaskInfos.get(i).getId()) {
                            if (!TextUtils.isEmpty(downTaskInfos.get(i).getProgressText())) {
                                viewHolder.progressText.setText(downTaskInfos.get(i).getProgressText());
                            } else {
                                viewHolder.progressText.setText("");
                            }
                        }
                    }
                }
                stateMode = 2;
            } else {
                /**没有下载过的*/
                viewHolder.notDownText.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.sportIcon.setVisibility(View.VISIBLE);
            }
        }

        // The state reaches the click handler through the view tag, so it reflects the state at
        // bind time. State 2 (downloading) triggers no listener call.
        viewHolder.rootLayout.setTag(stateMode);
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int state = (int) view.getTag();
                if (listener != null) {
                    if (state == 1) {
                        /**点击打开，去体验*/
                        listener.onItemClick(items.get(position).getChannelId());
                    }
                    if (state == 3) {
                        /**点击跳去下载*/
                        listener.onDownloadClick(items.get(position).getChannelId());
                    }
                }
            }
        });
        /**
         * 删除按钮
         */
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the channel id whatever the state; the icon can only be tapped while
                    // it is visible in delete mode.
                    listener.onDeleteClick(items.get(position).getChannelId());
                }
            }
        });
    }

    public void setOnItemActionListener(MyArCenterListener itemActionListener) {
        this.listener = itemActionListener;
    }

    /**
     * set data
     *
     * @param items data
     */
    public void setItems(List<MyArCenterResInfo> items) {
        // A null argument keeps the current items. The RecyclerView is not notified here, so the
        // caller must refresh it.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Flips deleteMode without notifying the RecyclerView; the caller must refresh rows for delete
     * icons to appear or disappear.
     */
    public void toggleDeleteMode() {
        if (deleteMode) {
            deleteMode = false;
        } else {
            deleteMode = true;
        }
    }

    /**
     * Forces normal mode whatever the current state, unlike toggleDeleteMode.
     */
    public void exitDeleteMode() {
        deleteMode = false;
    }

    public interface MyArCenterListener {
        /**
         * item click
         *
         * @param channelId channel id
         */
        void onItemClick(int channelId);

        /**
         * download click
         *
         * @param channelId channel id
         */
        void onDownloadClick(int channelId);

        /**
         * delete click
         *
         * @param channelId channel id
         */
        void onDeleteClick(int channelId);
    }

    /**
     * item view holder
     */
    private class MyArCenterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView channelImage;
        private TextView sportIcon;
        private TextView notDownText;
        private TextView progressText;
        private TextView deleteIcon;
        private View leftLine;
        private View topLine;
        private View rightLine;
        private View bottomLine;

        public MyArCenterViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ly);
            channelImage = (ImageView) itemView.findViewById(R.id.channelPic);
            notDownText = (TextView) itemView.findViewById(R.id.notdown_bg);
            deleteIcon = (TextView) itemView.findViewById(R.id.delete_icon);
            sportIcon = (TextView) itemView.findViewById(R.id.yundong_icon);
            progressText = (TextView) itemView.findViewById(R.id.progress_text);
            /**四条边框*/
            leftLine = itemView.findViewById(R.id.leftLine);
            rightLine = itemView.findViewById(R.id.rightLine);
            topLine = itemView.findViewById(R.id.topLine);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }
}
