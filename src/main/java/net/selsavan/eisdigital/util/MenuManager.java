/*
 * Builds the navigation drawer for a logged-in user and routes taps on its entries to screens.
 * prepareLeftDrawerMenu gathers Menu entries from bundled JSON assets or from the permitted menus
 * in MasterService. init then passes them through prepareNewMenusWithIcon, which sets each entry's
 * icon and visibility from institute config, and separateNonExpandableMenus, which pulls childless
 * entries into a flat row list. The remaining entries go to a MenuAdapter on an ExpandableListView
 * whose height is set by measuring its rows. Taps end in openSelectedActivity, which maps the
 * rest-action string to a navigator call; the reports action first fetches branch data on a
 * background task.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.multibranch.BranchSwitchContext;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.PermissionAppDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.LoginServiceNew;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the context, the DAOs used while building the menu, and three institute flags read once in
 * the constructor. getIconForRestAction reads those flags, so a config change only shows in a
 * MenuManager created after it.
 */
public class MenuManager {

    final String LOG_TAG = "MenuManager";
    Context context;
    MasterService masterService;
    InstFormConfigDao instFormConfigDao;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Flags read by getIconForRestAction: hideStudentProfile hides the profile action, and either
     * income flag hides the reports action.
     */
    Boolean allowCourseEMI = false, hideStudentProfile = false, isHideCompleteIncome = false, isHideIncomeData = false;

    public MenuManager(Context context) {
        this.context = context;
        masterService = new MasterService(context);
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        // All three lookups use the institute id stored in preferences at construction time, so
        // the flags keep describing that institute for the life of this object.
        Integer instId = PrefHelper.get(context).getInstId();
        hideStudentProfile = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_student_profile, ConfigFormName.student_app_setting, instId);
        isHideCompleteIncome = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_complete_income, ConfigFormName.institute_common_setting, instId);
        isHideIncomeData = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_income_data, ConfigFormName.institute_common_setting, instId);
    }

    /**
     * Entry point for drawer setup. It returns at once for a user who is not logged in, so no rows
     * or listeners are bound in that case.
     */
    public void prepareLeftDrawerMenu(View view) {
        if (!PrefHelper.isUserLoggedIn(context)) return;

        List<Menu> menuList = null;

        /*default menus*/
        if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
            // Student role: the menu comes only from the menu_student asset, with no permission
            // lookup and no common asset appended. The role is compared ignoring case, so
            // "student" also takes this branch.
            menuList = new ArrayList<>(0);
            loadJSONFromAsset(menuList, "student");
        } else {
            // Other roles: the permitted menus for the stored institute come from MasterService,
            // and the menu_default asset stands in when that yields null or nothing. In both cases
            // menu_common is then merged into the same list, so common entries follow the
            // permitted or default ones.
            menuList = masterService.findAllPermittedMenus(PrefHelper.get(context).getInstId());
            if (menuList == null || menuList.isEmpty()) {
                menuList = new ArrayList<>(0);
                loadJSONFromAsset(menuList, "default");
            }
            loadJSONFromAsset(menuList, "common");
        }

        if (menuList != null)
            init(view, menuList);
    }

    /**
     * Wires the whole drawer inside __v. The order matters. Icons and visibility are decided
     * first, then childless entries are split off, and only then is the adapter built, because
     * separateNonExpandableMenus strips those entries from menuList in place.
     */
    private void init(View __v, List<Menu> initialMenuList) {

        //for left drawer

        final DrawerLayout mDrawerLayout = __v.findViewById(R.id.drawer_layout);
        // Returns a new list holding only the visible entries. The Menu objects are the same ones
        // as before, now carrying icons and possibly trimmed sub menu lists.
        List<Menu> menuList = prepareNewMenusWithIcon(initialMenuList);

        // After this call menuList holds only entries with sub menus. The returned list holds
        // childless entries whose action is on the flat-row allowlist. Childless entries not on
        // that list appear nowhere.
        List<Menu> nonExpandableMenuList = separateNonExpandableMenus(menuList);

        LinearLayout linLayoutNonExpandableMenus = __v.findViewById(R.id.linLayoutNonExpandableMenus);
        if (linLayoutNonExpandableMenus != null && nonExpandableMenuList != null) {
            // Cleared first so that calling init again rebuilds the rows instead of appending
            // duplicates.
            linLayoutNonExpandableMenus.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final Menu menu : nonExpandableMenuList) {
                View childView = inflater.inflate(R.layout.adapter_childview, null);
                TextView txt = childView.findViewById(R.id.tv_name);
                LinearLayout layoutMenuItem = childView.findViewById(R.id.layoutMenuItem);
                ImageView ivMenu = childView.findViewById(R.id.ivMenu);
                txt.setText(menu.getName());

                // An icon value of zero or less means no drawable, so the image is cleared; any
                // positive value is used as a resource id.
                if (menu.getIcon() > 0) {
                    ivMenu.setImageDrawable(context.getResources().getDrawable(menu.getIcon()));
                } else {
                    ivMenu.setImageDrawable(null);
                }
                // Each row opens its screen through openSelectedActivity with its own action,
                // captured by the final loop variable.
                layoutMenuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSelectedActivity(menu.getRestAction());
                    }
                });
                linLayoutNonExpandableMenus.addView(childView);

                // A one-pixel separator in the list_separator color follows every row, including
                // the last one.
                View separatorView = new View(context);
                separatorView.setBackgroundColor(context.getResources().getColor(R.color.list_separator));
                separatorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                linLayoutNonExpandableMenus.addView(separatorView);
            }
        }

        // MenuAdapter receives this manager and the drawer so its rows can route taps back. The
        // list it gets is the one already trimmed to entries with sub menus.
        final MenuAdapter menuAdapter = new MenuAdapter(context, menuList, MenuManager.this, mDrawerLayout);
        ExpandableListView ev_menu = (ExpandableListView) __v.findViewById(R.id.ev_menu);
        ev_menu.setAdapter(menuAdapter);

        //now if group name is Setting, then expand it
        for (int i = 0; i < menuAdapter.getGroupCount(); i++) {
            // Any group named Setting, ignoring case, starts expanded. This runs before the height
            // measurement below, so that group's children are counted in the initial height.
            if (((Menu) menuAdapter.getGroup(i)).getName().equalsIgnoreCase("Setting"))
                ev_menu.expandGroup(i);
        }

        ev_menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning false lets ExpandableListView do its own expand or collapse after this
            // handler, which is why setListViewHeight sizes the list for the state after the
            // toggle. A childless group acts like a button: it opens its action, or shows a toast
            // when the action is empty.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //groups with children only resize the list
                if (menuAdapter.getChildrenCount(groupPosition) > 0) {
                    setListViewHeight(parent, groupPosition);
                } else {
                    Menu grp = (Menu) menuAdapter.getGroup(groupPosition);

                    if (StringUtility.isNotEmpty(grp.getRestAction())) {
                        openSelectedActivity(grp.getRestAction());
                    } else
                        Toast.makeText(context, "Permission not found", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        // Sets the initial height from the groups expanded so far; later group clicks resize the
        // list through setListViewHeight.
        setExpandableListViewHeightBasedOnChildren(ev_menu);
        View headerView = __v.findViewById(R.id.drawerHeading);
        UtilityService.setDrawerTxt(headerView, context);

        // rl_menu is optional. When present, tapping it opens the drawer from the left edge.
        RelativeLayout rl_menu = (RelativeLayout) __v.findViewById(R.id.rl_menu);
        if (rl_menu != null) {
            rl_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }

            });
        }

        // Header icons share MyOnclickListener, which branches on the tapped view's id, so each
        // icon needs a matching id case there.
        ImageView imv = (ImageView) __v.findViewById(R.id.ivInbox);
        if (imv != null) {
            imv.setOnClickListener(new MyOnclickListener());
        }

        View ivChat = __v.findViewById(R.id.ivChat);
        if (ivChat != null) {
            // The chat icon shows only when a permission row exists for the chat action. Its label
            // copies the icon's visibility, so the two appear or hide together; tvLabelChat must
            // exist whenever ivChat does.
            if (!isPermitted(RestActionEnum.chat, context)) {
                ivChat.setVisibility(View.GONE);
            } else {
                ivChat.setVisibility(View.VISIBLE);
                ivChat.setOnClickListener(new MyOnclickListener());
            }
            __v.findViewById(R.id.tvLabelChat).setVisibility(ivChat.getVisibility());
        }

        imv = (ImageView) __v.findViewById(R.id.ivShare);
        // ivShare and ivAboutUs are bound without a null check, so the layout passed in must
        // contain both.
        imv.setOnClickListener(new MyOnclickListener());

        imv = (ImageView) __v.findViewById(R.id.ivAboutUs);
        imv.setOnClickListener(new MyOnclickListener());

        //only for debug build
        if (context.getResources().getString(R.string._eis_debug_status).equalsIgnoreCase("true")) {
            // The DB icon and its label are shown and bound only when the _eis_debug_status string
            // resource equals "true", ignoring case. Otherwise they keep their layout visibility.
            imv = (ImageView) __v.findViewById(R.id.ivDB);
            imv.setVisibility(View.VISIBLE);
            __v.findViewById(R.id.tvLabelDB).setVisibility(View.VISIBLE);
            imv.setOnClickListener(new MyOnclickListener());
        }
    }

    /**
     * Splits menuList in two. Entries with no sub menus are returned when canShowWithoutSubMenu
     * accepts their action and are dropped otherwise. Entries with sub menus are written back into
     * menuList, replacing its old contents, so the caller's list changes in place. A null input
     * gives an empty result. Example: entries with actions inbox (no subs), logout (no subs) and
     * setting (two subs) return [inbox] and leave menuList as [setting].
     */
    private List<Menu> separateNonExpandableMenus(List<Menu> menuList) {
        List<Menu> nonExpandableMenuList = new ArrayList<>(0);
        List<Menu> expandableMenuList = new ArrayList<>(0);

        if (menuList != null) {
            for (Menu menu : menuList) {
                if (menu.getSubMenus() == null || menu.getSubMenus().isEmpty()) {
                    if (canShowWithoutSubMenu(menu.getRestAction()))
                        nonExpandableMenuList.add(menu);
                } else {
                    expandableMenuList.add(menu);
                }
            }

            // The list is emptied and refilled rather than replaced, because the caller goes on
            // using this same list object for the adapter.
            menuList.removeAll(menuList);
            menuList.clear();
            menuList.addAll(expandableMenuList);
        }

        return nonExpandableMenuList;
    }

    /*apply icon and check visibility*/
    private List<Menu> prepareNewMenusWithIcon(List<Menu> initialMenuList) {
        // Builds the visible subset. An entry with sub menus keeps only the sub menus that are
        // visible after getIconForRestAction runs on each, and the entry is dropped when none
        // remain; its own icon and visibility are not evaluated. An entry without sub menus is
        // evaluated itself and kept when visible. Example: a group with logout and share sub menus
        // keeps only share for a student whose hide_logout_button_in_app is on.
        List<Menu> menuList = new ArrayList<>(0);
        for (Menu menu : initialMenuList) {
            if (menu.getSubMenus() != null && !menu.getSubMenus().isEmpty()) {
                List<SubMenu> submenuList = new ArrayList<>();
                for (SubMenu subMenu : menu.getSubMenus()) {
                    subMenu.setIcon(getIconForRestAction(subMenu.getRestAction(), subMenu, null));
                    if (subMenu.isVisibility())
                        submenuList.add(subMenu);
                }

                if (submenuList.size() > 0) {
                    // The filtered list replaces the sub menus on the shared Menu object, so
                    // hidden sub menus are also gone from the entry held in the input list.
                    menu.setSubMenus(submenuList);
                    menuList.add(menu);
                }
            } else {
                menu.setIcon(getIconForRestAction(menu.getRestAction(), null, menu));
                if (menu.isVisibility())
                    menuList.add(menu);
            }
        }
        return menuList;
    }

    /**
     * Decides which childless entries become flat rows. An empty action is refused. Otherwise the
     * action is lowercased, wrapped in commas and searched in a comma-bounded lowercase allowlist,
     * so only whole names match and case is ignored. Example: "LiveClasses" becomes
     * ",liveclasses," and is found; "chatx" becomes ",chatx," and is not found, although it starts
     * with chat.
     */
    private boolean canShowWithoutSubMenu(String menuAction) {
        if (StringUtility.isEmpty(menuAction)) {
            return false;
        } else {
            String rActionList = new StringBuilder()
                    .append(",Inbox,liveClasses,chat")
                    .append(",downloadCenter,rewards,testimonialList,")
                    .toString()
                    .toLowerCase();
            return rActionList.contains("," + menuAction.toLowerCase() + ",");
        }
    }

    /**
     * Sizes the list for the state it will have after the clicked group toggles. Every group row
     * is measured. A group's child rows are added when it is expanded and is not the clicked
     * group, or when it is collapsed and is the clicked group, since the click is about to open
     * it. Example: with group 1 open and collapsed group 3 clicked, children of groups 1 and 3 are
     * counted; clicking open group 1 instead counts no children.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // The width is fixed to the list's own width so wrapped text measures the same height it
        // will have on screen. The height stays unspecified so each row reports its natural
        // height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A divider follows every row but the last: groupCount - 1 here, plus one per child row
        // counted above. For example, 5 groups and 3 open children with a 2 px divider add 14 px.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // The computed total becomes a fixed height, so the list is exactly as tall as all of its
        // counted rows and dividers.
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Parses a menu asset. The JSON is an object whose "menus" array holds entries with "name",
     * "id" used as the rest action, an optional "defaultVisibility", and an optional "submenu"
     * array whose items carry "submenu_name" and "id". A failure outside the sub menu block stops
     * the loop and is only logged, so entries parsed before it stay in the list and later ones are
     * skipped.
     */
    private void addMenusFromJson(List<Menu> menus, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray m_jArry = obj.getJSONArray("menus");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                Menu menu = null;
                if (menus.contains(jo_inside.getString("name"))) {
                    menu = menus.get(menus.indexOf(jo_inside.getString("name")));
                } else {
                    menu = new Menu();
                    menu.setName(jo_inside.getString("name"));
                    menu.setRestAction(jo_inside.getString("id"));

                    // Visibility is set only when the key is present and not null. Otherwise the
                    // Menu keeps its own default.
                    if (!jo_inside.isNull("defaultVisibility"))
                        menu.setVisibility(jo_inside.getBoolean("defaultVisibility"));
                }

                // Sub menus are parsed in their own try block. A bad sub menu item is logged, and
                // the parent entry is still kept with the sub menus read before the failure.
                List<SubMenu> lstSubMenu = new ArrayList<SubMenu>();
                try {
                    if (!jo_inside.isNull("submenu")) {
                        JSONArray subMenuArray = jo_inside.getJSONArray("submenu");
                        for (int j = 0; j < subMenuArray.length(); j++) {
                            JSONObject subMenuObj = subMenuArray.getJSONObject(j);
                            SubMenu subMenu = new SubMenu();
                            subMenu.setName(subMenuObj.getString("submenu_name"));
                            subMenu.setRestAction(subMenuObj.getString("id"));
                            //hide rating if not available for institute
                            if (subMenu.getRestAction().equalsIgnoreCase("rateUs")) {
                                if (context.getResources().getString(R.string._eis_rating_enable).equalsIgnoreCase("true")) {
                                    lstSubMenu.add(subMenu);
                                }
                            } else {
                                lstSubMenu.add(subMenu);
                            }
                            if (!jo_inside.isNull("defaultVisibility"))
                                subMenu.setVisibility(jo_inside.getBoolean("defaultVisibility"));
                        }
                    }
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "==addMenusFromJson==SubMenu==" + ex.toString());
                }
                // The sub menu list is always set, so an entry without a submenu key gets an empty
                // list. prepareNewMenusWithIcon and separateNonExpandableMenus treat an empty list
                // the same as null.
                menu.setSubMenus(lstSubMenu);

                if (!menus.contains(jo_inside.getString("name"))) {
                    menus.add(menu);
                }
            }
        } catch (Exception e) {
            Log.e("==addMenusFromJson==", e.toString());
        }
    }


    /**
     * Loads one bundled menu asset and merges it into menus. The flag picks menu_common.json,
     * menu_default.json or menu_student.json; any other flag opens nothing and leaves the list
     * unchanged. An I/O error is printed and also leaves the list unchanged, and the stream is
     * closed in finally either way.
     */
    private void loadJSONFromAsset(List<Menu> menus, String defaultFlag) {

        String json = null;
        InputStream is = null;
        try {

            switch (defaultFlag) {
                case "common":
                    is = context.getAssets().open("menu_common.json");
                    break;
                case "default":
                    is = context.getAssets().open("menu_default.json");
                    break;
                case "student":
                    is = context.getAssets().open("menu_student.json");
                    break;
            }

            if (is != null) {
                // The asset is read into one buffer sized by available(), using a single read
                // call, and then decoded as UTF-8. The JSON is parsed only when the resulting
                // string is not empty.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    json = new String(buffer, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (StringUtility.isNotEmpty(json)) {
            addMenusFromJson(menus, json);
        }
    }

    /**
     * Sets the initial height of the expandable list. It adds the top and bottom padding, every
     * group row, every child row of each expanded group plus one divider per child, and one
     * divider per gap between groups. A result below 10 px is raised to 100 px. Example: two 48 px
     * groups, one of them expanded with three 40 px children, and 2 px dividers give 96 + 126 + 2
     * = 224. With no groups, no padding and a 2 px divider, the result is -2, which becomes 100.
     */
    private static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        // The cast requires the list's adapter to be a MenuAdapter, which init sets before calling
        // this. With no adapter the height is left as it is.
        MenuAdapter listAdapter = (MenuAdapter) listView.getExpandableListAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        totalHeight += listView.getPaddingTop()
                + listView.getPaddingBottom();
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            // measure(0, 0) passes unspecified width and height, so each group reports its natural
            // size with no width limit, unlike setListViewHeight, which fixes the width.
            groupItem.measure(0, 0);

            totalHeight += groupItem.getMeasuredHeight();

            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        //divider height
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        if (height < 10)
            height = 100;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Checks a permission for the institute stored in preferences by delegating to the
     * three-argument form.
     */
    public static boolean isPermitted(RestActionEnum action, Context context) {
        return isPermitted(action, PrefHelper.get(context).getInstId(), context);
    }

    @Deprecated
    public static boolean isPermitted(RestActionEnum action, Integer instId, Context context) {
        boolean isCanAccess = false;
        try {
            PermissionAppDao permissionAppDao = new PermissionAppDao(context);
            permissionAppDao.open();

            if (permissionAppDao.getPermission(action.name(), instId) != null)
                isCanAccess = true;
        } catch (Exception ex) {
            Log.e("isPermitted('" + action + "')", ex.getMessage());
        }
        return isCanAccess;
    }

    /**
     * Returns the drawable id for a rest action. As a side effect it may set visibility on
     * whichever of menu and subMenu is not null; the other is null at both calls in this class.
     * The default is the filled right arrow, which is also returned with no visibility change for
     * a null action. Cases that call only hideMenu never make an entry visible, so an entry they
     * leave alone keeps its incoming visibility. Cases that call both showMenu and hideMenu
     * override it either way.
     */
    private int getIconForRestAction(String restAction, SubMenu subMenu, Menu menu) {
        int icon = R.drawable.ic_arrow_filled_right_24;
        if (restAction == null) {
            return icon;
        }
        // Matching is case-sensitive, so actions must be spelled exactly as here. An unknown
        // action falls to default, with the arrow icon and its visibility untouched.
        switch (restAction) {
            case "inbox":
                icon = R.drawable.ic_email_24dp;
                break;
            case "videoLibrary":
                //check if show video library
                if (PrefHelper.isEIS(context)) {
                    icon = R.drawable.ic_video_library_24dp;
                    if (instFormConfigDao.getConfigBoolean(ConfigPropName.hide_video_library_in_app, ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId()))
                        hideMenu(menu, subMenu);
                    else
                        showMenu(menu, subMenu);
                } else
                    hideMenu(menu, subMenu);
                break;
            case "result":
                icon = R.drawable.ic_pie_chart_24dp;
                break;
            case "scholarshipDetails":
                icon = R.drawable.ic_info_outline_24dp;
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.show_scholership_details_pdf, ConfigFormName.common_setting, PrefHelper.get(context).getInstId()))
                    showMenu(menu, subMenu);
                else
                    hideMenu(menu, subMenu);
                break;
            case "payments":
                icon = R.drawable.ic_rupee_24dp;
                // payments and feesSchedule both follow hide_payment_details, so one flag hides or
                // shows the two together.
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.hide_payment_details, ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId()))
                    hideMenu(menu, subMenu);
                else
                    showMenu(menu, subMenu);
                break;
            case "books":
                // In the isEIS-gated cases such as books, those users get the icon with visibility
                // untouched. Other users get the entry hidden with the default arrow.
                if (PrefHelper.isEIS(context))
                    icon = R.drawable.ic_list_24dp;
                else
                    hideMenu(menu, subMenu);
                break;
            case "issuedLibraryItems":
                if (PrefHelper.isEIS(context))
                    icon = R.drawable.ic_list_24dp;
                else
                    hideMenu(menu, subMenu);
                break;
            case "issuedStoreItems":
                if (PrefHelper.isEIS(context))
                    icon = R.drawable.ic_list_24dp;
                else
                    hideMenu(menu, subMenu);
                break;
            case "newsAndEvents":
                if (PrefHelper.isEIS(context))
                    icon = R.drawable.ic_clock_24dp;
                else
                    hideMenu(menu, subMenu);
                break;
            case "profile":
                icon = R.drawable.ic_user_circle_24dp;
                // Uses the flag read in the constructor. When the flag is off, visibility is left
                // as it came.
                if (hideStudentProfile)
                    hideMenu(menu, subMenu);
                break;
            case "downloadCenter":
                icon = R.drawable.ic_download_file_24;
                break;
            case "myProfile":
                icon = R.drawable.ic_user_circle_24dp;
                break;
            case "addLead":
            case "addEnquiry":
            case "addVisitor":
                icon = R.drawable.ic_user_add_24dp;
                break;
            case "myFollowupList":
            case "followupList":
            case "leadFollowups":
            case "myLeadFollowups":
            case "addFeedback":
                icon = R.drawable.ic_followup_24;
                break;
            case "feesSchedule":
                icon = R.drawable.ic_money_24;
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.hide_payment_details, ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId()))
                    hideMenu(menu, subMenu);
                else
                    showMenu(menu, subMenu);
                break;
            case "feedbackList":
                icon = R.drawable.ic_feedback_24dp;
                break;
            case "leadList":
            case "enquiryList":
            case "studentList":
            case "visitorList":
            case "myLead":
            case "collegeMaster":
            case "expenseList":
            case "courseMaster":
            case "batchMaster":
            case "enquirySourceMaster":
            case "uploadedList":
            case "pdcList":
                icon = R.drawable.ic_list_24dp;
                break;
            case "myLiveClasses":
            case "LiveClasses":
                // Both live class actions follow live_streaming_setting_status and always get the
                // camera icon, whether they are shown or not.
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.live_streaming_setting_status, ConfigFormName.live_streaming_setting, PrefHelper.get(context).getInstId()))
                    showMenu(menu, subMenu);
                else
                    hideMenu(menu, subMenu);
                icon = R.drawable.ic_videocam_24dp;
                break;
            case "addLiveStream":
                icon = R.drawable.ic_videocam_24dp;
                break;
            case "empReviewReports":
                icon = R.drawable.ic_emp_review_report_24dp;
                break;
            case "rateUs":
                icon = R.drawable.ic_star_24dp;
                break;
            case "attSummary":
                icon = R.drawable.ic_calendar_24dp;
                break;
            case "studyLinks":
                icon = R.drawable.ic_book_24dp;
                if (PrefHelper.isEIS(context))
                    icon = R.drawable.ic_book_24dp;
                else
                    hideMenu(menu, subMenu);
                break;
            case "logout":
                icon = R.drawable.ic_power_red_24dp;
                boolean hideLogoutButtonInApp = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_logout_button_in_app, ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId());
                // Hidden only when the role is Student, ignoring case, and
                // hide_logout_button_in_app is on; every other user sees logout. Example: a
                // Student with the flag off, or an employee with it on, keeps the entry.
                if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student") && hideLogoutButtonInApp)
                    hideMenu(menu, subMenu);
                else
                    showMenu(menu, subMenu);
                break;
            case "inviteAndEarn":
                // inviteAndEarn and rewards both require coin_referral_setting_status and
                // allow_invite_and_earn to be true. If either is false, the entry is hidden.
                boolean isShowCoinFeature = instFormConfigDao.getConfigBoolean(ConfigPropName.coin_referral_setting_status, ConfigFormName.coin_referral_setting, PrefHelper.get(context).getInstId());
                boolean isAllowInviteAndEarn = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_invite_and_earn, ConfigFormName.coin_referral_setting, PrefHelper.get(context).getInstId());
                if (isShowCoinFeature && isAllowInviteAndEarn)
                    showMenu(menu, subMenu);
                else
                    hideMenu(menu, subMenu);
                icon = R.drawable.ic_user_add_24dp;
                break;
            case "attendanceInbox":
                icon = R.drawable.ic_email_24dp;
                break;
            case "rewards":
                icon = R.drawable.ic_coins_24;
                boolean isShowCoinFeature1 = instFormConfigDao.getConfigBoolean(ConfigPropName.coin_referral_setting_status, ConfigFormName.coin_referral_setting, PrefHelper.get(context).getInstId());
                boolean isAllowInviteAndEarn1 = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_invite_and_earn, ConfigFormName.coin_referral_setting, PrefHelper.get(context).getInstId());
                if (isShowCoinFeature1 && isAllowInviteAndEarn1)
                    showMenu(menu, subMenu);
                else
                    hideMenu(menu, subMenu);
                break;
            case "myLeaves":
                // There are two separate checks. The isEIS test may hide the entry, and
                // hide_apply_leave_in_app then hides it regardless, so the entry survives only for
                // an isEIS user with that flag off. applyLeave below follows the same rule.
                if (PrefHelper.isEIS(context))
                    icon = R.drawable.ic_list_24dp;
                else
                    hideMenu(menu, subMenu);
                //check if need to hide in app
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.hide_apply_leave_in_app, ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId())) {
                    hideMenu(menu, subMenu);
                }
                break;
            case "applyLeave":
                if (PrefHelper.isEIS(context))
                    icon = R.drawable.ic_holiday_24dp;
                else
                    hideMenu(menu, subMenu);
                //check if need to hide in app
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.hide_apply_leave_in_app, ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId())) {
                    hideMenu(menu, subMenu);
                }
                break;
            case "addAttendance":
                icon = R.drawable.ic_fingerprint_24dp;
                break;
            case "sendNotification":
                icon = R.drawable.ic_notification_filled_24dp;
                break;
            case "myBatchSchedule":
            case "batchSchedule":
            case "addBatchSchedule":
                icon = R.drawable.ic_clock_24dp;
                break;
            case "allBatchSchedule":
                icon = R.drawable.ic_all_batch_schedule_24dp;
                break;
            case "chatAsDepartment":
            case "chat":
                icon = R.drawable.ic_chat_outline_24;
                // chat and chatAsDepartment share the allow_chat flag. The header chat icon in
                // init uses isPermitted instead, so the menu entry and the icon can differ.
                boolean isAllowChat = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_chat, ConfigFormName.chat_setting, PrefHelper.get(context).getInstId());
                if (isAllowChat)
                    showMenu(menu, subMenu);
                else
                    hideMenu(menu, subMenu);
                break;
            case "exam":
                icon = R.drawable.ic_graduation_cap_24;
                break;
            case "smsDLR":
            case "activityLogs":
                icon = R.drawable.ic_sms_24dp;
                break;
            case "uploadData":
                icon = R.drawable.ic_cloud_upload_24dp;
                break;
            case "manageStudPic":
            case "manageUserPic":
                icon = R.drawable.ic_camera_24dp;
                break;
            case "mySubscription":
                icon = R.drawable.ic_local_offer_24dp;
                break;
            case "courseDetails":
                icon = R.drawable.ic_info_outline_24dp;
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.show_course_details_pdf, ConfigFormName.common_setting, PrefHelper.get(context).getInstId()))
                    showMenu(menu, subMenu);
                else
                    hideMenu(menu, subMenu);
                break;
            case "about":
                icon = R.drawable.ic_info_outline_24dp;
                break;
            case "testimonialList":
                icon = R.drawable.ic_feedback_24dp;
                boolean showTestimonial = instFormConfigDao.getConfigBoolean(ConfigPropName.show_testimonial, ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId());
                // When testimonials are shown, a non-empty testimonial_label renames the entry
                // after trimming. The name goes to the sub menu when one is given and to the menu
                // otherwise.
                if (showTestimonial) {
                    String testimonialLabel = instFormConfigDao.getConfigString(ConfigPropName.testimonial_label, ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
                    if (StringUtility.isNotEmpty(testimonialLabel)) {
                        if (subMenu != null)
                            subMenu.setName(testimonialLabel.trim());
                        else if (menu != null)
                            menu.setName(testimonialLabel.trim());
                    }
                    showMenu(menu, subMenu);
                } else
                    hideMenu(menu, subMenu);
                break;
            case "studentRegistration":
                icon = R.drawable.ic_user_add_24dp;
                break;
            case "offlineAssignmentList":
                // Only a sub menu entry is handled; as a top-level menu this action keeps the
                // arrow icon and its incoming visibility. When shown, the entry may be renamed
                // from assignment_label, and it gets an assignment icon for the student role and a
                // list icon otherwise.
                if (subMenu != null) {
                    boolean showOfflineAssignment = instFormConfigDao.getConfigBoolean(ConfigPropName.show_offline_assignment, ConfigFormName.extra_module_setting, PrefHelper.get(context).getInstId());
                    if (showOfflineAssignment) {
                        showMenu(menu, subMenu);

                        String assignmentLabelName = instFormConfigDao.getConfigString(ConfigPropName.assignment_label, ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
                        if (StringUtility.isNotEmpty(assignmentLabelName)) {
                            subMenu.setName(assignmentLabelName.trim());
                        }
                        icon = (PrefHelper.get(context).getRole().equalsIgnoreCase("student")) ? R.drawable.ic_assignment_24 : R.drawable.ic_list_24dp;

                    } else
                        hideMenu(menu, subMenu);
                }
                break;
            case "myOfflineAssignmentList":
                // Only renames. With assignment_label set to "Homework", the sub menu becomes "My
                // Homework". Visibility is not changed.
                if (subMenu != null) {
                    String assignmentLabelName = instFormConfigDao.getConfigString(ConfigPropName.assignment_label, ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
                    if (StringUtility.isNotEmpty(assignmentLabelName)) {
                        subMenu.setName("My " + assignmentLabelName.trim());
                    }
                }
                icon = R.drawable.ic_list_24dp;
                break;
            case "reports":
                icon = R.drawable.ic_rank_24dp;

                // Either income flag hides reports. When both flags are off, the entry keeps its
                // incoming visibility.
                if (isHideCompleteIncome)
                    hideMenu(menu, subMenu);
                else if (isHideIncomeData) {
                    hideMenu(menu, subMenu);
                }
                break;
            case "addExpense":
                icon = R.drawable.ic_rupee_24dp;
                break;
            case "myEnquiry":
                icon = R.drawable.ic_list_24dp;
                break;
            case "setting":
                icon = R.drawable.ic_settings_24dp;
                break;
            case "reConfigure":
                icon = R.drawable.ic_sync_24dp;
                break;
            case "changePassword":
                icon = R.drawable.ic_key_24dp;
                break;
            case "share":
                icon = R.drawable.ic_share_24dp;
                break;
            case "bookmarkList":
                icon = R.drawable.ic_bookmark_filled_24dp;
                if (instFormConfigDao.getConfigBoolean(ConfigPropName.show_lms_module, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId()))
                    showMenu(menu, subMenu);
                else
                    hideMenu(menu, subMenu);
                break;
            case "offlineVideoList":
                // Requires isEIS and show_downloaded_video_eis_user. Users who are not isEIS get
                // the entry hidden with the arrow icon.
                if (PrefHelper.isEIS(context)) {
                    icon = R.drawable.ic_downloading_24;
                    if (instFormConfigDao.getConfigBoolean(ConfigPropName.show_downloaded_video_eis_user, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId()))
                        showMenu(menu, subMenu);
                    else
                        hideMenu(menu, subMenu);
                } else
                    hideMenu(menu, subMenu);
                break;
            default:
                icon = R.drawable.ic_arrow_filled_right_24;
                break;
        }

        return icon;
    }

    /**
     * Both helpers act on whichever argument is not null, so one body serves top-level menus and
     * sub menus alike.
     */
    private void hideMenu(Menu menu, SubMenu subMenu) {
        if (menu != null) {
            menu.setVisibility(false);
        }
        if (subMenu != null) {
            subMenu.setVisibility(false);
        }
    }

    private void showMenu(Menu menu, SubMenu subMenu) {
        if (menu != null) {
            menu.setVisibility(true);
        }
        if (subMenu != null) {
            subMenu.setVisibility(true);
        }
    }

    /**
     * Routes a rest-action string to its screen or action. Null and unknown strings do nothing.
     * The keys match those in getIconForRestAction, and matching is exact, so letter case in the
     * stored action matters here even though canShowWithoutSubMenu ignores it.
     */
    public void openSelectedActivity(String menu) {
        if (menu == null)
            return;

        switch (menu) {
            case "myProfile":
                new AppNavigator();
                AppNavigator.employeeFullview(context);
                break;
            case "uploadedList":
                AppNavigator.openUploadedList(context);
                break;
            case "offlineVideoList":
                AppNavigatorLib.offlineVideoListActivity(context);
                break;
            case "about":
                AppNavigatorLib.aboutEIS(context, true, true);
                break;
            case "leadList":
                AppNavigator.leadListActivity(context, PrefHelper.get(context).getInstId());
                break;
            case "myLead":
                AppNavigator.myLeadListActivity(context, PrefHelper.get(context).getInstId());
                break;
            case "feesSchedule":
                GetFeesScheduleParam getFeesScheduleParam = new GetFeesScheduleParam();

                AppNavigator.feesSchedule(context, getFeesScheduleParam, null);
                break;
            case "myLeadFollowups":
                AppNavigator.myLeadFollowupListActivity(context, PrefHelper.get(context).getInstId());
                break;
            case "leadFollowups":
                AppNavigator.leadFollowupListActivity(context, PrefHelper.get(context).getInstId());
                break;
            case "rewards":
                AppNavigatorLib.stud.openRewards(context);
                break;
            case "courseMaster":
                // The four master lists share one genericList screen, told apart by the type
                // string passed: course, batch, college or enquirysource.
                new AppNavigator(context).genericList(context, "course");
                break;
            case "batchMaster":
                new AppNavigator(context).genericList(context, "batch");
                break;
            case "collegeMaster":
                new AppNavigator(context).genericList(context, "college");
                break;
            case "enquirySourceMaster":
                new AppNavigator(context).genericList(context, "enquirysource");
                break;
            case "sendNotification":
                AppNavigator.sendNotification(context, null);
                break;
            case "payments":
                AppNavigatorLib.stud.paymentInfo(context);
                break;
            case "testimonialList":
                AppNavigator.testimonialsItems(context);
                break;
            case "studentList":
                AppNavigator.studentList(context, null, null);
                break;
            case "visitorList":
                AppNavigator.visitorList(context);
                break;
            case "feedbackList":
                AppNavigator.feedbackList(context, null, null);
                break;
            case "enquiryList":
                AppNavigator.enquiryList(context, null, null);
                break;
            case "addBatchSchedule":
                AppNavigator.openAddBatchSchedule(context);
                break;
            case "batchSchedule":
                AppNavigator.studBatchSchedule(context);
                break;
            case "myBatchSchedule":
                AppNavigator.todayMyScheduledBatch(context);
                break;
            case "allBatchSchedule":
                AppNavigator.todayAllScheduledBatch(context);
                break;
            case "downloadCenter":
                AppNavigator.stud.openDownloads(context, null, null);
                break;
            case "videoLibrary":
                AppNavigator.videoLibrary(context, null);
                break;
            case "myOfflineAssignmentList":
                AppNavigator.assignmentList(context, true);
                break;
            case "offlineAssignmentList":
                AppNavigator.assignmentList(context, false);
                break;
            case "newsAndEvents":
                AppNavigator.stud.newsEvent(context);
                break;
            case "mySubscription":
                AppNavigatorLib.stud.myCoursesSubs(context);
                break;
            // activityLogs and smsDLR open the same SMS delivery report screen.
            case "activityLogs":
                AppNavigator.openSMSDeliveryReportActivity(context);
                break;
            // This case reads the scholership_details_filepath config and courseDetails reads
            // course_details_filepath. A PDF opens only when the value ends with "pdf", ignoring
            // case. Otherwise the click does nothing.
            case "scholarshipDetails":
                String imageFileUrl = instFormConfigDao.getConfigString(ConfigPropName.scholership_details_filepath, ConfigFormName.common_setting, PrefHelper.get(context).getInstId());
                if (StringUtility.isNotEmpty(imageFileUrl) && imageFileUrl.toLowerCase().endsWith("pdf"))
                    AppNavigator.stud.showPdf(context, UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + imageFileUrl);

                break;
            case "courseDetails":
                imageFileUrl = instFormConfigDao.getConfigString(ConfigPropName.course_details_filepath, ConfigFormName.common_setting, PrefHelper.get(context).getInstId());
                if (StringUtility.isNotEmpty(imageFileUrl) && imageFileUrl.toLowerCase().endsWith("pdf"))
                    AppNavigator.stud.showPdf(context, UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + imageFileUrl);
                break;
            case "result":
                AppNavigator.stud.openTestResultList(context);
                break;
            case "logout":
                // Logout is handed to LoginServiceNew, and this method does nothing more
                // afterwards.
                LoginServiceNew loginService = new LoginServiceNew();
                loginService.logoutFromApp(context);
                break;
            case "exam":
                AppNavigator.stud.assignedTestList(context, null, null);
                break;
            case "myFollowupList":
                AppNavigator.myNewFollowupList(context, null);
                break;
            case "followupList":
                AppNavigator.newFollowupList(context, null);
                break;
            case "myEnquiry":
                AppNavigator.myEnquiryList(context);
                break;
            case "expenseList":
                new AppNavigator();
                AppNavigator.expenseList(context);
                break;
            case "addExpense":
                new AppNavigator();
                AppNavigator.addExpense(context, null);
                break;
            case "manageStudPic":
                AppNavigator.searchUserForUpdateProfile(context, "Student");
                break;
            case "manageUserPic":
                AppNavigator.searchUserForUpdateProfile(context, "BO");
                break;
            case "empReviewReports":
                AppNavigator.employeeReviewReport(context);
                break;
            case "rateUs":
                AppNavigatorLib.openPlayStoreForRateApp(context);
                break;
            case "attSummary":
                AppNavigator.openAttSummary(context, null);
                break;
            case "studyLinks":
                AppNavigatorLib.stud.study(context, null);
                break;
            case "studentRegistration":
                new AppNavigator(context).getStudRegCommandAndOpenForm(context);
                break;
            case "attendanceInbox":
                AppNavigator.inboxAttendance(context);
                break;
            case "changePassword":
                AppNavigator.openChangePwdActivity(context);
                break;
            case "inbox":
                AppNavigator.inbox(context);
                break;
            case "share":
                AppNavigatorLib.shareApp(context);
                break;
            case "addEnquiry":
                AppNavigator.enquiryForm(context, null);
                break;
            case "addFeedback":
                AppNavigator.openStudentFeedbackActivity(context);
                break;
            case "addLead":
                AppNavigator.leadForm(context, null);
                break;
            case "addLiveStream":
                new AppNavigator();
                AppNavigator.addLiveStream(context, null);
                break;
            case "addVisitor":
                AppNavigator.visitorForm(context);
                break;
            case "LiveClasses":
                AppNavigator.stud.openLiveStreamList(context);
                break;
            case "myLiveClasses":
                AppNavigator.stud.openMyLiveStreamList(context);
                break;
            case "myLeaves":
                AppNavigator.myLeaves(context);
                break;
            case "applyLeave":
                AppNavigator.leave(context);
                break;
            case "smsDLR":
                AppNavigator.openSMSDeliveryReportActivity(context);
                break;
            case "inviteAndEarn":
                new AppNavigator(context).inviteShareAndEarn(context);
                break;
            case "addAttendance":
                AppNavigator.openAddAttendanceActivity(context);
                break;
            case "books":
                AppNavigator.libraryItemsAvailability(context);
                break;
            case "issuedLibraryItems":
                AppNavigator.issuedLibraryItems(context);
                break;
            case "issuedStoreItems":
                AppNavigator.issuedStoreItems(context);
                break;

            case "reports":
                // Reports need branch data first, so the work moves to
                // checkBranchSwitchDataAndStartReportActivity, which picks the report screen once
                // the server answers.
                new checkBranchSwitchDataAndStartReportActivity().execute();
                break;
            case "profile":
                AppNavigatorLib.termsAndConditionsEIS(context, false, false, true);
                break;
            case "chat":
                // Calls LoginService.addXmppAccount with 0, the same call the header chat icon
                // makes in MyOnclickListener.
                LoginService.addXmppAccount(context, 0);
                break;
            case "setting":
                AppNavigator.syncMaster(context);
                break;
            case "chatAsDepartment":
                AppNavigator.openDepartmentList(context);
                break;
            case "pdcList":
                AppNavigator.pdcList(context, null, PrefHelper.get(context).getInstId());
                break;
            case "uploadData":
                AppNavigator.uploadDataActivity(context, new StudentUploadCommand());
                break;
            case "bookmarkList":
                AppNavigatorLib.stud.bookmarkListActivity(context);
                break;
            // Starts four refreshes without waiting for any of them. The two AsyncTasks return
            // from execute at once, and the two MasterSyncService calls then receive the stored
            // institute id, role and access token. Completion order is not controlled here.
            case "reConfigure":
                /*Sync Video Library Url*/
                new SyncVideoLibraryUrlAsyncTask(context).execute();

                // Sync Student Batches
                new SyncStudentBatchAsyncTask(context, null).execute();

                // Sync Inst Form Config Prop
                new MasterSyncService(context, true).syncInstFormConfigProps(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());

                // Sync Inst Rooms
                new MasterSyncService(context, true).syncRoomsTitle(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps on the drawer header icons by view id; ids without a case do nothing. ivInbox,
     * ivShare and ivAboutUs open the same targets as the inbox, share and about menu actions.
     */
    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivInbox:
                    AppNavigator.inbox(context);
                    break;
                case R.id.ivShare:
                    AppNavigatorLib.shareApp(context);
                    break;
                case R.id.ivChat:
                    LoginService.addXmppAccount(context, 0);
                    break;
                case R.id.ivDB:
                    AppNavigator.dbManagerSampleActivity(context);
                    break;
                case R.id.ivAboutUs:
                    AppNavigatorLib.aboutEIS(context, true, true);
                    break;
            }
        }
    }

    /**
     * Background lookup run for the reports action. It shows a loading dialog, posts to the branch
     * switch endpoint, and then opens either the multi-branch report options or the daily business
     * report. It keeps its own CustomDialogWithMsg, separate from the outer field, so the dialog
     * it shows and dismisses belongs to this task only.
     */
    public class checkBranchSwitchDataAndStartReportActivity extends AsyncTask<Void, Void, String> {
        CustomDialogWithMsg customDialogWithMsg = new CustomDialogWithMsg(context, true);

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // The request is posted with no body and the stored access token. The raw response
            // string, error or not, goes to onPostExecute.
            String subUrl = "/rest/admin/getBranchSwitchContext";
            String url = UrlHelper.getEisUrl(context) + subUrl;
            return HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(final String json) {
            try {
                // On an error response, the same dialog is switched to a message and no report
                // screen opens.
                if (HttpUtil.hasError(json)) {
                    customDialogWithMsg.showDialogMessage("", "Unable to process", false);
                    return;
                }

                BranchSwitchContext branchSwitchContext = JsonUtil.jsonToObject(json, BranchSwitchContext.class);
                // The loading dialog is dismissed only after parsing succeeds. A parse exception
                // goes to the catch block, which shows an error message on the dialog instead.
                customDialogWithMsg.dismiss();

                // A non-empty branch list lets the user pick among branches. A null context, a
                // null list or an empty list falls back to the daily business report with null
                // arguments.
                if (branchSwitchContext != null && branchSwitchContext.getEmpBranches() != null && !branchSwitchContext.getEmpBranches().isEmpty()) {
                    AppNavigator.multiBranchReportOptions(context, (ArrayList) branchSwitchContext.getEmpBranches());
                } else {
                    AppNavigator.dailyBusinessReport(context, null, null);
                }
            } catch (Exception ex) {
                Log.e("startReportActivity()", "" + ex);
                // The exception message is appended to the text shown, so the user sees what
                // failed.
                customDialogWithMsg.showDialogMessage("Unable to process", "Unable to load data, please try again.\n ERROR: " + ex.getMessage(), false);
            }
        }
    }
}
