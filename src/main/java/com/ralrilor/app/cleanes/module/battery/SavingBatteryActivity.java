/*
 * Scans the device's apps on a background thread, sorts them into deep-cleanable and retained
 * groups, and builds one grid list for a result page inside a ViewFlipper whose pages go scanning,
 * results, then closing apps. Scan progress is a number animation that climbs to 86 while the scan
 * works and to 100 once it ends; only the end of that last run decides between the success screen
 * (nothing found) and the result page. The clean button either starts the close-app animation at
 * once or, depending on the ad manager and the accessibility service, cleans through the parent
 * class or asks for permission. EventBus posts feed cleaning progress to the bound window service,
 * and the close-app layout's onClean or onCancel callbacks lead to the success screen.
 */
package com.ralrilor.app.cleanes.module.battery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.listener.MemoryProgressListener;
import com.ralrilor.app.cleanes.common.permission.AppConfig;
import com.ralrilor.app.cleanes.common.service.CleanBatteryWindowService;
import com.ralrilor.app.cleanes.common.utils.AccessibilityUtil;
import com.ralrilor.app.cleanes.common.utils.DialogUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.widget.RaiseNumberAnimTextView;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.eventbus.DeepCleanFinishEvent;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryCloseAPPLayout;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryScanResultLayout;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryScanningLayout;
import com.ralrilor.app.cleanes.module.cleanapp.memory.BaseDeepCleanActivity;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryManager;
import com.ralrilor.app.cleanes.module.main.success.CleanSucessActivity;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SavingBatteryActivity extends BaseDeepCleanActivity implements MemoryProgressListener, BatteryCloseAPPLayout.CleanListener {

  /**
   * Used both as the "mode" extra for the success screen and as the value onActivityResult expects
   * back from the accessibility guide.
   */
  public static final int MODE_CLEAN = 1;
  /**
   * Starts as the deep-cleanable apps but ends up as the whole display list for the result page,
   * with header rows and blank filler cells mixed in.
   */
  ArrayList<MemoryBean> runningAppList = new ArrayList<>();
  /**
   * Apps that cannot be deep cleaned; each is unchecked during the scan, so startCleaning skips
   * them unless they are checked again.
   */
  ArrayList<MemoryBean> retainAppList = new ArrayList<>();
  @BindView(R.id.scan_layout)
  BatteryScanningLayout scanLayout;
  @BindView(R.id.scan_result_layout)
  BatteryScanResultLayout scanResultLayout;
  @BindView(R.id.close_app_layout)
  BatteryCloseAPPLayout closeAppLayout;
  /**
   * Its pages are only ever advanced with showNext, so their order in the layout sets the screen
   * flow.
   */
  @BindView(R.id.ll_root)
  ViewFlipper viewFlipper;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration is what lets the two @Subscribe methods below receive DeepCleanFinishEvent and
    // MemoryBean posts.
    EventBus.getDefault().register(this);

    setContentLayoutDefault(R.layout.activity_savingbattery_layout);
    setRootBackground(R.drawable.main_activity_bg);
    setLeftIconRes(R.drawable.title_back_selector);

    setTitleText(getString(R.string.saving_battery));

    ButterKnife.bind(this);

    // Posting to the view defers the scan until onCreate has returned, so the listeners and
    // flipper animations set below are already in place.
    scanLayout.post(new Runnable() {
      @Override
      public void run() {
        scanLayout.startRotate();
        // The scan and list building run off the UI thread; the lists are read on the UI thread
        // only after runOnUiThread hands over.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
          @Override
          public void run() {
            MemoryManager.getInstance().scan();
            for (MemoryBean bean : MemoryManager.getInstance().getMemoryList()) {
              // Only beans flagged canDeepClean raise totalNum, the count the clean button checks
              // and the success text shows.
              if (bean.canDeepClean) {
                runningAppList.add(bean);
                totalNum++;
              } else {
                bean.isChecked = false;
                retainAppList.add(bean);
              }
            }
            LogUtils.debug("runningAppList.size = " + runningAppList.size());
            LogUtils.debug("retainAppList.size = " + retainAppList.size());

            final int runningCount = runningAppList.size();
            final int retainSize = retainAppList.size();

            // Pads the running group to a multiple of three cells so the retained header starts on
            // a fresh row; for example 7 running apps get 2 blank cells, 9 cells in all.
            if (runningCount > 0) {
              int paddingCount = paddingToMultiple(runningCount, 3);
              for (int i = 0; i < paddingCount; i++) {
                MemoryBean bean = new MemoryBean();
                bean.setPackageName("type_empty_view_package");
                runningAppList.add(bean);
              }
            }

            // The retained header goes after the running group, followed by the retained apps and
            // their own padding.
            if (retainSize != 0) {
              MemoryBean bean = new MemoryBean();
              bean.packageName = "retainedNox123";
              bean.name = getString(R.string.retain_app_num, retainSize);
              runningAppList.add(bean);

              int paddingCount = paddingToMultiple(retainSize, 3);
              runningAppList.addAll(retainAppList);
              for (int i = 0; i < paddingCount; i++) {
                MemoryBean bean1 = new MemoryBean();
                bean1.setPackageName("type_empty_view_package");
                runningAppList.add(bean1);
              }
            }

            // The running header is inserted at index 0 last, so with 4 running and 2 retained
            // apps the list reads: running header, 4 apps, 2 blanks, retained header, 2 apps, 1
            // blank, 11 entries. Retained apps reach MemoryManager's retain list only when at
            // least one running app was found.
            if (runningCount != 0) {
              MemoryBean bean = new MemoryBean();
              bean.packageName = "runningNox123";
              bean.name = getString(R.string.battery_scan_result_desc1, runningCount);
              runningAppList.add(0, bean);

              MemoryManager.getInstance().getRetainList().addAll(retainAppList);
            }

            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The end listener is set only now, so the run to 100 over 1600 ms is the one
                // whose end moves the screen on.
                scanLayout.getTvPercent().setAnimEndListener(null);
                scanLayout.getTvPercent().setNumberWithAnim(100, 1600);
                scanLayout.getTvPercent().setAnimEndListener(new RaiseNumberAnimTextView.AnimEndListener() {
                  @Override
                  public void onRaiseEnd() {
                    LogUtils.debug("runningAppList.size = " + runningAppList.size());
                    // The animation can end after the user has left, so nothing is shown or
                    // started on a closing activity.
                    if (!isFinishing() && !isDestroyed()) {
                      scanLayout.stopRotate();

                      // Because && binds tighter than ||, this reads: no memory list, an empty
                      // one, or both groups empty; any of these goes straight to the success
                      // screen and closes this one.
                      if (MemoryManager.getInstance().getMemoryList() == null
                          || MemoryManager.getInstance().getMemoryList().isEmpty()
                          || runningCount == 0
                          && retainSize == 0) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("mode", MODE_CLEAN);
                        intent.putExtra("type", 9);
                        SuccessNavigator.startSuccessActivity(SavingBatteryActivity.this, intent, false);
                        finish();
                      } else {
                        scanResultLayout.showResults(runningAppList, SavingBatteryActivity.this);
                        showNextPage();
                      }
                    }
                  }

                  @Override
                  public void onValueChanged(float value) {

                  }
                });

              }
            });

          }
        });
        // Runs right after the scan is queued, climbing to 86 over 2000 ms while the scan has no
        // progress figure of its own.
        scanLayout.getTvPercent().setNumberWithAnim(86, 2000);
      }
    });

    closeAppLayout.setOnCleanListener(this);

    scanResultLayout.setOnClickViewListener(new BatteryScanResultLayout.ResultClickListener() {
      @Override
      public void onCloseClick() {

      }

      @Override
      public void onCleanClick() {
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BTN_SAVEBATTERYNOW);
        // totalNum starts at the deep-cleanable count and moves with each checkbox through
        // notifyProgress; at zero nothing is selected and only a toast appears.
        if (totalNum == 0) {
          Toast.makeText(getApplicationContext(), R.string.savebattery_select_none, Toast.LENGTH_SHORT).show();
        } else {
          // Premium users, or any user when no reward is available, go straight to the close-app
          // animation; others need the accessibility service, checked each time, and either clean
          // through the parent's initRootLayout path or see the permission dialog.
          if (AppConfig.AdManager.getInstance().isPremium() || !AppConfig.AdManager.getInstance().isRewardAvailable()) startCleaning();
          else {
            boolean enable = AccessibilityUtil.isAccessibilityServiceEnabled(getApplicationContext());
            if (enable) {
              AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                  MemoryManager.getInstance().cleanAll();
                }
              });
              initRootLayout(false);
            } else {
              showPermissionGuide();
            }
          }
        }
      }
    });

    // These in and out animations apply to every showNext call, both after the scan and when
    // cleaning starts.
    Animation in = AnimationUtils.loadAnimation(this, R.anim.battery_scan_in);
    Animation out = AnimationUtils.loadAnimation(this, R.anim.battery_scan_out);
    viewFlipper.setInAnimation(in);
    viewFlipper.setOutAnimation(out);
  }

  private void showNextPage() {
    viewFlipper.showNext();
  }

  // Number of empty cells needed to fill up the last row of a grid with the given column count.
  private int paddingToMultiple(final int runningCount, final int multiple) {
    // For 7 and 3 the remainder is 1 and 2 cells are returned; an exact multiple such as 6 returns
    // 0 rather than a full extra row of 3.
    int mod = runningCount % multiple;
    return mod == 0 ? 0 : (multiple - mod);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onForceDeepCleanFinish(DeepCleanFinishEvent event) {
    // memoryService stays null until the window service is bound, so earlier events are dropped;
    // setProgress is a remote call and a RemoteException is only printed.
    if (memoryService != null) {
      try {
        memoryService.setProgress(event.getCleanState());
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void cleanMemoryAnim(MemoryBean memoryBean) {

    LogUtils.debug("memoryBean.name = " + memoryBean.name);
    // cleanedNum is passed as the item's position and raised after the call whether or not it
    // threw, but only while the service is bound.
    if (memoryService != null) {
      try {
        memoryService.addProcessItem(memoryBean.packageName, memoryBean.name, cleanedNum);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      cleanedNum++;
    }
  }

  private void showPermissionGuide() {
    // The first button opens the accessibility guide with MODE_CLEAN, which onActivityResult
    // matches on return; the second skips permission and runs the plain close-app animation.
    DialogUtils.showSavingBatteryDialog(this, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AccessibilityUtil.startAccessibilityGuide(SavingBatteryActivity.this, MODE_CLEAN,
            getString(R.string.permission_guid_tips_battery));

      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startCleaning();
      }
    });
  }

  private void startCleaning() {
    // Flips from the result page to the close-app page before the work starts.
    viewFlipper.showNext();

    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      // The counter lives in this Runnable and is only read and raised inside posts to
      // closeAppLayout, so it numbers the icons in order on the UI thread.
      int index = 0;

      @Override
      public void run() {
        MemoryManager.getInstance().cleanAll();
        // Each checked entry adds one icon, 600 ms apart, so five checked apps take about three
        // seconds before startClean is called; the sleep happens on the worker thread, not the UI
        // thread.
        for (final MemoryBean bean : runningAppList) {
          if (bean.isChecked) {
            closeAppLayout.post(new Runnable() {
              @Override
              public void run() {
                closeAppLayout.addIcon(bean, index);
                index++;
              }
            });
            SystemClock.sleep(600);
          }
        }
        closeAppLayout.startClean();
      }
    });
  }

  @Override
  public void bindWindowService() {
    // BIND_AUTO_CREATE creates CleanBatteryWindowService if it is not running; serviceConnection
    // comes from the parent class.
    bindService(new Intent(this, CleanBatteryWindowService.class), serviceConnection, BIND_AUTO_CREATE);
  }

  @Override
  public void onMemoryReleased() {
    LogUtils.debug("startCleanSuceessActivity isFinishing() = " + isFinishing() + "isDestroyed() = " + isDestroyed());
    // Both onClean and onCancel end here, so cancelling also reaches the success screen; the guard
    // stops a start when the activity is already closing.
    if (!isFinishing() && !isDestroyed()) {
      Intent intent = new Intent(SavingBatteryActivity.this, CleanSucessActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("mode", 0);
      // totalNum is formatted into the selectedSize text, so it shows the selected count as it
      // stands when cleaning ends.
      intent.putExtra("selectedSize", getString(R.string.has_sleep_app, totalNum));
      intent.putExtra("type", 9);
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returning from the guide rechecks the service, because RESULT_OK alone does not show it was
    // turned on; when it is still off nothing happens and the user stays on the result page.
    if (requestCode == MODE_CLEAN && resultCode == RESULT_OK) {
      boolean enable = AccessibilityUtil.isAccessibilityServiceEnabled(getApplicationContext());
      if (enable) {
        AsyncTask.execute(new Runnable() {
          @Override
          public void run() {
            MemoryManager.getInstance().cleanAll();
          }
        });
        initRootLayout(false);
      }
    }
  }

  @Override
  public void notifyProgress(int process, boolean isChecked, long totalRam) {
    // Keeps totalNum in step with checkbox toggles on the result page; the progress and RAM
    // arguments are ignored.
    if (isChecked) {
      totalNum++;
    } else {
      totalNum--;
    }
  }

  @Override
  public void notifyItemUpdate(MemoryBean bean, int sleepingCount) {

  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onCancel() {
    LogUtils.debug("onCancelClean>>>>>>>>>>>>>>>>>>>>>>>>");
    onMemoryReleased();
  }

  @Override
  public void onClean() {
    onMemoryReleased();
  }

  @Override
  protected void onDestroy() {
    // The views are null-checked because they are only bound inside onCreate; the rotation and
    // close-app animation are stopped before the parent tears down.
    if (scanLayout != null) {
      scanLayout.stopRotate();
    }

    if (closeAppLayout != null) {
      closeAppLayout.cancelClean();
    }

    super.onDestroy();
  }

}
