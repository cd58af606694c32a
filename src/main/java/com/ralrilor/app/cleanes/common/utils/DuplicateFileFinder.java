/*
 * Finds groups of duplicate files through one lazily created singleton. findDuplicatesByPath takes
 * lists of paths keyed by some grouping and skips the "currentDir" entry. It compares each later
 * path with the first by overlapping file name or equal SHA-256 digest, and adds the matched sizes
 * to totalSize, which getTotalSize reports afterwards. findDuplicatesBySize takes beans already
 * grouped by size and matches each one against the first by equal name or digest. It adds the
 * matched sizes to CleanHelper's clean size and stops early once MediaUtils reports that scanning
 * has ended.
 */
package com.ralrilor.app.cleanes.common.utils;

import com.ralrilor.app.cleanes.model.CleanFileBean;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;


@SuppressWarnings ("ALL")
public class DuplicateFileFinder {
    // Reset at the start of each findDuplicatesByPath call, so it is only meaningful after that
    // call returns.
    private long totalSize = 0L;

    private DuplicateFileFinder() {

    }

    private static class SingletonHolder {
        private static final DuplicateFileFinder instance = new DuplicateFileFinder();
    }

    public static DuplicateFileFinder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Groups paths whose file names overlap or whose contents share a digest,
     * summing the sizes of the grouped files into totalSize.
     */
    public List<List<String>> findDuplicatesByPath(HashMap list) {
        List<List<String>> fileList = new ArrayList<>();

        this.totalSize = 0L;
        Object[] keys = list.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String type = keys[i].toString();
            if (!"currentDir".equals(type)) {
                ArrayList<String> tmpPathList = (ArrayList<String>) list.get(type);
                // A list with a single path cannot hold a duplicate, so it is skipped.
                if (tmpPathList.size() > 1) {
                    List<String> subList = new ArrayList<>();
                    String path0 = tmpPathList.get(0).toString();
                    // The name keeps its leading slash, for example "/a/b.jpg" gives "/b.jpg", so
                    // containment checks below compare whole trailing segments.
                    String fileName0 = path0.substring(path0.lastIndexOf("/"));
                    for (int j = 1; j < tmpPathList.size(); j++) {
                        String path = tmpPathList.get(j).toString();
                        String fileName = path.substring(path.lastIndexOf("/"));
                        try {
                            String tmpDigest0 = "";
                            long tmpFileSize0 = 0L;
                            FileInputStream is;
                            String tmpDigest;
                            // Names match when they are equal or one contains the other, for
                            // example "/b.jpg" and "/b.jpg.bak"; sizes here come from each
                            // stream's available() count, with no hashing.
                            if (fileName0 != null && (fileName0.equals(fileName) || fileName0.contains(fileName) || fileName.contains(fileName0))) {
                                subList.add(path);
                                is = new FileInputStream(new File(path));
                                totalSize += is.available();
                                is.close();
                                // The first path joins the group at most once, so its size is
                                // counted once however many paths match it.
                                if (!subList.contains(path0)) {
                                    subList.add(path0);
                                    is = new FileInputStream(new File(path0));
                                    totalSize += is.available();
                                    is.close();
                                }
                            } else {
                                // tmpDigest0 is declared inside the loop, so it is always empty
                                // here and the first file is hashed again for every path compared
                                // by content.
                                if ("".equals(tmpDigest0)) {
                                    is = new FileInputStream(new File(path0));
                                    try {
                                        tmpFileSize0 = is.available();
                                        tmpDigest0 = DigestUtils.sha256Hex(is);
                                    } finally {
                                        is.close();
                                    }
                                }
                                is = new FileInputStream(new File(path));
                                long tmpFileSize;
                                try {
                                    tmpFileSize = is.available();
                                    tmpDigest = DigestUtils.sha256Hex(is);
                                } finally {
                                    is.close();
                                }

                                // A path joins only when the first file's digest is non-empty and
                                // equal to this one.
                                if (!"".equals(tmpDigest0) && tmpDigest0.equals(tmpDigest)) {
                                    subList.add(path);
                                    totalSize += tmpFileSize;
                                    if (!subList.contains(path0)) {
                                        subList.add(path0);
                                        totalSize += tmpFileSize0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A file that cannot be opened or read is logged and skipped; the
                            // group keeps the matches found so far.
                            e.printStackTrace();
                        }
                    }

                    // Only groups of the first path plus at least one match are returned.
                    if (subList.size() > 1) {
                        fileList.add(subList);
                    }
                }
            }
        }
        // Empties the caller's map, so the same input cannot be passed twice.
        list.clear();
        return fileList;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List findDuplicatesBySize(Map<Long, List<CleanFileBean>> map) {
        // Copy-on-write lists, both outer and inner, so readers can iterate while entries are
        // appended.
        List<List<CleanFileBean>> resultList = new CopyOnWriteArrayList<>();
        Iterator<List<CleanFileBean>> iterator = map.values().iterator();
        List<CleanFileBean> fileBeans = null;
        while (iterator.hasNext()) {
            fileBeans = iterator.next();
            // Null lists and single-bean size groups cannot contain duplicates.
            if (fileBeans == null || fileBeans.size() <= 1) {
                continue;
            }
            CleanFileBean bean = fileBeans.get(0);
            bean.getFileSize();
            String fileName = bean.getFileName();
            String tmpDigest0 = "";
            File f = new File(bean.getFileAbsolutePath());
            // If the first file is missing or unreadable, tmpDigest0 stays empty; the check below
            // then never matches by digest, and only beans with the same name join.
            if (f != null && f.exists()) {
                try {
                    FileInputStream is = new FileInputStream(f);
                    try {
                        tmpDigest0 = DigestUtils.sha256Hex(is);
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<CleanFileBean> subList = new CopyOnWriteArrayList<>();
            subList.add(bean);
            for (int i = 1; i < fileBeans.size(); i++) {
                // Checked before each comparison; when scanning has stopped, the groups finished
                // so far are returned and the current one is dropped.
                if (!MediaUtils.getInstance().isScanning()) {
                    return resultList;
                }
                bean = fileBeans.get(i);
                // Beans in one list already share a size, so an equal file name is taken as a
                // duplicate without hashing.
                if (fileName != null && fileName.equals(bean.getFileName())) {
                    subList.add(bean);
                } else {
                    f = new File(bean.getFileAbsolutePath());
                    if (f != null && f.exists()) {
                        String tmpDigest = "";
                        try {
                            FileInputStream is = new FileInputStream(f);
                            try {
                                tmpDigest = DigestUtils.sha256Hex(is);
                            } finally {
                                is.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!"".equals(tmpDigest) && tmpDigest0.equals(tmpDigest)) {
                            subList.add(bean);
                        }
                    }
                }
            }
            if (subList != null && subList.size() > 1) {
                resultList.add(subList);
                // Every member, including the first bean, adds its size to the total reported as
                // cleanable.
                for (CleanFileBean cleanFileBean : subList) {
                    CleanHelper.getInstance().addCleanSize(cleanFileBean.getFileSize());
                }
            }
        }
        return resultList;
    }
}
