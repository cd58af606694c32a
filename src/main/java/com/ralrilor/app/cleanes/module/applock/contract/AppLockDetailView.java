package com.ralrilor.app.cleanes.module.applock.contract;

public interface AppLockDetailView {
    void showSuccess();

    void showError();

    void hideProgress();

    void onCancel2();
}
