/*
 * Shows subscription products as selectable rows with a single selected position, and exposes the
 * chosen product for the purchase step. The constructor takes the initial selection from the first
 * product marked preselected, or index 2 otherwise. Tapping a row or its checkbox moves the
 * selection and rebinds every row, so only the selected row shows the selected background. Each
 * row shows a period label built from the product's period code, the discounted price when one is
 * set, and the save badge.
 */
package com.ralrilor.app.cleanes.module.pay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<SkuDetails> items;
    /**
     * Starts at 2, the third row. If the list has fewer items, no row shows as selected and
     * getSelectedItem returns null until the user taps one.
     */
    private int selectedIndex = 2;


    public VipAdapter(Context context, List<SkuDetails> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Only the first preselected product wins, and null entries are skipped. For example,
        // items [A, B(preselected), C(preselected)] give selectedIndex 1.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                SkuDetails skuDetails = items.get(i);
                if (skuDetails != null && skuDetails.preselected) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public VipAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_vip, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull VipAdapter.ViewHolder holder, final int position) {
        holder.bind(items.get(position));
        // Both branches set the check state and the background because a recycled holder keeps
        // whatever a previous position left on it.
        if (position == selectedIndex) {
            holder.checkBox.setChecked(true);
            holder.itemLayout.setBackgroundResource(R.drawable.bg_vip_item_select);
        } else {
            holder.checkBox.setChecked(false);
            holder.itemLayout.setBackgroundResource(R.drawable.bg_vip_item_unselect);
        }
        // The click handlers capture this bind's position. notifyDataSetChanged rebinds all rows,
        // so the previously selected row is cleared.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final CheckBox checkBox;
        private final TextView periodText;
        private final TextView unitPriceText;
        private final TextView unitText;
        private final LinearLayout itemLayout;
        private final ImageView saveBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            periodText = (TextView) itemView.findViewById(R.id.tv_period);
            unitPriceText = (TextView) itemView.findViewById(R.id.tv_unit_price);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            saveBadge = (ImageView) itemView.findViewById(R.id.iv_save);
        }

        public void bind(SkuDetails skuDetails) {
            if (skuDetails != null) {
                String subscriptionPeriod = skuDetails.getSubscriptionPeriod();
                String pretty = subscriptionPeriod;
                // Known codes map to localized strings: P1W uses the week text; P1M, P3M and P6M
                // use the month text with 1, 3 or 6; and P1Y uses the month text with 12. Any
                // other non-empty code is shown as it is, and an empty one blanks the label.
                if (!TextUtils.isEmpty(subscriptionPeriod)) {
                    if ("P1W".equalsIgnoreCase(subscriptionPeriod)) {
                        pretty = context.getString(R.string.p_week, "");
                    } else if ("P1M".equalsIgnoreCase(subscriptionPeriod)) {
                        pretty = context.getString(R.string.p_month, "1");
                    } else if ("P3M".equalsIgnoreCase(subscriptionPeriod)) {
                        pretty = context.getString(R.string.p_month, "3");
                    } else if ("P6M".equalsIgnoreCase(subscriptionPeriod)) {
                        pretty = context.getString(R.string.p_month, "6");
                    } else if ("P1Y".equalsIgnoreCase(subscriptionPeriod)) {
                        pretty = context.getString(R.string.p_month, "12");
                    }
                } else {
                    pretty = "";
                }
                periodText.setText(pretty);
                saveBadge.setVisibility(skuDetails.showSaveBadge ? View.VISIBLE : View.GONE);
                String discountedPrice = skuDetails.getDiscountedPrice();
                // Without a discounted price, the store price is shown and the unit label is
                // hidden. With one, the discounted price replaces the store price and the unit
                // label appears.
                if (TextUtils.isEmpty(discountedPrice)) {
                    unitPriceText.setText(skuDetails.getPrice());
                    unitText.setVisibility(View.GONE);
                } else {
                    unitText.setVisibility(View.VISIBLE);
                    unitPriceText.setText(discountedPrice);
                }
            }

        }
    }

    public SkuDetails getSelectedItem() {
        // Returns null when there are no items or the selection is past the end of the list.
        return items != null && items.size() > selectedIndex ? items.get(selectedIndex) : null;
    }
}
