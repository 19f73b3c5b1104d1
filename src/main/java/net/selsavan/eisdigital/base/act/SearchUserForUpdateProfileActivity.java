/*
 * Lets a user pick a batch (for students) or a shift (for anyone else), search for people in it by
 * free text, and open the profile-picture screen for one of them. onCreate reads the required
 * forRole extra and fills the spinner from a static cache that lasts for the whole process. The
 * batch or shift list is fetched from the REST server in the background only when that cache is
 * empty. A search posts freetext, batchShiftId and role, parses the JSON reply into
 * UserProfileRest rows, and inflates one row view per user, with the user's id, role, name and
 * picture path stored as tags on that view. Tapping a picture checks menu permissions, copies
 * those tags into fields, and navigates once write-storage access is granted; onResume then
 * patches a returned image into the cached rows.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.BatchShiftRest;
import com.selsavan.vase.hib.UserProfileRest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.ImageUtility;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class SearchUserForUpdateProfileActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Tag used by every Log call in this activity and its tasks.
     */
    private final String LOG_TAG = "EISDig_SearchUser";
    /**
     * These two values are the only ones ever assigned to or compared with scanningSaveStatus
     * here; onResume acts only on STATUS_SAVED.
     */
    static final String STATUS_SAVED = "Saved";
    static final String STATUS_NOT_SAVED = "NotSaved";
    /**
     * Static hand-off state read in onResume. When the status equals STATUS_SAVED, the row whose
     * role and userId match scanningRole and scanningUserId gets imageData as its encoded picture.
     * In this class only initComponent writes to these fields, and it only resets the status to
     * NotSaved.
     */
    static String scanningSaveStatus;
    static String scanningRole;
    static Integer scanningUserId;
    static String imageData;
    Context context;
    PermissionUtility permissionUtility;
    /**
     * Static caches shared by every instance until the process ends. Each display list backs the
     * spinner, and each map turns a shown label such as "1. Morning" back into its id. A null list
     * means "not loaded"; setSpinnerList then recreates both, with the placeholder as entry 0.
     */
    private static List<String> batchList;
    private static Map<String, Integer> batchIdNameMap;
    private static List<String> shiftList;
    private static Map<String, Integer> shiftIdNameMap;
    Spinner spBatches;
    LinearLayout searchedUserListLinLayout;
    /**
     * Rows from the latest successful search. It is null after an empty, failed or unparseable
     * search, which also makes onResume skip its patch.
     */
    List<UserProfileRest> userProfileRestList = null;
    EditText etFreeText;
    /**
     * roleOfPicture through imagePath keep the tapped row's tags, so openProfileUpdateActivity can
     * still use them after the permission dialog returns.
     */
    String roleOfPicture;
    Integer userId;
    String name;
    String imagePath;
    /**
     * Read from the required "forRole" intent extra. "Student", in any letter case, selects
     * batches and student permissions; any other value selects shifts and user permissions.
     */
    String forRole;
    CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search_user_for_update_profile);
        // Keeps the keyboard closed when the screen opens; searchUsers also hides it before each
        // request.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, when initComponent has just set the status to
        // NotSaved. So the branch needs a Saved status set from outside this class, plus a role
        // and an id. The list keeps the same objects, with the matching one changed; then every
        // row view is rebuilt. Because addListItem prefers imageDataEncoded over profPic, the new
        // picture shows without another search.
        if (scanningSaveStatus.equals(STATUS_SAVED) && scanningUserId != null && scanningRole != null) {
            if (userProfileRestList != null) {
                List<UserProfileRest> list = new ArrayList<>();
                for (UserProfileRest rest : userProfileRestList) {
                    if (rest.getRole().equals(scanningRole) && rest.getUserId().equals(scanningUserId)) {
                        rest.setImageDataEncoded(imageData);
                    }
                    list.add(rest);
                }
                userProfileRestList = list;

                searchedUserListLinLayout.removeAllViews();
                renderUserList();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each async task pairs a show call in onPreExecute with a hide call in onPostExecute or
     * onCancelled, so the dialog is never left open after a task ends.
     */
    private void showProgress(final boolean show, String message) {
        if (show) {
            customDialogWithMsg.showLoading("Processing...");
        } else {
            customDialogWithMsg.dismiss();
        }
    }

    private void initComponent() {
        permissionUtility = new PermissionUtility(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        // Reset on each creation, so a Saved status left in the static field from an earlier visit
        // is ignored until it is set again.
        scanningSaveStatus = STATUS_NOT_SAVED;
        spBatches = (Spinner) findViewById(R.id.spBatches);
        Bundle extras = getIntent().getExtras();
        // getExtras() and its "forRole" value must be non-null: the title, setSpinnerList and
        // every permission check branch on this string.
        forRole = (String) extras.get("forRole");
        // Student screens get a fixed title; for others the label depends on
        // PrefHelper.isClassApps, using either "Employee" or the capp_emp_label string resource.
        if (forRole.equalsIgnoreCase("Student")) {
            setTitle("Update Student Pic");
        } else if (PrefHelper.isClassApps(context)) {
            setTitle("Update " + "Employee" + " Pic");
        } else {
            setTitle("Update " + getResources().getString(R.string.capp_emp_label) + " Pic");
        }
        searchedUserListLinLayout = (LinearLayout) findViewById(R.id.searchedUserListLinearLayout);
        // Must run after forRole is set, because it picks between batches and shifts from it.
        setSpinnerList(null);
        // search when the IME "Done" action is pressed (the Search button calls searchUsers too)
        etFreeText = (EditText) findViewById(R.id.etFreeText);
        etFreeText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action, so the keyboard's default handling does
                // not also run; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchUsers(null);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // PERMISSION_WRITE_STORAGE_REQUEST_CODE is the only one handled; on grant the navigation
            // that was waiting for storage access continues.
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openProfileUpdateActivity();
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void gotoUpdateProfileActivity(View view) {
        // The btnGotoUpdateProfile tag holds the row's profPic. A non-null value means the user
        // already has a picture, so the update permission is needed and the message says "edit". A
        // null value needs the manage permission, and the message says "save". Example: a student
        // whose profPic is "a.jpg" is checked against updateStudPic.
        if (view.getTag(R.id.btnGotoUpdateProfile) != null) {
            if (forRole.equalsIgnoreCase("Student")
                    ? !MenuManager.isPermitted(RestActionEnum.updateStudPic, context)
                    : !MenuManager.isPermitted(RestActionEnum.updateUserPic, context)) {
                customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to edit "
                        + (forRole.equalsIgnoreCase("Student") ? "Student" : "Employee") + " Profile picture.");
                return;
            }
        } else {
            if (forRole.equalsIgnoreCase("Student")
                    ? !MenuManager.isPermitted(RestActionEnum.manageStudPic, context)
                            : !MenuManager.isPermitted(RestActionEnum.manageUserPic, context)) {
                customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to save "
                        + (forRole.equalsIgnoreCase("Student") ? "Student" : "Employee") + " Profile picture.");
                return;
            }
        }
        // These tags are set in addListItem. The plain tag is the user id, tvMobileNo holds the
        // role and tvUserName holds the name. The id is parsed from its string form, so a
        // non-numeric tag throws NumberFormatException.
        imagePath = view.getTag(R.id.btnGotoUpdateProfile) != null? view.getTag(R.id.btnGotoUpdateProfile).toString() : "";
        roleOfPicture = view.getTag(R.id.tvMobileNo).toString();
        userId = new Integer(view.getTag().toString());
        name = view.getTag(R.id.tvUserName).toString();

        // When storage access is not yet granted, navigation waits for onRequestPermissionsResult
        // with PERMISSION_WRITE_STORAGE_REQUEST_CODE.
        if(permissionUtility.isWriteStorageGranted()){
            openProfileUpdateActivity();
        }
    }

    private void openProfileUpdateActivity() {
        AppNavigator.profileUpdate(context, roleOfPicture, userId, name, imagePath);
    }

    /**
     * The adapter wraps the static list itself, so entries that FindAllBatchAsyncTask or
     * FindAllShiftAsyncTask append later go into the same list the spinner reads. A fetch starts
     * only when the list is null, so later visits reuse the cached labels.
     */
    public void setSpinnerList(View view) {
        ArrayAdapter<String> adptrSrvs;
        try {
            if (forRole.equalsIgnoreCase("Student")) {
                if (batchList == null) {
                    Log.i(LOG_TAG, "==static batchList found null ");
                    batchList = new ArrayList<String>();
                    batchIdNameMap = new HashMap<String, Integer>();
                    batchList.add("--- Select Batch ---");
                    new FindAllBatchAsyncTask().execute((Void) null, null);
                }
                adptrSrvs = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, batchList);
            } else {
                if (shiftList == null) {
                    shiftList = new ArrayList<String>();
                    shiftIdNameMap = new HashMap<String, Integer>();
                    shiftList.add("--- Select Shift ---");
                    new FindAllShiftAsyncTask().execute((Void) null, null);
                }
                adptrSrvs = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, shiftList);
            }
            adptrSrvs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBatches.setAdapter(adptrSrvs);
        } catch (Throwable e) {
            Toast.makeText(this, "ERROR: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Drops only the cache for the current role. The next setSpinnerList call then rebuilds it
     * with a fresh placeholder and a new fetch, while the other role's cache stays.
     */
    public void forceLoadBatchShift(View view) {
        if (forRole.equalsIgnoreCase("Student")) {
            batchList = null;
        } else {
            shiftList = null;
        }
        setSpinnerList(null);
    }

    public Boolean isFormValid() {
        boolean fValid = true;
        // The labels compared here must match the placeholders added in setSpinnerList. While only
        // the placeholder is loaded, entry 0 is selected and the search is refused.
        if (spBatches.getSelectedItem() == null
                || spBatches.getSelectedItem().toString().equals("")
                || spBatches.getSelectedItem().toString().equals("--- Select Batch ---")
                || spBatches.getSelectedItem().toString().equals("--- Select Shift ---")) {
            String fldName = "Select batch/shift";
            fValid = false;
            Toast.makeText(this, fldName, Toast.LENGTH_SHORT).show();
            return fValid;
        }
        return fValid;
    }

    /**
     * Hides the keyboard through whichever view has focus, then posts the free text, the id looked
     * up from the selected label, and the role. Example: the label "2. Evening" is looked up in
     * shiftIdNameMap, and the request is sent with that id and role "Employee".
     */
    public void searchUsers(View receivedView) {
        if (!isFormValid()) {
            return;
        }
        View view;
        try {
            view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("freetext", etFreeText.getText().toString());
            if (forRole.equalsIgnoreCase("Student")) {
                params.put("batchShiftId", batchIdNameMap.get(spBatches.getSelectedItem().toString()));
                params.put("role", "Student");
            } else {
                params.put("batchShiftId", shiftIdNameMap.get(spBatches.getSelectedItem().toString()));
                params.put("role", "Employee");
            }

            new SearchUsersAsyncTask(params).execute((Void) null, null);
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Appends one row view per item, in list order. Callers clear searchedUserListLinLayout first,
     * because rows are only ever added here.
     */
    private void renderUserList() {
        int index = 0;
        for (UserProfileRest rest : userProfileRestList) {
            index++;
            addListItem(rest, index);
        }
    }

    /**
     * The circle text is the first character of the trimmed name, upper-cased, so " maria" gives
     * "M". The name must therefore contain at least one non-blank character.
     */
    private void addListItem(final UserProfileRest rest, final int index) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout llItem = (LinearLayout) layoutInflater.inflate(R.layout.search_user_list_item_layout, null, false);
        TextView itemText = (TextView) llItem.findViewById(R.id.tvSRNoUserList);
        itemText.setText(("" + rest.getName().trim().charAt(0)).toUpperCase());
        itemText = ((TextView) llItem.findViewById(R.id.tvUserName));
        itemText.setText(rest.getName());
        itemText = ((TextView) llItem.findViewById(R.id.tvMobileNo));
        itemText.setText(rest.getMobile());
        ImageView btnGotoProfileUpdate = ((ImageView) llItem.findViewById(R.id.btnGotoUpdateProfile));
        Log.i(LOG_TAG, rest.getName() + "-Image: " + rest.getProfPic());
        // An encoded image set by onResume takes precedence over the stored profPic. profPic is a
        // relative path loaded from the upload root. With neither, the layout's own image stays.
        if (StringUtility.isNotEmpty(rest.getImageDataEncoded())) {
            btnGotoProfileUpdate.setImageBitmap(ImageUtility.stringToBitMap(rest.getImageDataEncoded()));
        } else if (StringUtility.isNotEmpty(rest.getProfPic())) {
            String imagePath = UrlHelper.getUploadAccessRoot(context) + rest.getProfPic();
            UtilityService.setPictureToImageViewByURL(this,
                    btnGotoProfileUpdate, imagePath, UtilityService.DefImageType.USER);
        }
        // The listener passes the row, not the tapped image, because the tags that
        // gotoUpdateProfileActivity reads are set on llItem.
        btnGotoProfileUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUpdateProfileActivity(llItem);
            }
        });
        // These four tags are the row's whole contract with gotoUpdateProfileActivity: id, role,
        // name, and picture path (the path may be null).
        llItem.setTag(rest.getUserId());
        llItem.setTag(R.id.tvMobileNo, rest.getRole());
        llItem.setTag(R.id.tvUserName, rest.getName());
        llItem.setTag(R.id.btnGotoUpdateProfile, rest.getProfPic());
        searchedUserListLinLayout.addView(llItem);
    }

    // ////////////////////////////////////
    // ASYNC TASK
    // ///////////////////////////////////

    public class FindAllShiftAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Opens the shared loading dialog; onPostExecute or onCancelled closes it.
            showProgress(true, "Fetching shifts");
        }

        @Override
        protected String doInBackground(Void... param) {

            // Posts no parameters, with the saved access token, to the role-specific REST root,
            // and returns the raw reply string.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getActiveShifts",
                    "post", null, PrefHelper.get(context).getAccessToken());
        }

        protected void onCancelled() {
            showProgress(false, "");
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A reply starting with "ERROR" is toasted as-is. Otherwise each BatchShiftRest
                // becomes a numbered label, so repeated names stay distinct keys: two "Morning"
                // shifts give "1. Morning" and "2. Morning". A null reply or bad JSON throws
                // inside the try and ends in the load-failed toast.
                if (!response.startsWith("ERROR")) {
                    List<BatchShiftRest> res = (List<BatchShiftRest>) JsonUtil
                            .jsonToList(response,
                                    BatchShiftRest.class);
                    int index = 0;
                    for (BatchShiftRest rest : res) {
                        index++;
                        String key = (index) + ". " + rest.getName();
                        shiftList.add(key);
                        shiftIdNameMap.put(key, rest.getId());
                    }
                } else {
                    Toast.makeText(context, response, Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, e.toString());
                Toast.makeText(context, "Failed to load Shifts",
                        Toast.LENGTH_SHORT).show();
            }
            // Runs after both success and failure, so the loading dialog always closes.
            showProgress(false, "");

        }

    }

    public class FindAllBatchAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Opens the shared loading dialog until onPostExecute or onCancelled runs.
            showProgress(true, "Fetching batches");
        }

        @Override
        protected String doInBackground(Void... param) {
            // Any Throwable from the request is turned into an "ERROR: ..." string, which
            // onPostExecute shows as a toast instead of parsing.
            try {

                Log.i(LOG_TAG, "== Finding user HttpUtil call ==");
                return HttpUtil.send(context,
                        UrlHelper.getEisRestUrlWithRole(context)
                                + "/getCurrentBatches", "post", null, PrefHelper.get(context).getAccessToken());
            } catch (Throwable e) {
                Log.e(LOG_TAG, "== Exception in Finding user HttpUtil call : "
                        + e);
                return "ERROR: Failed to find batches";
            }
        }

        protected void onCancelled() {
            showProgress(false, "");
        }

        @Override
        protected void onPostExecute(String response) {
            Log.i(LOG_TAG, "==>BatchShiftList ---Response+>" + response);
            try {
                // Same labelling as for shifts: "1. " plus the batch name maps to the batch id.
                // New labels are appended after the placeholder in the static batchList.
                if (!response.startsWith("ERROR")) {
                    List<BatchShiftRest> res = (List<BatchShiftRest>) JsonUtil
                            .jsonToList(response,
                                    BatchShiftRest.class);
                    int i = 0;
                    for (BatchShiftRest rest : res) {
                        i++;
                        String key = (i) + ". " + rest.getName();
                        batchList.add(key);
                        batchIdNameMap.put(key, rest.getId());
                    }
                } else {
                    Toast.makeText(context, response, Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, e.toString());
                Toast.makeText(context, "Failed to load Batches",
                        Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog whether loading succeeded or failed.
            showProgress(false, "");

        }
    }

    /**
     * Carries the parameters built by searchUsers to the background request.
     */
    public class SearchUsersAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> params;

        public SearchUsersAsyncTask(Map<String, Object> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            showProgress(true, "Fetching users");
        }

        @Override
        protected String doInBackground(Void... param) {
            // The params map is posted as the request body, with the saved access token, to the
            // role-specific searchUserForProfile endpoint.
            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/searchUserForProfile",
                    "post", params, PrefHelper.get(context).getAccessToken());
        }

        protected void onCancelled() {
            showProgress(false, "");
        }

        @Override
        protected void onPostExecute(String response) {
            TextView tvMsg;
            try {
                Log.i(LOG_TAG, "UserSearch Response : " + response);
                showProgress(false, "");
                // A null, blank or "ERROR" reply clears the rows and shows one centred message
                // view. Only an "ERROR" reply also shows a toast and repeats the server text in
                // that view.
                if (response == null || response.trim().startsWith("ERROR")
                        || response.trim().equals("")) {
                    searchedUserListLinLayout.removeAllViews();
                    userProfileRestList = null;
                    tvMsg = new TextView(context);
                    tvMsg.setPadding(5, 5, 5, 5);
                    tvMsg.setBackgroundColor(Color.rgb(69, 132, 240));
                    tvMsg.setTextColor(Color.WHITE);
                    tvMsg.setTextSize(20);
                    tvMsg.setTypeface(null, Typeface.BOLD);
                    tvMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    if (response != null && response.trim().startsWith("ERROR")) {
                        Toast.makeText(context, response, Toast.LENGTH_SHORT)
                                .show();
                        tvMsg.setText("Please try again. " + response);
                    } else {
                        tvMsg.setText("No record found for given search criteria");
                    }
                    searchedUserListLinLayout.addView(tvMsg);
                } else {
                    // The reply is turned into UTF-8 bytes and parsed by Jackson as a List of
                    // UserProfileRest.
                    byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
                    ObjectMapper objMapper = new ObjectMapper();
                    CollectionType listType = TypeFactory.defaultInstance()
                            .constructCollectionType(List.class, UserProfileRest.class);

                    userProfileRestList =  objMapper.readValue(bytes, listType);

                    searchedUserListLinLayout.removeAllViews();
                    // An empty list is handled like having no reply, and the rows are set to null
                    // so onResume will not try to patch them.
                    if(userProfileRestList.size() == 0){
                        searchedUserListLinLayout.removeAllViews();
                        userProfileRestList = null;
                        tvMsg = new TextView(context);
                        tvMsg.setPadding(5, 5, 5, 5);
                        tvMsg.setBackgroundColor(Color.rgb(69, 132, 240));
                        tvMsg.setTextColor(Color.WHITE);
                        tvMsg.setTextSize(20);
                        tvMsg.setTypeface(null, Typeface.BOLD);
                        tvMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tvMsg.setText("No record found for given search criteria");
                        searchedUserListLinLayout.addView(tvMsg);
                        Toast.makeText(context, "Rocord not found", Toast.LENGTH_SHORT).show();
                    } else {
                        renderUserList();
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
                searchedUserListLinLayout.removeAllViews();
                userProfileRestList = null;
                Toast.makeText(context, "Failed to load users", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
