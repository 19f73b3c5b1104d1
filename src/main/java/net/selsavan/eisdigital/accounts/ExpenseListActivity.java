/*
 * Shows a paged, filterable list of expenses fetched from a REST service, and lets the user
 * verify, delete, edit, pay or download each row. Every fetch serialises the shared
 * ExpenseSearchCommand, runs FindExpensesAsyncTask, and hands the reply to
 * getExpensesSuccessHandler, which fills the lookup lists and then calls prepareExpenseListView.
 * The command's start offset decides the mode: zero replaces the list, and any other value appends
 * a further page of 25. The search dialog reads the lookup lists that the last successful fetch
 * stored. It writes the user's choices back into the same command before fetching again. Row
 * actions live in the inner adapter, whose AsyncTasks update single rows in place rather than
 * reloading.
 */
package net.selsavan.eisdigital.accounts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.accounts.Tax;
import com.selsavan.accounts.command.ExpenseSearchCommand;
import com.selsavan.accounts.dto.ExpenseDetailRecordAndCountDto;
import com.selsavan.accounts.dto.ExpensesDetailDTO;
import com.selsavan.accounts.hib.ExpensesType;
import com.selsavan.accounts.hib.Expensesfor;
import com.selsavan.base.enums.RestActionEnum;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * The inner classes are non-static, so the adapters, listeners and AsyncTasks all reach these
 * activity fields directly. Among them are customDialogWithMsg, permissionUtility,
 * expenseForDownload and the selection vectors, so they all share one state per screen.
 */
public class ExpenseListActivity extends AppCompatActivity {

    /**
     * Page size for every fetch. The same number is passed to LoadMoreOptions for scrolling and
     * the footer, so changing it here changes paging, scrolling and the footer count together.
     */
    final int recordLimit = 25;

    /**
     * Always this activity, assigned in initComponent. Every helper that uses it runs after
     * onCreate.
     */
    Context context;

    RecyclerView rvExpenseList;

    CustomDialogWithMsg customDialogWithMsg;

    SwipeRefreshLayout expListParentLayout;

    LoadMoreOptions loadMoreOptions;

    /**
     * Carries both the filter criteria and the paging window (start, noOfRows). It is serialised
     * unchanged on every fetch, so whatever the last search set stays in effect until
     * taskWhileSwipe replaces the object.
     */
    ExpenseSearchCommand expenseSearchCommand;

    /**
     * The rows shown so far. The adapter is given this same list, so a delete in the adapter
     * shrinks it too. Its size is the start offset for the next page: after a first page of 25 and
     * one delete, the next request starts at 24.
     */
    List<ExpensesDetailDTO> expensesDetailDTOS;

    ExpenseDetailRecordAndCountDto recordAndCountDto;

    /**
     * Remembers the row whose attachment was requested, so the download can be started again from
     * onRequestPermissionsResult after the user answers the permission prompt.
     */
    ExpensesDetailDTO expenseForDownload;
    /**
     * Tax picked in the search spinner. It can be the "Select Tax" entry with id -2, which
     * setParamAndSearchExpense ignores.
     */
    Tax selectedTax;

    /**
     * Rebuilt every time the search dialog opens. The type and "for" pickers are reopened from the
     * text fields of the current search dialog.
     */
    AlertDialog expenseTypeDialog, expenseForDialog, taxDialog, searchDialog;

    ListView listViewCommon;

    CustomAdapterExpensesType expensesTypeAdaper;

    /**
     * Replaced with the server's list on each successful fetch. The type picker is then built from
     * whatever list is current when the search dialog opens.
     */
    List<ExpensesType> expensesTypes = new ArrayList<ExpensesType>(0),
            expensesTypesClone = new ArrayList<ExpensesType>(0);

    List<Expensesfor> expensesforList = new ArrayList<Expensesfor>(0);

    private List<Tax> taxes;
    /**
     * Lookup maps from the last fetch. Their keys are the codes sent back in the search command,
     * and their values are the labels shown in the spinners. The search form converts a chosen
     * label back into its key by value lookup.
     */
    private Map paymentStatus;
    private Map<Integer, String> verifiedStatusList;
    private Map<Integer, String> expenseDuration;

    /**
     * Current multi-selections in the type and "for" pickers. Entries are matched by id rather
     * than by reference, because the pickers can hold different object instances for the same id.
     */
    Vector<ExpensesType> selectedExpenseTypes = new Vector<ExpensesType>(0);
    Vector<Expensesfor> selectedExpenseFors = new Vector<Expensesfor>(0);

    /**
     * Remembered summary text, so a reopened search dialog shows the last confirmed picker
     * selection. Both start empty.
     */
    private String expTypeButtonTextDefault = "", expForButtonTextDefault = "";

    PermissionUtility permissionUtility;


    /**
     * The layout must be inflated before initComponent, because initComponent looks up the
     * RecyclerView and SwipeRefreshLayout by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponent();
    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground, for example
     * after the expense detail screen. Each time it refetches with the current search command, so
     * filters set earlier are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MenuManager.isPermitted(RestActionEnum.expenseList, context)) {
            expenseSearchCommand.setStart(0);
            loadExpenseList();
        } else {
            // The list screen cannot be used without permission, so dismissing the access-denied
            // dialog closes the activity.
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Expense List", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ExpenseListActivity.this.finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.context_menu_expense_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The refresh menu item takes the same path as a swipe: all filters are cleared and the first
     * page is fetched again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.addExpense:
                openAddExpenseForm();
                break;
            case R.id.menuRefresh:
                taskWhileSwipe();
                break;
            case R.id.menuSearch:
                toggleSearchDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Creates the helpers, wires the list and sets up a first-page command of start 0 and 25 rows.
     * It must run before onResume, which checks the permission through context and may call
     * loadExpenseList.
     */
    private void initComponent() {
        context = this;
        permissionUtility = new PermissionUtility(this);

        rvExpenseList = (RecyclerView) findViewById(R.id.rvExpenseList);

        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        expListParentLayout = (SwipeRefreshLayout) findViewById(R.id.expListParentLayout);
        UtilityService.setSwipeRefreshColors(context, expListParentLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvExpenseList.setLayoutManager(linearLayoutManager);

        expenseSearchCommand = new ExpenseSearchCommand();
        expenseSearchCommand.setStart(0);
        expenseSearchCommand.setNoOfRows(recordLimit);

        loadMoreOptions = new LoadMoreOptions(context);

        // The check on isRefreshing means the reload only runs when the swipe gesture actually
        // started a refresh.
        expListParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (expListParentLayout.isRefreshing())
                    taskWhileSwipe();
            }
        });

    }

    /**
     * A full reset. A new search command drops every filter and the stored tax, and the row list
     * is emptied, so the fetch that follows runs in first-page mode (start 0) and replaces the
     * list.
     */
    private void taskWhileSwipe() {
        selectedTax = null;
        expensesDetailDTOS = new ArrayList<>(0);
        expenseSearchCommand = new ExpenseSearchCommand();
        expenseSearchCommand.setStart(0);
        expenseSearchCommand.setNoOfRows(recordLimit);
        loadExpenseList();
    }

    /**
     * The server receives the whole command as one JSON string under the key jsonSearchCommand.
     * Each call starts a new FindExpensesAsyncTask, because an AsyncTask instance can run only
     * once.
     */
    private void loadExpenseList() {
        Map map = new HashMap(0);
        map.put("jsonSearchCommand", JsonUtil.objectToJson(expenseSearchCommand));
        new FindExpensesAsyncTask().execute(map);
    }

    /**
     * Paging mode is derived from the offset alone. Start 0 means a fresh list; any other value
     * means the reply is appended. Both the progress indicator and the handling of empty or error
     * replies follow from this.
     */
    private boolean isLoadMore() {
        return expenseSearchCommand.getStart() != 0;
    }

    /**
     * Takes a View so it can be used as a click handler; the view itself is ignored. The offset
     * becomes the number of rows already held: with 25 shown, the server is asked for rows from 25
     * onwards, 25 at a time.
     */
    public void loadMoreData(View v) {
        loadMoreOptions.showLoadMoreProgress(true);
        expenseSearchCommand.setStart(expensesDetailDTOS.size());
        expenseSearchCommand.setNoOfRows(recordLimit);
        loadExpenseList();
    }

    /**
     * Runs on the UI thread after every list fetch. Both progress indicators are stopped first, so
     * neither keeps spinning whichever mode was active.
     */
    private void getExpensesSuccessHandler(String result) {
        try {
            loadMoreOptions.showLoadMoreProgress(false);
            expListParentLayout.setRefreshing(false);
            // Only a reply without an error is parsed. The lookup lists are stored before the rows
            // are drawn, so the search dialog has data as soon as a first fetch succeeds.
            if (!HttpUtil.hasError(result)) {
                ExpenseDetailRecordAndCountDto expenseRecordAndCountDto = (ExpenseDetailRecordAndCountDto) JsonUtil.jsonToObject(result, ExpenseDetailRecordAndCountDto.class);
                if (expenseRecordAndCountDto != null) {
                    expensesTypes = expenseRecordAndCountDto.getExpensesTypes();
                    expensesforList = expenseRecordAndCountDto.getExpensesForList();
                    taxes = expenseRecordAndCountDto.getTaxes();
                    paymentStatus = expenseRecordAndCountDto.getPaymentStatus();
                    verifiedStatusList = expenseRecordAndCountDto.getVerifiedStatusList();
                    expenseDuration = expenseRecordAndCountDto.getExpenseDuration();
                    prepareExpenseListView(expenseRecordAndCountDto);
                } else {
                    if (!isLoadMore()) {
                        CommonService.addRecordNotFoundView(context,
                                rvExpenseList,
                                "No record found with the given search criteria.",
                                "Record not available");
                    }

                }

            } else {
                // An error reply replaces the list with a message view on a first-page fetch.
                // During load-more it only shows a dialog, so the rows already loaded stay
                // visible.
                Log.e("ExpensesSuccessHandler-", result);
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Unable to process", result, true);
                } else {
                    CommonService.addRecordNotFoundView(context,
                            rvExpenseList,
                            result,
                            "Sorry! Having trouble finding records");
                }
            }
        } catch (Exception e) {
            // Parse or drawing failures are handled the same way as an error reply, but show the
            // exception message instead of the server text.
            Log.e("ExpenseSuccessHandler-", result);
            if (isLoadMore()) {
                customDialogWithMsg.showDialogMessage("Unable to process", e.getMessage(), true);
            } else {
                CommonService.addRecordNotFoundView(context,
                        rvExpenseList,
                        e.getMessage(),
                        "Sorry! Having trouble finding records");
            }
        }
    }

    /**
     * Merges one page of results into the list and resets the paging controls. A non-empty page is
     * appended in load-more mode or replaces the list otherwise. An empty page clears the list
     * only on a first-page fetch.
     */
    private void prepareExpenseListView(ExpenseDetailRecordAndCountDto expenseRecordAndCountDto) {
        List<ExpensesDetailDTO> expList = expenseRecordAndCountDto.getExpensesDetailDTOS();
        if (expList.size() > 0) {
            if (isLoadMore()) {
                expensesDetailDTOS.addAll(expList);
            } else {
                // On a fresh search the server's list itself becomes the shared row list, so later
                // load-more pages are appended into that list.
                expensesDetailDTOS = expList;
            }

            // A new adapter is attached after every page, so the RecyclerView starts binding from
            // the top again. That is why load-more mode asks LoadMoreOptions to scroll afterwards.
            ExpenseListAdapter ela = new ExpenseListAdapter(expensesDetailDTOS, context);
            rvExpenseList.setAdapter(ela);
            ela.notifyDataSetChanged();
            ela.notifyItemInserted(expensesDetailDTOS.size());
            loadMoreOptions.showLoadMoreLayout(false);
            // The load-more footer appears only when the last row is bound: with 50 rows, binding
            // position 49 shows it and any other position hides it.
            ela.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int dataCount) {
                    loadMoreOptions.showLoadMoreLayout((position == dataCount - 1));
                }
            });
            // Receives the page size and the new row count, for example 25 and 50 after the second
            // page, so LoadMoreOptions can scroll to the newly added rows.
            if (isLoadMore()) {
                loadMoreOptions.setScrollToPosition(recordLimit, expensesDetailDTOS.size(), rvExpenseList);
            }
        } else {
            // An empty first page shows the "no record" view and resets the list to empty. An
            // empty load-more page leaves the existing rows alone and only updates the footer.
            if (!isLoadMore()) {
                CommonService.addRecordNotFoundView(context,
                        rvExpenseList,
                        "No record found with the given search criteria.",
                        "Record not available");
                expensesDetailDTOS = new ArrayList<>(0);
            }

        }
        loadMoreOptions.showLoadMoreLayout(false);
        // Footer text is based on the rows held against the server total, for example 50 shown out
        // of 120 records.
        loadMoreOptions.setFooterMsgLimit(recordLimit, expensesDetailDTOS.size(), expenseRecordAndCountDto.getTotalRecords());
    }

    /**
     * Downloads a row's attachment through DownloadDataService. Any failure, including a path
     * without a "/", is reported as a toast instead of being thrown.
     */
    public void download(ExpensesDetailDTO f) {
        try {
            // The saved file name is the second "/"-separated segment of the path: "bills/a.pdf"
            // gives "a.pdf" and "x/y/z.pdf" gives "y". A path with no "/" makes index 1 throw,
            // which the catch below handles.
            String fileName = f.getPath().split("/")[1];
            String fileUrlWithFileName = f.getPath();
            DownloadDataService ds = new DownloadDataService(context);
            ds.download(fileUrlWithFileName, fileName, "");
        } catch (Exception e) {
            Log.e("DownloadExpenseAttch->", "" + e);
            Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the storage-write request is handled. When it is granted, the pending expense stored by
     * handleDownloadCall is downloaded. A denial shows a toast and leaves expenseForDownload set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (expenseForDownload != null) {
                        download(expenseForDownload);
                    }
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Builds a fresh search form on every open, filled from the current search command and the
     * lookup lists of the last fetch. The taxes, paymentStatus, verifiedStatusList and
     * expenseDuration lists are read here, so the form relies on a successful fetch having stored
     * them. Nothing is fetched until the Search button passes validation in
     * setParamAndSearchExpense.
     */
    private void toggleSearchDialog() {
        if (paymentStatus == null || verifiedStatusList == null || expenseDuration == null) {
            Toast.makeText(context, "Search options are not loaded yet, please refresh", Toast.LENGTH_LONG).show();
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.layout_expense_search_popup, null);
        final EditText etExpenseType = (EditText) v.findViewById(R.id.etExpenseType);
        final EditText etExpenseFor = (EditText) v.findViewById(R.id.etExpenseFor);
        EditText etBillNo = (EditText) v.findViewById(R.id.etBillNo);
        EditText etAmountFrom = (EditText) v.findViewById(R.id.etAmountFrom);
        EditText etAmountTo = (EditText) v.findViewById(R.id.etAmountTo);
        Spinner spTax = (Spinner) v.findViewById(R.id.spTax);
        Spinner spStatus = (Spinner) v.findViewById(R.id.spStatus);
        Spinner spVerify = (Spinner) v.findViewById(R.id.spVerify);
        Spinner spDuration = (Spinner) v.findViewById(R.id.spDuration);
        EditText etDateFrom = (EditText) v.findViewById(R.id.etDateFrom);
        EditText etDateTo = (EditText) v.findViewById(R.id.etDateTo);
        CheckBox cbPayment = (CheckBox) v.findViewById(R.id.cbPayment);
        final LinearLayout layoutCustomDuration = (LinearLayout) v.findViewById(R.id.layoutCustomDuration);

        // Earlier criteria are copied back into the fields, so reopening the form shows the active
        // filters rather than blanks.
        etBillNo.setText(expenseSearchCommand.getBillNo());

        if (expenseSearchCommand.getAmountFrom() != null) {
            etAmountFrom.setText("" + expenseSearchCommand.getAmountFrom());
        }

        if (expenseSearchCommand.getAmountTo() != null) {
            etAmountTo.setText("" + expenseSearchCommand.getAmountTo());
        }

        if (StringUtility.isNotEmpty(expenseSearchCommand.getDateFrom())) {
            etDateFrom.setText(expenseSearchCommand.getDateFrom());
        }

        if (StringUtility.isNotEmpty(expenseSearchCommand.getDateTo())) {
            etDateTo.setText(expenseSearchCommand.getDateTo());
        }
        cbPayment.setChecked(expenseSearchCommand.isPayment());

        // The type and "for" fields show the last confirmed summary text, not a fresh summary of
        // the selection vectors.
        etExpenseType.setText(expTypeButtonTextDefault);
        etExpenseFor.setText(expForButtonTextDefault);

        etExpenseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expenseTypeDialog != null)
                    expenseTypeDialog.show();
            }
        });

        etExpenseFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expenseForDialog != null)
                    expenseForDialog.show();
            }
        });

        if (taxes != null) {
            // the "Select Tax" placeholder is added only once, even when the dialog is reopened
            if (taxes.isEmpty() || !Integer.valueOf(-2).equals(taxes.get(0).getTaxId())) {
                Tax tax = new Tax();
                tax.setTaxId(-2);
                tax.setDisplayName("Select Tax");
                taxes.add(0, tax);
            }
            spTax.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, taxes));
            spTax.setVisibility(View.VISIBLE);
        } else {
            spTax.setVisibility(View.GONE);
        }

        // Restores the earlier tax choice by looking up selectedTax in the current taxes list with
        // indexOf.
        if (taxes != null) {
            spTax.setSelection(taxes.indexOf(selectedTax));
        }

        // Only records the spinner choice; the command is updated when Search is pressed, so
        // cancelling the dialog leaves the search command unchanged.
        spTax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTax = (Tax) parent.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Position 0 is a placeholder, so the spinner position of a status is its iteration
        // position plus one. If the stored status key is the second key iterated, statusIndex
        // becomes 2. Any key that does not match leaves position 0 selected.
        List paymentStatusList = new ArrayList(0);
        paymentStatusList.add(0, "Select Payment Status");
        int statusIndex = 0;
        int counter = 1;
        for (Object key : paymentStatus.keySet()) {
            paymentStatusList.add(paymentStatus.get(key).toString());

            if (key.toString().equals(expenseSearchCommand.getPaymentStatus())) {
                statusIndex = counter;
            }
            counter++;
        }
        spStatus.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, paymentStatusList));
        spStatus.setSelection(statusIndex);

        // Same layout as the payment-status spinner: a placeholder at position 0, then one entry
        // per map value. The entry whose key matches the stored verified status is selected.
        List verStatusList = new ArrayList(0);
        verStatusList.add(0, "Select Verify Status");
        int vIndex = 0;
        int vCounter = 1;
        for (Object key : verifiedStatusList.keySet()) {
            verStatusList.add(verifiedStatusList.get(key));

            if (key.toString().equals(expenseSearchCommand.getVerifiedStatus())) {
                vIndex = vCounter;
            }
            vCounter++;
        }
        spVerify.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, verStatusList));
        spVerify.setSelection(vIndex);


        // Keys here are compared with equals against the stored Integer durationDay, not via
        // toString, so the restored position depends on both sides being Integer.
        List durationList = new ArrayList(0);
        durationList.add(0, getResources().getString(R.string.selectDuration));
        int dIndex = 0;
        int dCounter = 1;
        for (Object key : expenseDuration.keySet()) {
            durationList.add(expenseDuration.get(key));

            if (key.equals(expenseSearchCommand.getDurationDay())) {
                dIndex = dCounter;
            }
            dCounter++;
        }
        spDuration.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, durationList));
        spDuration.setSelection(dIndex);


        // Both picker dialogs are rebuilt against this form's text fields, so confirming a
        // selection updates the field of the dialog that is currently open.
        prepareExpenseSelectionDialog(etExpenseType);
        prepareExpenseForSelectionDialog(etExpenseFor);

        // The custom date range is shown only while the selected label is exactly "Custom"; any
        // other choice hides it.
        spDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getSelectedItem();
                if (item.equals("Custom")) {
                    layoutCustomDuration.setVisibility(View.VISIBLE);
                } else {
                    layoutCustomDuration.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etDateFrom.setOnClickListener(new CustomDatePickerOnClickListener(etDateFrom));
        etDateTo.setOnClickListener(new CustomDatePickerOnClickListener(etDateTo));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        // Null listeners here and real ones attached in onShow. A button wired through the builder
        // would always close the dialog, while this way a failed amount check keeps the form open.
        builder.setPositiveButton("Search", null)
                .setNegativeButton("Cancel", null);
        searchDialog = builder.create();
        // The buttons exist only once the dialog is shown, so they are coloured and given their
        // click handlers in this callback.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button cancel = searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancel.setTextColor(getResources().getColor(R.color.btnCancelText));

                Button btnSearch = searchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnSearch.setTextColor(getResources().getColor(R.color.colorPrimary));

                btnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the form back from v, the inflated view captured from the
                        // enclosing method, not from the clicked button.
                        setParamAndSearchExpense(v);
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchDialog.dismiss();
                    }
                });
            }
        });
        // Stops an outside tap from throwing away the filled-in form.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    /**
     * Builds (but does not show) the multi-select dialog for expense types. The field's click
     * listener shows it. Ok writes a summary of the selection into the field; Cancel closes it
     * without changing that text, although the checkboxes have already updated
     * selectedExpenseTypes.
     */
    private void prepareExpenseSelectionDialog(final EditText etExpenseType) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);
            // listViewCommon is shared with prepareExpenseForSelectionDialog and ends up holding
            // whichever list was built last.
            listViewCommon = (ListView) dialogView.findViewById(R.id.listView);

            final EditText etFind = (EditText) dialogView.findViewById(R.id.etSearch);
            etFind.setVisibility(View.GONE);
            // Built from the type list of the last successful fetch, so the choices change when a
            // fetch returns different types.
            expensesTypeAdaper = new CustomAdapterExpensesType(context, expensesTypes);
            listViewCommon.setAdapter(expensesTypeAdaper);

            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showSelectedExpTypeOnButton(etExpenseType);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customTitleView = inflater1.inflate(R.layout.layout_course_custom_title, null, false);

            customTitleView.findViewById(R.id.btnOK).setVisibility(View.GONE);

            TextView title = (TextView) customTitleView.findViewById(R.id.textView3);
            title.setText("Select Expense Type");

            customTitleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedExpTypeOnButton(etExpenseType);
                    expenseTypeDialog.cancel();
                }
            });


            builder.setCustomTitle(customTitleView);

            expenseTypeDialog = builder.create();
            expenseTypeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    expenseTypeDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    expenseTypeDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });


        } catch (Exception e) {
            Log.e("prepareExpTypeDialog->", "" + e);
        }
    }

    /**
     * Row adapter for the type picker. Each row is a checkbox and a label, and their state comes
     * from selectedExpenseTypes.
     */
    class CustomAdapterExpensesType extends ArrayAdapter<ExpensesType> {
        private Context context;
        private List<ExpensesType> items = new ArrayList<>(0);


        public CustomAdapterExpensesType(Context context, List<ExpensesType> values) {
            super(context, -1, values);

            // Rows are drawn from a private list of new ExpensesType objects built from the input.
            // The tags therefore hold those objects, which is why selection matching compares ids.
            for (ExpensesType obj : values) {
                items.add(new ExpensesType(obj));
            }

            this.context = context;

        }

        /**
         * Each call inflates a new row view. The checkbox starts unchecked and is checked only
         * when its id is found in the selection.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);


            try {
                CheckBox chkCourse = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView lbl = (TextView) rowView.findViewById(R.id.label);


                final ExpensesType recCourse = items.get(position);
                lbl.setText(recCourse.getName());
                lbl.setTag(recCourse);
                chkCourse.setTag(recCourse);
                // Matching by id lets a selection stored from an earlier dialog still show as
                // checked in a rebuilt dialog with different object instances.
                for (ExpensesType obj : selectedExpenseTypes) {
                    if (obj.getExpensesTypeId().equals(recCourse.getExpensesTypeId())) {
                        chkCourse.setChecked(true);
                        break;
                    }
                }


                chkCourse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox ck = (CheckBox) view;
                        handleItemCheckUncheck(ck);

                    }

                });

                // Tapping the label toggles the checkbox. This assumes the label's parent is a
                // LinearLayout whose first child is that checkbox; any other row layout throws,
                // and the error is only logged.
                lbl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout ll = (LinearLayout) view.getParent();
                        CheckBox ck = (CheckBox) ll.getChildAt(0);
                        if (ck.isChecked())
                            ck.setChecked(false);
                        else {
                            ck.setChecked(true);
                        }
                        handleItemCheckUncheck(ck);
                    }
                });

            } catch (Exception e) {
                Log.e("ExpenseTypeAdapter->", "" + e);
            }

            return rowView;
        }

        public void updateData(List<ExpensesType> items) {
            clear();
            addAll(items);
        }

    }

    /**
     * Keeps selectedExpenseTypes in step with one checkbox. Unchecking removes the first entry
     * with the same id. Checking appends the tagged object.
     */
    private void handleItemCheckUncheck(CheckBox ck) {
        ExpensesType course = (ExpensesType) ck.getTag();
        if (!ck.isChecked()) {
            // The loop breaks right after removing, because changing a Vector while its iterator
            // is still in use throws ConcurrentModificationException.
            for (ExpensesType ct : selectedExpenseTypes) {
                if (ct.getExpensesTypeId().equals(course.getExpensesTypeId())) {
                    selectedExpenseTypes.remove(ct);
                    break;
                }
            }
        } else {
            selectedExpenseTypes.add(course);
        }
    }

    /**
     * Summarises the selection as text and stores it for the next time the form is built. With
     * nothing selected, the stored text is cleared.
     */
    private void showSelectedExpTypeOnButton(EditText etExpenseType) {
        if (selectedExpenseTypes.isEmpty()) {
            expTypeButtonTextDefault = "";
            etExpenseType.setText(expTypeButtonTextDefault);
        } else {
            StringBuilder sb = new StringBuilder();
            // Four or more selections collapse to the first name plus a count, e.g. "Rent and 3
            // more." for four types.
            if (selectedExpenseTypes.size() > 3) {
                sb.append(selectedExpenseTypes.get(0).getName())
                        .append(" and " + (selectedExpenseTypes.size() - 1) + " more.");

            } else {
                for (ExpensesType obj : selectedExpenseTypes) {
                    sb.append(obj.getName()).append(", ");
                }
                // Up to three names are joined with ", ", and these two deletes remove the final
                // comma and space: "A, B, " becomes "A, B".
                sb.deleteCharAt(sb.length() - 1);
                sb.deleteCharAt(sb.length() - 1);
            }
            expTypeButtonTextDefault = sb.toString();
            etExpenseType.setText(expTypeButtonTextDefault);
        }
    }


    /**
     * Same dialog pattern as the type picker, but for "expense for" entries, with its own layout
     * and selectedExpenseFors as its state.
     */
    private void prepareExpenseForSelectionDialog(final EditText etExpenseFor) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.course_dialog_layout, null);
            listViewCommon = (ListView) dialogView.findViewById(R.id.listView);


            CustomAdapterExpensesFor adapter = new CustomAdapterExpensesFor(context);
            listViewCommon.setAdapter(adapter);

            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showSelectedExpForOnButton(etExpenseFor);

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customTitleView = inflater1.inflate(R.layout.layout_course_custom_title, null, false);

            customTitleView.findViewById(R.id.btnOK).setVisibility(View.GONE);

            TextView title = (TextView) customTitleView.findViewById(R.id.textView3);
            title.setText("Select Expense For");

            customTitleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedExpForOnButton(etExpenseFor);
                    expenseForDialog.cancel();
                }
            });


            builder.setCustomTitle(customTitleView);

            expenseForDialog = builder.create();
            expenseForDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    expenseForDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    expenseForDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.btnCancelText));

                }
            });


        } catch (Exception e) {
            Log.e("prepareExpTypeDialog->", "" + e);
        }
    }

    /**
     * Unlike the type adapter, this one reads expensesforList directly, so its rows are the list
     * objects themselves rather than new instances.
     */
    class CustomAdapterExpensesFor extends ArrayAdapter<Expensesfor> {
        private Context context;
        private List<Expensesfor> items;

        public CustomAdapterExpensesFor(Context context) {
            super(context, -1, expensesforList);
            this.context = context;
            items = expensesforList;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);


            try {
                CheckBox chkCourse = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView lbl = (TextView) rowView.findViewById(R.id.label);

                final Expensesfor recCourse = items.get(position);
                lbl.setText(recCourse.getName());
                lbl.setTag(recCourse);
                chkCourse.setTag(recCourse);
                // The checked state again comes from an id match, so previously confirmed choices
                // stay ticked in a rebuilt dialog.
                for (Expensesfor obj : selectedExpenseFors) {
                    if (obj.getExpensesForId().equals(recCourse.getExpensesForId())) {
                        chkCourse.setChecked(true);
                        break;
                    }
                }

                chkCourse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox ck = (CheckBox) view;
                        handleExpForCheckUncheck(ck);

                    }

                });

                lbl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout ll = (LinearLayout) view.getParent();
                        CheckBox ck = (CheckBox) ll.getChildAt(0);
                        if (ck.isChecked())
                            ck.setChecked(false);
                        else {
                            ck.setChecked(true);
                        }
                        handleExpForCheckUncheck(ck);
                    }
                });


            } catch (Exception e) {
                Log.e("ExpenseTypeAdapter->", "" + e);
            }

            return rowView;
        }

    }

    /**
     * Same add/remove logic as handleItemCheckUncheck, applied to selectedExpenseFors by
     * expensesForId.
     */
    private void handleExpForCheckUncheck(CheckBox ck) {
        Expensesfor course = (Expensesfor) ck.getTag();
        if (!ck.isChecked()) {
            for (Expensesfor ct : selectedExpenseFors) {
                if (ct.getExpensesForId().equals(course.getExpensesForId())) {
                    selectedExpenseFors.remove(ct);
                    break;
                }
            }
        } else {
            selectedExpenseFors.add(course);
        }
    }

    /**
     * Same summary rules as for types: more than three gives "first and N more.", otherwise a
     * comma-separated list with the trailing separator cut.
     */
    private void showSelectedExpForOnButton(EditText etExpenseFor) {
        if (selectedExpenseFors.isEmpty()) {
            etExpenseFor.setText(expForButtonTextDefault);
        } else {
            StringBuilder sb = new StringBuilder();
            if (selectedExpenseFors.size() > 3) {
                sb.append(selectedExpenseFors.get(0).getName())
                        .append(" and " + (selectedExpenseFors.size() - 1) + " more.");

            } else {
                for (Expensesfor obj : selectedExpenseFors) {
                    sb.append(obj.getName()).append(", ");
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.deleteCharAt(sb.length() - 1);
            }
            expForButtonTextDefault = sb.toString();
            etExpenseFor.setText(expForButtonTextDefault);
        }
    }

    /**
     * Copies the form into the shared search command and then fetches. If the amount range check
     * fails it returns early, so the dialog stays open and nothing is fetched.
     */
    private void setParamAndSearchExpense(View v) {

        Spinner spStatus = (Spinner) v.findViewById(R.id.spStatus);
        Spinner spVerify = (Spinner) v.findViewById(R.id.spVerify);
        Spinner spDuration = (Spinner) v.findViewById(R.id.spDuration);
        EditText etDateFrom = (EditText) v.findViewById(R.id.etDateFrom);
        EditText etDateTo = (EditText) v.findViewById(R.id.etDateTo);
        EditText etBillNo = (EditText) v.findViewById(R.id.etBillNo);
        EditText etAmountFrom = (EditText) v.findViewById(R.id.etAmountFrom);
        EditText etAmountTo = (EditText) v.findViewById(R.id.etAmountTo);
        CheckBox cbPayment = (CheckBox) v.findViewById(R.id.cbPayment);
        LinearLayout layoutCustomDuration = (LinearLayout) v.findViewById(R.id.layoutCustomDuration);

        // Selected ids become a bracketed comma list: ids 3, 7 and 12 give "(3,7,12)". With none
        // selected the value stays "" and no brackets are added.
        StringBuilder strExpTypeIds = new StringBuilder();
        for (ExpensesType et : selectedExpenseTypes) {
            if (strExpTypeIds.length() > 0) {
                strExpTypeIds.append(",").append(et.getExpensesTypeId());
            } else {
                strExpTypeIds.append(et.getExpensesTypeId().toString());
            }
        }
        String param = strExpTypeIds.toString();
        if (StringUtility.isNotEmpty(param)) {
            param = "(" + param + ")";
        }
        expenseSearchCommand.setExpensesType(param);


        StringBuilder strExpForIds = new StringBuilder();
        for (Expensesfor expFor : selectedExpenseFors) {
            if (strExpForIds.length() > 0) {
                strExpForIds.append(",").append(expFor.getExpensesForId());
            } else {
                strExpForIds.append(expFor.getExpensesForId().toString());
            }
        }
        param = strExpForIds.toString();
        if (StringUtility.isNotEmpty(param)) {
            param = "(" + param + ")";
        }
        expenseSearchCommand.setExpensesFor(param);

        // The placeholder id -2 is never sent. If nothing real is chosen, the tax type in the
        // command is cleared.
        if (selectedTax != null && selectedTax.getTaxId() != -2) {
            expenseSearchCommand.setTaxType(selectedTax.getTaxId().toString());
        } else {
            expenseSearchCommand.setTaxType("");
        }

        expenseSearchCommand.setBillNo(etBillNo.getText().toString());

        // Each amount is first reset to null and set again only if its text parses as a Double.
        // Blank or non-numeric input therefore leaves no bound.
        expenseSearchCommand.setAmountFrom(null);
        try {
            Double d = Double.parseDouble(etAmountFrom.getText().toString());
            expenseSearchCommand.setAmountFrom(d);
        } catch (Exception e) {
        }
        expenseSearchCommand.setAmountTo(null);
        try {
            Double d = Double.parseDouble(etAmountTo.getText().toString());
            expenseSearchCommand.setAmountTo(d);
        } catch (Exception e) {
            Log.e("amountTo==", e.getMessage());
        }
        // With both amounts parsed, a range is checked and amountType becomes 1. From 500 to 100
        // sets an error on the field and stops. Otherwise, with any amount filled, amountType
        // becomes 2.
        if (expenseSearchCommand.getAmountFrom() != null
                && expenseSearchCommand.getAmountTo() != null) {
            if (expenseSearchCommand.getAmountFrom() > expenseSearchCommand.getAmountTo()) {
                etAmountFrom.setError("Amount From must be lower than Amount To");
                return;
            }
            expenseSearchCommand.setAmountType(1);
        } else if (StringUtility.isNotEmpty(etAmountFrom.getText().toString())
                || StringUtility.isNotEmpty(etAmountTo.getText().toString())) {
            expenseSearchCommand.setAmountType(2);
        }

        // The spinner returns a label, so the key is found by scanning for the matching value. The
        // placeholder matches no value and clears the filter to "".
        String statusKey = "";
        for (Object key : paymentStatus.keySet()) {
            if (spStatus.getSelectedItem().equals(paymentStatus.get(key).toString())) {
                statusKey = key.toString();
                break;
            }
        }

        if (StringUtility.isNotEmpty(statusKey)) {
            expenseSearchCommand.setPaymentStatus(statusKey);
        } else {
            expenseSearchCommand.setPaymentStatus("");
        }

        String vKey = "";
        for (Object key : verifiedStatusList.keySet()) {
            if (spVerify.getSelectedItem().equals(verifiedStatusList.get(key))) {
                vKey = key.toString();
                break;
            }
        }

        if (StringUtility.isNotEmpty(vKey)) {
            expenseSearchCommand.setVerifiedStatus(vKey);
        } else {
            expenseSearchCommand.setVerifiedStatus("");
        }

        // The duration label is mapped back to its Integer key the same way. The labelled break
        // stops at the first key whose label matches. The placeholder sets durationDay to null.
        String dValue = (String) spDuration.getSelectedItem();

        if (!dValue.equalsIgnoreCase(getResources().getString(R.string.selectDuration))) {
            dCounter:
            for (Object key : expenseDuration.keySet()) {
                if (dValue.equals(expenseDuration.get(key))) {
                    expenseSearchCommand.setDurationDay((Integer) key);
                    break dCounter;
                }
            }
        } else {
            expenseSearchCommand.setDurationDay(null);
        }

        // The date fields are copied only when the duration key is 0. For any other key, dates
        // from an earlier custom search stay in the command unchanged.
        if (expenseSearchCommand.getDurationDay() != null && expenseSearchCommand.getDurationDay() == 0) {
            expenseSearchCommand.setDateFrom(etDateFrom.getText().toString());
            expenseSearchCommand.setDateTo(etDateTo.getText().toString());
        }

        expenseSearchCommand.setPayment(cbPayment.isChecked());
        expenseSearchCommand.setStart(0);
        // The fetch is started before the dialog is dismissed. Both run on the UI thread, so the
        // order does not affect the result.
        loadExpenseList();
        searchDialog.dismiss();
    }

    /**
     * Closes the list before opening the add form, so this screen is not left underneath it; a
     * null id asks for a new expense.
     */
    private void openAddExpenseForm() {
        finish();
        AppNavigator.addExpense(context, null);
    }

    /**
     * Opens a date picker that writes into its stored field. It only reacts when the clicked view
     * has one of the two date-field ids.
     */
    class CustomDatePickerOnClickListener implements View.OnClickListener {

        EditText editText;

        public CustomDatePickerOnClickListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.etDateFrom:
                    TimeUtility.openDatePicker(editText, context);
                    break;
                case R.id.etDateTo:
                    TimeUtility.openDatePicker(editText, context);
                    break;
            }
        }
    }

    /**
     * Fetches one page of expenses off the UI thread. Both onPreExecute and onPostExecute run on
     * the UI thread, so they can touch views safely.
     */
    class FindExpensesAsyncTask extends AsyncTask<Map, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paging mode picks the indicator: the footer spinner for load-more, or the
            // pull-to-refresh spinner for a first page.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                expListParentLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Map... params) {

            // A GET to the role-specific REST base plus /findExpenses, carrying the map with the
            // JSON command and the stored access token. The raw reply string goes to the handler
            // unchanged.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/findExpenses",
                    "GET",
                    params[0],
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            getExpensesSuccessHandler(s);
        }
    }


    /**
     * Binds expense rows and owns the row actions: verify, unverify, delete, edit, pay, full view
     * and download. Its list is the activity's row list itself, so removing a row here also
     * changes the next load-more offset.
     */
    class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.ExpenseVH> {


        MyRecyclerPositionHandler myRecyclerPositionHandler;

        List<ExpensesDetailDTO> expensesDetailDTOS;

        Context context;

        public ExpenseListAdapter(List<ExpensesDetailDTO> expensesDetailDTOS, Context context) {
            this.expensesDetailDTOS = expensesDetailDTOS;
            this.context = context;
        }

        @NonNull
        @Override
        public ExpenseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = getLayoutInflater();
            View rowView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_expense_list_row, parent, false);

            return new ExpenseVH(rowView);
        }

        @Override
        public void onBindViewHolder(@NonNull ExpenseVH holder, int position) {
            ExpensesDetailDTO obj = expensesDetailDTOS.get(position);

            // Reports every bind to the position handler, which shows the load-more footer only
            // for the last row.
            if (myRecyclerPositionHandler != null) {
                myRecyclerPositionHandler.newRowAdded(position, getItemCount());
            }

            // Holders are recycled, so listeners from the previous row are cleared first. A view
            // skipped below, such as tvUnPaid on a paid row, is then left with no listener.
            holder.ivFullview.setOnClickListener(null);

            holder.ivDelete.setOnClickListener(null);
            holder.ivEdit.setOnClickListener(null);

            holder.ivVerify.setOnClickListener(null);
            holder.ivNotVerify.setOnClickListener(null);

            holder.tvUnPaid.setOnClickListener(null);


            // The {changedStatus} placeholder is filled in by verifyPayment or notVerifyPayment.
            // Bill number and date are labelled in bold markup, and a missing bill number appears
            // as "N/A".
            String shortDesc = "Expense status changed to {changedStatus}, " + obj.getExpensesFor() + " (" + obj.getExpensesType() + ") ";
            String longDesc = shortDesc + " <b>Bill No</b> " + (StringUtility.isNotEmpty(obj.getBillNo()) ? obj.getBillNo() : "N/A")
                    + ", <b>Bill Date</b> " + obj.getBillDate();

            String expRemark = longDesc + ", <b>Expense Remark </b> " + obj.getRemark();


            holder.tvBillNo.setText((StringUtility.isNotEmpty(obj.getBillNo()) ? obj.getBillNo() : "N/A"));
            holder.tvBillDate.setText(obj.getBillDate());
            holder.tvExpType.setText(obj.getExpensesType());
            holder.tvExpFor.setText(obj.getExpensesFor());

            // Math.round on the amount shows whole numbers only: 1249.5 becomes "1250" and 1249.4
            // becomes "1249".
            holder.tvExpAmount.setText("" + Math.round(obj.getAmount()));


            // The tax row is shown only when the row has a tax name. A tax name without an amount
            // shows "N/A" instead of a number.
            if (StringUtility.isNotEmpty(obj.getTaxName())) {
                holder.taxRow.setVisibility(View.VISIBLE);
                holder.tvTax.setText(obj.getTaxName());
                if (obj.getTaxAmount() != null) {
                    holder.tvTaxAmount.setText("" + Math.round(obj.getTaxAmount()));
                } else {
                    holder.tvTaxAmount.setText("N/A");
                }

            } else {
                holder.taxRow.setVisibility(View.GONE);
            }

            holder.tvRemark.setText(obj.getRemark());


            // One MyOnclickListener type serves every action view; it picks the action from the id
            // of the clicked view.
            holder.ivFullview.setOnClickListener(new MyOnclickListener(obj, "Expense status changed to {changedStatus}", expRemark, holder.ivVerify, holder.ivNotVerify, holder.tvPaid, holder.tvUnPaid));

            // The adapter position at bind time is stored as a tag and handed to the delete task.
            holder.ivDelete.setTag(position);
            holder.ivDelete.setOnClickListener(new MyOnclickListener(obj, "Expense status changed to {changedStatus}", expRemark, holder.ivVerify, holder.ivNotVerify, holder.tvPaid, holder.tvUnPaid));
            holder.ivEdit.setOnClickListener(new MyOnclickListener(obj, "Expense status changed to {changedStatus}", expRemark, holder.ivVerify, holder.ivNotVerify, holder.tvPaid, holder.tvUnPaid));

            holder.ivVerify.setOnClickListener(new MyOnclickListener(obj, "Expense status changed to {changedStatus}", expRemark, holder.ivVerify, holder.ivNotVerify, holder.tvPaid, holder.tvUnPaid));
            holder.ivNotVerify.setOnClickListener(new MyOnclickListener(obj, "Expense status changed to {changedStatus}", expRemark, holder.ivVerify, holder.ivNotVerify, holder.tvPaid, holder.tvUnPaid));

            // The download icon is shown and wired only when the row has an attachment path;
            // otherwise it is hidden and its listener cleared.
            if (StringUtility.isNotEmpty(obj.getPath())) {
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivDownload.setOnClickListener(new MyOnclickListener(obj, "Expense status changed to {changedStatus}", expRemark, holder.ivVerify, holder.ivNotVerify, holder.tvPaid, holder.tvUnPaid));
            } else {
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivDownload.setOnClickListener(null);
            }
            holder.itemView.findViewById(R.id.tvLabelDownload).setVisibility(holder.ivDownload.getVisibility());

            // Exactly one of the two verify icons is visible, and tapping it asks to switch to the
            // other state.
            if (obj.isVerified()) {
                holder.ivVerify.setVisibility(View.VISIBLE);
                holder.ivNotVerify.setVisibility(View.GONE);
            } else {
                holder.ivNotVerify.setVisibility(View.VISIBLE);
                holder.ivVerify.setVisibility(View.GONE);
            }
            holder.itemView.findViewById(R.id.tvLabelVerify).setVisibility(holder.ivVerify.getVisibility());
            holder.itemView.findViewById(R.id.tvLabelNotVerify).setVisibility(holder.ivNotVerify.getVisibility());


            // A null payment status counts as unpaid. Only the unpaid label is clickable, which
            // opens the payment-date dialog.
            if (obj.getPaymentStatus() != null && obj.getPaymentStatus()) {
                holder.tvPaid.setVisibility(View.VISIBLE);
                holder.tvUnPaid.setVisibility(View.GONE);
            } else {
                holder.tvPaid.setVisibility(View.GONE);
                holder.tvUnPaid.setVisibility(View.VISIBLE);
                holder.tvUnPaid.setOnClickListener(new MyOnclickListener(obj, "Expense status changed to {changedStatus}", expRemark, holder.ivVerify, holder.ivNotVerify, holder.tvPaid, holder.tvUnPaid));
            }
        }

        @Override
        public int getItemCount() {
            return expensesDetailDTOS.size();
        }

        /**
         * Holds the row views. Every status view starts hidden, and onBindViewHolder decides which
         * ones to show for each row.
         */
        class ExpenseVH extends RecyclerView.ViewHolder {
            public TextView tvLongDesc, tvShortDesc,
                    tvBillNo, tvBillDate,
                    tvExpType, tvExpFor, tvExpAmount, tvTax, tvTaxAmount, tvRemark,
                    tvPaid, tvUnPaid;

            public ImageView ivDelete, ivEdit, ivFullview, ivDownload, ivNotVerify, ivVerify;

            public TableRow taxRow;


            public ExpenseVH(@NonNull View itemView) {
                super(itemView);

                tvBillNo = (TextView) itemView.findViewById(R.id.tvBillNo);
                tvBillDate = (TextView) itemView.findViewById(R.id.tvBillDate);
                tvExpType = (TextView) itemView.findViewById(R.id.tvExpType);
                tvExpFor = (TextView) itemView.findViewById(R.id.tvExpFor);

                tvTax = (TextView) itemView.findViewById(R.id.tvTax);
                tvTaxAmount = (TextView) itemView.findViewById(R.id.tvTaxAmount);
                tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);

                ivFullview = (ImageView) itemView.findViewById(R.id.ivFullview);
                ivNotVerify = (ImageView) itemView.findViewById(R.id.ivNotVerify);
                ivVerify = (ImageView) itemView.findViewById(R.id.ivVerify);

                tvPaid = (TextView) itemView.findViewById(R.id.tvPaid);
                tvUnPaid = (TextView) itemView.findViewById(R.id.tvUnPaid);

                tvLongDesc = (TextView) itemView.findViewById(R.id.tvLongDesc);
                tvShortDesc = (TextView) itemView.findViewById(R.id.tvShortDesc);
                ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
                ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
                ivDownload = (ImageView) itemView.findViewById(R.id.ivDownload);

                taxRow = (TableRow) itemView.findViewById(R.id.taxRow);

                tvExpAmount = (TextView) itemView.findViewById(R.id.tvExpAmount);

                ivNotVerify.setVisibility(View.GONE);
                ivVerify.setVisibility(View.GONE);
                tvPaid.setVisibility(View.GONE);
                tvUnPaid.setVisibility(View.GONE);
            }


        }

        public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
            this.myRecyclerPositionHandler = myRecyclerPositionHandler;
        }

        public void RemoveMyRecyclerPositionHandler() {

        }

        /**
         * Captures one row's data and its status views, so that the confirm dialogs and AsyncTasks
         * can later update that row's icons directly, without a rebind.
         */
        class MyOnclickListener implements View.OnClickListener {

            ExpensesDetailDTO expensesDetailDTO;
            ImageView ivVerify, ivNotVerify;
            TextView tvPaid, tvUnpaid;
            String shortDesc, longDesc;

            public MyOnclickListener(ExpensesDetailDTO expensesDetailDTO, String shortDesc, String longDesc,
                                     ImageView ivVerify, ImageView ivNotVerify, TextView tvPaid, TextView tvUnpaid) {
                this.expensesDetailDTO = expensesDetailDTO;
                this.shortDesc = shortDesc;
                this.longDesc = longDesc;

                this.ivVerify = ivVerify;
                this.ivNotVerify = ivNotVerify;
                this.tvPaid = tvPaid;
                this.tvUnpaid = tvUnpaid;

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.ivDelete:
                        Integer position = (Integer) v.getTag();
                        deleteExpense(expensesDetailDTO, position);
                        break;
                    case R.id.ivEdit:
                        editExpense(expensesDetailDTO);
                        break;
                    case R.id.ivFullview:
                        showExpenseDetailsFullview(expensesDetailDTO);
                        break;
                    case R.id.ivDownload:
                        downloadAttachment(expensesDetailDTO);
                        break;
                    case R.id.tvUnPaid:
                        changeStatusToPay(expensesDetailDTO, tvPaid, tvUnpaid);
                        break;
                    case R.id.ivNotVerify:
                        // The not-verified icon asks to verify, and the verified icon asks to
                        // unverify. Both send the row's transaction id together with the template
                        // descriptions.
                        verifyPayment(expensesDetailDTO.getTransactionId(), shortDesc, longDesc, ivNotVerify, ivVerify);
                        break;
                    case R.id.ivVerify:
                        notVerifyPayment(expensesDetailDTO.getTransactionId(), shortDesc, longDesc, ivNotVerify, ivVerify);
                        break;

                }

            }

        }

        /**
         * Opens the detail screen for this expense id. On return, onResume refetches the list.
         */
        private void showExpenseDetailsFullview(ExpensesDetailDTO exp) {
            AppNavigator.expenseDetails(context, exp.getExpensesId());
        }

        /**
         * After confirmation, posts status 1 for the transaction. For example, "Expense status
         * changed to {changedStatus}" is sent as "Expense status changed to verified".
         */
        private void verifyPayment(final Integer transactionId, final String shortDesc, final String longDesc, final ImageView ivNotVerify, final ImageView ivVerify) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle("Confirm")
                    .setMessage("Are you sure to change status to verified ?")
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Map map = new HashMap(0);
                            map.put("txId", transactionId);
                            // The description fields are sent only when both templates are
                            // non-empty; otherwise only txId, status and statusName go out.
                            if (StringUtility.isNotEmpty(longDesc) && StringUtility.isNotEmpty(shortDesc)) {
                                map.put("shortDesc", shortDesc.replace("{changedStatus}", "verified"));
                                map.put("longDesc", longDesc.replace("{changedStatus}", "verified"));
                            }

                            map.put("status", 1);
                            map.put("statusName", "verified");

                            new ChangeVerifyStatusAsyncTask(ivNotVerify, ivVerify).execute(map);
                        }
                    })
                    .setNegativeButton("Cancel", null);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        }

        /**
         * Mirror of verifyPayment. It posts status 0, and the placeholder becomes "not verified".
         */
        private void notVerifyPayment(final Integer transactionId, final String shortDesc, final String longDesc, final ImageView ivNotVerify, final ImageView ivVerify) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle("Confirm")
                    .setMessage("Are you sure to change status to Not Verified ?")
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Map map = new HashMap(0);
                            map.put("txId", transactionId);
                            if (StringUtility.isNotEmpty(longDesc) && StringUtility.isNotEmpty(shortDesc)) {
                                map.put("shortDesc", shortDesc.replace("{changedStatus}", "not verified"));
                                map.put("longDesc", longDesc.replace("{changedStatus}", "not verified"));
                            }

                            map.put("status", 0);
                            map.put("statusName", "not verified");

                            new ChangeVerifyStatusAsyncTask(ivNotVerify, ivVerify).execute(map);
                        }
                    })
                    .setNegativeButton("Cancel", null);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        }

        /**
         * Checks the delete permission before asking for confirmation. After confirming, it posts
         * the expense id with a fixed short description and a long description listing amount,
         * bill number, bill date and remark.
         */
        private void deleteExpense(ExpensesDetailDTO expensesDetailDTO, Integer position) {
            if (!MenuManager.isPermitted(RestActionEnum.deleteExpense, context)) {
                customDialogWithMsg.showAccessDeniedDialog(context, "You do not have permission to Delete Expense");
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle("Confirm")
                        .setMessage("Are you sure to delete expense ?")
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The long description is built from the row's current values, so
                                // the record sent with the delete matches what the user saw.
                                String shortDesc = "Expense deleted, " + expensesDetailDTO.getExpensesFor() + " (" + expensesDetailDTO.getExpensesType() + ")";
                                String longDesc = shortDesc + ", <b>Amount</b> " + expensesDetailDTO.getAmount();
                                longDesc = longDesc + ", <b>Bill No</b> " + (StringUtility.isNotEmpty(expensesDetailDTO.getBillNo()) ? expensesDetailDTO.getBillNo() : "N/A")
                                        + ", <b>Bill Date</b> " + expensesDetailDTO.getBillDate();

                                String expRemark = longDesc + ", <b>Expense Remark </b> " + expensesDetailDTO.getRemark();
                                Map map = new HashMap(0);
                                map.put("expensesId", expensesDetailDTO.getExpensesId());

                                map.put("shortDesc", "Expense Deleted");
                                map.put("longDesc", expRemark);


                                new DeleteExpenseAsyncTask(expensesDetailDTO, position).execute(map);

                            }
                        })
                        .setNegativeButton("Cancel", null);
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                    }
                });
                dialog.show();
            }
        }

        /**
         * Asks for a payment date, defaulting to today and chosen through a picker because the
         * field cannot be typed into. It then posts the date for this expense.
         */
        private void changeStatusToPay(final ExpensesDetailDTO expensesDetailDTO, final TextView tvPaid, final TextView tvUnpaid) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle("Change Payment Date");
            final TextInputLayout textInputLayout = new TextInputLayout(context);
            final EditText input = new EditText(context);

            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            input.setLayoutParams(lp);
            input.setTextColor(getResources().getColor(R.color.black));
            input.setHint("Payment Date");
            input.setFocusable(false);
            input.setText(DateUtility.dateToString(new Date()));
            input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimeUtility.openDatePicker(input, context);
                }
            });

            textInputLayout.addView(input, lp);
            builder.setView(textInputLayout);
            builder.setIcon(R.drawable.ic_verify_green_24dp);
            builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (StringUtility.isNotEmpty(input.getText().toString())) {
                        // The chosen date is written onto the row object before the request is
                        // sent, so the object holds it whatever the server answers.
                        expensesDetailDTO.setPaymentDate(input.getText().toString());
                        Map map = new HashMap(0);
                        map.put("expensesId", expensesDetailDTO.getExpensesId());
                        map.put("paymentDate", expensesDetailDTO.getPaymentDate());

                        new ChangePaymentDateAsyncTask(expensesDetailDTO, tvPaid, tvUnpaid).execute(map);
                        dialog.dismiss();
                    } else {
                        input.setError("Required");
                    }

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            final androidx.appcompat.app.AlertDialog changeStatusDialog = builder.create();
            changeStatusDialog.setCanceledOnTouchOutside(false);
            changeStatusDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    changeStatusDialog.getButton(AlertDialog.BUTTON_POSITIVE).
                            setTextColor(getResources().getColor(R.color.colorPrimary));
                    changeStatusDialog.getButton(AlertDialog.BUTTON_NEGATIVE).
                            setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            changeStatusDialog.show();


        }

        private void editExpense(ExpensesDetailDTO exp) {
            AppNavigator.addExpense(context, exp.getExpensesId());
        }

        private void downloadAttachment(ExpensesDetailDTO exp) {
            handleDownloadCall(exp);
        }


        /**
         * Posts a verify-status change. On success it flips the row's two icons locally according
         * to the status that was sent, without a refetch, and records that status on the rows of
         * the transaction so a rebind shows it too.
         */
        class ChangeVerifyStatusAsyncTask extends AsyncTask<Map, Void, String> {

            Map param;
            ImageView ivNotVerify, ivVerify;

            public ChangeVerifyStatusAsyncTask(ImageView ivNotVerify, ImageView ivVerify) {
                this.ivNotVerify = ivNotVerify;
                this.ivVerify = ivVerify;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                customDialogWithMsg.showLoading("Changing status.\nPlease wait...");
            }

            @Override
            protected String doInBackground(Map... maps) {
                // The request map is kept in a field, so onPostExecute can read which status was
                // sent. AsyncTask makes writes made in doInBackground visible to onPostExecute.
                param = maps[0];
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/changeVerifiedStatus",
                        "POST",
                        param, PrefHelper.get(context).getAccessToken());
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Only a reply that is not failed, has no error, is non-empty and equals "true" in
                // any case counts as success. Every other reply shows the same failure message.
                if (!HttpUtil.isFailed(s) && !HttpUtil.hasError(s) && !StringUtility.isEmpty(s)) {
                    if (s.equalsIgnoreCase("true")) {
                        customDialogWithMsg.showSuccessMessage("Status changed successfully", true);
                        if ((Integer) param.get("status") == 1) {
                            ivVerify.setVisibility(View.VISIBLE);
                            ivNotVerify.setVisibility(View.GONE);
                        } else {
                            ivVerify.setVisibility(View.GONE);
                            ivNotVerify.setVisibility(View.VISIBLE);
                        }
                        ((View) ivVerify.getParent()).findViewById(R.id.tvLabelVerify).setVisibility(ivVerify.getVisibility());
                        ((View) ivVerify.getParent()).findViewById(R.id.tvLabelNotVerify).setVisibility(ivNotVerify.getVisibility());
                        for (ExpensesDetailDTO exp : expensesDetailDTOS) {
                            if (param.get("txId").equals(exp.getTransactionId())) {
                                exp.setVerified((Integer) param.get("status") == 1);
                            }
                        }
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to change status", true);
                    }


                } else {
                    customDialogWithMsg.showFailMessage("Failed to change status", true);
                }
            }
        }

        /**
         * Posts the delete. On a "true" reply it removes the row from the shared list and animates
         * removal at the row's current index.
         */
        class DeleteExpenseAsyncTask extends AsyncTask<Map, Void, String> {

            Map param;
            ExpensesDetailDTO expensesDetailDTO;
            Integer position;

            public DeleteExpenseAsyncTask(ExpensesDetailDTO expensesDetailDTO, Integer position) {
                this.expensesDetailDTO = expensesDetailDTO;
                this.position = position;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                customDialogWithMsg.showLoading("Deleting .\nPlease wait...");
            }

            @Override
            protected String doInBackground(Map... maps) {
                param = maps[0];
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/deleteExpense",
                        "POST",
                        param, PrefHelper.get(context).getAccessToken());
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (!HttpUtil.isFailed(s) && !HttpUtil.hasError(s) && !StringUtility.isEmpty(s)) {
                    if (s.equalsIgnoreCase("true")) {
                        // Removal looks up the DTO's current index, not the bind-time position. The
                        // shared list shrinks, so the next load-more offset also drops by one.
                        int index = expensesDetailDTOS.indexOf(expensesDetailDTO);
                        if (index >= 0) {
                            expensesDetailDTOS.remove(index);
                            notifyItemRemoved(index);
                        }
                        customDialogWithMsg.showSuccessMessage("Expense deleted successfully", true);
                    } else {
                        Log.e("deleteExpense()-->", s);
                        customDialogWithMsg.showFailMessage("Failed to delete expense", true);
                    }


                } else {
                    Log.e("deleteExpense()-->", s);
                    customDialogWithMsg.showFailMessage("Failed to delete expense", true);
                }
            }
        }


        /**
         * Posts the new payment date. On a "true" reply it marks the row object paid and swaps the
         * row's Unpaid label for Paid; any other reply leaves both labels as they were.
         */
        class ChangePaymentDateAsyncTask extends AsyncTask<Map, Void, String> {
            ExpensesDetailDTO expensesDetailDTO;
            TextView tvPaid, tvUnpaid;

            public ChangePaymentDateAsyncTask(ExpensesDetailDTO expensesDetailDTO, TextView tvPaid, TextView tvUnpaid) {
                this.expensesDetailDTO = expensesDetailDTO;
                this.tvPaid = tvPaid;
                this.tvUnpaid = tvUnpaid;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                customDialogWithMsg.showLoading("Please wait...");
            }

            @Override
            protected String doInBackground(Map... maps) {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/changeExPaymentdate",
                        "POST",
                        maps[0],
                        PrefHelper.get(context).getAccessToken());

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!HttpUtil.isFailed(s) && !HttpUtil.hasError(s) && !StringUtility.isEmpty(s)) {
                    if (s.equalsIgnoreCase("true")) {
                        expensesDetailDTO.setPaymentStatus(true);
                        tvPaid.setVisibility(View.VISIBLE);
                        tvUnpaid.setVisibility(View.GONE);
                        customDialogWithMsg.showSuccessMessage("Payment Date changed successfully", true);
                    } else {
                        Log.e("chngePaymentStatus()-->", s);
                        customDialogWithMsg.showFailMessage("Failed to change payment date", true);
                    }


                } else {
                    Log.e("chngePaymentStatus()-->", s);
                    customDialogWithMsg.showFailMessage("Failed to change payment date", true);
                }
            }
        }


        /**
         * Stores the expense first, so a later permission grant can start the same download. The
         * download begins here only if the storage-write check reports it as already granted.
         */
        void handleDownloadCall(ExpensesDetailDTO exp) {
            expenseForDownload = exp;

            if (permissionUtility.isWriteStorageGranted() && expenseForDownload != null) {
                download(expenseForDownload);
            }
        }

    }


}
