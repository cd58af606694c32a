/*
 * Feeds a list of MemoryBean rows, each with an icon, a name, a size and a checkbox, and reports
 * every checkbox tap to a MemoryProgressListener along with that row's size. The list passed in is
 * held by reference and changed when a row is removed. A row can be collapsed with a 300 ms height
 * animation; the bean then leaves the list and the row view is marked stale so getView will not
 * recycle it.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.MemoryProgressListener;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.model.MemoryBean;

import java.util.List;

public class MemoryListAdapter extends BaseAdapter {

    private Context                 context;
    private List<MemoryBean>        items;
    private MemoryProgressListener  listener;
    private AnimatorSet               animatorSet;
    /**
     * Computed once at construction; on O and later every row hides its size text.
     */
    private boolean isAndroidO;

    public MemoryListAdapter(Context context, List<MemoryBean> items, MemoryProgressListener listener, AnimatorSet animatorSet) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.animatorSet = animatorSet;
        this.isAndroidO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        final MemoryBean memoryBean = items.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_memory_list, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

            // a view that was collapsed by the remove animation cannot be reused
            if (mViewHolder.stale) {
                convertView = View.inflate(context, R.layout.item_memory_list, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            }
        }

        mViewHolder.logo.setImageDrawable(memoryBean.icon);

        // A null or empty name shows as blank text.
        mViewHolder.tvName.setText(TextUtils.isEmpty(memoryBean.name) ? "" : memoryBean.name);

        if (isAndroidO) {
            mViewHolder.tvSize.setVisibility(View.GONE);
        } else {
            mViewHolder.tvSize.setVisibility(View.VISIBLE);
            mViewHolder.tvSize.setText(CleanHelper.getInstance().formatSize(memoryBean.size));
        }

        // Only the last row hides its divider; with 4 items, position 3 has none.
        mViewHolder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        mViewHolder.cbCheck.setChecked(memoryBean.isChecked);
        // A new listener is set on every bind, so a recycled checkbox reports for the bean it
        // shows now, not the one it showed before.
        mViewHolder.cbCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // The CheckBox has already toggled when onClick runs, so isChecked is the new
                // state, and it is written back to the bean.
                memoryBean.isChecked = cb.isChecked();
                if (listener != null) {
                    listener.notifyProgress(position, memoryBean.isChecked, memoryBean.size);
                }
            }
        });

        return convertView;
    }

    /**
     * The item at the position is captured now, but it is removed only when the 300 ms
     * collapse ends.
     */
    public void removeItemWithAnimation(View view, final int position) {
        // The bean is captured now and later removed by identity, so rows added or removed during
        // the animation do not change which one goes.
        final MemoryBean item = items.get(position);

        animateCollapse(view, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                items.remove(item);
                // view must be a row made by getView, because its tag is read back as a ViewHolder
                // here.
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.stale = true;
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animateCollapse(final View view, Animation.AnimationListener animationListener) {

        // The measured height is read before anything changes. Each frame sets the height to that
        // value minus its elapsed fraction, so 120 px at time 0.5 becomes 60 px. On the last frame
        // the view is hidden instead of resized.
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                if (interpolatedTime == 1)
                    view.setVisibility(View.GONE);
                else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (animationListener != null)
            anim.setAnimationListener(animationListener);

        anim.setDuration(300);
        view.startAnimation(anim);
    }


    static class ViewHolder {

        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.tv_name)
        TextView  tvName;
        @BindView(R.id.tv_size)
        TextView  tvSize;
        @BindView(R.id.cb_check)
        CheckBox  cbCheck;
        @BindView(R.id.divider)
        View      divider;

        /**
         * Set after a collapse leaves the row hidden with a reduced height; getView then inflates
         * a fresh row instead of reusing this one.
         */
        boolean stale = false;
        int position;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
