package com.ralrilor.app.cleanes.model;

import java.util.List;

/**
 * One module of the common functions page (Gson): its code, its title and its function items.
 */
public class CommonFunItemBean {

    private String moduleCode;
    private String name;
    private List<CommonFunAdapterItemBean> list;

    public String getModuleCode() {
        return moduleCode;
    }

    public String getName() {
        return name;
    }

    public List<CommonFunAdapterItemBean> getList() {
        return list;
    }
}
