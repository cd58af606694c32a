/*
 * Lists the user-installed apps with their storage sizes and lets the user uninstall them in turn
 * or open their system settings page. loadData starts InstalledAppLoader, which reads non-system
 * packages off the UI thread. When isAndroidO is true, loadInstalledApps reads sizes from
 * StorageStatsManager; otherwise per-package size callbacks reach onCacheSizeReceived, and
 * scanWatchdog ends a stalled scan. Both paths post message 0 for each listed app and message 1 at
 * the end, through uiHandler to onMessage. Uninstalls run as a chain: uninstallNext opens one
 * system delete screen per queued app, onActivityResult opens the next, and
 * finishPendingUninstalls checks which packages are gone.
 */
package com.ralrilor.app.cleanes.module.application;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;
import com.ralrilor.app.cleanes.common.utils.AppCacheUtils;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.utils.TimeUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.common.widget.PaddingDividerDecoration;
import com.ralrilor.app.cleanes.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.ralrilor.app.cleanes.model.InstalledAppBean;
import com.ralrilor.app.cleanes.module.application.adapter.InstalledAppAdapter;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the adapter's item listener for row taps and checkbox changes, and as the callback
 * that receives uiHandler's messages.
 */
public class InstalledAppFragment extends BaseLazyFragment implements View.OnClickListener, WeakHandler.MessageCallback,PositionListener {

    @BindView(R.id.btn_uninstall)
    Button btnUninstall;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.lly_content)
    LinearLayout llyContent;
    /**
     * Rows shown by InstalledAppAdapter; onMessage and the uninstall code change this list and
     * then call notifyDataSetChanged.
     */
    private List<InstalledAppBean> installedApps = new ArrayList<>();
    /**
     * Filled on the loader's background thread, keyed by package name; onCacheSizeReceived looks
     * packages up here and uses its size as the number of size callbacks to wait for.
     */
    private HashMap<String, PackageInfo> packageInfoMap = new HashMap<>();
    /**
     * Carries message 0 (one app ready, bean in obj) and message 1 (scan finished) to onMessage.
     */
    private WeakHandler uiHandler = new WeakHandler(this);
    InstalledAppAdapter adapter;
    /**
     * Serves both as the set of checked apps and as the uninstall queue: uninstallNext takes from
     * index 0, and apps still installed after the chain are put back.
     */
    private List<InstalledAppBean> selectedApps = new ArrayList<>();
    /**
     * Apps whose delete screen was opened in the current chain; finishPendingUninstalls checks
     * each one and refreshUi empties the list.
     */
    private List<InstalledAppBean> pendingDeletes = new ArrayList<>();
    /**
     * App whose settings page was opened with request code 2; it is rechecked when that request
     * returns.
     */
    private InstalledAppBean pendingDetailApp  = null;

    /**
     * App queued from the info dialog; once the chain ends, onActivityResult drops it from the
     * selection.
     */
    private InstalledAppBean pendingUninstallApp  = null;
    /**
     * Running sum of toatalSize over the listed apps, shown in tvLeft. It grows in onMessage and
     * shrinks when an app is found uninstalled.
     */
    private long totalSize;
    /**
     * Set by the dialog's OK or cancel button and read by the dismiss listener, because a back
     * press also dismisses the dialog.
     */
    boolean confirmDelete = false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manage_application, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void loadData() {
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(getActivity());
        // Created before the loader starts because message 0 calls adapter.notifyDataSetChanged.
        adapter = new InstalledAppAdapter(getActivity(), installedApps);
        adapter.setItemListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PaddingDividerDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.light_black_padding_divider, 0));
        // Gray means nothing is selected; onCheckedChange and refreshUi switch the button to blue
        // while selectedApps is non-empty.
        btnUninstall.setBackgroundColor(getResources().getColor(R.color.clean_gray));
        btnUninstall.setOnClickListener(this);
        lazyLoadIfVisible();
        // packageInfoMap arrives as params[0] in doInBackground. The thread-pool executor keeps
        // the loader from waiting behind other AsyncTasks on the default serial executor.
        new InstalledAppLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HashMap[]{packageInfoMap});
    }

    private void lazyLoadIfVisible() {
        // Progress bar stays until message 1 calls hideLoading.
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * The adapter reports a row here; instead of uninstalling, this opens the info dialog for the
     * app at that position in installedApps.
     */
    @Override
    public void onDelete(int position) {
        showAppInfoDialog(installedApps.get(position));
    }

    /**
     * Shows package, version, date and size, plus links to open system settings, cancel, or
     * confirm an uninstall.
     */
    private void showAppInfoDialog(final InstalledAppBean installedAppBean) {
        LogUtils.debug("installedAppBean = " + installedAppBean);
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            View inflate = View.inflate(getActivity(), R.layout.dilaog_app_info, null);
            alertDialog.setView(inflate);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(false);
            TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
            tv_title.setText(installedAppBean.name);
            iv_icon.setImageDrawable(installedAppBean.iconLogo);
            TextView tv_app = (TextView) inflate.findViewById(R.id.tv_app);
            TextView tv_version = (TextView) inflate.findViewById(R.id.tv_version);
            TextView tv_date = (TextView) inflate.findViewById(R.id.tv_date);
            TextView tv_size = (TextView) inflate.findViewById(R.id.tv_size);
            tv_app.setText(getActivity().getString(R.string.app_package, installedAppBean.packageName));
            // getString would format a null version as the text "null", so it is replaced with an
            // empty string first.
            if (TextUtils.isEmpty(installedAppBean.versionName)){
                installedAppBean.versionName = "";
            }
            tv_version.setText(getActivity().getString(R.string.app_version, installedAppBean.versionName));
            tv_date.setText(getActivity().getString(R.string.app_date, installedAppBean.installTime));
            // Zero means no size was read, for example on the StorageStatsManager path without
            // usage access, so the line is hidden rather than showing 0.
            if (installedAppBean.toatalSize == 0) {
                tv_size.setVisibility(View.GONE);
            } else {
                tv_size.setText(getActivity().getString(R.string.app_size, CleanHelper.getInstance().formatSize(installedAppBean.toatalSize)));
            }
            TextView tv_detail = (TextView) inflate.findViewById(R.id.tv_detail);
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + installedAppBean.packageName));
                        // Remembered so the return with request code 2 can check whether the user
                        // uninstalled the app from the settings page.
                        pendingDetailApp = installedAppBean;
                        startActivityForResult(intent, 2);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
            TextView tv_ok = (TextView) inflate.findViewById(R.id.tv_ok);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete = false;
                    alertDialog.dismiss();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete = true;
                    alertDialog.dismiss();
                }
            });
            // Runs on every dismissal: OK, cancel, the back key or the settings link. Only the
            // flag set by OK leads to an uninstall, and resetting it keeps the next dialog from
            // inheriting it.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (confirmDelete){
                        confirmDelete = false;
                        // The app joins the end of selectedApps and the chain starts at once;
                        // uninstallNext takes entries from the front.
                        selectedApps.add(installedAppBean);
                        pendingUninstallApp = installedAppBean;
                        uninstallNext();
                    }
                }
            });
            // The width is changed on the shown dialog's window. On a 1080 px wide screen it
            // becomes (int)(1080 × 0.95) = 1026 px.
            if (!isDetached()) {
                alertDialog.show();
                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.95f);
                window.setAttributes(attributes);
            }
    }

    /**
     * Keeps selectedApps in step with the row checkboxes; unchecking removes the first entry equal
     * to that row's bean.
     */
    @Override
    public void onCheckedChange(int position, boolean isChecked) {
        if (isChecked) {
            selectedApps.add(installedApps.get(position));
        } else {
            selectedApps.remove(installedApps.get(position));
        }

        btnUninstall.setBackgroundColor(selectedApps.isEmpty() ?
                getResources().getColor(R.color.clean_gray) : getResources().getColor
                (R.color.clean_blue));
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Adds the app to the list and shows it as loading progress. Message 1 replaces
                // this text with the count and total size.
                InstalledAppBean installedAppBean = (InstalledAppBean) msg.obj;
                // Message 0 arrives once per listed app, so totalSize accumulates; after apps of
                // 40 MB and 2 MB it is 42 MB.
                totalSize += installedAppBean.toatalSize;
                installedApps.add(installedAppBean);
                adapter.notifyDataSetChanged();
                tvLeft.setText(installedAppBean.name);
                break;
            // Signals the end of the scan. It is sent by loadInstalledApps, onCacheSizeReceived,
            // scanWatchdog, or by queryCacheSizes when no package list was read.
            case 1:
                hideLoading();
                refreshUi();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_uninstall:
                uninstallNext();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("requestCode = " + requestCode + " resultCode = " + resultCode );

        // Request 0 is the system delete screen. The result code is not checked; whether the app
        // was removed is decided later by isPackageInstalled, so the next queued app is opened
        // right away.
        if (requestCode == 0) {
            uninstallNext();
            // When the chain has ended, refreshUi has already cleared pendingDeletes. The app
            // chosen in the dialog, re-added to selectedApps by finishPendingUninstalls if still
            // installed, is then dropped so it does not stay selected.
            if (pendingUninstallApp != null && pendingDeletes.isEmpty()){
                selectedApps.remove(pendingUninstallApp);
                pendingDeletes.remove(pendingUninstallApp);
                pendingUninstallApp = null;
            }
        }else if (requestCode ==2) {
                if (pendingDetailApp != null) {
                    if (!isPackageInstalled(pendingDetailApp.packageName)) {
                        LogUtils.debug("remove >>>>>>>>>= ");
                        installedApps.remove(pendingDetailApp);
                        selectedApps.remove(pendingDetailApp);
                        totalSize -= pendingDetailApp.toatalSize;
                    }
                }
                refreshUi();
        }
    }

    /**
     * Pops one app, records it in pendingDeletes and opens the uninstall screen for a package: URI
     * built from its name; the answer returns with request code 0. When the queue is empty, it
     * settles the chain instead.
     */
    private void uninstallNext() {
        if (selectedApps.size() > 0) {
            InstalledAppBean data = selectedApps.remove(0);
            pendingDeletes.add(data);
            Uri packageURI = Uri.fromParts("package", data.packageName, null);
            Intent uninstallIntent = new Intent(Intent.
                    ACTION_DELETE, packageURI);
            if (isAdded()){
                startActivityForResult(uninstallIntent, 0);
            }
        } else {
            finishPendingUninstalls();
        }
    }

    /**
     * Runs once the queue is empty. Each app whose package no longer resolves leaves the list and
     * has its size subtracted from totalSize; each still-installed one goes back into selectedApps
     * so it stays selected.
     */
    private void finishPendingUninstalls() {
        for (InstalledAppBean data : pendingDeletes) {
            if (!isPackageInstalled(data.packageName)) {
                installedApps.remove(data);
                selectedApps.remove(data);
                totalSize -= data.toatalSize;
            }else {
                selectedApps.add(data);
            }
        }
        refreshUi();
    }

    /**
     * Clearing pendingDeletes closes the chain's bookkeeping. The header shows the app count and
     * the formatted totalSize, and the button is blue only while selectedApps is non-empty.
     */
    private void refreshUi() {
        pendingDeletes.clear();
        adapter.notifyDataSetChanged();
        tvLeft.setText(NoxApplication.getInstance().getString(R.string.installed_app_num, installedApps.size(), CleanHelper.getInstance().formatSize(totalSize)));
        btnUninstall.setBackgroundColor(selectedApps.isEmpty() ?
                NoxApplication.getInstance().getResources().getColor(R.color.clean_gray) : NoxApplication.getInstance().getResources().getColor
                (R.color.clean_blue));
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; any
     * exception here is read as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = NoxApplication.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packagename, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Queries packages on a background thread and, back on the UI thread, starts the per-package
     * size queries used when isAndroidO is false. The fragment is held through a WeakReference, so
     * each use checks for null.
     */
    static class InstalledAppLoader extends AsyncTask {
        private WeakReference<InstalledAppFragment> fragmentRef;
        private PackageManager packageManager = NoxApplication.getInstance().getPackageManager();
        @Override
        protected Object doInBackground(Object[] params) {
            return loadInstalledPackages((HashMap<String, PackageInfo>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the UI thread with the list doInBackground returned, or null
            // when the package query failed.
            queryCacheSizes((List<PackageInfo>) o);
        }

        public InstalledAppLoader(InstalledAppFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Tests the FLAG_SYSTEM bit; apps with it set are left out of the list.
         */
        private static Boolean isSystemApp(PackageInfo packageInfo) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
            return false;
        }

        /**
         * Runs on the background thread. It returns the non-system packages except this app's own,
         * recording each in the map passed as result[0]. A failed or null query yields null, which
         * queryCacheSizes turns into an immediate message 1.
         */
        protected List<PackageInfo> loadInstalledPackages(HashMap<String, PackageInfo>... result) {
            List<PackageInfo> packages = null;
            try {
                packages = packageManager.getInstalledPackages(0);
            } catch (Exception e) {
            }
            if (packages != null) {
                HashMap<String, PackageInfo> installedPackageInfo = result[0];
                List<PackageInfo> packageInfos = new ArrayList<>();
                for (PackageInfo packageInfo : packages) {
                    if (isSystemApp(packageInfo)) {
                        continue;
                    }
                    if (packageInfo.packageName.equals(NoxApplication.getInstance().getPackageName())){
                        continue;
                    }
                    packageInfos.add(packageInfo);
                    installedPackageInfo.put(packageInfo.packageName, packageInfo);
                }
                // On this path the sizes are read right here, still off the UI thread, so
                // loadInstalledApps has posted every app before this method returns.
                if (DeviceUtils.isAndroidO()){//安卓8.0及以上获取缓存单独处理
                    InstalledAppFragment fragment = fragmentRef.get();
                    if (fragment != null){
                        fragment.loadInstalledApps(packageInfos);
                    }
                }
                return packageInfos;
            }
            return null;
        }

        /**
         * Requests each package's size with an InstalledAppStatsObserver bound to the fragment,
         * then starts scanWatchdog so the scan still ends if callbacks stop. When isAndroidO is
         * true it does nothing, because loadInstalledApps already sent message 1.
         */
        protected void queryCacheSizes(List<PackageInfo> packages) {
            if (packages != null) {
                InstalledAppFragment fragment = fragmentRef.get();
                if (fragment != null && !fragment.isDetached()){
                    if (!DeviceUtils.isAndroidO()){//安卓8.0不走老方案
                        for (PackageInfo packageInfo : packages) {
                            AppCacheUtils.getInstance().getPackageSize(packageManager, packageInfo.packageName, new InstalledAppStatsObserver(fragment));
                        }
                        new Thread(fragment.scanWatchdog).start();
                    }
                }
            } else {
                InstalledAppFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.uiHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Acts only when SDK_INT is 26 or more. Sizes need the usage-stats app-op; without it
     * storageStatsManager stays null, and apps are still posted but with all sizes 0.
     */
    public void loadInstalledApps(List<PackageInfo> packageInfoList){
        if (Build.VERSION.SDK_INT >= 26){
            AppOpsManager appOpsManager = (AppOpsManager) NoxApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(),NoxApplication.getInstance().getPackageName());
            PackageManager packageManager = NoxApplication.getInstance().getPackageManager();
            StorageStatsManager storageStatsManager = null;
            if (mode == AppOpsManager.MODE_ALLOWED) {
                storageStatsManager = (StorageStatsManager)NoxApplication.getInstance().
                        getApplicationContext().getSystemService(Context.STORAGE_STATS_SERVICE);
            }
            for (PackageInfo packageInfo : packageInfoList){
                InstalledAppBean installedAppBean = new InstalledAppBean();
                try {
                    if (storageStatsManager != null) {
                        StorageStats stats = storageStatsManager.queryStatsForPackage(
                                StorageManager.UUID_DEFAULT, packageInfo.packageName,android.os.Process.myUserHandle());
                        if (stats != null) {
                            installedAppBean.cachesize = stats.getCacheBytes();//缓存
                            installedAppBean.codesize = stats.getAppBytes();//安装包
                            installedAppBean.datasize = stats.getDataBytes();//数据大小
                            // For example, 2 MB cache + 10 MB data + 30 MB app gives 42 MB.
                            installedAppBean.toatalSize = installedAppBean.cachesize + installedAppBean.datasize + installedAppBean.codesize;
                        }
                    }
                    installedAppBean.packageName = packageInfo.packageName;
                    installedAppBean.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    installedAppBean.iconLogo = packageInfo.applicationInfo.loadIcon(packageManager);
                    long lastUpdateTime = packageInfo.lastUpdateTime;
                    installedAppBean.installTime = TimeUtils.formatDate("yyyy-MM-dd", lastUpdateTime);
                    installedAppBean.versionName = packageInfo.versionName;
                }catch (Exception e){
                    // A package whose stats, label or icon fail to load is skipped.
                    continue;
                }
                // Apps without a label or icon are not shown.
                if (TextUtils.isEmpty(installedAppBean.name) || installedAppBean.iconLogo == null){
                    continue;
                }
                // Message.obtain(Message) copies the message built by uiHandler, so the copy
                // targets the same handler with what 0 and the bean in obj.
                Message message = Message.obtain(uiHandler.obtainMessage(0, installedAppBean));
                uiHandler.sendMessage(message);
            }
            // Sent from the same thread after the loop, so message 1 is queued behind every
            // message 0 of this scan.
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Both fields are guarded by the fragment's monitor: onCacheSizeReceived is synchronized, and
     * scanWatchdog locks InstalledAppFragment.this.
     */
    private int scanCount;//已收到的大小回调个数
    private boolean scanFinished = false;

    /**
     * Handles one package's size result when isAndroidO is false. Until the scan finishes, each
     * call counts toward scanCount, even for a package missing from the map; after it finishes,
     * late callbacks are dropped. The cache part includes external cache, so cacheSize 1 MB plus
     * externalCacheSize 3 MB gives 4 MB.
     */
    public synchronized void onCacheSizeReceived(PackageStats pStats, boolean succeeded) {
        if (scanFinished){
            LogUtils.debug("has finish return");
            return;
        }
        scanCount ++;
        PackageInfo packageInfo = packageInfoMap.get(pStats.packageName);
        if (packageInfo != null){
            InstalledAppBean installedAppBean = new InstalledAppBean();
            installedAppBean.isChecked = false;
            installedAppBean.cachesize = pStats.cacheSize + pStats.externalCacheSize;
            installedAppBean.datasize = pStats.dataSize;
            installedAppBean.codesize = pStats.codeSize;
            installedAppBean.toatalSize = installedAppBean.cachesize + installedAppBean.datasize + installedAppBean.codesize;
            installedAppBean.packageName = pStats.packageName;
            long lastUpdateTime = packageInfo.lastUpdateTime;
            installedAppBean.installTime = TimeUtils.formatDate("yyyy-MM-dd", lastUpdateTime);
            installedAppBean.versionName = packageInfo.versionName;
            try {
                installedAppBean.name = packageInfo.applicationInfo.loadLabel(NoxApplication.getInstance().getPackageManager()).toString();
                installedAppBean.iconLogo = packageInfo.applicationInfo.loadIcon(NoxApplication.getInstance().getPackageManager());
            }catch (Exception e){
                return;
            }
            if (!TextUtils.isEmpty(installedAppBean.name) && installedAppBean.iconLogo != null){
                Message message = Message.obtain(uiHandler.obtainMessage(0, installedAppBean));
                uiHandler.sendMessage(message);
            }
        }
        // With 25 packages in the map, the 25th counted callback ends the scan and sends message
        // 1.
        if (scanCount == packageInfoMap.entrySet().size() && !scanFinished) {
            scanFinished = true;
            uiHandler.sendEmptyMessage(1);
            LogUtils.debug("扫完了。。。installedAppBeans.size() =" + installedApps.size());
        }
    }

    /**
     * Reads scanCount, then sleeps 2.8 s outside the lock so callbacks can run meanwhile. If no
     * callback arrived in that time and the scan is unfinished, it ends the scan with message 1.
     * If callbacks did arrive and the scan is still unfinished, it starts a new thread running
     * itself to wait another 2.8 s.
     */
    public Runnable scanWatchdog = new Runnable() {
            public void run() {
                int count;
                synchronized (InstalledAppFragment.this) {
                    count = scanCount;
                }
                SystemClock.sleep(2800L);
                synchronized (InstalledAppFragment.this) {
                    if ((count == scanCount) && (!scanFinished)) {
                        scanFinished = true;
                        uiHandler.sendEmptyMessage(1);
                        LogUtils.debug(new StringBuilder().append("扫完了222。。。installedAppBeans.size() = ").append(installedApps.size()).toString());
                    } else if (!scanFinished) {
                        new Thread(this).start();
                    }
                }
            }
    };
}
