/*
 * A dialog that shows one app, taken from a MemoryBean, with its installed icon and its name, and
 * offers cancel, confirm and add-to-white-list actions. newInstance stores the bean in the
 * arguments bundle and onCreate reads it back; onCreateView then binds the views and fills them.
 * Confirm and add dismiss the dialog and pass the bean to an optional MemoryActionListener. That
 * listener must be set through setListener, because it is not kept in the arguments.
 */
package com.ralrilor.app.cleanes.module.cleanapp.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.cleanapp.listener.MemoryActionListener;

public class WhiteListDialogFragment extends DialogFragment {

    private static final String TAG = WhiteListDialogFragment.class.getSimpleName();
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_confim)
    Button btnConfim;
    @BindView(R.id.tv_add_white_list)
    TextView tvAddWhiteList;


    MemoryBean memoryBean;

    private MemoryActionListener listener;


    /**
     * The bean is stored as a Parcelable under "memory_bean", the same key onCreate reads.
     */
    public static WhiteListDialogFragment newInstance(MemoryBean item) {
        WhiteListDialogFragment fragment = new WhiteListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("memory_bean", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bean stored by newInstance. A fragment created any other way has no arguments
        // here, so it must be made through newInstance.
        memoryBean = getArguments().getParcelable("memory_bean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_white_list_dialog, null);
        // Binding must come before loadAppInfo, which writes ivIcon and tvName.
        ButterKnife.bind(this, view);
        loadAppInfo();
        return view;
    }

    private void loadAppInfo() {
        // The icon comes from the installed package found by the bean's package name. If that
        // package is not installed, the stack trace is printed and ivIcon keeps what the layout
        // gives it, while the name is still taken from the bean.
        PackageManager pm = NoxApplication.getInstance().getPackageManager();
        Drawable drawable = null;
        try {
            drawable = pm.getPackageInfo(memoryBean.packageName, 0).applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            ivIcon.setImageDrawable(drawable);
        }
        tvName.setText(memoryBean.name);
    }

    @OnClick(R.id.tv_add_white_list)
    public void addWhiteList() {
        // The dialog is dismissed before the listener is told, and with no listener the click only
        // dismisses it.
        dismiss();
        if (listener != null) {
            listener.onAdd(memoryBean);
        }
    }

    @OnClick(R.id.iv_cancel)
    public void cancelClick() {
        dismiss();
    }

    @OnClick(R.id.btn_confim)
    public void confimClick() {
        dismiss();
        if (listener != null) {
            listener.onConfirm(memoryBean);
        }
    }

    /**
     * Must be called before a confirm or add click for those actions to reach anyone.
     */
    public void setListener(MemoryActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
