package com.ralrilor.app.cleanes.model;

import java.util.List;

/**
 * Server answer with the list of common function modules.
 */
public class CommonFunResponseBean {

    private List<CommonFunItemBean> data;

    public List<CommonFunItemBean> getData() {
        return data;
    }
}
