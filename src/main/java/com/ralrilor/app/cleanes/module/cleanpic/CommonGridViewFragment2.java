/*
 * A list page of one deep-clean file group, built on BasePhotoFragment's images, selectedImages
 * and fileSize. The group comes from a serialized DeepcleanIndexBean in the arguments and is
 * passed to the base class before the views exist. Tapping a row opens the file in a player. Check
 * changes, check events and list refresh events all recompute the selected size, which drives the
 * clean button's state and label. On view destruction, the adapter's row holders are taken off
 * EventBus.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.utils.FileUtils;
import com.ralrilor.app.cleanes.common.utils.intent.FileIntentUtils;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.CommonRVAdapter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Deep clean page for files that are not pictures (audio, voice notes, documents): a list with
 * icon, name, date, size and a check box, and the clean button of CommonGridViewFragment.
 */
public class CommonGridViewFragment2 extends BasePhotoFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView cleanButton;
    private CommonRVAdapter adapter;

    /**
     * The index bean travels as a Serializable argument so the fragment can be rebuilt from its
     * Bundle.
     */
    public static CommonGridViewFragment2 newInstance(DeepcleanIndexBean indexBean, String infoName) {
        Bundle args = new Bundle();
        args.putSerializable("deepcleanIndexBean", indexBean);
        args.putString("infoName", infoName);
        CommonGridViewFragment2 fragment = new CommonGridViewFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without the key no group is loaded, and the base class works with whatever it already
        // holds.
        if (args != null && args.containsKey("deepcleanIndexBean")) {
            loadDeepCleanIndex((DeepcleanIndexBean) args.getSerializable("deepcleanIndexBean"));
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deepclean_files, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        cleanButton = rootView.findViewById(R.id.txt_clean);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The adapter gets the group's index so its rows can find their entries in the deep-clean
        // data.
        adapter = new CommonRVAdapter(context, images, deepCleanIndex);
        adapter.setItemActionListener(new CommonRVAdapter.ItemActionListener() {
            @Override
            public void onItemClick(ImageInfo info, int position) {
                // A tap opens the file at the item's path in a player rather than in a preview.
                FileIntentUtils.openWithPlayer(context, new File(info.getImagePath()));
            }

            @Override
            public void onCheckChanged(ImageInfo imageInfo) {
                updateCleanSize();
            }
        });
        recyclerView.setAdapter(adapter);
        // The first label reflects any items already selected when the list is built.
        updateCleanSize();
    }

    @Override
    protected void afterLoad() {
        super.afterLoad();
        // The clean listener is attached only after loading, so early taps do nothing.
        cleanButton.setOnClickListener(this);
    }

    private void updateCleanSize() {
        // The total is rebuilt from selectedImages each time instead of being adjusted, e.g. files
        // of 1 MB and 3 MB selected give 4 MB in the label.
        fileSize = 0;
        if (selectedImages != null) {
            for (ImageInfo imageInfo : selectedImages) {
                fileSize += imageInfo.getImageSize();
            }
        }
        // With nothing selected, the button is disabled and shows the plain clean text without a
        // size.
        cleanButton.setEnabled(fileSize > 0);
        cleanButton.setText(fileSize > 0 ? getString(R.string.clean) + " (" + FileUtils.getFormatSize(fileSize) + ")" : getString(R.string.clean));
    }

    @Override
    public void updateView() {
        // Before loadData there is no adapter and nothing to redraw; refresh events then do
        // nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateCleanSize();
        }
    }

    @Override
    public void onRefreshPhotoListEvent(RefreshPhotoListEvent event) {
        updateView();
    }

    @Override
    public void onPicCheckEvent(PicCheckEvent event) {
        updateCleanSize();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_clean) {
            // The clean runs through the base class's lazyLoadIfVisible.
            lazyLoadIfVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter's holders register themselves on EventBus, so each one is unregistered
            // here to keep events from reaching views that are gone.
            for (CommonRVAdapter.ItemViewHolder holder : adapter.holders) {
                if (EventBus.getDefault().isRegistered(holder)) {
                    EventBus.getDefault().unregister(holder);
                }
            }
        }
    }
}
