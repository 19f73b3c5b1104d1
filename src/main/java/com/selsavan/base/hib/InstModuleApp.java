/*
 * Describes one module of an institute's app: its id, name, an action string, a menu flag, a
 * sequence number, a remark, the institute id and the module's PermissionApp rows. No constructor
 * is declared, so Jackson uses Java's default one and the setters.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A module of the institute's app (a drawer menu), with its permissions, as the login answer and loadPermissionApp
 * send it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstModuleApp {
	private Integer instModuleAppId;
	private String name;
	private String restAction;
	/**
	 * A Boolean, so it is null when the key is absent. Test it with Boolean.TRUE.equals rather
	 * than by unboxing.
	 */
	private Boolean isMenu;
	/**
	 * Holds an ordering number only. This class does not sort by it or check for duplicates.
	 */
	private Integer sequence;
	private String remark;
	private Integer instituteId;
	/**
	 * Not initialised, so it is null for a module whose JSON lacks the list.
	 */
	private List<PermissionApp> permissionApps;

	public Integer getInstModuleAppId() {
		return instModuleAppId;
	}
	public void setInstModuleAppId(Integer instModuleAppId) {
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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getInstituteId() {
		return instituteId;
	}
	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}
	public List<PermissionApp> getPermissionApps() {
		return permissionApps;
	}
	public void setPermissionApps(List<PermissionApp> permissionApps) {
		this.permissionApps = permissionApps;
	}
}
