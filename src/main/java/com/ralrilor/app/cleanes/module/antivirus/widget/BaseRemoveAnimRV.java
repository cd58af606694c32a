/*
 * A RecyclerView that slides a row out to the left before handing its removal to a caller-supplied
 * listener. animateRemove checks the adapter, layout manager and position, looks up the laid-out
 * row view, and animates its translationX for 300 ms. RemoveAnimListener.onItemRemoved is called
 * when that animation ends, or at once when there is no row view to slide; the listener does the
 * actual adapter change.
 */
package com.ralrilor.app.cleanes.module.antivirus.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BaseRemoveAnimRV extends RecyclerView {

    public BaseRemoveAnimRV(Context context) {
        super(context);
    }

    public BaseRemoveAnimRV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRemoveAnimRV(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateRemove(final int position, final RemoveAnimListener listener){
        final RecyclerView.Adapter adapter = getAdapter();
        final LayoutManager layoutManager = getLayoutManager();
        // A missing adapter or layout manager, or a position outside 0..itemCount-1, returns
        // without calling the listener, so the caller gets no removal callback in those cases.
        if(adapter == null || layoutManager == null
                || position < 0 || position >= adapter.getItemCount()) return;

        View view = layoutManager.findViewByPosition(position);
        // A row whose root view is not a ViewGroup also takes the else branch, so it is handed to
        // the listener without any animation.
        if(view instanceof ViewGroup){
            float translateX = view.getTranslationX();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // RecyclerView children carry RecyclerView.LayoutParams, which extend
            // MarginLayoutParams, so this cast holds. For example, a 1000 px wide row with 16 px
            // margins on each side moves from 0 to -1032.
            int viewWidth = view.getWidth() + lp.leftMargin;

            // slide the item out to the left by its full width including margins
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", translateX, translateX - viewWidth - lp.rightMargin);
            animator.setDuration(300);
            if(listener != null) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Android also calls onAnimationEnd after a cancel, so the listener still
                        // runs if the slide is cancelled.
                        listener.onItemRemoved(position, adapter);
                    }
                });
            }

            animator.start();
        } else if (listener != null) {
            // A row that is off screen or not laid out has nothing to slide, so it is removed at once.
            listener.onItemRemoved(position, adapter);
        }
    }

    /**
     * Receives the position passed to animateRemove and the adapter read at the time of that call.
     */
    public interface RemoveAnimListener{
        void onItemRemoved(int position, RecyclerView.Adapter adapter);
    }

}
