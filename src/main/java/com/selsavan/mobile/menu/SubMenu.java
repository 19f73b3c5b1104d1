/*
 * Describes one submenu entry as a mutable bean: its name, permission strings, display order,
 * icon, REST action and two app ids, all read and set through plain accessors with no checks.
 */
package com.selsavan.mobile.menu;

public class SubMenu {;
    private String name;
    private String permissionTo;
    private String defPermission;
    
    /**
     * Starts true, so an entry is shown unless a caller turns it off; as a primitive it can never
     * be null.
     */
    private boolean visibility = true;
    /**
     * A primitive int, so an unset icon reads as 0 rather than null, unlike the Integer fields
     * below.
     */
    private int icon;
    private Integer sequence;
    private Boolean isMenu;
    private String restAction;
    private Integer instModuleAppId;
    private Integer permissionAppId;

    
    public Integer getPermissionAppId() {
		return permissionAppId;
	}
	public void setPermissionAppId(Integer permissionAppId) {
		this.permissionAppId = permissionAppId;
	}
	public Integer getInstModuleAppId() {
		return instModuleAppId;
	}
	public void setInstModuleAppId(Integer instModuleAppId) {
		this.instModuleAppId = instModuleAppId;
	}
	public String getRestAction() {
		return restAction;
	}
	public void setRestAction(String restAction) {
		this.restAction = restAction;
	}
	public Boolean getIsMenu() {
		return isMenu;
	}
	public void setIsMenu(Boolean isMenu) {
		this.isMenu = isMenu;
	}
	public Integer getSequence() {
		return sequence;
	}
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	public String getDefPermission() {
		return defPermission;
	}
	public void setDefPermission(String defPermission) {
		this.defPermission = defPermission;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPermissionTo() {
		return permissionTo;
	}
	public void setPermissionTo(String permissionTo) {
		this.permissionTo = permissionTo;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public int getIcon() {return icon; }
	/**
	 * The is-prefixed getter makes the bean property name visibility, not isVisibility.
	 */
	public boolean isVisibility() {
		return visibility;
	}
	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
    
}
