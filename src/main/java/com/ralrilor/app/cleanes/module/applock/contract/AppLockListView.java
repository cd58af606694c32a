package com.ralrilor.app.cleanes.module.applock.contract;

import java.util.List;

public interface AppLockListView {
    void showLocks(List<Integer> locks);

    void showEmpty();

    void hideLoading();

    void onCancel2();
}
