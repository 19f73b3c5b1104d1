/*
 * Wipes locally stored data by calling delete methods on MasterService and
 * PushNotificationHandlerService, then emptying several FileUtility directories. The constructor
 * opens both services, so deleteAllDataFromDB can only be used on an object built through it. Each
 * deletion step sits in its own try/catch of Throwable. A failing step is printed and skipped, and
 * the steps after it still run in their fixed order.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;

import com.selsavan.mobile.menu.Menu;

import java.util.List;

import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.FileUtility;

public class CleanupService {

    Context context;
    MasterService masterService ;
    PushNotificationHandlerService pushNotificationHandlerService;

    /**
     * Both services are opened here, before any deletion call can reach them.
     */
    public CleanupService(Context context) {
        this.context = context;

        pushNotificationHandlerService = new PushNotificationHandlerService(context);
        pushNotificationHandlerService.open();

        masterService = new MasterService(context);
        masterService.open();
    }

    /**
     * Only some steps receive instId. deleteAllEnquiry, deleteAllVideoPlayingTime,
     * deleteAllConfig, deleteAllDashboardContents and truncateOnlineTestRelatedTables are called
     * with no argument.
     */
    public void deleteAllDataFromDB(Integer instId) {

        try {
            masterService.deleteAllColleges(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllBatches(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllCourses(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllEnqSources(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllMediums(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllLeadStatus(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllEnquiry();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllVideoPlayingTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            pushNotificationHandlerService.deleteAllMessagesFromMobileDatabase(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The permitted menus are fetched first because their instModuleAppId values drive the
        // per-menu permission deletes. The inst module app rows are removed after that. These
        // calls share one try, so an exception partway through skips the rest of this block only.
        try {
                List<Menu> menuList = masterService.findAllPermittedMenus(instId);
                // A null menu list skips the permission deletes but still lets
                // deleteAllInstModuleApp run.
                if(menuList !=null){
                    for (Menu menu : menuList) {
                        masterService.deleteAllPermissionApp(menu.getInstModuleAppId(), instId);
                    }
                }
                masterService.deleteAllInstModuleApp(instId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.deleteAllDashboardContents();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            masterService.truncateOnlineTestRelatedTables();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // File deletion comes last, after every database step has been attempted.
        try {
            deleteAllLogFiles();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each directory gets its own try, so a failure on one still lets the later directories be
     * emptied. The order is TEMP, SERVER_IMAGES_DIR, LOG_DIR, SCREENSHOTS_DIR, then APP_DIR.
     */
    private void deleteAllLogFiles() {

        try {
            FileUtility.deleteAllFiles(FileUtility.TEMP);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            FileUtility.deleteAllFiles(FileUtility.SERVER_IMAGES_DIR);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            FileUtility.deleteAllFiles(FileUtility.LOG_DIR);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            FileUtility.deleteAllFiles(FileUtility.SCREENSHOTS_DIR);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            FileUtility.deleteAllFiles(FileUtility.APP_DIR);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
