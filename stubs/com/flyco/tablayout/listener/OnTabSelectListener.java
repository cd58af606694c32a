/* Stand-in for FlycoTabLayout (com.flyco.tablayout, served from JitPack only): the tab selection listener. */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
