package com.ralrilor.app.cleanes.model;

/**
 * One row of the common functions grid (Gson, also kept in preferences): a function item of a
 * module, or by type a module title (0), placeholder (2), separator (3), ad (4) or header (6).
 * The local names are resource names used when the server gives no name or icon.
 */
public class CommonFunAdapterItemBean {

    private int type;
    private String code;
    private String name;
    private String icon;
    private String localNameRes;
    private String localIconRes;

    public CommonFunAdapterItemBean(int type) {
        this.type = type;
    }

    /**
     * A row standing for a whole module takes the module's code and title.
     */
    public CommonFunAdapterItemBean(int type, CommonFunItemBean module) {
        this.type = type;
        if (module != null) {
            this.code = module.getModuleCode();
            this.name = module.getName();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLocalNameRes() {
        return localNameRes;
    }

    public void setLocalNameRes(String localNameRes) {
        this.localNameRes = localNameRes;
    }

    public String getLocalIconRes() {
        return localIconRes;
    }

    public void setLocalIconRes(String localIconRes) {
        this.localIconRes = localIconRes;
    }
}
