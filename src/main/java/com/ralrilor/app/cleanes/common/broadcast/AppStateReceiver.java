/*
 * Handles a package-removal broadcast that is not part of an app update. It first posts an
 * UnInstallSucEvent naming the package on the default EventBus. It then deletes every MemoryBean
 * row whose package name matches. The package name is the scheme-specific part of the intent's
 * data URI, and the database work runs inside onReceive.
 */
package com.ralrilor.app.cleanes.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.dao.MemoryBeanDao;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.eventbus.UnInstallSucEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * app卸载事件广播
 */
public class AppStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a data URI there is no package name to act on, so the broadcast is dropped.
        if (intent == null || intent.getData() == null) {
            return;
        }
        // For a URI such as package:com.foo, the scheme-specific part is com.foo.
        String pkg = intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        // 如果是卸载了App
        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // EXTRA_REPLACING is true when a removal is part of an update, so reinstalls never
            // reach this point and never clear the stored rows.
            EventBus.getDefault().post(new UnInstallSucEvent(pkg));

            // Any failure in the lookup or the deletes is swallowed. The event above has already
            // gone out either way.
            try {
                if (!TextUtils.isEmpty(pkg)) {
                    MemoryBeanDao memoryBeanDao = DaoManager.getInstance().getMemoryBeanDao();
                    List<MemoryBean> memoryBeans = memoryBeanDao.queryBuilder()
                            .where(MemoryBeanDao.Properties.PackageName.eq(pkg)).list();
                    if (null != memoryBeans && memoryBeans.size() > 0) {
                        for (MemoryBean memoryBean : memoryBeans) {
                            memoryBeanDao.delete(memoryBean);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
