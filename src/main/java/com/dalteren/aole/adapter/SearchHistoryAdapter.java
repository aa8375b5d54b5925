/*
 * Backs a list of search history entries, each a map whose "name" value is shown as the keyword.
 * getView reuses a recycled row when one is supplied, keeping that row's views in a
 * SearchViewHolder tag. It sets the delete button to a visibility fixed at construction. Delete
 * taps go to an optional SearchDeleteListener with the row position.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteren.aole.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search History Adapter
 */
public class SearchHistoryAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set once from isShowDelete in the constructor, so every row uses the same delete visibility.
     */
    private int deleteVisibility = View.GONE;
    public SearchDeleteListener deleteListener = null;
    private HashMap<Integer, Boolean> selectedMap;
    private boolean showDelete = false;

    public SearchHistoryAdapter(Context context, List<Map<String, Object>> data, boolean isShowDelete) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.showDelete = isShowDelete;
        selectedMap = new HashMap<>();
        if (isShowDelete) {
            deleteVisibility = View.VISIBLE;
        } else {
            deleteVisibility = View.GONE;
        }
    }

    public void setOnDeleteListener(SearchDeleteListener listener) {
        this.deleteListener = listener;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to the same entry only while the list is
        // not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = data.get(position);
        SearchViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search, parent, false);
            viewHolder = new SearchViewHolder();
            viewHolder.keywordText = (TextView) convertView.findViewById(R.id.tv_search);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        // Calls toString on the "name" value, so every entry needs a non-null name.
        viewHolder.keywordText.setText(map.get("name").toString());
        viewHolder.deleteButton.setVisibility(deleteVisibility);
        // Each bind replaces the listener from the row's previous use, so a recycled row reports
        // its current position.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 搜索项缓存类
     */
    private final class SearchViewHolder {
        TextView keywordText;
        TextView deleteButton;
    }

    public interface SearchDeleteListener {
        /**
         * 删除单个数据
         * @param index 索引
         */
        void onDeleteClick(int index);
    }
}
