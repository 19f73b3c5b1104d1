/*
 * Shows a paged list of post-dated cheques fetched from the server. Setup builds a search command
 * from the intent's date and institute and loads the first page if the user holds the pdcList
 * permission. A background task sends the command as JSON and parses the reply. The result either
 * replaces the list or is appended to it, depending on whether the command's start offset is zero.
 * The activity and the adapter share one list object, so appended rows show up through the
 * existing adapter. A load-more footer appears when the last row is bound.
 */
package net.selsavan.eisdigital.accounts;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.accounts.dto.PDCListAndCountDto;
import com.selsavan.accounts.dto.PdcListDetailDto;
import com.selsavan.accounts.dto.PdcSearchCommand;
import com.selsavan.base.enums.RestActionEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class PDCListActivity  extends AppCompatActivity {

    Context context;
    RecyclerView rvPDCList;
    SwipeRefreshLayout refreshLayoutPDC;
    LoadMoreOptions loadMoreOptions;
    /**
     * Page size. It is used both as the row count for every request and as the step for the footer
     * and scroll helpers.
     */
    final int recordLimit = 25;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Mutable request state shared by every load. Its start offset also tells the result handlers
     * whether a response is a first page or an appended page.
     */
    PdcSearchCommand searchCommand;
    /**
     * After a first-page load, this holds the same list instance the adapter holds, so appending
     * here appends to the adapter's data.
     */
    List<PdcListDetailDto> pdcList = new ArrayList<>(0);
    /**
     * The most recently started load. Replies from earlier loads are not applied.
     */
    FindPDCAsyncTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdclist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponent();

        // The list is only fetched when permitted. Otherwise the access-denied dialog closes the
        // activity when it is dismissed, and nothing is requested.
        if (MenuManager.isPermitted(RestActionEnum.pdcList, context)) {
            loadPDCList();
        } else {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to access PDC List", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PDCListActivity.this.finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pdc_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The case falls through to the superclass call in both branches, so the home item still
        // reaches the default handling after going back.
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuRefresh:
                taskWhileSwipe();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run before any load. It sets context, the views, the dialog, the load-more helper and
     * the initial search command that loadPDCList serialises.
     */
    private void initComponent() {
        context = this;

        rvPDCList  = findViewById(R.id.rvPDCList);
        refreshLayoutPDC = findViewById(R.id.refreshLayoutPDC);
        UtilityService.setSwipeRefreshColors(context, refreshLayoutPDC);
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvPDCList.setLayoutManager(linearLayoutManager);

        searchCommand = new PdcSearchCommand();
        // Both extras are read without null checks, so the launching intent must carry currentDate
        // as a Date and instituteId as an Integer.
        Date currentDate = (Date) getIntent().getExtras().get("currentDate");
        Integer instituteId = (Integer) getIntent().getExtras().get("instituteId");
        // The from and to dates are the same day, so the first query covers a single date.
        searchCommand.setDateFrom(DateUtility.dateToString(currentDate));
        searchCommand.setDateTo(DateUtility.dateToString(currentDate));
        searchCommand.setInstituteId(instituteId);
        searchCommand.setStart(0);
        searchCommand.setNoOfRows(recordLimit);

        loadMoreOptions = new LoadMoreOptions(context);

        refreshLayoutPDC.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                taskWhileSwipe();
            }
        });
    }

    /**
     * Keeps the date range and institute set at setup and sets start 0 and the page size. Start 0
     * makes the reply handled as a first page that replaces the list.
     */
    private void taskWhileSwipe() {
        searchCommand.setStart(0);
        searchCommand.setNoOfRows(recordLimit);
        loadPDCList();
    }

    private void loadPDCList() {
        // The whole search command travels as one JSON string under the jsonSearchCommand
        // parameter of a GET request.
        Map<String, String> paramMap = new HashMap<>(0);
        paramMap.put("jsonSearchCommand", JsonUtil.objectToJson(searchCommand));
        currentTask = new FindPDCAsyncTask();
        currentTask.execute(paramMap);
    }

    /**
     * Called with a View, which fits a layout onClick handler on the load-more footer. The next
     * offset is the number of rows already held: after a first page of 25, start becomes 25, and
     * the reply is appended.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        searchCommand.setStart(pdcList.size());
        searchCommand.setNoOfRows(recordLimit);
        loadPDCList();
    }

    /**
     * A non-zero start means the current request is a follow-up page rather than a fresh load.
     */
    private boolean isLoadMore(){
        return searchCommand.getStart() != 0;
    }

    /**
     * Runs the HTTP call off the main thread and handles the raw string reply back on the main
     * thread.
     */
    class FindPDCAsyncTask extends AsyncTask<Map, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshLayoutPDC.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Map... maps) {
            // Builds the endpoint from the role-based REST base URL plus /pdcSearch and sends the
            // stored access token with the request.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/pdcSearch", "GET", maps[0], PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (this != currentTask) {
                return;
            }
            refreshLayoutPDC.setRefreshing(false);
            getPDCSuccessHandler(s);
        }

        private boolean isLoadMore(){
            return searchCommand.getStart() != 0;
        }

        /**
         * Clears both progress indicators first so they stop on every outcome. Errors are shown
         * differently by mode: a dialog when paging, so rows already loaded stay visible, or an
         * empty-state view replacing the list on a first load.
         */
        private void getPDCSuccessHandler(String response) {
            try {
                loadMoreOptions.showLoadMoreProgress(false);
                refreshLayoutPDC.setRefreshing(false);
                if (HttpUtil.hasError(response)) {
                    Log.e("ExpensesSuccessHandler-", response);
                    if(isLoadMore()){
                        customDialogWithMsg.showDialogMessage("Unable to process", response, true);
                    } else
                        CommonService.addRecordNotFoundView(context, rvPDCList, response, "Sorry! Having trouble finding records");
                }  else {
                    // A null parse result on a first load shows the not-found view. On a load-more
                    // it is ignored and the current rows are kept.
                    PDCListAndCountDto searchResult = (PDCListAndCountDto) JsonUtil.jsonToObject(response, PDCListAndCountDto.class);
                    if(searchResult != null){
                        prepareLeadListView(searchResult);

                    } else {
                        if(!isLoadMore()){
                            CommonService.addRecordNotFoundView(context, rvPDCList, "No record found with the given search criteria.", "Record not available");
                        }
                    }
                }
            } catch (Exception ex){
                // Parsing or view errors are routed like server errors: a dialog when paging, and
                // the empty-state view with the exception message otherwise.
                Log.e("ExpenseSuccessHandler-", response);
                if(isLoadMore()){
                    customDialogWithMsg.showDialogMessage("Unable to process", ex.getMessage(), true);
                } else
                    CommonService.addRecordNotFoundView(context, rvPDCList, ex.getMessage(), "Sorry! Having trouble finding records");
            }
        }
    }

    /**
     * Merges a parsed page into the view. Load-more appends to the shared list and refreshes the
     * current adapter. A first load swaps in a new adapter built on the response list.
     */
    private void prepareLeadListView(PDCListAndCountDto pdcListAndCountDto) {
        List<PdcListDetailDto> pdcDetailDtos = pdcListAndCountDto.getPdcList();
        // An empty page on load-more changes no rows. The footer message below is still updated.
        if(pdcDetailDtos.size() > 0){
            if(isLoadMore()){
                pdcList.addAll(pdcDetailDtos);
                rvPDCList.getAdapter().notifyDataSetChanged();
            } else {
                pdcList = pdcDetailDtos;
                final PDCListAdapter pdcListAdapter = new PDCListAdapter(pdcDetailDtos, context);
                rvPDCList.setAdapter(pdcListAdapter);
                pdcListAdapter.notifyDataSetChanged();
                pdcListAdapter.notifyItemInserted(pdcList.size());
                // The handler fires on every bind. For example, with 25 items, binding position 24
                // is the last row, so the load-more footer is shown, and any earlier position
                // hides it.
                pdcListAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                    @Override
                    public void newRowAdded(int rowPosition, int itemCount) {
                        boolean isLastRow = rowPosition == itemCount-1;
                        loadMoreOptions.showLoadMoreLayout(isLastRow);
                    }
                });
            }
            // Hidden after each merge. It reappears only when the adapter binds the last row.
            loadMoreOptions.showLoadMoreLayout(false);
            if(isLoadMore()){
                // On load-more, the helper receives the page size and the new total row count to
                // position the list after appending.
                loadMoreOptions.setScrollToPosition(recordLimit, pdcList.size(), rvPDCList);
            }
        } else {
            if(!isLoadMore()){
                CommonService.addRecordNotFoundView(context, rvPDCList, "No record found with the given search criteria.", "Record not available");
            }
        }

        loadMoreOptions.showLoadMoreLayout(false);
        // Uses the page size, the rows held and the server's total count, so the footer reflects
        // how many of the total are loaded.
        loadMoreOptions.setFooterMsgLimit(recordLimit, pdcList.size(), pdcListAndCountDto.getTotalPDCCount());
    }

    /**
     * Inner class, so it reads the activity's resources and layout inflater directly. Its list
     * field is a reference to the list passed in, not a copy.
     */
    class PDCListAdapter extends RecyclerView.Adapter<PDCListAdapter.PDCListVH> {

        List<PdcListDetailDto> pdcList;
        Context context;
        /**
         * Set after construction; binding checks it for null, so rows bound before it is set skip
         * the footer callback.
         */
        MyRecyclerPositionHandler myRecyclerPositionHandler;

        public PDCListAdapter(List<PdcListDetailDto> pdcList, Context context) {
            this.context = context;
            this.pdcList = pdcList;
        }


        @Override
        public PDCListVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pdc_list_row, parent, false);
            return new PDCListVH(rowView);
        }

        @Override
        public void onBindViewHolder(PDCListVH pdcListVH, int position) {
            // Reports each bound position with the current item count, which drives the load-more
            // footer.
            if (myRecyclerPositionHandler != null)
                myRecyclerPositionHandler.newRowAdded(position, getItemCount());

            PdcListDetailDto pdcDetailDto = pdcList.get(position);
            pdcListVH.tvDate.setText(pdcDetailDto.getDateOfReciept());
            // A missing cheque date is shown as N/A instead of an empty cell.
            pdcListVH.tvPDCDate.setText(StringUtility.isNotEmpty(pdcDetailDto.getPdcDate()) ? pdcDetailDto.getPdcDate() : "N/A");
            pdcListVH.tvChequeNo.setText(pdcDetailDto.getChequeNo());
            pdcListVH.tvReceiptNo.setText(pdcDetailDto.getReceiptNo());

            // An empty status gets its own colour and the label Not Present. Matching of the other
            // values ignores case. Bounced is split by final status into Settled and Unsettled
            // colours. Any other status gets the row layout's default background.
            String status = pdcDetailDto.getPdcStatus();
            if(StringUtility.isEmpty(status)){
                pdcListVH.tvStatus.setBackgroundColor(getResources().getColor(R.color.pdcStausNP));
                status = "Not Present";
            } else {
                if (status.equalsIgnoreCase("credited")) {
                    pdcListVH.tvStatus.setBackgroundColor(getResources().getColor(R.color.enq_status_registered));
                } else if(status.equalsIgnoreCase("RAC") || status.equalsIgnoreCase("Return Against Cash")) {
                    pdcListVH.tvStatus.setBackgroundColor(getResources().getColor(R.color.enq_status_new));
                } else if(status.equalsIgnoreCase("Bounced") && pdcDetailDto.getFinalStatus().equalsIgnoreCase("Settled")){
                    pdcListVH.tvStatus.setBackgroundColor(getResources().getColor(R.color.pdcBouncedSettle));
                } else if(status.equalsIgnoreCase("Bounced") && pdcDetailDto.getFinalStatus().equalsIgnoreCase("Unsettled")) {
                    pdcListVH.tvStatus.setBackgroundColor(getResources().getColor(R.color.backgroundFullpaid));
                } else {
                    pdcListVH.tvStatus.setBackground(pdcListVH.defaultStatusBackground == null ? null : pdcListVH.defaultStatusBackground.newDrawable(getResources()));
                }
            }
            pdcListVH.tvStatus.setText(status);
            pdcListVH.tvUniqueNo.setText(pdcDetailDto.getUniqueId());
            pdcListVH.tvName.setText(pdcDetailDto.getName());
            // The amount is turned into text by string concatenation before it is displayed.
            pdcListVH.tvAmount.setText(pdcDetailDto.getAmount()+"");
        }

        @Override
        public int getItemCount() {
            return pdcList.size();
        }

        /**
         * Looks up every row field once, when the holder is created, so binding only sets text and
         * colour.
         */
        class PDCListVH extends RecyclerView.ViewHolder {
            public TextView tvDate;
            public TextView tvPDCDate;
            public TextView tvChequeNo;
            public TextView tvReceiptNo;
            public TextView tvUniqueNo;
            public TextView tvStatus;
            public TextView tvAmount;
            public TextView tvName;
            Drawable.ConstantState defaultStatusBackground;

            public PDCListVH(View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvPDCDate = itemView.findViewById(R.id.tvPDCDate);
                tvChequeNo = itemView.findViewById(R.id.tvChequeNo);
                tvReceiptNo = itemView.findViewById(R.id.tvReceiptNo);
                tvUniqueNo = itemView.findViewById(R.id.tvUniqueNo);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                defaultStatusBackground = tvStatus.getBackground() == null ? null : tvStatus.getBackground().getConstantState();
                tvAmount = itemView.findViewById(R.id.tvAmount);
                tvName = itemView.findViewById(R.id.tvName);
            }
        }

        /**
         * Set only for the adapter created on a first load. It is not changed when later pages are
         * appended.
         */
        public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
            this.myRecyclerPositionHandler = myRecyclerPositionHandler;
        }

        public void RemoveMyRecyclerPositionHandler() {

        }
    }
}
