/*
 * Shows the student admissions the signed-in user can switch to and acts on a tap on one of them.
 * onCreate sets up the views and listeners, then starts GetAdmissionsAsyncTask, which also runs
 * again on each swipe-to-refresh. Each successful result replaces the RecyclerView adapter through
 * successHandler. A row tap reads values held in that row's TextViews and then either opens the
 * fees schedule, logs in again through AppNavigator with that row's credentials, or shows a
 * failure dialog. BranchSwitchAction posts a branch switch request and, when the login response is
 * valid, saves institute data and loads the dashboard through LoginService.
 */
package net.selsavan.eisdigital.studentparent.admissionSwitch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudentAdmissionSwitchDto;

import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.recycler.adapter.AdmissionSwitchListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AdmissionSwitchActivity extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_BranchSwitch";
    Context context;
    /**
     * Created in initComponent, then replaced by BranchSwitchAction before it shows its loading
     * message, so later dialog calls in that task use the replacement.
     */
    CustomDialogWithMsg customDialogWithMsg;
    LoginService loginService;
    MasterService masterService;

    RecyclerView recyclerBranchList;
    /**
     * Holds the most recent list passed to successHandler.
     */
    List<StudentAdmissionSwitchDto> admissionSwitchDtos;
    List<InstituteBranchDto> instBranchDtos;

    SwipeRefreshLayout swipeRefBranches;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_branch_switch);
        // The up arrow this enables sends android.R.id.home, which onOptionsItemSelected turns
        // into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Order matters: initListeners and loadBranches both use swipeRefBranches, which is only
        // looked up in initComponent, and the load task calls setRefreshing on it before the
        // request is sent.
        initComponent();
        initListeners();
        loadBranches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        loginService = new LoginService();
        masterService = new MasterService(context);

        swipeRefBranches = (SwipeRefreshLayout) findViewById(R.id.swipeRefBranches);
        UtilityService.setSwipeRefreshColors(context, swipeRefBranches);


        recyclerBranchList = (RecyclerView) findViewById(R.id.recyclerBranchList);
        LinearLayoutManager lManager = new LinearLayoutManager(context);
        // A RecyclerView lays out no rows until it has a layout manager, so this must be set
        // before any adapter arrives.
        recyclerBranchList.setLayoutManager(lManager);

    }

    private void initListeners() {
        swipeRefBranches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBranches();
            }
        });
    }

    private void loadBranches() {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        new GetAdmissionsAsyncTask().execute();
    }

    private void successHandler(List<StudentAdmissionSwitchDto> admissionSwitchDtos) {
        this.admissionSwitchDtos = admissionSwitchDtos;
        // Each load builds a fresh adapter instead of updating the previous one, so the list
        // always shows exactly the latest server result.
        AdmissionSwitchListAdapter adapter = new AdmissionSwitchListAdapter(admissionSwitchDtos, context);
        recyclerBranchList.setAdapter(adapter);
    }

    /**
     * Receives the tapped row view and reads values the adapter placed in that row's TextViews, so
     * all of these ids must exist in the row layout. A non-empty payment due message takes
     * priority over the status check.
     */
    public void onClickBranchRow(View v) {
        TextView tvLoginId = (TextView) v.findViewById(R.id.tvLoginId);
        TextView tvPassword = (TextView) v.findViewById(R.id.tvPassword);
        TextView tvInstCode = (TextView) v.findViewById(R.id.tvInstCode);
        TextView tvstatus = (TextView) v.findViewById(R.id.tvStatus);
        TextView tvStuId = (TextView) v.findViewById(R.id.tvStudentIdd);
        TextView tvEnqId = (TextView) v.findViewById(R.id.tvEnquiryId);
        TextView tvUserId = (TextView) v.findViewById(R.id.tvUserIdd);
        TextView tvPaymentDueMsg = (TextView) v.findViewById(R.id.tvPaymentDueMsg);

        // A pending payment message sends the user to the fees schedule instead of switching
        if (tvPaymentDueMsg.getText() != null && tvPaymentDueMsg.getText().toString() != null && !tvPaymentDueMsg.getText().toString().isEmpty()) {
            GetFeesScheduleParam param = new GetFeesScheduleParam();
            // The fees schedule gets an empty parameter object and the row's user id. Empty or
            // non-numeric text in tvUserId makes parseInt throw NumberFormatException.
            AppNavigator.feesSchedule(context, param, Integer.parseInt(tvUserId.getText().toString()));
        } else if (tvstatus.getText().toString().equalsIgnoreCase("Active")) {
            String loginId = tvLoginId.getText().toString().trim();
            String password = tvPassword.getText().toString().trim();
            String instCode = tvInstCode.getText().toString().trim();

            // Trimming strips stray whitespace around the credentials before they reach the login
            // navigation.
            AppNavigator.login(context, true, true, instCode, loginId, password);
        } else {
            customDialogWithMsg.showFailMessage("Failed to Switch, Account is not Active", true);
        }

    }

    private void branchSwitchSuccessHandler(RestLoginResponseDto loginResponse, Boolean isMainBranch) {
        // A null flag is treated as the main branch.
        if (isMainBranch == null) isMainBranch = true;

        // Institute data is saved, together with the stored FCM token, before the dashboard is
        // loaded.
        loginService.saveInstData(context, loginResponse,
                PrefHelper.get(context).getAppFcmToken(), isMainBranch);

        loginService.loadDashboard(context, false);
    }

    /**
     * Posts the caller's params to the branchSwitchAction endpoint with the stored access token
     * and handles the login response on the UI thread.
     */
    class BranchSwitchAction extends AsyncTask<Void, Void, String> {
        Map<String, Object> params;
        Boolean isMainBranch;

        public BranchSwitchAction(Map<String, Object> params, Boolean isMainBranch) {
            super();
            this.params = params;
            this.isMainBranch = isMainBranch;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // This writes into the caller's map, so the map must be non-null and mutable.
            params.put("projectType", context.getString(R.string._eis_project_type));
            String url = UrlHelper.getEisRestUrlWithRole(context)
                    + "/branchSwitchAction";
            String response = HttpUtil.send(context, url, "Post", params,
                    PrefHelper.get(context).getAccessToken());

            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            // A response starting with "ERROR" signals failure, and the whole string is shown as
            // the message. A null response would throw here.
            if (response.startsWith("ERROR")) {
                customDialogWithMsg.showDialogMessage("",
                        response, false);
            } else {
                RestLoginResponseDto loginResponse = JsonUtil
                        .jsonToObject(response, RestLoginResponseDto.class);


                if (loginResponse != null) {
                    // A response that parses but carries a non-empty error message is still a
                    // failure, and the dialog shows that message.
                    if (StringUtility.isNotEmpty(loginResponse.getErrorMsg())) {
                        customDialogWithMsg.showDialogMessage("",
                                loginResponse.getErrorMsg(), false);
                    } else {
                        // The loading dialog is dismissed before the success handler moves on to
                        // the dashboard.
                        customDialogWithMsg.dismiss();
                        branchSwitchSuccessHandler(loginResponse, isMainBranch);
                    }
                } else {
                    // A null result means the JSON could not be turned into a login response.
                    customDialogWithMsg.showDialogMessage("",
                            "Failed while fetching Branch information, please try again.", false);
                }
            }
        }
    }

    /**
     * Fetches the switchable admissions with an empty POST and fills the list, or shows a
     * not-found view in its place.
     */
    class GetAdmissionsAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            swipeRefBranches.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context)
                    + "/getAdmissionSwitchContext";
            String response = HttpUtil.send(context, url, "Post", null,
                    PrefHelper.get(context).getAccessToken());

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (response.startsWith("ERROR")) {
                // On an error response, a record-not-found view replaces the list, with the server
                // text passed along.
                CommonService.addRecordNotFoundView(context, recyclerBranchList, response,
                        "Sorry! Having trouble finding Students");
            } else {
                List<StudentAdmissionSwitchDto> admissionSwitchDtos = JsonUtil
                        .jsonToList(response, StudentAdmissionSwitchDto.class);

                // An empty but non-null list still goes to successHandler, so it shows an empty
                // list rather than the not-found view.
                if (admissionSwitchDtos != null) {
                    successHandler(admissionSwitchDtos);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerBranchList,
                            "You don't have another Student to switch",
                            "Student not found");
                }
            }

            // The refresh spinner is stopped on every path, including both not-found cases.
            swipeRefBranches.setRefreshing(false);
        }
    }

}
