/*
 * Resolves an installed app's display label off the main thread and shows it in a TextView,
 * caching labels by package name in one static map shared by all loaders. showLabel sets the text
 * straight from the cache when it holds the package; otherwise it runs the task on the thread
 * pool. There loadLabel asks the package manager, fills the cache and copies the label into a
 * MemoryBean or AcclerateGameBean target. onPostExecute then sets the text, and a failed lookup
 * yields null and leaves the view unchanged.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.os.AsyncTask;
import android.widget.TextView;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.model.MemoryBean;

import java.util.concurrent.ConcurrentHashMap;

public class AppLabelLoader extends AsyncTask {
	private TextView labelView;
	private String packageName;
	private Object target;
	/**
	 * Written from background threads and read on the main thread, so a concurrent map is used;
	 * entries are never removed.
	 */
	public static ConcurrentHashMap<String, String> labelCache = new ConcurrentHashMap<>();

	public AppLabelLoader(TextView labelView, String packageName, Object target) {
		this.labelView = labelView;
		this.packageName = packageName;
		this.target = target;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadLabel((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		setLabel((String) result);
	}
	
	public void showLabel() {
		if(labelCache.containsKey(packageName)) {
			labelView.setText(labelCache.get(packageName));
		} else {
			executeOnExecutor(THREAD_POOL_EXECUTOR, new String[]{packageName});
		}
	}

	
    protected  String loadLabel(String... params) {
		String label = null;
		try {
			label = NoxApplication.getInstance().getPackageManager().getPackageInfo(packageName,0)
					.applicationInfo
					.loadLabel(NoxApplication.getInstance().getPackageManager()).toString();
			labelCache.put(packageName, label);
			if (target != null) {
				if (target instanceof MemoryBean) {
					((MemoryBean) target).name = label;
				} else if (target instanceof AcclerateGameBean) {
					((AcclerateGameBean) target).name = label;
				}
			}
		} catch (Exception e) {
			// Any lookup failure, such as an uninstalled package, ends up here; the cache and the
			// target are left untouched.
			label = null;
		}
		return label;
	}
    
    protected void setLabel(String lable) {
    	if(lable != null) {
            labelView.setText(lable);
    	}
    }
}
