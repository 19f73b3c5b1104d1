/*
 * Holds one menu group's id, name, action, icon and visibility, plus its list of SubMenu entries,
 * as a plain bean with no Jackson annotation and no logic of its own.
 */
package com.selsavan.mobile.menu;

import java.util.List;

/**
 * A drawer menu group (a module of the institute's app, or an entry of the bundled menu files)
 * with its sub-menus. Visible unless setVisibility(false) is called.
 */
public class Menu {
    private int instModuleAppId;
    private String name;
    private String restAction;
    private boolean isMenu;
    /**
     * Only stored; this class does no sorting by it.
     */
    private int sequence;
    private String remark;
    private int instituteId;
    /**
     * An int that is 0 until setIcon is called.
     */
    private int icon;
    private boolean visibility = true;
    /**
     * Null until setSubMenus is called; getSubMenus then returns the same list, so changes made
     * through it change this menu.
     */
    private List<SubMenu> subMenus;

    public Menu() {
    }

    public int getInstModuleAppId() {
        return instModuleAppId;
    }
    public void setInstModuleAppId(int instModuleAppId) {
        this.instModuleAppId = instModuleAppId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getRestAction() {
        return restAction;
    }
    public void setRestAction(String restAction) {
        this.restAction = restAction;
    }
    public void setIsMenu(boolean isMenu) {
        this.isMenu = isMenu;
    }
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setInstituteId(int instituteId) {
        this.instituteId = instituteId;
    }
    public int getIcon() {
        return icon;
    }
    public void setIcon(int icon) {
        this.icon = icon;
    }
    /**
     * Named in the boolean is-getter form, so bean introspection sees a property called
     * visibility.
     */
    public boolean isVisibility() {
        return visibility;
    }
    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }
    public List<SubMenu> getSubMenus() {
        return subMenus;
    }
    public void setSubMenus(List<SubMenu> subMenus) {
        this.subMenus = subMenus;
    }
}
