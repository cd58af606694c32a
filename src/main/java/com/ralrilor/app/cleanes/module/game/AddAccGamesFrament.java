/*
 * Lists the games in a RecyclerView through WhiteListAdapter, keeping each row's check state in
 * the bean's isChecked field, which onCheckedChange writes back. setGameLists must be called
 * before the view is created, because onCreateView hands the games list to the adapter. The
 * loading view stays up until showContent hides it and refreshes the adapter once the list is
 * filled. Confirm gathers the checked beans, returns them with RESULT_OK and finishes the host
 * activity.
 */
package com.ralrilor.app.cleanes.module.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;
import com.ralrilor.app.cleanes.module.game.adapter.WhiteListAdapter;

import java.util.ArrayList;

/**
 * The app list of AddSelectGmaesActivity: every listed app with a checkbox; the confirm button
 * returns the checked ones to the game booster as "acc_game_list".
 */
public class AddAccGamesFrament extends Fragment implements PositionListener {

    private ArrayList<AcclerateGameBean> games;
    private ArrayList<AcclerateGameBean> checkedGames;
    private WhiteListAdapter adapter;
    private View loading;
    private View content;

    /**
     * @param games every listed app, filled in place by the loading task
     * @param checkedGames the apps already saved as games
     */
    public void setGameLists(ArrayList<AcclerateGameBean> games, ArrayList<AcclerateGameBean> checkedGames) {
        this.games = games;
        this.checkedGames = checkedGames;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_acc_games, container, false);
        loading = root.findViewById(R.id.loading);
        content = root.findViewById(R.id.lly_content);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list instance, so beans added to it later appear after
        // notifyDataSetChanged in showContent.
        adapter = new WhiteListAdapter(games);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AcclerateGameBean> checked = new ArrayList<AcclerateGameBean>();
                // isChecked is read at click time; when nothing is checked, RESULT_OK is still
                // returned, with an empty list.
                for (AcclerateGameBean bean : games) {
                    if (bean.isChecked) {
                        checked.add(bean);
                    }
                }
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("acc_game_list", checked));
                getActivity().finish();
            }
        });
        return root;
    }

    /**
     * With true, only the saved games stay checked; with false, nothing is checked.
     */
    public void setSelectAll(boolean selectAll) {
        for (AcclerateGameBean bean : games) {
            // Matching goes through the list's contains, so it relies on the bean's equals. The
            // adapter is not notified here, so the rows redraw only on a later
            // notifyDataSetChanged.
            bean.isChecked = selectAll && checkedGames.contains(bean);
        }
    }

    /**
     * Requires onCreateView to have run; before that, loading, content and adapter are null.
     */
    public void showContent() {
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(int position) {
    }

    @Override
    public void onCheckedChange(int position, boolean checked) {
        // position indexes games directly, because the adapter shows that same list in the same
        // order.
        games.get(position).isChecked = checked;
    }
}
