/*
 * Lists the branches the signed-in user can move to and switches the app to the one tapped.
 * Loading and switching each run as an AsyncTask that posts to a REST endpoint with the stored
 * access token; a response starting with "ERROR" is treated as failure text. A tap is refused for
 * the current branch or while enquiries of the current institute are unsynced. Otherwise the
 * switch request carries the target id and whether its permissions are missing locally. On
 * success, LoginService saves the new branch's login data and the dashboard is reloaded.
 */
package net.selsavan.eisdigital.multibranch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.multibranch.BranchSwitchContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.recycler.adapter.BranchSwitchListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class BranchSwitchActivity extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_BranchSwitch";

    Context context;
    SwipeRefreshLayout swipeRefBranches;
    RecyclerView recyclerBranchList;
    List<InstituteBranchDto> instBranchDtos;
    LoginService loginService ;
    CustomDialogWithMsg customDialogWithMsg;
    MasterService masterService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_branch_switch);
        // Enables the up arrow, whose android.R.id.home click onOptionsItemSelected handles as a
        // back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters: initComponent assigns the swipe layout and list that initListeners and
        // the loading task use.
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
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        loginService = new LoginService();
        masterService = new MasterService(context);

        swipeRefBranches = (SwipeRefreshLayout) findViewById(R.id.swipeRefBranches);
        UtilityService.setSwipeRefreshColors(context, swipeRefBranches);

        recyclerBranchList = findViewById(R.id.recyclerBranchList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerBranchList.setLayoutManager(layoutManager);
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
        GetBranchesAsyncTask getBranchesList = new GetBranchesAsyncTask();
        getBranchesList.execute();
    }

    /**
     * Each successful load builds a new adapter over the fresh list and replaces the previous one.
     */
    private void successHandler(List<InstituteBranchDto> instBranchDtos) {
        this.instBranchDtos = instBranchDtos;
        BranchSwitchListAdapter adapter = new BranchSwitchListAdapter(instBranchDtos, context);
        recyclerBranchList.setAdapter(adapter);
    }

    /**
     * Reads the institute id from the row's default tag and the main-branch flag from the tag
     * stored under R.id.tvInstCode.
     */
    public void onClickBranchRow(View view) {
        Integer instId = (Integer)view.getTag();
        Boolean isMainBranch = (Boolean)view.getTag(R.id.tvInstCode);

        // Tapping the branch already in use does nothing.
        if(instId.equals(PrefHelper.get(context).getInstId()))
            return;

        // Unsynced enquiries of the current institute block the switch. For example, a count of 3
        // shows "3 enquiries are not synced…", and a count of 1 shows the singular message.
        int count = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
        if (count > 0) {
            customDialogWithMsg.showDialogMessage("WARNING",  (count > 1 ? (count +" enquiries are not synced to cloud, please sync all enquiries to cloud before Switch Branch.") : "An enquiry is not synced to cloud, please sync all enquiries to cloud before Switch Branch.") , false);
            return;
        }

        // Sent as isPermissionRequired: true when MasterService finds no stored permission for the
        // target institute.
        Boolean isPermissionRequired = ! new MasterService(context).isInstPermissionExist(instId);

        Map<String, Object> params = new HashMap<>();
        params.put("switchToInstId", instId);
        params.put("isPermissionRequired", isPermissionRequired);

        BranchSwitchAction branchSwitchAction = new BranchSwitchAction(params, isMainBranch);
        branchSwitchAction.execute();
    }


    class GetBranchesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            swipeRefBranches.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... aVoids) {
            String connResp = null;
            // The branch list comes from getBranchSwitchContext under the role-specific REST base
            // URL, and no body is sent.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getBranchSwitchContext";
            connResp = HttpUtil.send(context, url, "Post", null, PrefHelper.get(context).getAccessToken());
            return connResp;
        }

        @Override
        protected void onPostExecute(String connResp) {

            // HttpUtil.send signals failure with text starting with "ERROR", which is shown as the
            // list's not-found message.
            if (connResp.startsWith("ERROR")) {
                CommonService.addRecordNotFoundView(context, recyclerBranchList, connResp, "Sorry! Having trouble finding Branches");
            } else {
                BranchSwitchContext response = JsonUtil.jsonToObject(connResp, BranchSwitchContext.class);
                // A null response, a null branch list and an empty list all lead to the same "no
                // other branch" view.
                if (response == null || response.getEmpBranches() == null || response.getEmpBranches().isEmpty()) {
                    String msg = "You don't have another Branch to switch";
                    CommonService.addRecordNotFoundView(context, recyclerBranchList, msg, "Branch not found");
                } else {
                    successHandler(response.getEmpBranches());
                }
            }

            // The spinner started in onPreExecute is stopped on every path.
            swipeRefBranches.setRefreshing(false);
        }
    }

    class BranchSwitchAction extends AsyncTask<Void, Void, String> {
        Map<String, Object> params;
        Boolean isMainBranch;

        public BranchSwitchAction(Map<String, Object> params, Boolean isMainBranch) {
            this.params = params;
            this.isMainBranch = isMainBranch;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared dialog field, so the messages and dismiss in onPostExecute act
            // on this loading dialog, not on the one made in initComponent.
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... Void) {
            String connResp = null;

            // projectType comes from resources and is added on the background thread just before
            // sending, so params then holds switchToInstId, isPermissionRequired and projectType.
            params.put("projectType", context.getString(R.string._eis_project_type));
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/branchSwitchAction";
            connResp = HttpUtil.send(context, url,"Post", params, PrefHelper.get(context).getAccessToken());
            return connResp;
        }

        @Override
        protected void onPostExecute(String connResp) {

            if (connResp.startsWith("ERROR")) {
                customDialogWithMsg.showDialogMessage("", connResp, false);
            } else {
                RestLoginResponseDto response = JsonUtil.jsonToObject(connResp, RestLoginResponseDto.class);
                if (response != null) {
                    // A parsed response can still be a refusal: a non-empty errorMsg is shown and
                    // nothing is saved.
                    if (StringUtility.isNotEmpty(response.getErrorMsg())) {
                        customDialogWithMsg.showDialogMessage("", response.getErrorMsg(), false);
                    } else {
                        customDialogWithMsg.dismiss();
                        branchSwitchSuccessHandler(response, isMainBranch);
                    }
                } else {
                    customDialogWithMsg.showDialogMessage("", "Failed while fetching Branch information, please try again.", false);
                }
            }
        }
    }


    /**
     * A row without the main-branch tag is treated as the main branch. The new institute's login
     * data is saved with the stored FCM token, and only then is the dashboard loaded.
     */
    private void branchSwitchSuccessHandler(RestLoginResponseDto response, Boolean isMainBranch) {

        if (isMainBranch == null) isMainBranch = true;

        loginService.saveInstData(context, response, PrefHelper.get(context).getAppFcmToken(), isMainBranch);
        loginService.loadDashboard(context, false);
    }

}
