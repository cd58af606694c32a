/*
 * Reports device memory and CPU figures, mostly by parsing /proc/meminfo and /proc/stat, through a
 * lazily created singleton. loadMemoryInfo either hands the cached NoxMemoryInfo straight to the
 * listener or starts MemoryInfoTask on the thread pool. That task computes a usage percentage from
 * total memory, ActivityManager's available memory and a recent phone-clean size read from the
 * database. It stores the result in the public memoryInfo field and then notifies the listener on
 * the main thread if the listener is still reachable. The parsing methods log failures and return
 * 0 or -1 rather than throwing.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.dao.CleanPhoneItem;
import com.ralrilor.app.cleanes.dao.CleanPhoneItemDao;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.NoxMemoryInfo;
import com.ralrilor.app.cleanes.module.cleanapp.listener.MemoryInfoListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryUtils {

    /**
     * Null until the first MemoryInfoTask finishes; written on a background thread and read by
     * loadMemoryInfo on the caller's thread.
     */
    public NoxMemoryInfo memoryInfo;

    private MemoryUtils() {

    }

    private static class SingletonHolder {
        private static MemoryUtils instance = new MemoryUtils();
    }

    public static MemoryUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 返回系统总内存
     */
    public long getTotalMemory() {
        long initial_memory = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr);
            // Only the first line is read, taken as the total in kB: "MemTotal: 3882040 kB" splits
            // into three tokens and gives 3882040 * 1024 bytes; any failure returns 0.
            String line = br.readLine();
            String[] arrayOfString = line.split("\\s+");
            initial_memory = Long.parseLong(arrayOfString[1]) * 1024;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return initial_memory;
    }

    /**
     * 返回当前可用的系统内存
     */
    public long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }


    /**
     * 获取内存使用率，大于0表示获取成功，否则获取失败。
     */
    public double getMemoryUsageRatio() {
        double percent = -1;
        FileReader fr = null;
        BufferedReader br = null;
        long totalMemory = 0L;
        long availabelMemory = 0L;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr);

            String line = null;
            // The loop stops at the MemAvailable line, so MemTotal counts only if it appears
            // earlier in the file.
            while ((line = br.readLine()) != null) {
                if (line.toLowerCase().startsWith("memtotal")) {
                    String[] arrayOfString = line.split("\\s+");
                    totalMemory = Long.parseLong(arrayOfString[1]) * 1024;
                }

                if (line.toLowerCase().startsWith("memavailable")) {
                    String[] arrayOfString = line.split("\\s+");
                    availabelMemory = Long.parseLong(arrayOfString[1]) * 1024;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // For example, a total of 4000000 kB and 1000000 kB available gives 0.75; if no
        // MemAvailable line was seen, available stays 0 and the ratio is 1.0.
        if (totalMemory > availabelMemory && totalMemory > 0) {
            percent = (1.0 * (totalMemory - availabelMemory) / totalMemory);
        }
        return percent;
    }

    /**
     * 返回CPU使用率 Return > 0.0 if success,otherwise failed.
     */
    public double getCpuUsage() {
        double percent = -1;
        FileReader fr = null;
        BufferedReader br = null;

        // Index 0 holds the first sample and index 1 the second; each sums every counter on every
        // cpu line.
        long stastic_total[] = new long[2];
        long stastic_idle[] = new long[2];
        // A number must follow a space, so the core index in "cpu0" is not counted as a counter.
        Pattern p = Pattern.compile(" [0-9]+");
        Matcher m;

        try {
            int i;
            int m_count = 0;

            for (i = 0; i < 2; ++i) {
                // take 2 samples, sleeping 50ms after each line of the first
                if (br != null) {
                    br.close();
                }
                fr = new FileReader("/proc/stat");
                br = new BufferedReader(fr);
                // This second wrapper replaces the first around the same FileReader, with an 8 KB
                // buffer; the first one is never read.
                br = new BufferedReader(fr, 8 * 1024);
                String line;
                int ln = 0;
                while ((line = br.readLine()) != null) {
                    // On the second pass, reading stops once as many cpu lines have been read as
                    // the first pass counted, so both samples cover the same lines.
                    if (i != 0)
                        if (ln >= m_count)
                            break;
                    if (line.toLowerCase().startsWith("cpu")) {
                        int j = 0;
                        ln++;
                        m = p.matcher(line);

                        while (m.find()) {
                            String key = m.group(0);

                            try {
                                long value = Long.parseLong(key.trim());
                                stastic_total[i] += value;

                                // counting idle 1 and 2
                                if (j == 3) {
                                    // j == 3 is the fourth number on a cpu line, the idle column
                                    // of /proc/stat.
                                    stastic_idle[i] += value;
                                }

                                j++;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (i == 0) {
                        m_count = ln;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (stastic_total[0] > 0 && stastic_total[1] > 0 && stastic_total[0] != stastic_total[1]) {
            // Busy time is total minus idle. With totals 1000 and 1100 and idle 600 and 650, the
            // result is (450 - 400) / 100 = 0.5.
            percent = (1.0 * (stastic_total[1] - stastic_idle[1] - (stastic_total[0] - stastic_idle[0])) / (stastic_total[1] - stastic_total[0]));
        }
        return percent;
    }

    /**
     * 转为显示的格式
     */
    public String formatSize(long memory) {
        // Dividing by 1024 always terminates, so the unscaled BigDecimal.divide calls are exact
        // and do not throw.
        BigDecimal bytes  = BigDecimal.valueOf(memory);
        BigDecimal KB     = BigDecimal.valueOf(1024);   // 1K = 2^10 --> KB
        BigDecimal megabytes = bytes.divide(KB).divide(KB);
        String fmt;
        // Strictly over 1024 MB switches units: 1610612736 bytes is 1536 MB and gives "1.5GB",
        // while exactly 1024 MB stays "1024.00MB".
        if (megabytes.compareTo(KB) > 0)
        {
            BigDecimal gigabytes = megabytes.divide(KB);
            fmt = String.format("%.1f", gigabytes.floatValue());
            return fmt + "GB";
        }
        else
        {
            fmt = String.format("%.2f", megabytes.floatValue());
            return fmt + "MB";
        }
    }

    public void loadMemoryInfo(boolean update, MemoryInfoListener listener) {
        if(listener == null) {
            return;
        }
        // With update false, a cached result is delivered synchronously on the caller's thread;
        // otherwise the listener is called later from onPostExecute.
        if(!update && memoryInfo != null) {
            listener.onMemoryInfo(memoryInfo);
        } else {
            MemoryInfoTask task = new MemoryInfoTask(listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    static class MemoryInfoTask extends AsyncTask {
        WeakReference<MemoryInfoListener> listenerRef;
        public MemoryInfoTask(MemoryInfoListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return queryMemoryInfo(objects);
        }

        protected NoxMemoryInfo queryMemoryInfo(Object[] objects) {
            NoxMemoryInfo memoryInfo = new NoxMemoryInfo();
            long phoneClean = 0L;
            // Picks rows with Index 4 cleaned in the last 180000 ms (three minutes); the first
            // row's clean size is treated as memory already freed.
            List<CleanPhoneItem> cleanPhoneItems = DaoManager.getInstance().getCleanPhoneItemDao().queryBuilder().where(CleanPhoneItemDao.Properties.Index.eq(4), CleanPhoneItemDao.Properties.LastCleanTime.gt((System.currentTimeMillis() - 3 * 60 * 1000.0))).list();
            if (cleanPhoneItems != null && !cleanPhoneItems.isEmpty()) {
                memoryInfo.cleanPhoneItem = cleanPhoneItems.get(0);
                if (memoryInfo.cleanPhoneItem != null) {
                    phoneClean = memoryInfo.cleanPhoneItem.getCleanSize();
                }
            }

            long totalMemory = MemoryUtils.getInstance().getTotalMemory();
            // Used memory is total minus available minus that clean size, at least 100 bytes,
            // divided by total. For example 4 GB total and 1 GB available gives 0.75.
            double percentTmp = ((double) (Math.max(100L, totalMemory - MemoryUtils.getInstance().getAvailableMemory(NoxApplication.getInstance()) - phoneClean)) / (double) totalMemory);
            BigDecimal decimal;
            try {
                // If the total is 0, the ratio is infinite or NaN and this constructor throws, so
                // the result falls back to 0.00.
                decimal = new BigDecimal(percentTmp);
            } catch (Exception e) {
                decimal = new BigDecimal("0.00");
            }
            // Rounded half up to two places, so 0.7349 gives 0.73 and the text "73%".
            double percent = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            memoryInfo.percent = (float) percent;
            memoryInfo.percentStr = Math.round(percent * 100) + "%";

            // Caching here lets a later loadMemoryInfo(false, ...) answer without starting a task.
            MemoryUtils.getInstance().memoryInfo = memoryInfo;
            LogUtils.debug("mpercent = " + percent);

            return memoryInfo;
        }

        @Override
        protected void onPostExecute(Object o) {
            notifyListener((NoxMemoryInfo) o);
        }

        protected void notifyListener(NoxMemoryInfo memoryInfo) {
            LogUtils.debug("onPostExecute 11111111111111");
            // The listener is held weakly, so a listener collected in the meantime is simply not
            // called.
            if(listenerRef.get() != null) {
                LogUtils.debug("onPostExecute 222222222222222222");
                listenerRef.get().onMemoryInfo(memoryInfo);
            }
        }
    }
}
