/*
 * Lets the user pick installed apps for acceleration by showing an AddAccGamesFrament and filling
 * the lists it displays from a background scan. onCreate hands the same two ArrayList objects to
 * both the fragment and LoadGamesTask, so the task adds entries in place instead of returning new
 * lists. The task reads the stored AcclerateGameBean rows to learn which package names are already
 * chosen, then scans installed packages, skipping this app and system apps, and marks matches as
 * checked. When the scan ends and the activity is still alive, the fragment is told to select all
 * and show its content.
 */
package com.ralrilor.app.cleanes.module.game;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddSelectGmaesActivity extends BlackStatusBarHintAcitivity {

  private static final int REQUEST_CODE_ADD = 2;

  private AddAccGamesFrament addAccGamesFragment = null;

  private ArrayList<AcclerateGameBean> selectedGames = new ArrayList<AcclerateGameBean>();
  private ArrayList<AcclerateGameBean> allGames = new ArrayList<AcclerateGameBean>();

  /**
   * Static nested class holding the activity only through a WeakReference, so a pending task does
   * not keep a closed activity reachable. The PackageManager is taken in the constructor so the
   * background scan never needs the activity.
   */
  static class LoadGamesTask extends AsyncTask<List<AcclerateGameBean>, Void, List<AcclerateGameBean>> {
    private WeakReference<AddSelectGmaesActivity> activityRef;
    private PackageManager packageManager;
    public LoadGamesTask(AddSelectGmaesActivity activity) {
      this.packageManager = activity.getPackageManager();
      this.activityRef = new WeakReference<AddSelectGmaesActivity>(activity);
    }

    /**
     * True when FLAG_SYSTEM is set in the package's application flags, whatever other bits are
     * set.
     */
    private static Boolean isSystemApp(PackageInfo pInfo) {
      return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    protected List<AcclerateGameBean> doInBackground(List<AcclerateGameBean>... lists) {
      // Every stored row is read, and its package name goes into the set used to pre-check
      // entries. A null result leaves the set empty, so nothing is checked.
      List<AcclerateGameBean> selectedList = DaoManager.getInstance().getAcclerateGameBean().queryBuilder().list();
      Set<String> selectedPkgNames = new HashSet<String>();
      if (selectedList != null) {
        for (AcclerateGameBean bean : selectedList) {
          selectedPkgNames.add(bean.packageName);
        }
      }
      // Argument order matters. The first list receives every kept package, and the second
      // receives only those already stored, as the same bean objects.
      List<AcclerateGameBean> games = lists[0];
      List<AcclerateGameBean> selectedGames = lists[1];
      if (games != null) {
        PackageInfo packageInfo;
        // Each kept package becomes a new bean that carries only its packageName.
        for (Object object : packageManager.getInstalledPackages(0)) {
          packageInfo = (PackageInfo) object;
          AcclerateGameBean bean = new AcclerateGameBean();
          bean.packageName = packageInfo.packageName;
          // This app itself and any package flagged as system are dropped before reaching either
          // list.
          if (bean.packageName.equals(NoxApplication.getInstance().getPackageName()) || isSystemApp(packageInfo)) {
            continue;
          }
          if (selectedPkgNames.contains(packageInfo.packageName)) {
            bean.isChecked = true;
            selectedGames.add(bean);
          }
          games.add(bean);
        }
      }
      return games;
    }

    @Override
    protected void onPostExecute(List<AcclerateGameBean> result) {
      applyResult(result);
    }

    /**
     * Runs on the main thread. It returns early when the result is null, the weak reference is
     * cleared, or the activity is finishing or destroyed, so the fragment is only touched while
     * the activity is usable.
     */
    protected void applyResult(List<AcclerateGameBean> result) {
      if (result == null) {
        return;
      }
      AddSelectGmaesActivity activity = activityRef.get();
      if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      if (!activity.addAccGamesFragment.isAdded()) {
        activity.finish();
      }
      activity.addAccGamesFragment.setSelectAll(true);
      activity.addAccGamesFragment.showContent();
    }

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_add_game_layout, true);
    setBackIcon(R.drawable.title_back_black_selector);
    setTitleTextColor(getResources().getColor(R.color.text_color_black));
    setTitleText(getString(R.string.add_game));
    setTitleTextColor(Color.BLACK);
    showTitleDivider(false);

    ButterKnife.bind(this);

    // The fragment gets the lists before the task starts, so it shows whatever the task later adds
    // to them.
    addAccGamesFragment = new AddAccGamesFrament();
    addAccGamesFragment.setGameLists(selectedGames, allGames);
    getSupportFragmentManager().beginTransaction().add(R.id.container, addAccGamesFragment).commit();

    new LoadGamesTask(this).execute(selectedGames, allGames);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.debug("onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
  }
}
