/*
 * Shows the full details of one expense, loaded from the server by its id, and offers toolbar
 * actions to edit, verify, un-verify, mark as paid or delete it. onCreate binds the views and
 * starts a background GET; the result is parsed into expenseFullViewDto, which fills the views,
 * sets which menu items are visible, and builds the shortDesc/longDesc log templates. Each menu
 * action opens a confirmation or input dialog, then runs a POST AsyncTask that shares
 * customDialogWithMsg for its loading, success and failure messages. expenseFullViewDto and the
 * log templates exist only after a successful load, and the verify, not-verify and delete actions
 * read them.
 */
package net.selsavan.eisdigital.accounts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.accounts.dto.ExpenseFullViewDto;
import com.selsavan.accounts.enums.PaymentMode;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

/**
 * Screen for a single expense; which expense it shows is chosen by the "expensesId" intent extra.
 */
public class ExpenseFullviewActivity extends AppCompatActivity{

    /**
     * Kept from onCreateOptionsMenu so that the load result and the async tasks can later show or
     * hide items such as Paid, Verify and Not Verify.
     */
    Menu menu;
    Context context;
    TextView tvBillNo, tvBillDate, tvDueDate, tvPaymentDate,
             tvExpAmount, tvExpBy, tvTaxName, tvTaxDetails, tvExpType,tvExpFor,
            tvPaymentMode, tvRemark, tvBankName, tvBranch, tvCity, tvDated, tvRefNo;
    /**
     * Rows for cheque/reference, bank and city details, together with their separators;
     * initComponent hides them all, and prepareExpenseDetailView shows some of them depending on
     * the payment mode.
     */
    TableRow chequeDetRow, bankDetRow, cityDetRow;
    View sepBankDetRow, sepChequeDetRow, sepCityDetRow;
    LinearLayout taxDetailsRow;

    /**
     * Id read from the intent extras; every load, payment-date and delete request sends it as the
     * "expensesId" parameter.
     */
    Integer expensesId;
    /**
     * One dialog instance shared by all tasks: each shows a loading message in onPreExecute and
     * replaces it with a success or failure message when the request ends.
     */
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Null until the details request succeeds and parses; the verify, not-verify and delete
     * actions read it.
     */
    ExpenseFullViewDto expenseFullViewDto;

    View sepDetailsRow;

    LinearLayout layoutDated;

    /**
     * Log text templates built after loading, with a {changedStatus} placeholder that the verify
     * actions replace before sending.
     */
    String shortDesc, longDesc;

    /**
     * initComponent must run before loadExpenseDetails, because the load task reads expensesId and
     * uses the dialog that initComponent creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_fullview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponent();
        loadExpenseDetails();
    }

    /**
     * Keeps the inflated menu so its items can be toggled after the asynchronous load or a status
     * change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.context_menu_expense, menu);
        this.menu = menu;
        return true;
    }

    /**
     * Every case still falls through to super, whose return value is passed back. Verify and Not
     * Verify take the transaction id from the loaded DTO, not the expense id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menuEdit:
                editExpense();
                break;

            case R.id.menuVerify:
                verifyPayment(expenseFullViewDto.getTransactionId());
                break;

            case R.id.menuNotVerify:
                notVerifyPayment(expenseFullViewDto.getTransactionId());
                break;

            case R.id.menuPaid:
                changeStatusToPay();
                break;

            case R.id.menuDelete:
                deleteExpense();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * context is assigned first because the shared dialog is built from it. The expense id comes
     * from the intent extras, cast straight to Integer.
     */
    private void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        expensesId = (Integer) getIntent().getExtras().get("expensesId");

        tvBillNo = (TextView) findViewById(R.id.tvBillNo);
        tvBillDate = (TextView) findViewById(R.id.tvBillDate);
        tvDueDate = (TextView) findViewById(R.id.tvDueDate);
        tvPaymentDate = (TextView) findViewById(R.id.tvPaymentDate);
        tvExpAmount = (TextView) findViewById(R.id.tvExpAmount);
        tvExpBy = (TextView) findViewById(R.id.tvExpBy);
        tvTaxName = (TextView) findViewById(R.id.tvTaxName);
        tvTaxDetails = (TextView) findViewById(R.id.tvTaxDetails);
        tvExpType = (TextView) findViewById(R.id.tvExpType);
        tvExpFor = (TextView) findViewById(R.id.tvExpFor);
        tvPaymentMode = (TextView) findViewById(R.id.tvPaymentMode);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        taxDetailsRow = (LinearLayout) findViewById(R.id.taxDetailsRow);
        sepDetailsRow = (View) findViewById(R.id.sepDetailsRow);

        sepBankDetRow = findViewById(R.id.sepBankDetRow);
        sepChequeDetRow = findViewById(R.id.sepChequeDetRow);
        sepCityDetRow = findViewById(R.id.sepCityDetRow);
        chequeDetRow = (TableRow) findViewById(R.id.chequeDetRow);
        bankDetRow = (TableRow) findViewById(R.id.bankDetRow);
        cityDetRow = (TableRow) findViewById(R.id.cityDetRow);

        layoutDated = (LinearLayout) findViewById(R.id.layoutDated);
        tvDated = (TextView) findViewById(R.id.tvDated);
        tvRefNo = (TextView) findViewById(R.id.tvRefNo);
        tvBankName = (TextView) findViewById(R.id.tvBankName);
        tvBranch = (TextView) findViewById(R.id.tvBranch);
        tvCity = (TextView) findViewById(R.id.tvCity);

        // All payment-mode detail rows start hidden, so cash payments, which show none of them,
        // need no extra work later.
        sepBankDetRow.setVisibility(View.GONE);
        sepChequeDetRow.setVisibility(View.GONE);
        sepCityDetRow.setVisibility(View.GONE);
        chequeDetRow.setVisibility(View.GONE);
        bankDetRow.setVisibility(View.GONE);
        cityDetRow.setVisibility(View.GONE);
    }

    /**
     * Runs the request off the UI thread; the response reaches getExpenseDetailsSuccessHandler
     * through onPostExecute.
     */
    private void loadExpenseDetails() {
        new LoadExpenseDetailsAsyncTask().execute();
    }

    /**
     * A transport failure, an error response, an empty body, or JSON that parses to null all lead
     * to the same result: a failure message, and the screen closes when that message is dismissed.
     */
    private void getExpenseDetailsSuccessHandler(String result) {
        if (HttpUtil.isFailed(result) || HttpUtil.hasError(result) || StringUtility.isEmpty(result)){
            customDialogWithMsg.showFailMessage("Failed to get Expense Detail", true);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }else {
            // Only a non-null parsed DTO is shown; the loading dialog is dismissed before the
            // views are filled.
            expenseFullViewDto = (ExpenseFullViewDto) JsonUtil.jsonToObject(result, ExpenseFullViewDto.class);
            if (expenseFullViewDto!=null){
                customDialogWithMsg.dismiss();
                prepareExpenseDetailView(expenseFullViewDto);
            }else {
                customDialogWithMsg.showFailMessage("Failed to get Expense Detail", true);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Fills every detail view from the DTO and prepares the log templates. The menu is adjusted
     * only if it was already created, because this can run before onCreateOptionsMenu.
     */
    private void prepareExpenseDetailView(ExpenseFullViewDto expenseFullViewDto) {

        // Toolbar Menu
        if (menu!=null){
            // A null payment status counts as unpaid, so the Paid option stays visible.
            if (expenseFullViewDto.getPaymentStatus()!=null && expenseFullViewDto.getPaymentStatus()){
                menu.findItem(R.id.menuPaid).setVisible(false);
            }else {
                menu.findItem(R.id.menuPaid).setVisible(true);
            }

            // Exactly one of Verify and Not Verify is visible at any time, and it always offers
            // the opposite of the current state.
            if (expenseFullViewDto.getVerified()){
                menu.findItem(R.id.menuNotVerify).setVisible(true);
                menu.findItem(R.id.menuVerify).setVisible(false);
            }else {
                menu.findItem(R.id.menuVerify).setVisible(true);
                menu.findItem(R.id.menuNotVerify).setVisible(false);
            }
        }

        // An empty bill number is shown as "N/A"; bill date and due date are shown as received.
        tvBillNo.setText(StringUtility.isNotEmpty(expenseFullViewDto.getBillNo()) ? expenseFullViewDto.getBillNo() : "N/A");
        tvBillDate.setText(expenseFullViewDto.getBillDate());
        tvDueDate.setText(expenseFullViewDto.getDueDate());
        tvPaymentDate.setText(StringUtility.isNotEmpty(expenseFullViewDto.getPaymentDate()) ? expenseFullViewDto.getPaymentDate() : "N/A");
        // The amount is shown rounded to a whole number; for example 1249.6 is displayed as
        // "1250".
        tvExpAmount.setText(""+ Math.round(expenseFullViewDto.getAmount().doubleValue()));
        tvExpBy.setText(expenseFullViewDto.getByUserName());

        // The tax row and its separator are shown only when a tax name exists. The tax amount is
        // rounded through float, so 17.5 becomes "18 [<bifurcation> ] includes".
        if (StringUtility.isNotEmpty(expenseFullViewDto.getTaxName())){
            tvTaxName.setText(expenseFullViewDto.getTaxName());
            String taxDetails = Math.round(expenseFullViewDto.getTaxAmount().floatValue()) + " ["+expenseFullViewDto.getTaxBifurcationStr()+" ] includes";
            tvTaxDetails.setText(taxDetails);

            taxDetailsRow.setVisibility(View.VISIBLE);
            sepDetailsRow.setVisibility(View.VISIBLE);
        }else {
            sepDetailsRow.setVisibility(View.GONE);
            taxDetailsRow.setVisibility(View.GONE);
        }

        tvExpType.setText(expenseFullViewDto.getExpenseType());
        tvExpFor.setText(expenseFullViewDto.getExpenseFor());
        tvPaymentMode.setText(expenseFullViewDto.getPaymentMode());
        tvRemark.setText(expenseFullViewDto.getRemark());

        // Cash and Cash Deposit leave every detail row hidden. Cheque and Demand Draft show all
        // three rows with their separators. Any other mode shows only the cheque row and hides its
        // dated part.
        if (expenseFullViewDto.getPaymentMode().equals(PaymentMode.Cash.getName()) || expenseFullViewDto.getPaymentMode().equals(PaymentMode.CashDeposit.getName())){
            // Cash payments have no extra detail rows
        }else if (expenseFullViewDto.getPaymentMode().equals(PaymentMode.Cheque.getName()) || expenseFullViewDto.getPaymentMode().equals(PaymentMode.DemandDraft.getName())){
            sepBankDetRow.setVisibility(View.VISIBLE);
            sepChequeDetRow.setVisibility(View.VISIBLE);
            sepCityDetRow.setVisibility(View.VISIBLE);

            chequeDetRow.setVisibility(View.VISIBLE);
            bankDetRow.setVisibility(View.VISIBLE);
            cityDetRow.setVisibility(View.VISIBLE);
        }else {
            layoutDated.setVisibility(View.GONE);
            sepChequeDetRow.setVisibility(View.VISIBLE);
            chequeDetRow.setVisibility(View.VISIBLE);
        }

        // These texts are set whatever the mode; for a cash payment they fill rows that stay
        // hidden.
        tvDated.setText(expenseFullViewDto.getDated());
        tvRefNo.setText(expenseFullViewDto.getDetailNumber());
        tvBankName.setText(StringUtility.isNotEmpty(expenseFullViewDto.getBankName()) ? expenseFullViewDto.getBankName() : "N/A");
        tvBranch.setText(StringUtility.isNotEmpty(expenseFullViewDto.getBranch()) ? expenseFullViewDto.getBranch() : "N/A");
        tvCity.setText(StringUtility.isNotEmpty(expenseFullViewDto.getCity()) ? expenseFullViewDto.getCity() : "N/A");


        // Prepare data for log
        shortDesc = "Expense status changed to {changedStatus}";

        // The long text adds the expense-for value, the type in brackets, the bill number (or
        // "N/A"), the bill date and the remark, with HTML bold tags around the labels.
        longDesc = "Expense status changed to {changedStatus}, "
                + expenseFullViewDto.getExpenseFor()
                + " ("+expenseFullViewDto.getExpenseType()+") ";
        longDesc += " <b>Bill No</b> "+(StringUtility.isNotEmpty(expenseFullViewDto.getBillNo()) ? expenseFullViewDto.getBillNo() : "N/A");
        longDesc += ", <b>Bill Date</b> "+ expenseFullViewDto.getBillDate();
        longDesc += ", <b>Expense Remark </b> "+expenseFullViewDto.getRemark();
    }

    /**
     * Asks for confirmation; Confirm builds the delete log text and starts DeleteExpenseAsyncTask,
     * while Cancel only closes the dialog.
     */
    private void deleteExpense() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm")
                .setMessage("Are you sure to delete expense ?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Prepare data for log
                        String shortDesc = "Expense Deleted",
                                longDesc = "Expense deleted, "
                                        + expenseFullViewDto.getExpenseFor()
                                        + " ("+expenseFullViewDto.getExpenseType()+")";
                        // Unlike the detail view, the log text uses the amount unrounded, exactly
                        // as the DTO returns it.
                        longDesc += ", <b>Amount</b> "+expenseFullViewDto.getAmount();
                        longDesc += ", <b>Bill No</b> "+(StringUtility.isNotEmpty(expenseFullViewDto.getBillNo()) ? expenseFullViewDto.getBillNo() : "N/A");
                        longDesc += ", <b>Bill Date</b> "+ expenseFullViewDto.getBillDate();
                        longDesc += ", <b>Expense Remark </b> "+expenseFullViewDto.getRemark();

                        Map param = new HashMap(0);
                        param.put("expensesId", expensesId);
                        param.put("shortDesc", shortDesc);
                        param.put("longDesc", longDesc);
                        new DeleteExpenseAsyncTask().execute(param);
                    }
                })
                .setNegativeButton("Cancel", null);

        // The dialog is created rather than shown by the builder so that an OnShowListener can
        // color its buttons; AlertDialog buttons exist only once the dialog is showing.
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        dialog.show();
    }

    /**
     * Asks for a payment date, defaulting to today, and sends it with the expense id to mark the
     * expense as paid.
     */
    private void changeStatusToPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Change Payment Date");

        final TextInputLayout inputLayout = new TextInputLayout(context);
        final EditText input = new EditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(lp);

        input.setTextColor(getResources().getColor(R.color.black));
        input.setHint("Payment Date");
        // The field cannot take focus, so the keyboard never opens; a tap instead passes the field
        // to TimeUtility.openDatePicker to choose the date.
        input.setFocusable(false);
        input.setText(DateUtility.dateToString(new Date()));
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(input, context);
            }
        });
        inputLayout.addView(input, lp);
        builder.setView(inputLayout);

        builder.setIcon(R.drawable.ic_verify_green_24dp);

        builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the request only when the date text is not empty; otherwise the field is
                // marked "Required".
                if (StringUtility.isNotEmpty(input.getText().toString())){
                    Map param = new HashMap(0);
                    param.put("expensesId", expensesId);
                    param.put("paymentDate", input.getText().toString());
                    new ChangePaymentDateAsyncTask().execute(param);
                    dialog.dismiss();
                }else {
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

        // Tapping outside does not close this dialog, so the date is only dropped through Cancel.
        final AlertDialog changeStatusDialog = builder.create();
        changeStatusDialog.setCanceledOnTouchOutside(false);
        changeStatusDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                changeStatusDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                changeStatusDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        changeStatusDialog.show();
    }

    /**
     * Closes this screen before opening the add-expense screen with the id, so the old details are
     * not left behind it on the back stack.
     */
    private void editExpense() {
        finish();
        AppNavigator.addExpense(context, expensesId);
    }

    /**
     * Confirms, then sends the transaction id with status 1 and statusName "verified". The log
     * texts are added only when the load has built the templates.
     */
    private void verifyPayment(final Integer transactionId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm")
                .setMessage("Are you sure to change status to verified ?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map param = new HashMap(0);
                        param.put("txId", transactionId);

                        if (StringUtility.isNotEmpty(longDesc) && StringUtility.isNotEmpty(shortDesc)) {
                            param.put("shortDesc", shortDesc.replace("{changedStatus}", "verified"));
                            param.put("longDesc", longDesc.replace("{changedStatus}", "verified"));
                        }

                        param.put("status", 1);
                        param.put("statusName", "verified");
                        new ChangeVerifyStatusAsyncTask().execute(param);
                    }
                })
                .setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        dialog.show();
    }

    /**
     * Same flow as verifyPayment, but with status 0 and "not verified";
     * ChangeVerifyStatusAsyncTask uses the status to decide the resulting menu state.
     */
    private void notVerifyPayment(final Integer transactionId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm")
                .setMessage("Are you sure to change status to Not Verified ?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map param = new HashMap(0);
                        param.put("txId", transactionId);

                        if (StringUtility.isNotEmpty(longDesc) && StringUtility.isNotEmpty(shortDesc)) {
                            param.put("shortDesc", shortDesc.replace("{changedStatus}", "not verified"));
                            param.put("longDesc", longDesc.replace("{changedStatus}", "not verified"));
                        }

                        param.put("status", 0);
                        param.put("statusName", "not verified");
                        new ChangeVerifyStatusAsyncTask().execute(param);
                    }
                })
                .setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        dialog.show();
    }


    // HTTP CALL STARTS
    class LoadExpenseDetailsAsyncTask extends AsyncTask<Void, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading...");
        }
        @Override
        protected String doInBackground(Void... voids) {
            Map param = new HashMap(0);
            param.put("expensesId", expensesId);
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) +
                    "/getExpenseDetails", "GET", param, PrefHelper.get(context).getAccessToken());
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getExpenseDetailsSuccessHandler(result);
        }
    }

    /**
     * POSTs the expense id and the chosen date to "/changeExPaymentdate". Only a body equal to
     * "true", ignoring case, counts as success, and then the Paid item is hidden.
     */
    class ChangePaymentDateAsyncTask extends AsyncTask<Map, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Map... maps) {
            Map param = maps[0];
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) +
                    "/changeExPaymentdate", "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (HttpUtil.isFailed(result) || HttpUtil.hasError(result) || StringUtility.isEmpty(result)){
                // The raw response is logged on both failure paths to help diagnosis.
                Log.e("chngePaymentStatus()-->",result);
                customDialogWithMsg.showFailMessage("Failed to change payment date", true);
            }else {
                if (result.equalsIgnoreCase("true")){
                    menu.findItem(R.id.menuPaid).setVisible(false);
                    customDialogWithMsg.showSuccessMessage("Payment Date changed successfully", true);
                }else {
                    Log.e("chngePaymentStatus()-->",result);
                    customDialogWithMsg.showFailMessage("Failed to change payment date", true);
                }
            }
        }
    }

    /**
     * POSTs the expense id and the delete log texts to "/deleteExpense"; a "true" body closes the
     * screen and then shows the success message.
     */
    class DeleteExpenseAsyncTask extends AsyncTask<Map, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Deleting .\nPlease wait...");
        }

        @Override
        protected String doInBackground(Map... maps) {
            Map param = maps[0];
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) +
                    "/deleteExpense", "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (HttpUtil.isFailed(result) || HttpUtil.hasError(result) || StringUtility.isEmpty(result)){
                Log.e("deleteExpense()-->", result);
                customDialogWithMsg.showFailMessage("Failed to delete expense", true);
            }else {
                if (result.equalsIgnoreCase("true")){
                    finish();
                    customDialogWithMsg.showSuccessMessage("Expense deleted successfully", true);
                }else {
                    Log.e("deleteExpense()-->", result);
                    customDialogWithMsg.showFailMessage("Failed to delete expense", true);
                }
            }
        }
    }

    /**
     * Saves the parameter map in a field during doInBackground so that onPostExecute can read the
     * requested status once the server has answered.
     */
    class ChangeVerifyStatusAsyncTask extends AsyncTask<Map, Void, String>{
        Map param;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Changing status.\nPlease wait...");
        }

        @Override
        protected String doInBackground(Map... maps) {
            param = maps[0];
            // Sent to "/changeVerifiedStatus" with txId, status, statusName and, when present, the
            // filled-in log texts.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) +
                    "/changeVerifiedStatus", "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (HttpUtil.isFailed(result) || HttpUtil.hasError(result) || StringUtility.isEmpty(result)) {
                customDialogWithMsg.showFailMessage("Failed to change status", true);
            } else {
                if (result.equalsIgnoreCase("true")) {
                    customDialogWithMsg.showSuccessMessage("Status changed successfully", true);
                    // The menu changes only after a "true" reply: status 1 leaves Not Verify
                    // visible, and status 0 leaves Verify visible, matching the new state.
                    Integer status = (Integer) param.get("status");
                    if (status == 1) {
                        menu.findItem(R.id.menuVerify).setVisible(false);
                        menu.findItem(R.id.menuNotVerify).setVisible(true);
                    } else {
                        menu.findItem(R.id.menuVerify).setVisible(true);
                        menu.findItem(R.id.menuNotVerify).setVisible(false);
                    }
                } else {
                    customDialogWithMsg.showFailMessage("Failed to change status", true);
                }
            }
        }
    }
}
