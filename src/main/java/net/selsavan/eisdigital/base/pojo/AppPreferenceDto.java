/*
 * Holds a group of preference values as plain getter/setter properties with no logic of its own.
 * Every field starts as null except agreeChatTNC, which starts as false.
 */
package net.selsavan.eisdigital.base.pojo;

public class AppPreferenceDto {

    private String accessToken;
    private String role;
    private String userName;
    /**
     * userId, instId, instBranchCount and vidLibUserId are Integer objects, so they read as null
     * until set. Unboxing them into int without a null check throws NullPointerException.
     */
    private Integer userId;
    private String instName;
    private String instTagLine;
    private String instBgColor;
    private Integer instId;
    private String instCode;
    private String instCurrencyCode;
    private Integer instBranchCount;
    /**
     * isMainBranch and isPublicUser are Boolean wrappers, so their getters can return null. Code
     * that unboxes the result into a boolean must check for null first.
     */
    private Boolean isMainBranch;

    private Boolean isPublicUser;
    private Boolean showAllLibraryStoreItems;

    private String vidLibUrl;
    private Integer vidLibUserId;
    private String vidLibRole;
    /**
     * This is the only field with an initial value. A fresh object therefore returns false from
     * getAgreeChatTNC rather than null, unless setAgreeChatTNC(null) is called later.
     */
    private Boolean agreeChatTNC = false;


    /**
     * These accessors appear before the appFcmToken field they use. Java allows a method to refer
     * to a field declared later in the class body, so the order has no effect.
     */
    public String getAppFcmToken() {
        return appFcmToken;
    }

    public void setAppFcmToken(String appFcmToken) {
        this.appFcmToken = appFcmToken;
    }

    /**
     * The token defaults to null like the other reference fields.
     */
    private String appFcmToken;


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getInstTagLine() {
        return instTagLine;
    }

    public void setInstTagLine(String instTagLine) {
        this.instTagLine = instTagLine;
    }

    public String getInstBgColor() {
        return instBgColor;
    }

    public void setInstBgColor(String instBgColor) {
        this.instBgColor = instBgColor;
    }

    public Integer getInstId() {
        return instId;
    }

    public void setInstId(Integer instId) {
        this.instId = instId;
    }

    public String getInstCode() {
        return instCode;
    }

    public void setInstCode(String instCode) {
        this.instCode = instCode;
    }

    public String getInstCurrencyCode() {
        return instCurrencyCode;
    }

    public void setInstCurrencyCode(String instCurrencyCode) {
        this.instCurrencyCode = instCurrencyCode;
    }

    public Integer getInstBranchCount() {
        return instBranchCount;
    }

    public void setInstBranchCount(Integer instBranchCount) {
        this.instBranchCount = instBranchCount;
    }

    /**
     * The accessors drop the field's "is" prefix. JavaBeans-style introspection therefore sees a
     * property named mainBranch, and the same applies to publicUser below.
     */
    public Boolean getMainBranch() {
        return isMainBranch;
    }

    public void setMainBranch(Boolean mainBranch) {
        isMainBranch = mainBranch;
    }

    public Boolean getPublicUser() {
        return isPublicUser;
    }

    public void setPublicUser(Boolean publicUser) {
        isPublicUser = publicUser;
    }

    public Boolean getShowAllLibraryStoreItems() {
        return showAllLibraryStoreItems;
    }

    public void setShowAllLibraryStoreItems(Boolean showAllLibraryStoreItems) {
        this.showAllLibraryStoreItems = showAllLibraryStoreItems;
    }

    public String getVidLibUrl() {
        return vidLibUrl;
    }

    public void setVidLibUrl(String vidLibUrl) {
        this.vidLibUrl = vidLibUrl;
    }

    public Integer getVidLibUserId() {
        return vidLibUserId;
    }

    public void setVidLibUserId(Integer vidLibUserId) {
        this.vidLibUserId = vidLibUserId;
    }

    public String getVidLibRole() {
        return vidLibRole;
    }

    public void setVidLibRole(String vidLibRole) {
        this.vidLibRole = vidLibRole;
    }

    /**
     * The value is returned boxed, so it can be null if a caller stored null through the setter.
     */
    public Boolean getAgreeChatTNC() {
        return agreeChatTNC;
    }

    public void setAgreeChatTNC(Boolean agreeChatTNC) {
        this.agreeChatTNC = agreeChatTNC;
    }
}
