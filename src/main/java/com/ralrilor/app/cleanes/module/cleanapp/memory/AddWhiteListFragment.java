/*
 * Shows one of the two white-list pages on top of the memory white-list table (MemoryBeanDao),
 * chosen by the add_mode argument. refresh rebuilds the shared items list on each resume. The list
 * page shows the stored rows, and onDelete removes a row from the list and the table together. The
 * add page shows every installed non-system app except this one, checked when its package is
 * stored. onCheckedChange writes each check or uncheck straight to the table.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.dao.MemoryBeanDao;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.cleanapp.adapter.WhiteListAdapter;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page of the memory white list. The list page shows the stored apps, each with a delete
 * button; the add page shows the installed apps with a check box that adds or removes the app.
 * The memory and junk scans skip the stored apps.
 */
public class AddWhiteListFragment extends Fragment implements PositionListener {

    /**
     * Argument key for the page mode; the label is stored under "label".
     */
    private static final String KEY_ADD_MODE = "add_mode";

    private CharSequence label;
    private boolean addMode;
    private final List<MemoryBean> items = new ArrayList<>();
    private WhiteListAdapter adapter;
    private TextView tvEmpty;

    public static AddWhiteListFragment newInstance(CharSequence label, boolean addMode) {
        AddWhiteListFragment fragment = new AddWhiteListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ADD_MODE, addMode);
        // Both values also go into the arguments, so onCreate can restore them when the system
        // recreates the fragment with an empty constructor.
        bundle.putCharSequence("label", label);
        fragment.setArguments(bundle);
        // Set right away, so getLabel works before onCreate, for example for a tab title.
        fragment.label = label;
        return fragment;
    }

    public CharSequence getLabel() {
        return label;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which outlive a recreated fragment, unlike the fields set
        // in newInstance.
        addMode = getArguments().getBoolean(KEY_ADD_MODE);
        label = getArguments().getCharSequence("label");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_white_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_white_list);
        tvEmpty = view.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares the items list itself, so refresh and onDelete change its data in
        // place before each notifyDataSetChanged.
        adapter = new WhiteListAdapter(items, addMode);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reloads the page from the white-list table. */
    public void refresh() {
        // Nothing to fill before onCreateView has built the adapter and the empty view.
        if (adapter == null) {
            return;
        }
        List<MemoryBean> stored = DaoManager.getInstance().getMemoryBeanDao().loadAll();
        items.clear();
        if (addMode) {
            // Collected into a set so each installed app is checked against the stored rows in a
            // single lookup.
            Set<String> whitePackages = new HashSet<>();
            for (MemoryBean memoryBean : stored) {
                whitePackages.add(memoryBean.packageName);
            }
            PackageManager pm = getActivity().getPackageManager();
            for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
                ApplicationInfo info = packageInfo.applicationInfo;
                // Apps without ApplicationInfo, system apps and this app itself never appear on
                // the add page.
                if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || packageInfo.packageName.equals(getActivity().getPackageName())) {
                    continue;
                }
                MemoryBean memoryBean = new MemoryBean(null, packageInfo.packageName, String.valueOf(info.loadLabel(pm)));
                // An app is checked when its package already has a stored row.
                memoryBean.isChecked = whitePackages.contains(packageInfo.packageName);
                items.add(memoryBean);
            }
        } else {
            // The list page shows the stored rows themselves, so onDelete can pass a row straight
            // to the DAO.
            items.addAll(stored);
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when the page has no rows.
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDelete(int position) {
        // Removes the row from the list and the table together, so the list matches the table
        // without reloading it.
        MemoryBean memoryBean = items.remove(position);
        DaoManager.getInstance().getMemoryBeanDao().delete(memoryBean);
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChange(int position, boolean checked) {
        MemoryBean memoryBean = items.get(position);
        MemoryBeanDao dao = DaoManager.getInstance().getMemoryBeanDao();
        if (checked) {
            // Checking stores a new row built from the package and name. insertOrReplace is used
            // for the write.
            dao.insertOrReplace(new MemoryBean(null, memoryBean.packageName, memoryBean.name));
        } else {
            // Unchecking deletes every row with this package, so any duplicate rows go as well.
            dao.deleteInTx(dao.queryBuilder().where(MemoryBeanDao.Properties.PackageName.eq(memoryBean.packageName)).list());
        }
    }
}
