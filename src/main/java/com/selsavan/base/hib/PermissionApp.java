package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.menu.SubMenu;

/**
 * A permission row of a module (InstModuleApp.getPermissionApps()), as the server sends it; it carries the same
 * members as the drawer's SubMenu.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PermissionApp extends SubMenu {
}
