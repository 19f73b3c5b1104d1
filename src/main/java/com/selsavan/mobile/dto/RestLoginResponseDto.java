/*
 * Carries the result of a login back to a mobile client as a plain Jackson bean. It holds identity
 * and token fields, the institute the user is logged into with its display settings, the module
 * apps available to it, and a set of Boolean switches. A caller fills it through the setters and
 * Jackson writes it out through the getters. When reading JSON, keys with no matching property are
 * skipped instead of failing, because of the class annotation. Every field starts as null, so a
 * client can tell an unset value from false or zero.
 */
package com.selsavan.mobile.dto;

import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.stud.dto.StudentAdmissionSwitchDto;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestLoginResponseDto {
	private String userName;
	private String role;
	private String jwtToken;
	/**
	 * Holds error text for a failed login; nothing in this class ties it to the other fields, so
	 * the caller decides which fields are filled alongside it.
	 */
	private String errorMsg;
	private Integer loggedInInstId;
	private String loggedInInstCode;
	private Integer loggedInUserId;
	private String instituteName;
	private String instituteTag;
	private String logoPath;
    private String instAppBGColor;
    /**
     * Jackson reaches this list through the public getter and setter; the setter keeps the
     * caller's list reference, not a copy, so later edits to that list show in the response.
     */
    List<InstModuleApp> instModuleApps;
    private String currencyCode;
	private Integer  instBranchCount;
	/**
	 * These flags are Boolean wrappers, so each can be null as well as true or false, and a reader
	 * must handle null as its own case.
	 */
	private Boolean  hideStudPayments;
	private Boolean  showAllLibStoreItems;
	private Boolean  isPublicUser;
	private Boolean  skipGoalSelection;
    List<StudentAdmissionSwitchDto> admissionSwitchDtos;
	private Boolean isReadmissionSetting;

	public Integer getLoggedInUserId() {
		return loggedInUserId;
	}
	public void setLoggedInUserId(Integer loggedInUserId) {
		this.loggedInUserId = loggedInUserId;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getJwtToken() {
		return jwtToken;
	}
	public void setJwtToken(String jwtToken) {
		this.jwtToken = jwtToken;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public Integer getLoggedInInstId() {
		return loggedInInstId;
	}
	public void setLoggedInInstId(Integer loggedInInstId) {
		this.loggedInInstId = loggedInInstId;
	}
	public String getLoggedInInstCode() {
		return loggedInInstCode;
	}
	public void setLoggedInInstCode(String loggedInInstCode) {
		this.loggedInInstCode = loggedInInstCode;
	}
	public String getInstituteName() {
		return instituteName;
	}
	public void setInstituteName(String instituteName) {
		this.instituteName = instituteName;
	}
	public String getInstituteTag() {
		return instituteTag;
	}
	public void setInstituteTag(String instituteTag) {
		this.instituteTag = instituteTag;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getInstAppBGColor() {
		return instAppBGColor;
	}
	public void setInstAppBGColor(String instAppBGColor) {
		this.instAppBGColor = instAppBGColor;
	}
	public List<InstModuleApp> getInstModuleApps() {
		return instModuleApps;
	}
	public void setInstModuleApps(List<InstModuleApp> instModuleApps) {
		this.instModuleApps = instModuleApps;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public Integer getInstBranchCount() {
		return instBranchCount;
	}
	public void setInstBranchCount(Integer instBranchCount) {
		this.instBranchCount = instBranchCount;
	}
	public Boolean getHideStudPayments() {
		return hideStudPayments;
	}
	public void setHideStudPayments(Boolean hideStudPayments) {
		this.hideStudPayments = hideStudPayments;
	}
	public Boolean getShowAllLibStoreItems() {
		return showAllLibStoreItems;
	}
	public void setShowAllLibStoreItems(Boolean showAllLibStoreItems) {
		this.showAllLibStoreItems = showAllLibStoreItems;
	}
	/**
	 * Jackson derives the JSON name from this getter, so the key is isPublicUser, the same as the
	 * field name.
	 */
	public Boolean getIsPublicUser() {
		return isPublicUser;
	}
	public void setIsPublicUser(Boolean isPublicUser) {
		this.isPublicUser = isPublicUser;
	}
	public Boolean getSkipGoalSelection() {
		return skipGoalSelection;
	}

	public void setSkipGoalSelection(Boolean skipGoalSelection) {
		this.skipGoalSelection = skipGoalSelection;
	}

	public List<StudentAdmissionSwitchDto> getAdmissionSwitchDtos() {
		return admissionSwitchDtos;
	}

	public void setAdmissionSwitchDtos(List<StudentAdmissionSwitchDto> admissionSwitchDtos) {
		this.admissionSwitchDtos = admissionSwitchDtos;
	}

	public Boolean getIsReadmissionSetting() {
		return isReadmissionSetting;
	}

	/**
	 * The parameter name differs from the field, but the JSON property comes from the accessor
	 * names, so it stays isReadmissionSetting in both directions.
	 */
	public void setIsReadmissionSetting(Boolean readmissionSetting) {
		isReadmissionSetting = readmissionSetting;
	}
}
