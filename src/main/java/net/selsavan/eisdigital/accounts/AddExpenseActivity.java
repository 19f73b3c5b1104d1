/*
 * Shows a form for adding or editing an expense: it fetches the form's data and options from a
 * REST service and posts the filled command back. onCreate calls initComponent to bind views and
 * listeners. If the addExpense action is permitted, LoadExpenseAsyncTask then fetches a
 * RestExpenseCommand, and prepareAddExpenseForm copies it into the fields, the two spinners and
 * two searchable selection dialogs. The tax section is rebuilt inside layoutTax and layoutTaxTotal
 * from one shared row layout: from bifurcations fetched by GetTaxBifAsyncTask, from the expense's
 * stored bifurcations, or as a free Tax Name and Amount pair for the Other tax. On Save, chained
 * validators write each accepted value into the command, and SaveExpenseAsyncTask posts it as
 * JSON; restExpenseCommand is shared by all of these and stays null until a load succeeds.
 */
package net.selsavan.eisdigital.accounts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.accounts.Tax;
import com.selsavan.accounts.command.RestExpenseCommand;
import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.accounts.hib.ExpensesType;
import com.selsavan.accounts.hib.Expensesfor;
import com.selsavan.accounts.hib.TaxBifurcation;
import com.selsavan.accounts.hib.TransactionTax;
import com.selsavan.accounts.hib.TransactionTaxBifurcation;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.stud.dto.SingleFieldMasterDto;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

/**
 * Keeps no state across recreation: savedInstanceState is not read, and every onCreate with
 * permission fetches the form from the server again.
 */
public class AddExpenseActivity extends AppCompatActivity {

    /**
     * Set to this activity in initComponent; the inner tasks, adapters and dialogs use it for HTTP
     * calls, inflation and resources.
     */
    Context context;
    /**
     * etDated is looked up inside layoutPaymentMode under the id etDate, not from the activity
     * root. etExpenseType and etExpenseFor show the chosen names and open the selection dialogs
     * when clicked.
     */
    EditText etAmount, etBillDate, etBillNo, etRemark, etDueDate, etPaymentDate, etDated, etExpenseType, etExpenseFor;
    /**
     * spPaymentMode holds SingleFieldMasterDto entries and spTax holds Tax entries; both adapters
     * show each item's toString text.
     */
    Spinner spPaymentMode, spTax;
    /**
     * The lists inside the two selection dialogs; their adapters are replaced on every change of
     * the search text.
     */
    ListView listViewExpenseType, listViewExpenseFor;
    /**
     * layoutTax holds one inflated row per bifurcation, or the Tax Name row for Other.
     * layoutTaxTotal holds the read-only total row, the Amount row for Other, or the stored Amount
     * rows. layoutPaymentMode holds the reference, date, bank, branch and city fields.
     */
    LinearLayout layoutTax, layoutTaxTotal, layoutPaymentMode;

    /**
     * Set from a tapped row in the expense-for dialog, or from the stored id when an expense
     * loads; validateExpenseFor requires it to be non-null with an id other than -1.
     */
    Expensesfor selectedExpensefor;

    /**
     * Set from a tapped row in the expense-type dialog, or from the stored id when an expense
     * loads; validateExpenseType applies the same null and -1 checks.
     */
    ExpensesType selectedExpensesType;
    /**
     * Built once per load by the prepare...SelectionDialog methods and reused on every click, so
     * search text and list contents persist between openings.
     */
    AlertDialog expenseTypeDialog, expenseForDialog;
    TextInputLayout tiExpenseType, tiExpenseFor, tiPaymentDate;

    /**
     * One instance shows the loading, failure and success messages of every task in this screen;
     * some handlers attach dismiss listeners to its dialog field after showing a message.
     */
    CustomDialogWithMsg customDialogWithMsg;

    private String expenseTypeButtonTextDefault = "Select Expense Type";
    private String expenseTypeButtonText = expenseTypeButtonTextDefault;

    private String expenseForButtonTextDefault = "Select Expense For";
    private String expenseForButtonText = expenseForButtonTextDefault;

    /**
     * Replaced by each successful load. The validators write into its expenses command, which
     * saveExpense serialises, and the tax code reads and replaces its bifurcation lists.
     */
    RestExpenseCommand restExpenseCommand;
    // The tax parts of the expense as loaded; a Save writes the form's parts into the command, not here.
    private List<TransactionTaxBifurcation> loadedTaxBifurcations;
    /**
     * Updated on every spinner selection; it decides which payment fields onChangePaymentMode
     * shows and which validatePaymentMode requires.
     */
    private SingleFieldMasterDto selectedPaymentMode;
    /**
     * cbTax shows or hides the tax rows and is copied into the tax status on Save; cbPaid shows or
     * hides the payment date and becomes the payment status.
     */
    CheckBox cbTax, cbPaid;

    /**
     * Taken from the intent extra expensesId. When present it is sent with the load request, and
     * the screen then behaves as an edit whenever the reply's expenses command carries an id.
     */
    Integer expensesId;

    /**
     * Must run after setContentView and before the load starts, because the load and its handlers
     * use these views and customDialogWithMsg. Every field click goes through a
     * CustomOnClickListener that switches on the view id, so a new clickable field also needs a
     * case there.
     */
    public void initComponent() {
        context = this;

        // Without extras expensesId stays null and the load asks for a blank form.
        if (getIntent().getExtras() != null) {
            expensesId = (Integer) getIntent().getExtras().get("expensesId");
        }
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        etBillNo = (EditText) findViewById(R.id.etBillNo);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etRemark = (EditText) findViewById(R.id.etRemark);
        etPaymentDate = (EditText) findViewById(R.id.etPaymentDate);
        spPaymentMode = findViewById(R.id.spPaymentMode);
        tiExpenseType = (TextInputLayout) findViewById(R.id.tiExpenseType);
        etExpenseType = (EditText) findViewById(R.id.etExpenseType);
        etExpenseFor = (EditText) findViewById(R.id.etExpenseFor);
        tiExpenseFor = (TextInputLayout) findViewById(R.id.tiExpenseFor);
        layoutTax = findViewById(R.id.layoutTax);
        layoutPaymentMode = findViewById(R.id.layoutPaymentMode);
        tiPaymentDate = (TextInputLayout) findViewById(R.id.tiPaymentDate);
        cbTax = findViewById(R.id.cbTax);
        cbPaid = findViewById(R.id.cbPaid);

        // The payment date starts visible; the cbPaid listener hides it when the box becomes
        // unchecked.
        etPaymentDate.setVisibility(View.VISIBLE);
        spTax = findViewById(R.id.spTax);

        layoutTaxTotal = findViewById(R.id.layoutTaxTotal);


        // This date field belongs to the payment block, so it is searched for there; its id is the
        // one the click router matches as R.id.etDate.
        etDated = layoutPaymentMode.findViewById(R.id.etDate);

        etDated.setOnClickListener(new CustomOnClickListener());
        etExpenseType.setOnClickListener(new CustomOnClickListener());
        etExpenseFor.setOnClickListener(new CustomOnClickListener());
        etBillDate.setOnClickListener(new CustomOnClickListener());
        etDueDate.setOnClickListener(new CustomOnClickListener());
        etPaymentDate.setOnClickListener(new CustomOnClickListener());
        // Both checkboxes share one listener class, which branches on the button id.
        cbTax.setOnCheckedChangeListener(new CustomCheckedListener());
        cbPaid.setOnCheckedChangeListener(new CustomCheckedListener());


        // Fires for user choices and for the setSelection made in prepareAddExpenseForm. Each time
        // it clears layoutTax and, only while cbTax is checked, rebuilds the rows for the chosen
        // tax.
        spTax.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Tax selTax = (Tax) parent.getSelectedItem();
                        layoutTax.removeAllViews();

                        if (cbTax.isChecked()) {
                            layoutTax.setVisibility(View.VISIBLE);

                            // A named tax fetches its bifurcations from the server; the entry
                            // whose display name is exactly Other gets free-form rows instead.
                            if (!selTax.getDisplayName().equals("Other")) {
                                setTaxBifurcationView(selTax);
                            } else {


                                // When editing an expense that was stored with this same tax, its
                                // stored rows are shown; a new expense or a different tax gets an
                                // empty Tax Name and Amount pair.
                                if (restExpenseCommand.getExpensesCommand().getExpensesId() != null &&
                                        selTax.getTaxId().equals(restExpenseCommand.getExpensesCommand().getTaxId())) {
                                    showPrefilledTaxes(selTax.getTaxId());
                                } else {
                                    prepareTaxBifLayoutOther();
                                }
                            }
                        } else {
                            layoutTax.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                }
        );


        // Each selection stores the chosen mode and re-lays out the payment block, which for an
        // existing expense also refills the stored cheque details.
        spPaymentMode.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        selectedPaymentMode = (SingleFieldMasterDto) parent.getSelectedItem();
                        resetTransactionDetails();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                }
        );
    }

    /**
     * initComponent runs before the permission check, so customDialogWithMsg already exists for
     * the denial dialog. Without permission the load never starts, and dismissing that dialog
     * closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);
        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponent();
        if (MenuManager.isPermitted(RestActionEnum.addExpense, context)) {

            loadExpenseCommand();

        } else {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Add Expense", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; the call to super still runs afterwards for every
        // item.
        switch (item.getItemId()) {

            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the fetch; the form is filled only when the reply passes the checks in
     * loadExpenseSuccessHandler.
     */
    public void loadExpenseCommand() {
        new LoadExpenseAsyncTask().execute();
    }


    /**
     * Runs on the UI thread from onPostExecute. An error, a failure or an empty body shows a
     * failure message; otherwise the JSON becomes the command, the loaded bifurcations are kept
     * aside, the loading dialog closes and the form is filled.
     */
    private void loadExpenseSuccessHandler(String data) {

        if (HttpUtil.hasError(data) || HttpUtil.isFailed(data) || StringUtility.isEmpty(data)) {
            customDialogWithMsg.showFailMessage("Failed to load Add Expense Form", true);

        } else {
            restExpenseCommand = (RestExpenseCommand) JsonUtil.jsonToObject(data, RestExpenseCommand.class);

            // A reply that parses to null takes the same failure path as a failed request, and the
            // form stays unfilled.
            if (restExpenseCommand != null) {

                // Captured straight after parsing, before any tax selection or validation can
                // touch the command's list.
                loadedTaxBifurcations = restExpenseCommand.getExpensesCommand().getTransactionTaxBifurcations();
                customDialogWithMsg.dismiss();
                prepareAddExpenseForm(restExpenseCommand);

            } else {
                customDialogWithMsg.showFailMessage("Failed to load Add Expense Form", true);
            }
        }

    }

    /**
     * Sends a GET to newExpense with the stored access token, off the UI thread. The expensesId
     * parameter is added only when one came with the intent.
     */
    class LoadExpenseAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown before the request starts; loadExpenseSuccessHandler dismisses it on success
            // or replaces it with a failure message.
            customDialogWithMsg.showLoading("Preparing Expense form.");
        }

        @Override
        protected String doInBackground(Void... voids) {

            if (expensesId != null) {
                Map param = new HashMap(0);
                param.put("expensesId", expensesId);
                return HttpUtil.send(
                        context,
                        UrlHelper.getEisRestUrlWithRole(context) + "/newExpense",
                        "GET",
                        param,
                        PrefHelper.get(context).getAccessToken()
                );
            } else {
                // Without an expense id no parameters are sent, which is the new-expense request.
                return HttpUtil.send(
                        context,
                        UrlHelper.getEisRestUrlWithRole(context) + "/newExpense",
                        "GET",
                        null,
                        PrefHelper.get(context).getAccessToken()
                );
            }
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            loadExpenseSuccessHandler(data);

        }

    }


    /**
     * Copies the loaded command into the form. The payment-mode list is completed before
     * getIndexOfSelectedPaymentMode reads it. The tax adapter is set before the stored tax is
     * selected, and cbTax is set before that selection, because the spTax listener reads cbTax
     * when it fires.
     */
    private void prepareAddExpenseForm(RestExpenseCommand restExpenseCommand) {
        // When the server sends no payment modes, one entry per PaymentMode constant is built,
        // carrying only its name. Later code matches modes by name, so these entries work the same
        // as server ones.
        if (restExpenseCommand.getPaymentModesNew() == null || restExpenseCommand.getPaymentModesNew().isEmpty()) {

            List<SingleFieldMasterDto> singleFieldMasterDtos = new ArrayList(0);
            PaymentMode[] paymentModes = PaymentMode.values();

            for (PaymentMode paymentMode : paymentModes) {
                SingleFieldMasterDto singleFieldMasterDto = new SingleFieldMasterDto();
                singleFieldMasterDto.setName(paymentMode.getName());

                singleFieldMasterDtos.add(singleFieldMasterDto);
            }

            restExpenseCommand.setPaymentModesNew(singleFieldMasterDtos);
        }

        // An existing expense keeps its stored payment status and a new one starts as paid. If
        // that changes the box, the cbPaid listener shows or hides the payment date.
        if (restExpenseCommand.getExpensesCommand().getExpensesId() != null) {
            cbPaid.setChecked(restExpenseCommand.getExpensesCommand().getPaymentStatus());
        } else {
            cbPaid.setChecked(true);
        }

        etBillDate.setText(restExpenseCommand.getExpensesCommand().getBillDate());
        etBillNo.setText(restExpenseCommand.getExpensesCommand().getBillNo());
        etPaymentDate.setText(restExpenseCommand.getExpensesCommand().getPaymentDate());
        etDated.setText(restExpenseCommand.getExpensesCommand().getChequeDDDated());

        if (StringUtility.isNotEmpty(restExpenseCommand.getExpensesCommand().getDueDate())) {
            etDueDate.setText(restExpenseCommand.getExpensesCommand().getDueDate());
        }

        // Both dialogs read their lists from the command, so they can be built only now that it
        // has loaded.
        prepareExpenseTypeSelectionDialog();
        prepareExpenseForSelectionDialog();

        etRemark.setText(restExpenseCommand.getExpensesCommand().getRemark());

        if (restExpenseCommand.getExpensesCommand().getExpensesAmt() != null) {
            // Math.round turns the stored amount into a whole number, e.g. 1234.6 shows as 1235.
            // Saving without editing therefore sends the rounded value.
            etAmount.setText(Math.round(restExpenseCommand.getExpensesCommand().getExpensesAmt()) + "");
        }
        {

            // The adapter is built from an array copy of the payment-mode list and shows each
            // entry's toString text.
            spPaymentMode.setAdapter(
                    new ArrayAdapter(
                            context,
                            android.R.layout.simple_list_item_1,
                            restExpenseCommand.getPaymentModesNew().toArray()
                    )
            );

            // Finds the stored mode by name, ignoring case. Setting the selection also fires the
            // payment-mode listener, which lays out the matching fields.
            int paymentModeindex = getIndexOfSelectedPaymentMode(restExpenseCommand.getExpensesCommand().getPaymentMode());
            spPaymentMode.setSelection(paymentModeindex);

            List<Tax> taxItems = restExpenseCommand.getTaxes();
            // Without a tax list, spTax gets no adapter and stays empty.
            if (taxItems != null) {
                spTax.setAdapter(
                        new ArrayAdapter(
                                context,
                                android.R.layout.simple_list_item_1,
                                taxItems
                        )

                );
            }


            // indexOf finds the list entry equal to a new ExpensesType built from the stored id.
            // That entry becomes the selection and its name fills the field.
            Integer expensesTypeId = restExpenseCommand.getExpensesCommand().getExpensesTypeId();
            if (expensesTypeId != null) {
                int i = restExpenseCommand.getExpensesTypeList().indexOf(new ExpensesType(expensesTypeId));
                selectedExpensesType = restExpenseCommand.getExpensesTypeList().get(i);
                etExpenseType.setText(selectedExpensesType.getName());
            }

            // The same lookup for the expense-for list, using an Expensesfor built from the stored
            // id.
            Integer expensesforId = restExpenseCommand.getExpensesCommand().getExpensesforId();
            if (expensesforId != null) {
                int i = restExpenseCommand.getExpensesForList().indexOf(new Expensesfor(expensesforId));
                selectedExpensefor = restExpenseCommand.getExpensesForList().get(i);
                etExpenseFor.setText(selectedExpensefor.getName());
            }

            // A null tax status leaves cbTax as it is.
            if (restExpenseCommand.getExpensesCommand().getTaxStatus() != null) {
                cbTax.setChecked(restExpenseCommand.getExpensesCommand().getTaxStatus());
            }

            Integer taxId = restExpenseCommand.getExpensesCommand().getTaxId();


            if (taxId != null) {

                // A stored tax id of -1 is handled as the Other tax and selects the last entry of
                // the tax list; any other id is found by equality with a new Tax of that id.
                if (taxId == -1) {
                    spTax.setSelection(taxItems.size() - 1);

                } else {
                    int i = restExpenseCommand.getTaxes().indexOf(new Tax(taxId));
                    spTax.setSelection(i);
                }

            }

        }


        etPaymentDate.setText(restExpenseCommand.getExpensesCommand().getPaymentDate());

    }

    /**
     * Walks the command's payment modes and compares names ignoring case, e.g. with Cash then
     * Cheque and a stored value of cheque it returns 1. A null or unmatched value returns -1,
     * because equalsIgnoreCase is false for null.
     */
    private int getIndexOfSelectedPaymentMode(String paymentMode) {

        for (int i = 0; i < restExpenseCommand.getPaymentModesNew().size(); i++) {
            SingleFieldMasterDto item = restExpenseCommand.getPaymentModesNew().get(i);
            if (item.getName().equalsIgnoreCase(paymentMode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the tax rows from the expense's stored bifurcations. For Other (-1), each
     * bifurcation gives a Tax Name row in layoutTax and an Amount row in layoutTaxTotal. For a
     * named tax, each gives an amount row labelled with its name that retotals on edit, plus one
     * read-only Total Amount row taken from the stored tax amount.
     */
    private void showPrefilledTaxes(Integer taxId) {

        layoutTax.removeAllViews();
        layoutTaxTotal.removeAllViews();
        // The rows are built from a fresh copy of the loaded parts, which validateTax then matches to
        // them by position, so a failed Save under another tax never shows under the stored one.
        restExpenseCommand.getExpensesCommand().setTransactionTaxBifurcations(JsonUtil.jsonToList(JsonUtil.objectToJson(loadedTaxBifurcations), TransactionTaxBifurcation.class));

        // In this branch rows pair up by position across the two layouts, name above and amount
        // below.
        if (taxId == -1) {

            layoutTax.setVisibility(View.VISIBLE);
            layoutTaxTotal.setVisibility(View.VISIBLE);

            List<TransactionTaxBifurcation> transactionTaxBifurcations = restExpenseCommand.getExpensesCommand().getTransactionTaxBifurcations();

            for (TransactionTaxBifurcation transactionTaxBifurcation : transactionTaxBifurcations) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
                TextInputLayout tiPrcnt = layout.findViewById(R.id.tiPrcnt);
                EditText etPrcnt = layout.findViewById(R.id.etPrcnt);

                tiPrcnt.setHint("Tax Name");
                etPrcnt.setText(transactionTaxBifurcation.getTaxBifurcationName());

                layoutTax.addView(layout);

                layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
                tiPrcnt = layout.findViewById(R.id.tiPrcnt);
                etPrcnt = layout.findViewById(R.id.etPrcnt);

                tiPrcnt.setHint("Amount");
                // Amounts are shown rounded to whole numbers, e.g. 18.5 becomes 19.
                etPrcnt.setText(Math.round(transactionTaxBifurcation.getAmount()) + "");
                layoutTaxTotal.addView(layout);
            }

        } else {


            layoutTax.setVisibility(View.VISIBLE);
            layoutTaxTotal.setVisibility(View.VISIBLE);

            List<TransactionTaxBifurcation> transactionTaxBifurcations = restExpenseCommand.getExpensesCommand().getTransactionTaxBifurcations();

            // These rows carry no tag, which is how validateTax later tells them apart from rows
            // built by prepareTaxBifLayout.
            for (TransactionTaxBifurcation transactionTaxBifurcation : transactionTaxBifurcations) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
                TextInputLayout tiPrcnt = layout.findViewById(R.id.tiPrcnt);
                EditText etPrcnt = layout.findViewById(R.id.etPrcnt);

                tiPrcnt.setHint(transactionTaxBifurcation.getTaxBifurcationName());
                etPrcnt.setText(Math.round(transactionTaxBifurcation.getAmount()) + "");

                // Every edit of a stored amount recomputes the total row from all layoutTax rows.
                etPrcnt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        calculateTotalTax();
                    }

                });

                layoutTax.addView(layout);
            }

            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
            TextInputLayout tiPrcnt = layout.findViewById(R.id.tiPrcnt);
            EditText etPrcnt = layout.findViewById(R.id.etPrcnt);
            // Not focusable, so the total is shown rather than typed. The first edit of any row
            // replaces it with calculateTotalTax's Total (Include) row.
            etPrcnt.setFocusable(false);
            tiPrcnt.setHint("Total Amount");
            etPrcnt.setText(Math.round(restExpenseCommand.getExpensesCommand().getTaxAmount()) + "");
            layoutTaxTotal.addView(layout);


        }
    }

    /**
     * The date field and its input layout are shown only for a paid expense; validatePaymentDate
     * likewise requires the date only while cbPaid is checked.
     */
    private void showPaymentDate(boolean isChecked) {
        if (isChecked) {
            etPaymentDate.setVisibility(View.VISIBLE);
            tiPaymentDate.setVisibility(View.VISIBLE);
        } else {
            etPaymentDate.setVisibility(View.GONE);
            tiPaymentDate.setVisibility(View.GONE);
        }
    }

    /**
     * Turning tax on builds rows from the command's current bifurcation list, or the Other pair
     * when that list is null; the spTax listener replaces them at its next selection. Turning it
     * off hides the rows and leaves spTax invisible, so it still takes its space in the layout.
     */
    private void showTax(boolean isChecked) {
        if (isChecked) {

            layoutTax.removeAllViews();
            layoutTaxTotal.removeAllViews();

            prepareTaxBifLayout(restExpenseCommand.getTaxBifurcations());

            layoutTax.setVisibility(View.VISIBLE);
            spTax.setVisibility(View.VISIBLE);
        } else {
            layoutTaxTotal.removeAllViews();
            layoutTax.setVisibility(View.GONE);
            spTax.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the payment-mode layout to the one payment block on this screen.
     */
    public void resetTransactionDetails() {
        onChangePaymentMode(layoutPaymentMode);
    }

    /**
     * Starts with every payment field shown, then hides by mode. Cheque and Demand Draft keep all
     * fields, Cash and Cash Deposit hide the whole block, and any other mode keeps only the
     * reference number. The reference hint is the mode name plus No., e.g. a mode named UPI gets
     * UPI No.
     */
    public void onChangePaymentMode(final LinearLayout parentLayout) {


        final EditText etRefNo = (EditText) parentLayout.findViewById(R.id.etRefNo);
        final TextInputLayout tiRefNo = (TextInputLayout) parentLayout.findViewById(R.id.tiRefNo);
        final EditText etBankName = (EditText) parentLayout.findViewById(R.id.etBankName);
        final EditText etBranch = (EditText) parentLayout.findViewById(R.id.etBranch);
        final EditText etCity = (EditText) parentLayout.findViewById(R.id.etCity);
        final TextInputLayout ilDated = parentLayout.findViewById(R.id.ilDated);
        final LinearLayout layoutBank = parentLayout.findViewById(R.id.layoutBank);
        final LinearLayout layoutCity = parentLayout.findViewById(R.id.layoutCity);

        ilDated.setVisibility(View.VISIBLE);
        layoutBank.setVisibility(View.VISIBLE);
        layoutCity.setVisibility(View.VISIBLE);

        layoutPaymentMode.setVisibility(View.VISIBLE);

        // With no mode selected yet, everything stays visible and the hint is unchanged.
        if (selectedPaymentMode != null) {
            tiRefNo.setHint(selectedPaymentMode.getName() + " No.");

            if (!(selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.Cheque.getName())
                    || selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.DemandDraft.getName()))) {

                if (selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.Cash.getName())
                        || selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.CashDeposit.getName())) {
                    layoutPaymentMode.setVisibility(View.GONE);
                } else {
                    ilDated.setVisibility(View.GONE);
                    layoutBank.setVisibility(View.GONE);
                    layoutCity.setVisibility(View.GONE);
                }
            }
        }

        // For an existing expense, the command's cheque or draft details are written back on every
        // mode change, replacing whatever had been typed into those fields.
        if (restExpenseCommand != null) {
            if (restExpenseCommand.getExpensesCommand().getExpensesId() != null) {
                etRefNo.setText(restExpenseCommand.getExpensesCommand().getChequeDDDetailNo());
                etDated.setText(restExpenseCommand.getExpensesCommand().getChequeDDDated());
                etBankName.setText(restExpenseCommand.getExpensesCommand().getChequeDDBankName());
                etRefNo.setText(restExpenseCommand.getExpensesCommand().getChequeDDDetailNo());
                etBranch.setText(restExpenseCommand.getExpensesCommand().getChequeDDBranch());
                etCity.setText(restExpenseCommand.getExpensesCommand().getChequeDDCity());
            }
        }
    }

    /**
     * Routes both checkboxes by view id; the listener fires only when a box's checked state
     * actually changes.
     */
    class CustomCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            switch (compoundButton.getId()) {

                case R.id.cbTax: {
                    showTax(isChecked);
                    break;
                }

                case R.id.cbPaid: {
                    showPaymentDate(isChecked);
                    break;
                }
            }
        }
    }

    /**
     * One click router for the four date fields and the two selection fields.
     */
    class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.etDate:
                    TimeUtility.openDatePicker(etDated, context);
                    break;

                case R.id.etExpenseType: {
                    showExpenseTypeDialog(view);
                    break;
                }
                case R.id.etExpenseFor: {
                    showExpenseForDialog(view);
                    break;
                }

                case R.id.etBillDate: {
                    // Only the bill date picker passes null and the current time in milliseconds
                    // as extra arguments to TimeUtility.
                    TimeUtility.openDatePicker(etBillDate, context, null, new Date().getTime());
                    break;
                }
                case R.id.etPaymentDate: {
                    TimeUtility.openDatePicker(etPaymentDate, context);
                    break;
                }
                case R.id.etDueDate: {
                    TimeUtility.openDatePicker(etDueDate, context);
                    break;
                }
            }
        }
    }

    /**
     * Shows the dialog built at load time, which keeps its last search text and filtered list from
     * the previous opening.
     */
    private void showExpenseTypeDialog(View view) {

        expenseTypeDialog.show();

    }


    private void showExpenseForDialog(View view) {


        expenseForDialog.show();


    }

    /**
     * Each row is a clickable text view whose tag holds its ExpensesType. Tapping a row makes it
     * the selection, shows its name and closes the dialog, so a choice never depends on the Ok
     * button. The -1 resource id passed to the superclass is never inflated, because getView
     * builds every row itself.
     */
    class ExpenseTypeAdapter extends ArrayAdapter<ExpensesType> {
        private final Context context;
        private final List<ExpensesType> items;


        public ExpenseTypeAdapter(Context context, List<ExpensesType> items) {

            super(context, -1, items);
            this.context = context;
            this.items = items;

        }

        /**
         * Inflates a new row on every call without using convertView; an exception while filling
         * it is logged and the bare row is still returned.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.layout_item_row, parent, false);
            try {

                // 3. Get text_view from rowView
                TextView textView = (TextView) rowView.findViewById(R.id.itemName);
                // items is the list given to this adapter, either the full type list or a search
                // result.
                final ExpensesType item = items.get(position);
                textView.setText(item.getName());
                textView.setTag(item);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        selectedExpensesType = (ExpensesType) v.getTag();
                        showSelectedExpenseType();
                        expenseTypeDialog.dismiss();


                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterCourse->", "" + e);
            }


            // 4. Return rowView
            return rowView;
        }
    }

    /**
     * Same as ExpenseTypeAdapter but for Expensesfor entries; a tapped row sets selectedExpensefor
     * and closes expenseForDialog.
     */
    class ExpenseForAdapter extends ArrayAdapter<Expensesfor> {
        private final Context context;
        private final List<Expensesfor> items;


        public ExpenseForAdapter(Context context, List<Expensesfor> items) {

            super(context, -1, items);
            this.context = context;
            this.items = items;

        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.layout_item_row, parent, false);
            try {

                // 3. Get text_view from rowView
                TextView textView = (TextView) rowView.findViewById(R.id.itemName);
                final Expensesfor item = items.get(position);
                textView.setText(item.getName());
                textView.setTag(item);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedExpensefor = (Expensesfor) v.getTag();
                        showSelectedExpenseFor();
                        expenseForDialog.dismiss();


                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterCourse->", "" + e);
            }


            // 4. Return rowView
            return rowView;
        }
    }


    /**
     * Builds the searchable type dialog: a search box filters the command's type list, the list
     * shows the matches, and Ok re-applies the current selection. Any exception is logged and
     * leaves expenseTypeDialog as it was.
     */
    private void prepareExpenseTypeSelectionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);
            listViewExpenseType = dialogView.findViewById(R.id.listView);

            EditText editText = dialogView.findViewById(R.id.etSearch);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Matching is a case-insensitive substring test, e.g. tra matches Travel and
                    // Transport. A search with no match keeps the previous list on screen rather
                    // than showing an empty one.
                    if (StringUtility.isNotEmpty(s.toString())) {

                        List<ExpensesType> items = new ArrayList(0);
                        for (ExpensesType item : restExpenseCommand.getExpensesTypeList()) {

                            if (item.getName().toLowerCase().contains(s.toString().toLowerCase())) {

                                // The contains check keeps equal entries from appearing twice in
                                // the filtered list.
                                if (!items.contains(item)) {
                                    items.add(item);
                                }
                            }
                        }

                        if (!items.isEmpty()) {
                            ExpenseTypeAdapter adapter = new ExpenseTypeAdapter(context, items);
                            listViewExpenseType.setAdapter(adapter);
                        }


                    } else {
                        // Clearing the search restores the full list.
                        ExpenseTypeAdapter adapter = new ExpenseTypeAdapter(context, restExpenseCommand.getExpensesTypeList());
                        listViewExpenseType.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ExpenseTypeAdapter adapter = new ExpenseTypeAdapter(context, restExpenseCommand.getExpensesTypeList());
            listViewExpenseType.setAdapter(adapter);


            // Set the layout for the dialog
            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {


                            // Ok only re-shows selectedExpensesType; a new choice is made by
                            // tapping a row.
                            showSelectedExpenseType();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


            LayoutInflater myLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customTitle = myLayout.inflate(R.layout.layout_course_custom_title, null, false);
            // The title's own OK button is hidden here, while the expense-for dialog keeps it and
            // wires it to apply the selection.
            customTitle.findViewById(R.id.btnOK).setVisibility(View.GONE);
            TextView tvTitle = customTitle.findViewById(R.id.textView3);
            tvTitle.setText("Select Expense Type");
            builder.setCustomTitle(customTitle);

            expenseTypeDialog = builder.create();


            // The colours are set in the show listener because AlertDialog returns its buttons
            // only once the dialog has been shown.
            expenseTypeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    expenseTypeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    expenseTypeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

        } catch (Exception e) {
            Log.e("expenseTypeDialog->", "" + e);
        }


    }


    /**
     * Writes the selection's name into the field; with no selection nothing changes.
     */
    private void showSelectedExpenseType() {
        if (selectedExpensesType != null) {

            etExpenseType.setText(selectedExpensesType.getName());
            expenseTypeButtonText = selectedExpensesType.getName();
        }
    }

    /**
     * Mirrors the type dialog for the expense-for list. The difference is that the custom title's
     * OK button stays visible, applies the selection and cancels the dialog.
     */
    private void prepareExpenseForSelectionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);
            listViewExpenseFor = dialogView.findViewById(R.id.listView);

            EditText editText = dialogView.findViewById(R.id.etSearch);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The same case-insensitive substring filter, and the same rule that a search
                    // with no match leaves the previous list showing.
                    if (StringUtility.isNotEmpty(s.toString())) {

                        List<Expensesfor> items = new ArrayList(0);
                        for (Expensesfor item : restExpenseCommand.getExpensesForList()) {

                            if (item.getName().toLowerCase().contains(s.toString().toLowerCase())) {

                                if (!items.contains(item)) {
                                    items.add(item);
                                }
                            }
                        }

                        if (!items.isEmpty()) {
                            ExpenseForAdapter adapter = new ExpenseForAdapter(context, items);
                            listViewExpenseFor.setAdapter(adapter);
                        }


                    } else {
                        ExpenseForAdapter adapter = new ExpenseForAdapter(context, restExpenseCommand.getExpensesForList());
                        listViewExpenseFor.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ExpenseForAdapter adapter = new ExpenseForAdapter(context, restExpenseCommand.getExpensesForList());
            listViewExpenseFor.setAdapter(adapter);


            // Set the layout for the dialog
            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {


                            showSelectedExpenseFor();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            LayoutInflater myLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customTitle = myLayout.inflate(R.layout.layout_course_custom_title, null, false);
            TextView tvTitle = customTitle.findViewById(R.id.textView3);
            tvTitle.setText("Select Expense For");

            customTitle.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedExpenseFor();
                    expenseForDialog.cancel();
                }
            });

            builder.setCustomTitle(customTitle);

            expenseForDialog = builder.create();

            expenseForDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    expenseForDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    expenseForDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

        } catch (Exception e) {
            Log.e("courseSelectionDialog->", "" + e);
        }


    }

    /**
     * Writes the chosen name into the expense-for field; with no selection the field is left
     * unchanged.
     */
    private void showSelectedExpenseFor() {
        if (selectedExpensefor != null) {

            etExpenseFor.setText(selectedExpensefor.getName());
            expenseTypeButtonText = selectedExpensefor.getName();
        }
    }

    /**
     * Requests the named tax's bifurcations by taxId and passes the tax on to the handler, which
     * uses it to choose between stored and fresh rows.
     */
    private void setTaxBifurcationView(Tax selTax) {
        Map param = new HashMap(0);
        param.put("taxId", selTax.getTaxId());

        new GetTaxBifAsyncTask(param, selTax).execute();
    }


    /**
     * Carries the request parameters and the chosen tax from the UI thread to
     * getTaxBifSuccessHandler.
     */
    class GetTaxBifAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;
        Tax selectedTax;

        public GetTaxBifAsyncTask(Map<String, Object> param, Tax selectedTax) {
            this.param = param;
            this.selectedTax = selectedTax;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading Tax bifurcation details...");

        }

        @Override
        protected String doInBackground(Void... voids) {

            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/getTaxBifurcation",
                    "Get",
                    param,
                    PrefHelper.get(context).getAccessToken()
            );

        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            getTaxBifSuccessHandler(data, selectedTax);
        }

    }

    /**
     * An error or failure shows a message. An empty reply means the tax has no bifurcations:
     * dismissing that message unchecks cbTax, empties the command's bifurcation list and clears
     * both tax layouts. Any other reply is parsed into the row list.
     */
    private void getTaxBifSuccessHandler(String data, Tax selectedTax) {
        if (HttpUtil.hasError(data) || HttpUtil.isFailed(data)) {

            customDialogWithMsg.showFailMessage("Failed to load Get Tax Bifurcations.", true);
        } else {

            if (StringUtility.isEmpty(data)) {
                customDialogWithMsg.showFailMessage("Tax bifurcation not found.", true);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Unchecking goes through the cbTax listener, which hides the tax section.
                        cbTax.setChecked(false);
                        restExpenseCommand.setTaxBifurcations(new ArrayList(0));
                        layoutTaxTotal.removeAllViews();
                        layoutTax.removeAllViews();

                    }
                });

            } else {
                customDialogWithMsg.dismiss();
                List<TaxBifurcation> taxBifurcations = JsonUtil.jsonToList(data, TaxBifurcation.class);

                if (taxBifurcations != null) {

                    // Stored rows are shown only when editing an expense saved under this same tax
                    // with tax status on. Every other case makes the fetched bifurcations the
                    // command's list and builds blank rows from it.
                    if (restExpenseCommand.getExpensesCommand().getExpensesId() != null &&
                            selectedTax.getTaxId().equals(restExpenseCommand.getExpensesCommand().getTaxId())) {

                        Boolean taxStatus = restExpenseCommand.getExpensesCommand().getTaxStatus();

                        if (taxStatus != null && taxStatus) {
                            showPrefilledTaxes(selectedTax.getTaxId());
                        } else {
                            restExpenseCommand.setTaxBifurcations(taxBifurcations);
                            prepareTaxBifLayout(restExpenseCommand.getTaxBifurcations());
                        }
                    } else {
                        restExpenseCommand.setTaxBifurcations(taxBifurcations);
                        prepareTaxBifLayout(restExpenseCommand.getTaxBifurcations());
                    }

                } else {
                    // A reply that is not empty but does not parse to a list gets the same failure
                    // message as a failed request.
                    customDialogWithMsg.showFailMessage("Failed to load Get Tax Bifurcations.", true);
                }
            }
        }

    }

    /**
     * Builds one tagged amount row per bifurcation, labelled with its display name or else its
     * name and starting at 0, plus a read-only Total (Include) row. A null list falls back to the
     * Other pair instead.
     */
    private void prepareTaxBifLayout(List<TaxBifurcation> taxBifurcations) {

        if (taxBifurcations != null) {

            layoutTax.removeAllViews();
            layoutTaxTotal.removeAllViews();

            for (final TaxBifurcation taxBifurcation : taxBifurcations) {

                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
                TextInputLayout tiPrcnt = layout.findViewById(R.id.tiPrcnt);
                EditText etPrcnt = layout.findViewById(R.id.etPrcnt);
                // The tag marks these rows as fresh bifurcations; validateTax reads it to build a
                // new TransactionTaxBifurcation for each one.
                layout.setTag(taxBifurcation);

                if (StringUtility.isNotEmpty(taxBifurcation.getDisplayName())) {
                    tiPrcnt.setHint(taxBifurcation.getDisplayName());

                } else {
                    tiPrcnt.setHint(taxBifurcation.getName());
                }
                // The 0 is set before the watcher is attached, so filling the row does not trigger
                // a recount.
                etPrcnt.setText("0");

                etPrcnt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        calculateTotalTax();

                    }
                });
                layoutTax.addView(layout);

            }

            // The total starts at 0 because every row does; it is redrawn by calculateTotalTax on
            // the first edit.
            layoutTaxTotal.setVisibility(View.VISIBLE);
            layoutTaxTotal.removeAllViews();
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
            TextInputLayout tiPrcnt = layout.findViewById(R.id.tiPrcnt);
            TextView etPrcnt = layout.findViewById(R.id.etPrcnt);
            etPrcnt.setFocusable(false);
            etPrcnt.setText("0");

            tiPrcnt.setHint("Total (Include)");
            layoutTaxTotal.addView(layout);
        } else {
            prepareTaxBifLayoutOther();
        }
    }

    /**
     * Lays out the Other tax: a text Tax Name row in layoutTax and an Amount row starting at 0 in
     * layoutTaxTotal. validateTax reads these as the first child of each layout. Neither row has a
     * watcher, so no total row is ever added.
     */
    private void prepareTaxBifLayoutOther() {

        layoutTax.removeAllViews();
        layoutTaxTotal.removeAllViews();
        layoutTaxTotal.setVisibility(View.VISIBLE);

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
        TextInputLayout tiPrcnt = layout.findViewById(R.id.tiPrcnt);
        EditText etPrcnt = layout.findViewById(R.id.etPrcnt);
        // Set to plain text because this row takes a name, not an amount.
        etPrcnt.setInputType(InputType.TYPE_CLASS_TEXT);

        tiPrcnt.setHint("Tax Name");


        layoutTax.addView(layout);

        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
        tiPrcnt = layout.findViewById(R.id.tiPrcnt);
        etPrcnt = layout.findViewById(R.id.etPrcnt);

        tiPrcnt.setHint("Amount");
        etPrcnt.setText("0");

        layoutTaxTotal.addView(layout);


    }

    /**
     * Sums the fields of all layoutTax rows and replaces layoutTaxTotal with one read-only Total
     * (Include) row rounded to a whole number, e.g. rows of 12.5, 5 and an empty one give 17.5,
     * shown as 18. With no rows, layoutTaxTotal is left empty.
     */
    private void calculateTotalTax() {

        try {

            layoutTaxTotal.setVisibility(View.VISIBLE);
            layoutTaxTotal.removeAllViews();
            int childCount = layoutTax.getChildCount();

            if (childCount > 0) {

                // The sum is kept in float, so amounts with many digits can lose precision before
                // rounding.
                Float totalTax = 0f;

                for (int i = 0; i < childCount; i++) {
                    LinearLayout linearLayout = (LinearLayout) layoutTax.getChildAt(i);
                    EditText etTax = linearLayout.findViewById(R.id.etPrcnt);

                    if (StringUtility.isNotEmpty(etTax.getText().toString())) {
                        // A value that does not parse is left out of the total.
                        try {
                            Float tax = Float.parseFloat(etTax.getText().toString());
                            totalTax = totalTax + tax;
                        } catch (NumberFormatException e) {
                        }

                    }
                }

                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_add_expense_tax_row, null, false);
                TextInputLayout tiPrcnt = layout.findViewById(R.id.tiPrcnt);
                TextView etPrcnt = layout.findViewById(R.id.etPrcnt);
                etPrcnt.setFocusable(false);
                tiPrcnt.setHint("Total (Include)");
                etPrcnt.setText(Math.round(totalTax) + "");
                layoutTaxTotal.addView(layout);

            }

        } catch (Exception e) {
        }

    }

    /**
     * Runs every validator, each of which also copies its fields into the command. Only when all
     * of them pass are the paid status and payment date recorded and the command posted. A failed
     * pass still leaves the accepted values in the command for the next try.
     */
    public void validateAndSaveExpense(View view) {

        if (validateExpenseForm()) {

            restExpenseCommand.getExpensesCommand().setPaymentStatus(cbPaid.isChecked());

            // The payment date is copied only for a paid expense; an unpaid one keeps whatever
            // date the command already held.
            if (restExpenseCommand.getExpensesCommand().getPaymentStatus()) {
                restExpenseCommand.getExpensesCommand().setPaymentDate(etPaymentDate.getText().toString());
            }
            saveExpense();

        }
    }

    /**
     * Chains the validators innermost first, from bill date out to remark, each taking and
     * returning the flag. Every one runs whatever the earlier results, so all field errors show at
     * once. Bill number and due date are copied whether or not validation passes.
     */
    private boolean validateExpenseForm() {

        boolean allFieldsOK = validateRemark(validatePaymentMode(validateTax(validateExpenseFor(validateExpenseType(
                validateExpenseAmount(validateBillNo(validatePaymentDate(validateBillDate(true)))))))));
        restExpenseCommand.getExpensesCommand().setBillNo(etBillNo.getText().toString());
        restExpenseCommand.getExpensesCommand().setDueDate(etDueDate.getText().toString());
        return allFieldsOK;
    }

    /**
     * Required; clears or sets the field's error and copies the date when it is present.
     */
    boolean validateBillDate(boolean allFieldsOK) {
        if (StringUtility.isNotEmpty(etBillDate.getText().toString())) {
            etBillDate.setError(null);
            restExpenseCommand.getExpensesCommand().setBillDate(etBillDate.getText().toString());

        } else {
            etBillDate.setError("Required");
            allFieldsOK = false;
        }
        return allFieldsOK;
    }

    /**
     * Checked only while cbPaid is ticked; an unpaid expense passes with no date.
     */
    boolean validatePaymentDate(boolean allFieldsOK) {
        if (cbPaid.isChecked()) {
            if (StringUtility.isNotEmpty(etPaymentDate.getText().toString())) {
                etPaymentDate.setError(null);
                restExpenseCommand.getExpensesCommand().setPaymentDate(etPaymentDate.getText().toString());

            } else {
                etPaymentDate.setError("Required");
                allFieldsOK = false;
            }
        }
        return allFieldsOK;
    }

    /**
     * Optional; a non-empty value may contain only letters, digits, dashes, parentheses,
     * underscores and whitespace, e.g. INV-12 (A) passes and INV/12 is rejected.
     */
    boolean validateBillNo(boolean allFieldsOK) {
        if (StringUtility.isNotEmpty(etBillNo.getText().toString())) {
            if (etBillNo.getText().toString().matches("^[A-Za-z\\-()\\d\\_\\s]+$")) {

                etBillNo.setError(null);
                restExpenseCommand.getExpensesCommand().setBillDate(etBillDate.getText().toString());
            } else {
                etBillNo.setError("Letters, numbers, dash, or underscores only.");
                allFieldsOK = false;
            }
        }
        return allFieldsOK;
    }

    /**
     * Required. A value that does not parse gets Enter valid amount, and a value below 1 is
     * rejected: 0.5 fails and 1 passes. Only an accepted amount is written to the command.
     */
    boolean validateExpenseAmount(boolean allFieldsOK) {

        if (StringUtility.isNotEmpty(etAmount.getText().toString())) {

            try {
                Double amt = Double.parseDouble(etAmount.getText().toString());

                if (amt < 1) {
                    etAmount.setError("Amount must be greater than 0");
                    allFieldsOK = false;
                } else {
                    restExpenseCommand.getExpensesCommand().setExpensesAmt(amt);
                    etAmount.setError(null);
                }
            } catch (Exception e) {
                etAmount.setError("Enter valid amount");
                allFieldsOK = false;
            }


        } else {
            etAmount.setError("Required");
            allFieldsOK = false;
        }

        return allFieldsOK;
    }

    /**
     * Required; only a non-empty remark is copied to the command.
     */
    boolean validateRemark(boolean allFieldsOK) {
        if (StringUtility.isNotEmpty(etRemark.getText().toString())) {
            etRemark.setError(null);

            restExpenseCommand.getExpensesCommand().setRemark(etRemark.getText().toString());
        } else {
            etRemark.setError("Required");
            allFieldsOK = false;
        }
        return allFieldsOK;
    }

    /**
     * Requires a selection whose id is not -1; its id and name are then copied to the command.
     */
    boolean validateExpenseType(boolean allFieldsOK) {

        if (selectedExpensesType != null && selectedExpensesType.getExpensesTypeId() != -1) {
            etExpenseType.setError(null);
            restExpenseCommand.getExpensesCommand().setExpensesTypeId(selectedExpensesType.getExpensesTypeId());
            restExpenseCommand.getExpensesCommand().setExpensesTypeName(selectedExpensesType.getName());
        } else {
            etExpenseType.setError("Required");
            allFieldsOK = false;
        }
        return allFieldsOK;
    }

    /**
     * Requires a selection whose id is not -1; its id and name are then copied to the command.
     */
    boolean validateExpenseFor(boolean allFieldsOK) {

        if (selectedExpensefor != null && selectedExpensefor.getExpensesForId() != -1) {
            etExpenseFor.setError(null);
            restExpenseCommand.getExpensesCommand().setExpensesforId(selectedExpensefor.getExpensesForId());
            restExpenseCommand.getExpensesCommand().setExpensesForName(selectedExpensefor.getName());
        } else {
            etExpenseFor.setError("Required");
            allFieldsOK = false;
        }
        return allFieldsOK;
    }

    /**
     * Records the tax checkbox and, when it is checked, builds the transaction tax and its
     * bifurcations from the rows on screen. For Other (-1) it reads the name from layoutTax's
     * first row and the amount from layoutTaxTotal's first row. For a named tax it reads the total
     * row and then every bifurcation row.
     */
    boolean validateTax(boolean allFieldsOk) {

        restExpenseCommand.getExpensesCommand().setTaxStatus(cbTax.isChecked());

        if (cbTax.isChecked()) {

            Tax selectedTax = (Tax) spTax.getSelectedItem();
            TransactionTax transactionTax = null;
            TransactionTaxBifurcation transactionTaxBifurcation = null;
            List<TransactionTaxBifurcation> transactionTaxBifurcations = new ArrayList(0);
            EditText editText = null;
            // Tax id -1 is the Other entry, whose rows come from prepareTaxBifLayoutOther or the
            // Other branch of showPrefilledTaxes.
            if (selectedTax.getTaxId() == -1) {

                LinearLayout linearLayout = (LinearLayout) layoutTaxTotal.getChildAt(0);
                editText = linearLayout.findViewById(R.id.etPrcnt);

                linearLayout = (LinearLayout) layoutTax.getChildAt(0);
                EditText editTextTaxName = linearLayout.findViewById(R.id.etPrcnt);

                if (StringUtility.isEmpty(editTextTaxName.getText().toString())) {
                    editTextTaxName.setError("Required");
                    allFieldsOk = false;
                }

                if (StringUtility.isNotEmpty(editText.getText().toString())) {
                    try {
                        Double amount = Double.parseDouble(editText.getText().toString());

                        // As with the expense amount, anything below 1 is rejected, e.g. 0 or
                        // 0.75.
                        if (amount < 1) {
                            editText.setError("Amount must be greater than 0");
                            allFieldsOk = false;
                        } else {
                            TransactionTax tt = new TransactionTax();
                            tt.setAmount(amount);
                            // In this branch the transaction tax is always new and named Other,
                            // with one bifurcation carrying the typed name and the same amount.
                            tt.setTaxName("Other");
                            restExpenseCommand.getExpensesCommand().setTransactionTax(tt);

                            transactionTaxBifurcation = new TransactionTaxBifurcation();
                            transactionTaxBifurcation.setAmount(amount);
                            transactionTaxBifurcation.setTaxBifurcationName(editTextTaxName.getText().toString());

                            transactionTaxBifurcations.add(transactionTaxBifurcation);

                            restExpenseCommand.getExpensesCommand().setTransactionTaxBifurcations(transactionTaxBifurcations);

                        }

                    } catch (Exception e) {
                        editText.setError("Enter valid amount");
                        allFieldsOk = false;
                    }
                } else {
                    editText.setError("Required");
                    allFieldsOk = false;
                }


            } else {


                // The first child of layoutTaxTotal is the total row built by prepareTaxBifLayout,
                // calculateTotalTax or showPrefilledTaxes.
                LinearLayout linearLayout = (LinearLayout) layoutTaxTotal.getChildAt(0);
                EditText etTotalTaxAmount = linearLayout.findViewById(R.id.etPrcnt);

                if (StringUtility.isNotEmpty(etTotalTaxAmount.getText().toString())) {
                    Double taxAmount = Double.parseDouble(etTotalTaxAmount.getText().toString());
                    // The tax total is compared with the expense amount, once one is set and the field
                    // shows no error of its own, and a total larger than the amount puts the error on etAmount.
                    if (etAmount.getError() == null && restExpenseCommand.getExpensesCommand().getExpensesAmt() != null && taxAmount > restExpenseCommand.getExpensesCommand().getExpensesAmt()) {
                        etAmount.setError("Expense Amount must be lower than total tax amount");
                        allFieldsOk = false;
                    } else {
                        try {

                            // When the command's transaction tax (loaded, or from an earlier Save) is of
                            // the selected tax, it is reused so it keeps its own fields. Only the tax and
                            // amount are overwritten.
                            if (restExpenseCommand.getExpensesCommand().getTransactionTax() != null && restExpenseCommand.getExpensesCommand().getTransactionTax().getTax() != null
                                    && selectedTax.getTaxId().equals(restExpenseCommand.getExpensesCommand().getTransactionTax().getTax().getTaxId())) {
                                transactionTax = restExpenseCommand.getExpensesCommand().getTransactionTax();
                            } else {
                                transactionTax = new TransactionTax();
                                transactionTax.setTaxName(selectedTax.getDisplayName());
                            }
                            transactionTax.setTax(selectedTax);
                            transactionTax.setAmount(taxAmount);
                            restExpenseCommand.getExpensesCommand().setTransactionTax(transactionTax);
                        } catch (Exception e2) {
                            etTotalTaxAmount.setError("Enter valid amount");
                            allFieldsOk = false;
                        }
                    }

                } else {
                    etTotalTaxAmount.setError("Required");
                    allFieldsOk = false;
                }


                // Walks every bifurcation row in screen order; the index is also the position in
                // the stored list for untagged rows.
                int count = layoutTax.getChildCount();
                for (int i = 0; i < count; i++) {

                    linearLayout = (LinearLayout) layoutTax.getChildAt(i);

                    // Prefilled bifurcations are matched to layoutTax rows by index. This relies
                    // on showPrefilledTaxes having added exactly one row per bifurcation, in list
                    // order. Its rows carry no tag, unlike the rows of the selected tax.
                    if (linearLayout.getTag() == null && restExpenseCommand.getExpensesCommand().getTransactionTaxBifurcations() != null && !restExpenseCommand.getExpensesCommand().getTransactionTaxBifurcations().isEmpty()) {
                        transactionTaxBifurcation = restExpenseCommand.getExpensesCommand().getTransactionTaxBifurcations().get(i);
                    } else {
                        transactionTaxBifurcation = new TransactionTaxBifurcation();
                        TaxBifurcation taxBifurcation = (TaxBifurcation) linearLayout.getTag();
                        transactionTaxBifurcation.setTaxBifurcation(taxBifurcation);
                        // A fresh bifurcation is named from the tax bifurcation's display name,
                        // even when its row was labelled with the plain name.
                        transactionTaxBifurcation.setTaxBifurcationName(taxBifurcation.getDisplayName());
                    }

                    editText = linearLayout.findViewById(R.id.etPrcnt);

                    if (StringUtility.isNotEmpty(editText.getText().toString())) {
                        try {
                            Double amount = Double.parseDouble(editText.getText().toString());

                            transactionTaxBifurcation.setAmount(amount);
                            // Each accepted row gets its typed amount and the tax chosen in the
                            // spinner.
                            transactionTaxBifurcation.setTax(selectedTax);

                            // Only rows whose amount parses are added; a bad or empty row sets an
                            // error on its own field and fails the pass.
                            transactionTaxBifurcations.add(transactionTaxBifurcation);
                        } catch (Exception e) {
                            editText.setError("Enter valid amount");
                            allFieldsOk = false;
                        }
                    } else {
                        editText.setError("Required");
                        allFieldsOk = false;
                    }

                }
                // When every field is valid, this replaces the command's list with the rows
                // collected on this pass, so the prefilled rows stay matched by index otherwise.
                if (allFieldsOk) {
                    restExpenseCommand.getExpensesCommand().setTransactionTaxBifurcations(transactionTaxBifurcations);
                }
            }

        }
        return allFieldsOk;
    }

    /**
     * Cheque and Demand Draft require a date, and every mode other than Cash and Cash Deposit
     * requires a reference number. After those checks the mode name, bank, branch and city are
     * copied, and those three may be empty.
     */
    boolean validatePaymentMode(boolean allFieldsOK) {
        if (!(selectedPaymentMode.equals(PaymentMode.Cash) || selectedPaymentMode.equals(PaymentMode.CashDeposit))) {

            if (selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.Cheque.getName()) ||
                    selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.DemandDraft.getName())) {
                // The same field as etDated, found again inside the payment block.
                EditText etDate = layoutPaymentMode.findViewById(R.id.etDate);

                if (StringUtility.isNotEmpty(etDate.getText().toString())) {
                    restExpenseCommand.getExpensesCommand().setChequeDDDated(etDate.getText().toString());

                } else {
                    etDate.setError("Required");
                    allFieldsOK = false;

                }

            }


            // Any mode other than Cash and CashDeposit requires a reference number.
            if (!(selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.Cash.getName())
                    || selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.CashDeposit.getName()))) {

                EditText etRefNo = layoutPaymentMode.findViewById(R.id.etRefNo);

                if (StringUtility.isNotEmpty(etRefNo.getText().toString())) {
                    restExpenseCommand.getExpensesCommand().setChequeDDDetailNo(etRefNo.getText().toString());

                } else {
                    etRefNo.setError("Required");
                    allFieldsOK = false;

                }
            }

            // Bank, branch and city are copied exactly as typed, with no checks of their own.
            EditText etBankName = layoutPaymentMode.findViewById(R.id.etBankName);
            EditText etBranch = layoutPaymentMode.findViewById(R.id.etBranch);
            EditText etCity = layoutPaymentMode.findViewById(R.id.etCity);

            restExpenseCommand.getExpensesCommand().setPaymentMode(selectedPaymentMode.getName());
            restExpenseCommand.getExpensesCommand().setChequeDDBankName(etBankName.getText().toString());
            restExpenseCommand.getExpensesCommand().setChequeDDBranch(etBranch.getText().toString());
            restExpenseCommand.getExpensesCommand().setChequeDDCity(etCity.getText().toString());

        }


        return allFieldsOK;
    }


    /***
     * *************************** prepare  SaveExpenseAsyncTask  ****************************************
     */

    private void saveExpense() {

        // Only the expenses command is serialised, under the key jsonExpenseCommand; the wrapper's
        // option lists are not sent.
        Map param = new HashMap(0);
        param.put("jsonExpenseCommand", JsonUtil.objectToJson(restExpenseCommand.getExpensesCommand()));

        new SaveExpenseAsyncTask(param).execute();

    }

    /**
     * POSTs the parameters to saveExpense with the stored access token, off the UI thread, and
     * hands the reply to its handler.
     */
    class SaveExpenseAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public SaveExpenseAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customDialogWithMsg.showLoading("Loading...");

        }

        @Override
        protected String doInBackground(Void... voids) {


            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/saveExpense",
                    "POST",
                    param,
                    PrefHelper.get(context).getAccessToken()
            );

        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            saveExpenseSuccessHandler(data);
        }

        /**
         * Empty, failed or error replies show a failure and keep the form open for another try.
         * Otherwise the message depends on whether the command has an expense id, and dismissing
         * it closes the screen, opening the expense list only after a new expense.
         */
        void saveExpenseSuccessHandler(String data) {


            if (StringUtility.isEmpty(data) || HttpUtil.isFailed(data) || HttpUtil.hasError(data)) {
                customDialogWithMsg.showFailMessage("Failed to save expense", true);

            } else {

                if (restExpenseCommand.getExpensesCommand().getExpensesId() != null) {
                    customDialogWithMsg.showSuccessMessage("Expense updated successfully.", true);
                } else {
                    customDialogWithMsg.showSuccessMessage("Expense saved successfully.", true);
                }

                // The listener is attached after the success message is shown, to the dialog that
                // message uses.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();

                        if (restExpenseCommand.getExpensesCommand().getExpensesId() == null) {
                            AppNavigator.expenseList(context);
                        }
                    }
                });
            }

        }
    }

    /**
     * Closes the screen without validating or posting anything.
     */
    public void onCancel(View view) {
        this.finish();
    }
}
