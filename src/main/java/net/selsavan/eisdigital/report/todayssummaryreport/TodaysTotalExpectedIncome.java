/*
 * Shows the income expected today as a list of students with their installment amounts and a
 * total, fetched from the server after a permission check. onCreate runs initComponent first,
 * because the permission check, the dialog and the fetch all use the context and views it sets. It
 * then either starts FetchResultAsyncTask or shows an access-denied dialog that closes the screen.
 * The task posts the institute id with the saved access token and hands the reply to
 * successTaskHandler on the UI thread, which sums the amounts and binds CustomAdapter. Tapping a
 * row with a positive student id opens that student's full view through loadStudentFullView.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.base.dto.DashBoardNIADTO;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.TodaysExpectedIncomeDto;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.GetStudentFullViewDataAsyncTask;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;

public class TodaysTotalExpectedIncome extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_TodayTtlExpdIncm";

    Context context;
    Integer instituteId;
    String instituteCode;
    CustomDialogWithMsg customDialogWithMsg;
    FetchResultAsyncTask fetchTask;
    LinearLayout linearLayoutRecordCount;
    ListView listViewHeader;
    TextView tvTotalIncomeAmount;

    /**
     * Pattern "0" prints no decimals, so 350.7 shows as 351 and 12.2 as 12.
     */
    DecimalFormat formatter = new DecimalFormat("0");

    /**
     * Running sum filled by successTaskHandler; it starts at zero and is only added to there,
     * never reset.
     */
    Double totalIncomeAmount = 0D;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_total_expected_income);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
        // Permission is checked before any request; when denied no fetch starts and dismissing the
        // dialog ends the activity.
        if (MenuManager.isPermitted(RestActionEnum.expectedIncome, context))
            renderResult();
        else {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to access Expected Income", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run before renderResult and the permission check, since it sets the context, dialog and
     * views they use. Missing intent extras leave instituteId and instituteCode null.
     */
    public void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        // Clears any dismiss action so that closing the loading dialog on success does nothing;
        // successTaskHandler installs a finishing listener only on an error reply.
        customDialogWithMsg.dialog.setOnDismissListener(null);
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        instituteCode = (String) getIntent().getSerializableExtra("instituteCode");
        listViewHeader = findViewById(R.id.listViewHeader);
        tvTotalIncomeAmount = findViewById(R.id.tvTotalIncomeAmount);
        linearLayoutRecordCount = findViewById(R.id.linearLayoutRecordCount);

    }

    public void renderResult() {
        fetchTask = new FetchResultAsyncTask();
        fetchTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancelling a task still in flight stops AsyncTask from running onPostExecute, so the
        // handler does not touch views of a destroyed activity.
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        customDialogWithMsg.dismiss();
        super.onDestroy();
    }

    /**
     * Runs on the UI thread with the raw reply. An error reply turns the loading dialog into a
     * failure message whose dismissal closes the screen; otherwise the dialog is dismissed and the
     * JSON is read into TodaysExpectedIncomeDto. Any exception, such as a parse failure, is logged
     * and shown as a not-found view carrying the exception message.
     */
    public void successTaskHandler(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                customDialogWithMsg.showFailMessage("Fetching today's expected income...", true);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            } else {
                customDialogWithMsg.dismiss();
                TodaysExpectedIncomeDto todaysExpectedIncomeDto = (TodaysExpectedIncomeDto) JsonUtil.jsonToObject(response, TodaysExpectedIncomeDto.class);
                // An empty list hides the total row and shows a not-found message in place of the
                // list.
                if (todaysExpectedIncomeDto.getBoardNIADTOs().size() < 1) {
                    linearLayoutRecordCount.setVisibility(View.GONE);
                    CommonService.addRecordNotFoundView(context, listViewHeader, "No record found with the given search criteria.", "Record not available");
                } else {
                    List<DashBoardNIADTO> dashBoardNIADTOS = todaysExpectedIncomeDto.getBoardNIADTOs();
                    if (dashBoardNIADTOS.size() == 0) {
                        CommonService.addRecordNotFoundView(context,
                                listViewHeader, "No record found with the given search criteria.",
                                "Record not available");
                    } else {
                        linearLayoutRecordCount.setVisibility(View.VISIBLE);
                        // Example: amounts 150.4, null and 200.3 give a total of 350.7, shown as "
                        // 351". The label is rewritten on each pass, so the last write holds the
                        // full sum.
                        for (DashBoardNIADTO dashBoardNIADTO : dashBoardNIADTOS) {
                            // A null installment amount is left out of the sum.
                            if (dashBoardNIADTO.getInstAmt() != null) {
                                totalIncomeAmount = totalIncomeAmount + dashBoardNIADTO.getInstAmt();
                            }
                            tvTotalIncomeAmount.setText((" " + formatter.format(totalIncomeAmount)));
                        }

                        // The adapter gets the same list, so rows keep the order of the reply.
                        CustomAdapter customAdapter = new CustomAdapter(this, dashBoardNIADTOS);
                        listViewHeader.setAdapter(customAdapter);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "" + ex);
            CommonService.addRecordNotFoundView(context, listViewHeader, ex.getMessage(), "Unable to load data, try again.");
        }
    }

    /**
     * Click handler for one row; it keeps the row's DTO and reads the student id when clicked.
     */
    class MyOnclickListener implements View.OnClickListener {

        DashBoardNIADTO dashBoardNIADTO;
        public MyOnclickListener(DashBoardNIADTO dashBoardNIADTO) {
            this.dashBoardNIADTO = dashBoardNIADTO;
        }

        @Override
        public void onClick(View v) {
            loadStudentFullView(dashBoardNIADTO.getStudentId());
        }
    }

    /**
     * Builds each list row from the DashBoardNIADTO at the same position.
     */
    class CustomAdapter extends ArrayAdapter<DashBoardNIADTO> {
        private final Context context;
        private final List<DashBoardNIADTO> items;

        public CustomAdapter(Context context, List<DashBoardNIADTO> items) {
            // The -1 layout id is never inflated by the base class because getView is overridden.
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.layout_todays_expected_income_row, parent, false);

            TextView tvName = rowView.findViewById(R.id.tvName);
            TextView tvStudentName = rowView.findViewById(R.id.tvStudentName);
            TextView tvAmount = rowView.findViewById(R.id.tvAmount);
            // Rows start without a click action; one is attached only for a positive student id.
            rowView.setOnClickListener(null);
            try {
                DashBoardNIADTO result = items.get(position);
                // An empty or null name leaves the name fields unset; the rest of the row is
                // still filled in.
                if (result.getName() != null && !result.getName().isEmpty()) {
                    // The first character of the name fills the short name field, e.g. R for a
                    // name starting with R.
                    tvName.setText(result.getName().substring(0, 1));
                    tvStudentName.setText(result.getName());
                }
                if (result.getInstAmt() != null) {
                    tvAmount.setText((" " + formatter.format(result.getInstAmt())));
                }

                if (result.getStudentId() != null && result.getStudentId() > 0) {
                    rowView.setOnClickListener(new MyOnclickListener(result));
                }
            } catch (Exception ex) {
                // A failure while filling fields is only logged, so a partly filled row is still
                // returned.
                Log.e(LOG_TAG, "" + ex);
            }
            return rowView;
        }
    }

    /**
     * Posts to getTotalExpectedIncome with the saved access token while the loading dialog is
     * shown.
     */
    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Fetching today's expected income...");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("instituteId", instituteId);

            // Without an institute id the request is sent with no parameter map at all rather than
            // a map holding null.
            if (instituteId == null) {
                return HttpUtil.send(context,
                        UrlHelper.getEisUrl(context) + "/rest/admin/getTotalExpectedIncome", "post", null,
                        PrefHelper.get(context).getAccessToken());
            } else {
                return HttpUtil.send(context,
                        UrlHelper.getEisUrl(context) + "/rest/admin/getTotalExpectedIncome", "post", uriVariables,
                        PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the UI thread, so the handler may update views directly.
            successTaskHandler(response);
        }
    }

    /**
     * Builds the parameters for the student full view: studentId is always put, instituteId and
     * instituteCode only when set, and GetStudentFullViewDataAsyncTask performs the request.
     */
    private void loadStudentFullView(Integer studentId) {
        Map<String, Object> uriVariables = new HashMap<String, Object>(0);
        uriVariables.put("studentId", studentId);

        if (instituteId != null) {
            uriVariables.put("instituteId", instituteId);
        }
        if (StringUtility.isNotEmpty(instituteCode)) {
            uriVariables.put("instituteCode", instituteCode);
        }
        new GetStudentFullViewDataAsyncTask(context, uriVariables).execute();
    }
}
