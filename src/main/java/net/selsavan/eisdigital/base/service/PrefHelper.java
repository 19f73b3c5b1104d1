/*
 * Caches the app's stored session and institute settings in one static AppPreferenceDto that
 * mirrors a single SharedPreferences file. get(context) loads the cache lazily: it reads the whole
 * file when there is no cache or no access token, and reads only the video library fields when the
 * URL is missing. storeSharedPreference writes a login response and then rebuilds the cache,
 * storeVideoLibURL and updateAgreeTNC update the file and the cache together, and
 * removeSharedPreferences deletes the keys and drops the cache. The remaining static checks
 * compare build-time string resources that describe the project type.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsavan.eislib.R;
import com.selsavan.mobile.dto.RestLoginResponseDto;

import net.selsavan.eisdigital.base.pojo.AppPreferenceDto;
import net.selsavan.eisdigital.util.StringUtility;

public class PrefHelper {

    /**
     * Process-wide cache shared by every method here; it is null until the first load and again
     * after removeSharedPreferences.
     */
    private static AppPreferenceDto dto;

    /**
     * Returns the cache without loading it, so the result can be null or stale; get(context) is
     * the form that loads.
     */
    public static AppPreferenceDto get(){
        return dto;
    }

    /**
     * Reloads everything when nothing is cached or the cached token is empty, for example after a
     * logout or before any login. With a token but no video library URL, it reads only the three
     * video library fields again.
     */
    public static AppPreferenceDto get(Context context) {
        if (dto == null || StringUtility.isEmpty(dto.getAccessToken())) {
            return initDto(context);
        } else if(StringUtility.isEmpty(dto.getVidLibUrl())){
            initVidLibPref(context);
        }
        return dto;
    }

    private static AppPreferenceDto initDto(Context context){
        // Always replaces the cache with a new object. If no access token is stored, it returns
        // this object with every field at its default and skips the video library fields.
        dto = new AppPreferenceDto();
        String prefName = PrefHelper.getAppPref(context);
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String accessToken = pref.getString("access_token", null);
        if (accessToken == null)
            return dto;

        dto.setAppFcmToken(pref.getString("app_fcm_token", null));
        dto.setAccessToken(pref.getString("access_token", null));
        dto.setRole(pref.getString("role", null));
        dto.setUserName(pref.getString("user_name", null));
        // Absent numeric keys read as 0 and absent booleans as false, except isMainBranch, which
        // defaults to true.
        dto.setUserId(pref.getInt("loggedInUserId", 0));

        dto.setInstName(pref.getString("instName", null));
        dto.setInstTagLine(pref.getString("instTag", null));
        dto.setInstBgColor(pref.getString("instBGColor", null));
        dto.setInstId(pref.getInt("loggedInInstId", 0));
        dto.setInstCode(pref.getString("loggedInInstCode", null));
        dto.setInstCurrencyCode(pref.getString("currencyCode", null));
        dto.setInstBranchCount(pref.getInt("instBranchCount", 0));
        dto.setShowAllLibraryStoreItems(pref.getBoolean("showAllLibStoreItems", false));
        dto.setMainBranch(pref.getBoolean("isMainBranch", true));
        dto.setPublicUser( pref.getBoolean("isPublicUser", false));
        dto.setAgreeChatTNC(pref.getBoolean("agreeChatTNC", false));

        initVidLibPref(context);

        return dto;
    }

    /**
     * Does nothing before initDto has created the cache; otherwise it overwrites only the video
     * library fields, which storeVideoLibURL stores separately.
     */
    private static void initVidLibPref(Context context){
        if(dto != null){
            String prefName = PrefHelper.getAppPref(context);
            SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            dto.setVidLibUrl( pref.getString("vid_lib_url", null));
            dto.setVidLibUserId(pref.getInt("vid_lib_userId", 0));
            dto.setVidLibRole( pref.getString("vid_lib_role", null));
        }
    }

    /**
     * Persists a login response, then rebuilds the cache from the values just written.
     */
    public static void storeSharedPreference(Context context, RestLoginResponseDto responseDto, String appFCMToken, Boolean isMainBranch){
        String prefName = PrefHelper.getAppPref(context);
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (appFCMToken != null)
            editor.putString("app_fcm_token", appFCMToken);

        String accessToken = responseDto.getJwtToken();
        // Keeps only the text before the first "###", so a JWT of "abc###def" is stored as "abc".
        if(accessToken.contains("###")){
            String[] tokenAry = accessToken.split("###");
            accessToken = tokenAry[0];
        }
        editor.putString("access_token", accessToken);
        editor.putString("role", responseDto.getRole());
        editor.putString("user_name", responseDto.getUserName());
        editor.putString("loggedInInstCode", responseDto.getLoggedInInstCode());
        editor.putString("currencyCode", responseDto.getCurrencyCode());

        editor.putString("instName", responseDto.getInstituteName());
        editor.putString("instTag", responseDto.getInstituteTag());
        editor.putString("instBGColor", responseDto.getInstAppBGColor());
        // Null numbers in the response are stored as 0 and null flags as false, so initDto reads a
        // concrete value for each of these keys.
        editor.putInt("loggedInInstId", responseDto.getLoggedInInstId() != null ? responseDto.getLoggedInInstId() : 0);
        editor.putInt("loggedInUserId", responseDto.getLoggedInUserId() != null ? responseDto.getLoggedInUserId() : 0);
        editor.putInt("instBranchCount", responseDto.getInstBranchCount() != null ? responseDto.getInstBranchCount() : 0);
        editor.putBoolean("showAllLibStoreItems", responseDto.getShowAllLibStoreItems() != null ? responseDto.getShowAllLibStoreItems() : false);
        editor.putBoolean("isMainBranch", isMainBranch != null ? isMainBranch : false);
        editor.putBoolean("isPublicUser", responseDto.getIsPublicUser() != null ? responseDto.getIsPublicUser() : false);

        if(get(context) == null || get(context).getAgreeChatTNC() || !get(context).getAgreeChatTNC()){
            editor.putBoolean("agreeChatTNC", false);
        }
        // commit writes synchronously, so the initDto that follows reads the values just stored.
        editor.commit();
        initDto(context);

    }

    /**
     * url is always written, and putString with null removes the key. userId and role are written
     * only when non-null, so earlier stored values stay in the file. The cache, if it exists, then
     * takes the given values in memory.
     */
    public static void storeVideoLibURL(Context context, String url, Integer userId, String role){
        String prefName = PrefHelper.getAppPref(context);
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("vid_lib_url", url);
        if(userId != null){
            editor.putInt("vid_lib_userId", userId);

        }
        if(role != null){
            editor.putString("vid_lib_role", role);
        }
        editor.commit();
        if(dto != null){
            dto.setVidLibUrl(url);
            dto.setVidLibUserId(userId);
            dto.setVidLibRole(role);
        }
    }

    /**
     * The caller supplies the preferences object, so it must be the file named by getAppPref for
     * these keys to match. Clearing dto makes the next get(context) rebuild from the emptied file.
     */
    public static void removeSharedPreferences(SharedPreferences pref){
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("app_fcm_token");
        editor.remove("access_token");
        editor.remove("role");
        editor.remove("user_name");
        editor.remove("instName");
        editor.remove("instTag");
        editor.remove("instBGColor");
        editor.remove("loggedInUserId");
        editor.remove("loggedInInstId");
        editor.remove("loggedInInstCode");
        editor.remove("currencyCode");
        editor.remove("instBranchCount");
        editor.remove("showAllLibStoreItems");
        editor.remove("isMainBranch");
        editor.remove("isPublicUser");

        editor.remove("vid_lib_userId");
        editor.remove("vid_lib_role");
        editor.remove("vid_lib_url");

        editor.remove("agreeChatTNC");
        editor.commit();
        dto = null;
    }

    /**
     * Stores the chat agreement as true and mirrors it into the cache.
     */
    public static void updateAgreeTNC(Context context){
        String prefName = PrefHelper.getAppPref(context);
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("agreeChatTNC", true);
        editor.commit();
        dto.setAgreeChatTNC(true);
    }

    /**
     * A user counts as logged in when both the token and the role are non-empty; each get(context)
     * call here may reload the cache.
     */
    public static boolean isUserLoggedIn(Context context) {
        String accessToken = PrefHelper.get(context).getAccessToken();
        String role = PrefHelper.get(context).getRole();
        if (StringUtility.isNotEmpty(accessToken) && StringUtility.isNotEmpty(role)) {
            return true;
        }
        return false;
    }

    /**
     * A build counts as branded when the main-branch code resource is non-empty and differs from
     * the project type, ignoring case. For example, "abc" against "eisc" is branded, but "abc"
     * against "ABC" is not.
     */
    public static boolean isBranding(Context context){
        String mb = context.getString(R.string._eis_main_branch_icode);
        String pt = context.getString(R.string._eis_project_type);

        if(StringUtility.isNotEmpty(mb) && !mb.equalsIgnoreCase(pt)){
            return true;
        }
        return false;
    }

    public static boolean isNotBranding(Context context){
        return !isBranding(context);
    }

    /**
     * This check and the next two use exact, case-sensitive equality on the project type resource,
     * unlike the case-insensitive comparison in isBranding.
     */
    public static boolean isEIS(Context context){
        String pt = context.getString(R.string._eis_project_type);
        return pt.equals("eisc");
    }

    public static boolean isClassApps(Context context){
        String pt = context.getString(R.string._eis_project_type);
        return pt.equals("capp");
    }

    public static boolean isSchool(Context context){
        String pt = context.getString(R.string._eis_project_type);
        return pt.equals("sc21");
    }

    /**
     * Ignores context and returns one fixed name, so every method here reads and writes the same
     * private preferences file.
     */
    public static String getAppPref(Context context) {
        return "my_pref_store";
    }

}
