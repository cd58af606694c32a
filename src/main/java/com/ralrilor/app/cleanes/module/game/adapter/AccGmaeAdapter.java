/*
 * Feeds an adapter view of accelerated games in which the game rows are followed by one extra
 * trailing "add game" cell. getView picks the kind of cell from the position, binds the icon, name
 * and delete checkbox for a game row, and wires its clicks. In edit mode a click toggles the row's
 * delete flag; otherwise it calls onDelete on the listener. A long click turns edit mode on and
 * asks the owning activity to enter delete mode, while the add cell leaves that mode and opens the
 * game picker for a result.
 */
package com.ralrilor.app.cleanes.module.game.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.utils.AppLabelLoader;
import com.ralrilor.app.cleanes.common.widget.CircleIconDrawable;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;
import com.ralrilor.app.cleanes.module.game.AddSelectGmaesActivity;
import com.ralrilor.app.cleanes.module.game.NoxAccelerateGameActivity;

import java.util.List;

public class AccGmaeAdapter extends BaseAdapter {

    private List<AcclerateGameBean> games;
    private PositionListener listener;
    private NoxAccelerateGameActivity activity;
    /**
     * Shared by every row's listeners. A long click sets it here, or setEditMode sets it from
     * outside, and it is read when rows are bound and clicked.
     */
    private boolean editMode = false;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public AccGmaeAdapter(NoxAccelerateGameActivity context, List<AcclerateGameBean> data, PositionListener listener) {
        this.activity = context;
        this.games = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One more than the game count for the add cell, so an empty list still shows one cell.
        // With 3 games, positions 0 to 2 are games and position 3 is the add cell.
        return games.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell's position has no game behind it, so it yields null.
        return position >= games.size() ? null : games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row keeps its ViewHolder in the view tag, so view lookup happens only on
        // first inflation.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_acclerate_game, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Click and long-click listeners and checkbox visibility are set in both branches because
        // a recycled view may have served the other kind of cell.
        if (position == getCount() - 1) {
            vh.ivCircle.setImageResource(R.drawable.add_acc_game);
            vh.gameName.setText(activity.getString(R.string.add_game));

            vh.cbDelete.setVisibility(View.GONE);

            convertView.setOnClickListener(addGameClickListener);
            convertView.setOnLongClickListener(null);

        } else {
            if (games.size() > position) {
                final AcclerateGameBean bean = games.get(position);
                if (bean != null && bean.icon != null) {
                    vh.ivCircle.setImageDrawable(new CircleIconDrawable(bean.icon));
                } else {
                    vh.ivCircle.setImageDrawable(null);
                }

                // A missing name is filled from the shared label cache keyed by package name and
                // written back to the bean, so later binds skip the lookup.
                if (TextUtils.isEmpty(bean.name)) {
                    bean.name = AppLabelLoader.labelCache.get(bean.packageName);
                }

                vh.gameName.setText(bean.name);

                final ViewHolder finalVh = vh;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }

                        if (editMode) {
                            if (listener != null) {
                                CheckBox checkBox = finalVh.cbDelete;
                                // The new state comes from the checkbox, not the bean: an
                                // unchecked box becomes checked, and isDelete follows it before
                                // the listener is told.
                                bean.isDelete = !checkBox.isChecked();
                                checkBox.setChecked(bean.isDelete);
                                listener.onCheckedChange(position, checkBox.isChecked());
                            }
                        } else {
                            listener.onDelete(position);
                        }
                    }
                });

                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!editMode) {
                            editMode = true;
                        }
                        // The pressed row starts selected. notifyDataSetChanged then rebinds every
                        // row, so all checkboxes become visible under the now-true editMode.
                        bean.isDelete = true;
                        notifyDataSetChanged();
                        if (activity != null) {
                            activity.setDeleteMode(true);
                        }
                        return true;
                    }
                });
                // The checkbox shows only in edit mode, and it always reflects the bean's stored
                // delete flag.
                vh.cbDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
                vh.cbDelete.setChecked(bean.isDelete);
            } else {
                convertView = null;
            }
        }

        return convertView;
    }

    private View.OnClickListener addGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The activity is told to leave delete mode before the picker opens. This listener
            // does not reset editMode itself.
            if (editMode) {
                if (activity != null) {
                    activity.setDeleteMode(false);
                }
            }
            // The picker is started for a result under request code 2, which the activity has to
            // match when the result returns.
            activity.startActivityForResult(new Intent(activity, AddSelectGmaesActivity.class), 2);

            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_ADD_GAME);
        }
    };

    /**
     * Holds a row's three views. ButterKnife fills them by id through the generated binding class.
     */
    static class ViewHolder {
        @BindView(R.id.iv_circle)
        ImageView ivCircle;

        @BindView(R.id.cb_delete)
        CheckBox cbDelete;

        @BindView(R.id.game_name)
        TextView gameName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
