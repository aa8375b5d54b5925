package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.util.HistoryStorage;
import com.dalteren.aole.util.PasswordValidator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SharedPiecesTest extends AppTest {

    @Test
    public void passwordRule() {
        assertTrue(PasswordValidator.isValid("abc123"));
        assertTrue(PasswordValidator.isValid("A1b2C3d4E5f6G7h8"));
        assertFalse(PasswordValidator.isValid("abc12"));
        assertFalse(PasswordValidator.isValid("A1b2C3d4E5f6G7h8i"));
        assertFalse(PasswordValidator.isValid("abc 123"));
        assertFalse(PasswordValidator.isValid("密码abc123"));
        assertFalse(PasswordValidator.isValid(null));
    }

    @Test
    public void historyKeepsEarlierSearchesInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> history = new ArrayList<>();
        history.add(Collections.<String, Object>singletonMap("name", "连衣裙"));
        history.add(Collections.<String, Object>singletonMap("name", "奶粉"));
        HistoryStorage.saveHistory(app, history);
        List<Map<String, Object>> read = HistoryStorage.getHistory(app);
        assertEquals(2, read.size());
        assertEquals("奶粉", read.get(1).get("name"));

        read.remove(0);
        HistoryStorage.saveHistory(app, read);
        assertEquals("奶粉", HistoryStorage.getHistory(app).get(0).get("name"));
        HistoryStorage.saveHistory(app, new ArrayList<Map<String, Object>>());
        assertTrue(HistoryStorage.getHistory(app).isEmpty());
    }

    @Test
    public void listStatesReloadAndLoadMore() {
        ReUseListView view = new ReUseListView(RuntimeEnvironment.getApplication());
        final List<String> rows = new ArrayList<>();
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        final int[] reloads = {0};
        final int[] loads = {0};
        view.setOnReLoadListener(() -> reloads[0]++);
        view.getListView().setOnLoadMoreListener(() -> loads[0]++);

        view.showReload();
        assertEquals(View.GONE, view.getSwipeList().getVisibility());
        view.findViewById(R.id.reuse_reload).performClick();
        assertEquals(1, reloads[0]);

        view.showLoading();
        view.getSwipeList().setRefreshing(true);
        rows.add("第一行");
        view.notifyDataChanged();
        assertEquals(View.VISIBLE, view.getSwipeList().getVisibility());
        assertFalse(view.getSwipeList().isRefreshing());
        assertEquals(1, view.getListView().getAdapter().getItemCount());

        view.getListView().loadMore();
        view.getListView().loadMore();
        assertEquals(1, loads[0]);
        view.getListView().refreshComplete(10);
        view.getListView().loadMore();
        assertEquals(2, loads[0]);
        view.getListView().setNoMore(true);
        view.getListView().loadMore();
        assertEquals(2, loads[0]);
    }
}
