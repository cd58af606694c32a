package com.ralrilor.app.cleanes.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseActivity;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.model.eventbus.VIPEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The "no ads" subscription screen over VipManager: the products to buy for a user who is not VIP,
 * the VIP panel for one who is, and a reload panel when the products could not be loaded.
 */
public class VIPActivity extends BaseActivity {

    private static final int REQUEST_PURCHASE = 10001;

    TextView tvTop1;
    TextView tvTop2;
    RecyclerView recyclerview;
    TextView btnBottom;
    ImageView ivVip;
    ImageView ivVip2;
    ImageView ivStar1;
    ImageView ivStar2;
    ImageView ivStar3;
    LinearLayout llNotVip;
    TextView tvCustomerService;
    LinearLayout llVip;
    TextView tvReload;
    LinearLayout llNetError;

    private Unbinder unbinder;
    private VipAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        adapter = new VipAdapter(this, VipManager.getInstance().getSkuDetailsList());
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        btnBottom.setOnClickListener(this);
        tvReload.setOnClickListener(this);
        tvCustomerService.setOnClickListener(this);
        showState();
        // Billing is set up at the app's start (MainActivity); the products it loads then come
        // with no event, so a load still missing here is asked for with one.
        if (!VipManager.getInstance().isProductsLoaded()) {
            VipManager.getInstance().loadProducts(true);
        }
    }

    private void showState() {
        boolean vip = !VipManager.getInstance().canPurchase();
        llVip.setVisibility(vip ? View.VISIBLE : View.GONE);
        llNotVip.setVisibility(vip ? View.GONE : View.VISIBLE);
        llNetError.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VIPEvent event) {
        if (event.getMessage() == VIPEvent.MSG_SUBCRIPT && event.isSupportSubcript()
                && !VipManager.getInstance().isProductsLoaded()) {
            // setup finished while this screen was open: its own product load posts no event
            VipManager.getInstance().loadProducts(true);
        }
        if (event.getMessage() == VIPEvent.MSG_GETPROCUCTLIST && !event.isGetProductSuc()) {
            llNotVip.setVisibility(View.GONE);
            llNetError.setVisibility(View.VISIBLE);
            return;
        }
        if (event.getMessage() == VIPEvent.MSG_GETPROCUCTLIST) {
            // the adapter was made before the products came: a new one picks the preselected row
            recyclerview.setAdapter(adapter = new VipAdapter(this, VipManager.getInstance().getSkuDetailsList()));
        }
        showState();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v == btnBottom) {
            if (adapter.getSelectedItem() != null) {
                VipManager.getInstance().launchPurchase(this, adapter.getSelectedItem().getProductId(), REQUEST_PURCHASE);
            }
        } else if (v == tvReload) {
            VipManager.getInstance().loadProducts(true);
        } else if (v == tvCustomerService) {
            DeviceUtils.sendFeedbackEmail();
        } else {
            super.onNoDoubleClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!VipManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }
}
