/*
 * A payment-wizard step that splits the paid amount across the branch's companies and gathers the
 * payment category, mode, receipt numbers and optional tax for each company. setFormData builds
 * one row per Brncmpper from the activity's shared paymentCommand, and each row's TextWatcher
 * keeps totalCompAmount as a running sum. Picking a tax in the popup fetches its bifurcations
 * asynchronously, then calculateAndShowTaxAmount stores per-row tax amounts in parallel lists and
 * row tags. onNextButtonHandler calls setDetailsPaymentCommand, which reads those lists by row
 * index and writes CompanyTransactionDetail entries back into paymentCommand. Receipt numbers are
 * checked on the server, and a successful check can click the wizard's next button again.
 */
package net.selsavan.eisdigital.payment.simple.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.accounts.PaymentCategory;
import com.selsavan.accounts.Tax;
import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.accounts.hib.TaxBifurcation;
import com.selsavan.accounts.hib.TransactionTax;
import com.selsavan.accounts.hib.TransactionTaxBifurcation;
import com.selsavan.base.dto.CompanyTransactionDetail;
import com.selsavan.base.hib.Brncmpper;
import com.selsavan.stud.dto.SingleFieldMasterDto;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.payment.simple.PaymentActivity;
import net.selsavan.eisdigital.payment.simple.PaymentProgressMobileStepper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.wizard.StepperFragment;

/**
 * A stepper page: onNextButtonHandler returns true only when the command was filled without
 * validation errors and the receipt numbers passed their check.
 */
public class CompanyDetailFragment extends StepperFragment {

    View view = null;
    Context context;
    boolean isCollapsed = false;
    LinearLayout layoutCompany,layoutTax,layoutCategory,layoutPaymentMode,layoutPaymentDetail;
    TextView tvTax;
    /**
     * The tax picker dialog; it is reassigned each time showTaxPopup runs, and the adapter and the
     * bifurcation handler both dismiss it.
     */
    AlertDialog popupDialog;
    TextView tvStudName,tvCommittedAmount,tvRemFees,tvHide, tvPaidAmount;
    Spinner spCategory, spMode;
    /**
     * Bifurcations of the selected tax, as returned by the server or copied from paymentCommand
     * when nothing has been fetched yet; their count picks the calculation branch in
     * calculateAndShowTaxAmount.
     */
    List<TaxBifurcation> taxBifurcations = new ArrayList<>(0);
    Tax selectedTax;
    /**
     * Sum of all company row amounts. The row TextWatchers adjust it on every edit, and
     * calculateAndShowTaxAmount rebuilds it from scratch; setDetailsPaymentCommand compares its
     * integer part with the paid amount.
     */
    Float totalCompAmount = 0F;
    List<Tax> taxList = new ArrayList<>(0);
    /**
     * The payment mode whose name decides which transaction fields each row shows and which of
     * them are required.
     */
    SingleFieldMasterDto selectedPaymentMode;
    /**
     * Sum of every row's tax, written into the fee command as the total tax amount.
     */
    Float totalTaxAmount = 0F;
    /**
     * Set by the receipt focus listener, the server check and setDetailsPaymentCommand; the wizard
     * advances only while it is true.
     */
    boolean isReceiptValidate = false;
    /**
     * One entry per row, added by calculateAndShowTaxAmount in row order while a tax is selected,
     * and read by index in setDetailsPaymentCommand.
     */
    List<Float> taxAmountList = new ArrayList<>(0);
    List<Float> taxPerList = new ArrayList<>(0);
    /**
     * True after the user presses next and reset when a receipt field gains focus, so a successful
     * receipt check re-clicks next only when it was started by the next button.
     */
    private boolean isMoveToNext = false;
    /**
     * Institute setting that hides the payment detail section when the view is created.
     */
    boolean isHideCompleteIncome = false;
    PaymentActivity paymentActivity;
    InstFormConfigDao instFormConfigDao;
    CustomDialogWithMsg customDialogWithMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a PaymentActivity; every method here reads or writes its
        // paymentCommand.
        paymentActivity = (PaymentActivity) getActivity();
        context = getContext();
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        Tax tax = new Tax();
        tax.setName("");
        super.onCreate(savedInstanceState);
        // Reads institute form configuration, used in onCreateView for the hide_complete_income
        // flag.
        instFormConfigDao = new InstFormConfigDao(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.company_detail_fragment,container,false);
        tvStudName = (TextView) view.findViewById(R.id.tvStudName);
        tvCommittedAmount = (TextView) view.findViewById(R.id.tvCommittedAmount);
        tvRemFees = (TextView) view.findViewById(R.id.tvRemFees);

        spCategory = (Spinner) view.findViewById(R.id.spCategory);
        spMode = (Spinner) view.findViewById(R.id.spMode);
        tvHide = (TextView) view.findViewById(R.id.tvHide);
        tvPaidAmount = (TextView) view.findViewById(R.id.tvPaidAmount);

        layoutCompany  = (LinearLayout) view.findViewById(R.id.layoutCompany);
        layoutTax  = (LinearLayout) view.findViewById(R.id.layoutTax);
        tvTax = (TextView) view.findViewById(R.id.tvTax);
        layoutPaymentDetail = (LinearLayout)view.findViewById(R.id.layoutPaymentDetail);
        layoutCategory = (LinearLayout) view.findViewById(R.id.layoutCategory);
        layoutPaymentMode = (LinearLayout) view.findViewById(R.id.layoutPaymentMode);

        // Tapping the tax section opens the tax picker dialog.
        layoutTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTaxPopup();
            }
        });

        // ArrayAdapter shows each PaymentCategory through toString; setDetailsPaymentCommand casts
        // the selected item back to PaymentCategory.
        spCategory.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, paymentActivity.paymentCommand.getPaymentCategorys().toArray()));
        
        // Configured payment modes are kept as they are; only a null or empty list is replaced.
        if(paymentActivity.paymentCommand.getPaymentModesNew()!=null && !paymentActivity.paymentCommand.getPaymentModesNew().isEmpty()) {
        } else {
            // No configured modes: fall back to every known payment mode
            List<SingleFieldMasterDto> paymentModeList = new ArrayList<>(0);
            for (PaymentMode type : PaymentMode.values()) {
                SingleFieldMasterDto masterDto = new SingleFieldMasterDto();
                masterDto.setName(type.getName());
                paymentModeList.add(masterDto);
            }
            paymentActivity.paymentCommand.setPaymentModesNew(paymentModeList);
        }

        // After the branch above, the mode list is never null or empty, so the spinner always has
        // a first selection.
        spMode.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, paymentActivity.paymentCommand.getPaymentModesNew().toArray()));
        spMode.setOnItemSelectedListener(new ModeItemSelectedListener());
        // The listener fires only once the spinner is laid out, which a Penalty's hidden mode never is.
        selectedPaymentMode = (SingleFieldMasterDto) spMode.getSelectedItem();

        // Picks the default tax before any rows exist; setFormData later applies it to the rows.
        setDefaultTax();

        // The activity calls this listener on refresh, which updates which sections are shown for
        // the chosen payment type.
        paymentActivity.setFragmentRefreshListener(new FragmentRefreshListener());
        // Read once per view creation for the current institute id; when true, the payment detail
        // block starts hidden.
        isHideCompleteIncome = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_complete_income , ConfigFormName.institute_common_setting, PrefHelper.get(context).getInstId());
        if(isHideCompleteIncome) {
            layoutPaymentDetail.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Takes the first tax flagged as default and shows its name. If none is flagged, selectedTax
     * keeps its value. A null tax list hides the tax label.
     */
    public void setDefaultTax(){
        if(paymentActivity.paymentCommand.getTaxes()!=null){
            for (Tax tax:paymentActivity.paymentCommand.getTaxes()){
                if(tax.getIsDefault()){
                    selectedTax = tax;
                    tvTax.setText(selectedTax.getDisplayName());
                    break;
                }
            }
        }else {
            tvTax.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies the selected mode's field visibility to every company row; onChangePaymentMode
     * also resets each row's date to today.
     */
    public void resetTransactionDetails(){
        for(int i=0;i<layoutCompany.getChildCount();i++){
            View childView = layoutCompany.getChildAt(i);
            onChangePaymentMode(childView);
        }
    }

    @Override
    public boolean onNextButtonHandler() {
        // Marks that the user asked to advance, so a receipt check that finishes later can press
        // next again.
        isMoveToNext = true;
        boolean isSetDetailsPaymentCommand = false;
        // Any exception while filling the command is logged and treated as a failed validation, so
        // the wizard stays on this step.
        try {
            isSetDetailsPaymentCommand = setDetailsPaymentCommand();
        }catch (Exception e){
            Log.e("CompanyDetailFragment->",e.toString());
        }
        // The confirm step is taken as the third fragment held by the fragment manager.
        PaymentConfirmFragment paymentConfirmFragment = (PaymentConfirmFragment) getFragmentManager().getFragments().get(2);
        // The confirm fragment is filled only when the command was built and the receipts are
        // valid, so it never shows a half-filled command.
        if(isSetDetailsPaymentCommand && isReceiptValidate){
            paymentConfirmFragment.setFormData();
        }
        if(isSetDetailsPaymentCommand && isReceiptValidate){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Shows the tax picker. Remove clears the tax, its bifurcations and the row tax texts; the tax
     * label stays shown so another tax can be picked.
     */
    public void showTaxPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the AlertDialog builder supplies the view's
        // container.
        RelativeLayout layoutTaxPopup = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tax_popup, null,false);

        TextView tvHeading = (TextView) layoutTaxPopup.findViewById(R.id.tvHeading);
        TextView btnRemove = (TextView) layoutTaxPopup.findViewById(R.id.btnRemove);
        TextView btnClose = (TextView) layoutTaxPopup.findViewById(R.id.btnClose);

        tvHeading.setText("Select Tax");

        builder.setView(layoutTaxPopup);
        // Fills the popup's RecyclerView with every tax from paymentCommand through TaxAdapter.
        prepareDialogView(layoutTaxPopup);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog.dismiss();
                // Clearing selectedTax makes later calls to calculateAndShowTaxAmount hide the row
                // tax texts and add nothing to the per-row tax lists.
                selectedTax = null;
                tvTax.setText("Tax");
                taxBifurcations = new ArrayList<>(0);
                totalTaxAmount = 0F;
                for (int i=0;i<layoutCompany.getChildCount();i++){
                    layoutCompany.getChildAt(i).findViewById(R.id.tvCompTaxAmount).setVisibility(View.GONE);
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog.dismiss();
            }
        });

        // create must run before the click handlers fire, since they dismiss popupDialog.
        popupDialog=builder.create();
        popupDialog.show();
        // Tapping outside closes the picker without changing the selected tax.
        popupDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Uses a vertical LinearLayoutManager so the taxes appear as a single scrolling column.
     */
    public void prepareDialogView(RelativeLayout layoutPopup){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        RecyclerView rvEMI = (RecyclerView) layoutPopup.findViewById(R.id.rvEMI);
        rvEMI.setLayoutManager(layoutManager);
        rvEMI.setAdapter(new TaxAdapter());
    }

    /**
     * Starts the fetch with taxId as the only parameter; the result arrives later on the main
     * thread in getTaxBifurcationsSuccessHandler.
     */
    public void getTaxBifurcations(Integer taxId){
        Map<String,Object> param = new HashMap<>(0);
        param.put("taxId",taxId);
        GetTaxBifurcationAsycnTask getTaxBifurcationAsycnTask = new GetTaxBifurcationAsycnTask(param);
        getTaxBifurcationAsycnTask.execute();
    }

    /**
     * On a valid, non-empty bifurcation list, recalculates every row's tax and shows the selected
     * tax's name. On a failed request or an empty list, only a toast is shown; selectedTax keeps
     * the tax that was tapped.
     */
    public void getTaxBifurcationsSuccessHandler(String response){
        if(HttpUtil.isFailed(response) || HttpUtil.hasError(response)){
            Toast.makeText(context, "Failed to get tax bifurcation",Toast.LENGTH_LONG).show();
        }else {
            // The response replaces the previous bifurcations completely; a failed parse or empty
            // list falls to the toast below.
            taxBifurcations = JsonUtil.jsonToList(response, TaxBifurcation.class);
            if (taxBifurcations != null && taxBifurcations.size()>0) {
                calculateAndShowTaxAmount();
                popupDialog.dismiss();
                // selectedTax was set by the TaxAdapter click just before the request started.
                tvTax.setText(selectedTax.getDisplayName());
                tvTax.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "Tax bifurcation not found.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Recomputes each company row's tax from its entered amount, which is treated as
     * tax-inclusive. It rebuilds totalCompAmount, totalTaxAmount and the parallel per-row lists,
     * stores each row's bifurcation entries as a tag, and sets the "Included" text on the row.
     */
    public void calculateAndShowTaxAmount(){
        // With no bifurcations only the tax label is hidden; row texts, lists and totals keep
        // their previous values.
        if(taxBifurcations==null || taxBifurcations.isEmpty()) {
            tvTax.setVisibility(View.GONE);
            return;
        }

        // Both totals and the tax lists restart empty, so repeated calls do not pile up across recalculations.
        totalCompAmount = 0F;
        totalTaxAmount = 0F;
        taxAmountList.clear();
        taxPerList.clear();

        // Rows are read in the order setFormData added them, which is the order of
        // getBrncmppers().
        for (int i=0;i<layoutCompany.getChildCount();i++){
            LinearLayout childLayout = (LinearLayout) layoutCompany.getChildAt(i);
            TextView tvCompTaxAmount = childLayout.findViewById(R.id.tvCompTaxAmount);
            EditText etCompAmount = (EditText) childLayout.findViewById(R.id.etCompAmount);

            Float totalCompTaxAmount=0F;

            tvCompTaxAmount.setVisibility(View.VISIBLE);

            // An empty amount field counts as zero and skips both the total and the tax branches
            // below.
            if(StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
                totalCompAmount += Float.parseFloat(etCompAmount.getText().toString());
            }
            // Sum of the percentage rates that produced tax on this row, stored in taxPerList.
            Double taxPers = 0.0;
            Float amt = 0F;
            if(StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
                amt = Float.parseFloat(etCompAmount.getText().toString());
            }

            // The branch for several bifurcations: fixed amounts are added as they stand, and
            // percentage rates are summed so they can be split out of the inclusive amount
            // together.
            if(taxBifurcations!=null && taxBifurcations.size()>1 && (amt>0)) {
                Float commonTax = 0F;
                List<TransactionTaxBifurcation> transactionTaxBifurcations = new ArrayList<>(0);
                for (int j=0;j<taxBifurcations.size();j++){
                    TaxBifurcation taxBifurcation = taxBifurcations.get(j);
                    Float taxAmtPer = taxBifurcation.getTaxAmtPer();
                    // The type is matched by exact string; any other type is treated as a fixed
                    // amount.
                    if(taxBifurcation.getType().equals("Percentage")){
                        commonTax += taxAmtPer;
                    }else {
                        // A fixed bifurcation with a null amount adds a zero entry.
                        Float fixAmount = (taxAmtPer!=null?taxAmtPer:0F);
                        totalCompTaxAmount+=fixAmount;
                        TransactionTaxBifurcation transactionTaxBifurcation = new TransactionTaxBifurcation();
                        transactionTaxBifurcation.setTax(selectedTax);
                        transactionTaxBifurcation.setAmount(Double.parseDouble(fixAmount.toString()));
                        transactionTaxBifurcation.setTaxBifurcation(taxBifurcation);
                        transactionTaxBifurcation.setTaxBifurcationName(taxBifurcation.getDisplayName());
                        transactionTaxBifurcations.add(transactionTaxBifurcation);
                    }
                }
                // The entered amount includes the percentage taxes; split them out of the net amount
                Float actualAmt = calculateActualCostWithoutTax(amt, commonTax);
                // Example: amount 118 with two 9% bifurcations gives commonTax 18, actualAmt 118 -
                // 18 = 100, and each bifurcation 100 * 9 / 100 = 9, so the row tax is 18 plus any
                // fixed amounts.
                if(commonTax>0){
                    for (int j=0;j<taxBifurcations.size();j++){
                        TaxBifurcation taxBifurcation = taxBifurcations.get(j);
                        TransactionTaxBifurcation transactionTaxBifurcation = new TransactionTaxBifurcation();
                        Float taxAmtPer = taxBifurcation.getTaxAmtPer();
                        taxAmtPer = taxAmtPer==null?0F:taxAmtPer;
                        // A null or zero percentage, or a fixed-amount bifurcation, produces no
                        // entry here and adds nothing to the row's rate.
                        if(taxAmtPer!=0 && taxBifurcation.getType().equals("Percentage")) {
                            // Each rate is applied to the net amount, not to the entered amount.
                            Float taxAmt = calculatePercentageOfAmount(actualAmt, taxAmtPer);
                            taxPers+=taxAmtPer;
                            totalCompTaxAmount+=taxAmt;
                            transactionTaxBifurcation.setAmount(Double.parseDouble(taxAmt.toString()));
                            transactionTaxBifurcation.setTax(selectedTax);
                            transactionTaxBifurcation.setTaxBifurcation(taxBifurcation);
                            transactionTaxBifurcation.setTaxBifurcationName(taxBifurcation.getDisplayName());
                            transactionTaxBifurcation.setTaxPer(taxAmtPer);
                            transactionTaxBifurcations.add(transactionTaxBifurcation);
                        }
                    }
                }
                // The list is stored as a tag on this company's row.
                childLayout.setTag(R.string.ttbTag,transactionTaxBifurcations);
            }

            // The branch for a single bifurcation; a zero amount row gets no entries and keeps
            // whatever tag it had before.
            if(taxBifurcations!=null && taxBifurcations.size()==1 && (amt>0)) {
                List<TransactionTaxBifurcation> transactionTaxBifurcations = new ArrayList<>(0);
                TaxBifurcation taxBifurcation = taxBifurcations.get(0);
                Float taxAmtPer = taxBifurcation.getTaxAmtPer();
                if(taxBifurcation.getType().equals("Percentage")){
                    taxAmtPer = taxAmtPer==null?0F:taxAmtPer;
                    if(taxAmtPer!=0) {
                        taxPers+=taxAmtPer;
                        // Extracts the tax from the inclusive amount: 118 at 18% gives 118 * 18 /
                        // 118 = 18.
                        Float taxAmt = calculateTaxAmount(amt, taxAmtPer);
                        totalCompTaxAmount += taxAmt;
                        TransactionTaxBifurcation transactionTaxBifurcation = new TransactionTaxBifurcation();
                        transactionTaxBifurcation.setAmount(Double.parseDouble(taxAmt.toString()));
                        transactionTaxBifurcation.setTax(selectedTax);
                        transactionTaxBifurcation.setTaxBifurcation(taxBifurcation);
                        transactionTaxBifurcation.setTaxBifurcationName(taxBifurcation.getDisplayName());
                        transactionTaxBifurcation.setTaxPer(taxAmtPer);
                        transactionTaxBifurcations.add(transactionTaxBifurcation);
                    }
                }else {
                    // A single fixed-amount bifurcation adds its amount to the row total and its
                    // entry to the stored list.
                    Float fixAmount = (taxAmtPer!=null?taxAmtPer:0F);
                    totalCompTaxAmount+=fixAmount;
                    TransactionTaxBifurcation transactionTaxBifurcation = new TransactionTaxBifurcation();
                    transactionTaxBifurcation.setTax(selectedTax);
                    transactionTaxBifurcation.setTaxBifurcation(taxBifurcation);
                    transactionTaxBifurcation.setAmount(Double.parseDouble(fixAmount.toString()));
                    transactionTaxBifurcations.add(transactionTaxBifurcation);
                }
                childLayout.setTag(R.string.ttbTag,transactionTaxBifurcations);
            }
            // Shows at most two decimals, so 16.949 displays as 16.95.
            DecimalFormat df2 = new DecimalFormat();
            df2.setMaximumFractionDigits(2);
            // Without a selected tax the row text is hidden and nothing is added to the lists, so
            // they stay shorter than the row count.
            if(selectedTax==null){
                tvCompTaxAmount.setVisibility(View.GONE);
            }else {
                String tax = "Included "+selectedTax.getDisplayName()+" "+context.getResources().getString(R.string.Rs)+" "+df2.format(totalCompTaxAmount);
                // These adds keep taxAmountList and taxPerList aligned with row index i, which
                // setDetailsPaymentCommand relies on.
                taxAmountList.add(totalCompTaxAmount);
                taxPerList.add(taxPers.floatValue());
                totalTaxAmount+=totalCompTaxAmount;
                tvCompTaxAmount.setText(tax);
            }
        }

    }

    /**
     * Rebuilds the summary and all company rows from paymentCommand, splits the paid amount
     * between the companies, wires each row's receipt, date and amount listeners, and finishes
     * with a tax recalculation.
     */
    public void setFormData(){

        // Reset before the rows are rebuilt, because the loop below adds each row's starting
        // amount again.
        totalCompAmount = 0F;
        layoutCompany.removeAllViews();
        tvStudName.setText(paymentActivity.profileBasicDetails.getName());
        // Committed, paid and remaining fees are shown as whole numbers; the paid text is parsed
        // as an integer by the amount watcher.
        tvCommittedAmount.setText(""+ paymentActivity.paymentCommand.getFeePaymentCommand().getCommittedFee().intValue());
        if(paymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount()!=null){
            tvPaidAmount.setText(""+ paymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount().intValue());
        }else{
            tvPaidAmount.setText("N/A");
        }
        tvRemFees.setText(""+ paymentActivity.paymentCommand.getFeePaymentCommand().getRemainingFee().intValue());
        // sum holds the amounts given to all companies except the last; i counts rows from 1 so
        // the last company can be detected.
        int sum=0,i=0;
        for (Brncmpper brncmpper:paymentActivity.paymentCommand.getBrncmppers()) {
            View view = getLayoutInflater().inflate(R.layout.layout_brncmp_row, null,false);
            // Each row is inflated without a parent, so its layout parameters and margins are set
            // here.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(7,12,7,7);
            view.setLayoutParams(params);
            TextView tvCompName = (TextView) view.findViewById(R.id.tvCompName);
            EditText etCompAmount = (EditText) view.findViewById(R.id.etCompAmount);
            tvCompName.setText(brncmpper.getBrncmp().getCompanyName());
            Float cmpPercentage = brncmpper.getCmpPercentage();
            int tempSum=0;
            i++;
            // A null paid amount is split as zero.
            Float paidAmount = paymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount()!=null ? paymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount().floatValue() : 0F;
            // Last company gets whatever remains of the paid amount
            if(i!= paymentActivity.paymentCommand.getBrncmppers().size()) {
                // Math.round gives an int, and the division by 100 truncates: paid 1000 at 60%
                // gives 60000 / 100 = 600.
                tempSum = Math.round(paidAmount * cmpPercentage) / 100;
                sum +=tempSum;
            }else{
                // The last company takes the remainder, so the amounts add up to the paid amount;
                // with 600 given out of 1000, it gets 400.
                tempSum = paidAmount.intValue()-sum;
            }
            // Set before the TextWatcher is attached, so this starting value is not counted by the
            // watcher and is added once near the end of the loop.
            etCompAmount.setText(""+ tempSum);
            EditText etReceiptNo = view.findViewById(R.id.etReceiptNo);
            EditText etTaxInvoiceNo = view.findViewById(R.id.etTaxInvoiceNo);
            TextView tvAG = view.findViewById(R.id.tvAG);
            TextView tvTaxInvoiceAG = view.findViewById(R.id.tvTaxInvoiceAG);
            TextView tvClear = view.findViewById(R.id.tvClear);
            RelativeLayout layoutTVRecpt = view.findViewById(R.id.layoutTVRecpt);
            RelativeLayout layoutETRecpt = view.findViewById(R.id.layoutETRecpt);
            RelativeLayout layoutETTaxInvoiceNo = view.findViewById(R.id.layoutETTaxInvoiceNo);
            EditText etDated = view.findViewById(R.id.etDated);
            LinearLayout layoutTxnDetail = view.findViewById(R.id.layoutTxnDetail);
            EditText etRefNo = view.findViewById(R.id.etRefNo);
            TextInputLayout ilDated = view.findViewById(R.id.ilDated);
            LinearLayout layoutBank = view.findViewById(R.id.layoutBank);
            LinearLayout layoutCity = view.findViewById(R.id.layoutCity);

            // tvAG replaces the typed receipt with -1, which the focus listener and
            // setDetailsPaymentCommand accept without a server check, and clears the tax invoice
            // number.
            tvAG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutETRecpt.setVisibility(View.GONE);
                    layoutTVRecpt.setVisibility(View.VISIBLE);
                    etReceiptNo.setText("-1");
                    etTaxInvoiceNo.setText("");
                }
            });
            // Restores manual entry and clears both the receipt and tax invoice fields.
            tvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutETRecpt.setVisibility(View.VISIBLE);
                    layoutTVRecpt.setVisibility(View.GONE);
                    etReceiptNo.setText("");
                    etTaxInvoiceNo.setText("");
                }
            });
            // Hides the tax invoice input and stores -1 in its place.
            tvTaxInvoiceAG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutETTaxInvoiceNo.setVisibility(View.GONE);
                    etTaxInvoiceNo.setText("-1");
                }
            });
            // The date field is filled through the TimeUtility date picker when tapped.
            etDated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimeUtility.openDatePicker(etDated, context);
                }
            });
            // Applies the current mode's visibility and today's date to the new row.
            onChangePaymentMode(view);
            // The server check starts when focus leaves a non-empty receipt field other than -1;
            // an empty field triggers nothing.
            etReceiptNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Focusing a receipt means the user is editing, so a later successful check
                    // must not auto-advance.
                    if(hasFocus){
                        isMoveToNext = false;
                    }
                    if(!hasFocus){
                        if(StringUtility.isNotEmpty(etReceiptNo.getText().toString())){
                            if(etReceiptNo.getText().toString().equalsIgnoreCase("-1")){
                                isReceiptValidate = true;
                            }else {
                                isReceiptValidate = false;
                                // The flag stays false until the server answers that the number is
                                // free.
                                checkIfReceiptNoAlreadyPresent(etReceiptNo);
                            }
                        }
                    }
                }
            });
            // Rows are added in the same order as getBrncmppers(), and setDetailsPaymentCommand
            // pairs them by index.
            layoutCompany.addView(view);

            etCompAmount.clearFocus();
            // The watcher keeps totalCompAmount as a running sum: before each change it subtracts
            // the old text's value and after it adds the new one.
            etCompAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Receives the field's whole text before the change, so the full old amount is
                    // removed.
                    if(StringUtility.isNotEmpty(charSequence.toString())) {
                        totalCompAmount -= Float.parseFloat(charSequence.toString());
                    }

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (!StringUtility.isEmpty(charSequence.toString())) {
                        totalCompAmount += Float.parseFloat(charSequence.toString());
                        // Example: paid 1000, rows 600 and 400. Changing 600 to 6000 gives 400 +
                        // 6000 = 6400, more than 1000, so the field is cleared. That clear runs
                        // beforeTextChanged again, which subtracts 6000 and brings the total back
                        // to 400.
                        if(totalCompAmount.intValue() <= Integer.parseInt(tvPaidAmount.getText().toString())){
                            if((selectedTax!=null) && (taxBifurcations!=null && taxBifurcations.size()>0)) {
                                calculateAndShowTaxAmount();
                            }
                        }else {
                            etCompAmount.clearFocus();
                            etCompAmount.setError("All companies total amount must be equal to paid amount");
                            etCompAmount.setText("");
                        }
                    }
                }
                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Counts the starting split once, now that the watcher will track later edits.
            if(StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
                totalCompAmount += Float.parseFloat(etCompAmount.getText().toString());
            }
        }
        // Without fetched bifurcations, the ones preloaded in paymentCommand are used for the
        // first calculation.
        if(taxBifurcations==null || taxBifurcations.isEmpty()) {
            taxBifurcations = paymentActivity.paymentCommand.getTaxBifurcations();
        }
        // Runs after all rows exist so that every row gets its tax text and list entries.
        calculateAndShowTaxAmount();
    }

    /**
     * Sets a row's date to today and shows or hides its transaction fields by mode. Cheque and
     * Demand Draft keep every field; Cash and Cash Deposit hide the whole detail block; any other
     * mode keeps only the reference number. With no selected mode all fields stay visible.
     */
    public void onChangePaymentMode(View view){
        LinearLayout layoutTxnDetail = view.findViewById(R.id.layoutTxnDetail);
        EditText etRefNo = view.findViewById(R.id.etRefNo);
        TextInputLayout tiRefNo = view.findViewById(R.id.tiRefNo);
        TextInputLayout ilDated = view.findViewById(R.id.ilDated);

        EditText etDated = view.findViewById(R.id.etDated);
        // Every call overwrites the date, so changing the mode discards a date the user picked.
        etDated.setText(DateUtility.dateToString(new Date()));

        LinearLayout layoutBank = view.findViewById(R.id.layoutBank);
        LinearLayout layoutCity = view.findViewById(R.id.layoutCity);

        ilDated.setVisibility(View.VISIBLE);
        layoutBank.setVisibility(View.VISIBLE);
        layoutCity.setVisibility(View.VISIBLE);
        layoutTxnDetail.setVisibility(View.VISIBLE);
        if(selectedPaymentMode!=null){
            // The reference hint follows the mode, for example "Cheque No.".
            tiRefNo.setHint(selectedPaymentMode.getName()+" No.");
            if(selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.Cheque.getName()) ||
                    selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.DemandDraft.getName())){
            }else if(selectedPaymentMode.getName().equalsIgnoreCase(PaymentMode.Cash.getName()) ||
                    selectedPaymentMode.getName().equals(PaymentMode.CashDeposit.getName())){
                layoutTxnDetail.setVisibility(View.GONE);
            }else {
                ilDated.setVisibility(View.GONE);
                layoutBank.setVisibility(View.GONE);
                layoutCity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the category, tax, mode and one CompanyTransactionDetail per row into the fee
     * command. It marks missing fields with errors and returns false if any required value is
     * absent or the company amounts do not add up to the paid amount. The details are stored even
     * when validation fails.
     */
    public boolean setDetailsPaymentCommand(){
        boolean isValidate = true;
        // Assumes the category spinner has a selection; with no categories getSelectedItem is
        // null.
        PaymentCategory paymentCategory = (PaymentCategory) spCategory.getSelectedItem();
        paymentActivity.paymentCommand.getFeePaymentCommand().setPaymentCategoryId(paymentCategory.getPaymentCategoryId());
        if(selectedTax!=null) {
            paymentActivity.paymentCommand.getFeePaymentCommand().setTaxId(selectedTax.getTaxId());
        }
        // selectedPaymentMode is the mode spinner's selection, the first mode until one is picked.
        paymentActivity.paymentCommand.getFeePaymentCommand().setPaymentMode(selectedPaymentMode.getName());
        List<CompanyTransactionDetail> companyTransactionDetails = new ArrayList<>(0);
        for (int i=0;i<layoutCompany.getChildCount();i++){
            View view  = layoutCompany.getChildAt(i);
            // Row i belongs to the i-th Brncmpper because setFormData added the rows in that
            // order.
            Brncmpper brncmpper = paymentActivity.paymentCommand.getBrncmppers().get(i);
            CompanyTransactionDetail companyTransactionDetail = new CompanyTransactionDetail();
            EditText etCompAmount = view.findViewById(R.id.etCompAmount);
            EditText etReceiptNo = view.findViewById(R.id.etReceiptNo);
            EditText etRefNo = view.findViewById(R.id.etRefNo);
            EditText etDated = view.findViewById(R.id.etDated);
            EditText etBankName = view.findViewById(R.id.etBankName);
            EditText etBranch = view.findViewById(R.id.etBranch);
            EditText etCity = view.findViewById(R.id.etCity);

            companyTransactionDetail.setBranchCompanyId(brncmpper.getBrncmp().getBrncmpId());
            // An empty amount leaves the company amount unset and fails the required check below.
            if(StringUtility.isNotEmpty(etCompAmount.getText().toString())) {
                companyTransactionDetail.setBranchCompanyAmount(Double.parseDouble(etCompAmount.getText().toString()));
            }
            companyTransactionDetail.setReceiptNo(etReceiptNo.getText().toString());
            companyTransactionDetail.setChequeDDDetailNo(etRefNo.getText().toString());
            companyTransactionDetail.setChequeDDDated(etDated.getText().toString());
            companyTransactionDetail.setChequeDDBankName(etBankName.getText().toString());
            companyTransactionDetail.setChequeDDCity(etCity.getText().toString());
            companyTransactionDetail.setChequeDDBranch(etBranch.getText().toString());

            // Receipt and amount are required in every mode.
            if(StringUtility.isEmpty(companyTransactionDetail.getReceiptNo())){
                etReceiptNo.setError("Required");
                isValidate = false;
            }
            if(StringUtility.isEmpty(etCompAmount.getText().toString())){
                etCompAmount.setError("Required");
                isValidate = false;
            }
            // Cash and Cash Deposit need no reference number; Cheque and Demand Draft also need a
            // date.
            if(!PaymentMode.Cash.getName().equalsIgnoreCase(selectedPaymentMode.getName()) && !PaymentMode.CashDeposit.getName().equalsIgnoreCase(selectedPaymentMode.getName())){
                if(StringUtility.isEmpty(etRefNo.getText().toString())){
                    etRefNo.setError("Required");
                    isValidate = false;
                }

                if(PaymentMode.Cheque.getName().equalsIgnoreCase(selectedPaymentMode.getName()) ||
                        PaymentMode.DemandDraft.getName().equalsIgnoreCase(selectedPaymentMode.getName())){
                    if(StringUtility.isEmpty(etDated.getText().toString())){
                        etDated.setError("Required");
                        isValidate = false;
                    }
                }
            }
            // If this receipt field had focus, clearing it runs its focus listener, which may
            // start a server check and reset isReceiptValidate.
            etReceiptNo.clearFocus();

            // A -1 receipt on a so-far valid form is accepted directly, and an empty one is
            // rejected; any other value keeps the result of the server check.
            if(isValidate && etReceiptNo.getText().toString().equalsIgnoreCase("-1")){
                isReceiptValidate = true;
            }else if(StringUtility.isEmpty(etReceiptNo.getText().toString())){
                isReceiptValidate = false;
            }
            // Needs calculateAndShowTaxAmount to have added one list entry per row since a tax was
            // selected; the tax and rate come from index i.
            if(selectedTax!=null) {
                TransactionTax transactionTax = new TransactionTax();
                transactionTax.setTax(selectedTax);

                transactionTax.setTaxName(selectedTax.getDisplayName());
                transactionTax.setAmount(Double.parseDouble(taxAmountList.get(i).toString()));
                transactionTax.setTaxPer(taxPerList.get(i));
                companyTransactionDetail.setTransactionTax(transactionTax);
                // Every row receives the bifurcation list stored on its own row tag.
                companyTransactionDetail.setTransactionTaxBifurcations((List<TransactionTaxBifurcation>) view.getTag(R.string.ttbTag));
            }
            companyTransactionDetails.add(companyTransactionDetail);
        }
        // Compares integer parts: rows summing to 900 against a paid amount of 1000 fail, and
        // 999.6 against 999 passes.
        if(totalCompAmount.intValue()!= paymentActivity.paymentCommand.getFeePaymentCommand().getPaidAmount().intValue()){
            for (int i=0;i<layoutCompany.getChildCount();i++){
                LinearLayout childLayout = (LinearLayout) layoutCompany.getChildAt(i);
                EditText etCompAmount = childLayout.findViewById(R.id.etCompAmount);
                etCompAmount.clearFocus();
                // Each setText("") runs that row's watcher, which subtracts the cleared amount
                // from totalCompAmount.
                etCompAmount.setError("All companies total amount must be equal to paid amount");
                etCompAmount.setText("");
            }
            isValidate = false;
        }
        paymentActivity.paymentCommand.getFeePaymentCommand().setCompanyTransactionDetails(companyTransactionDetails);
        // totalTaxAmount is the sum from the last tax calculation, or zero after the tax was
        // removed.
        paymentActivity.paymentCommand.getFeePaymentCommand().setTotalTaxAmount(totalTaxAmount);
        return isValidate;
    }

    /**
     * Net amount of a tax-inclusive amount: 118 at 18% gives 118 - 18 = 100.
     */
    public Float calculateActualCostWithoutTax(Float amount, Float taxPer){
        return amount - calculateTaxAmount(amount, taxPer);
    }

    /**
     * Tax portion of an amount that already includes tax; at 18%, 118 yields 18.
     */
    public Float calculateTaxAmount(Float amount, Float taxPer){
        return (amount*taxPer)/(taxPer+100F);
    }

    /**
     * Plain percentage of a net amount, 100 at 9% gives 9; a null amount or a rate of zero or less
     * gives 0.
     */
    public Float calculatePercentageOfAmount(Float amount, Float taxPer){
        if(amount!=null && taxPer>0){
            return (amount*taxPer)/100F;
        }
        return 0F;
    }

    /**
     * Stores the type on the activity and shows the sections that apply to it; any other or null
     * type leaves the layout unchanged.
     */
    public void onPaymentTypeChanged(PaymentType pType){
        paymentActivity.selectedPaymentType = pType;
        if(paymentActivity.selectedPaymentType!=null){
            // Fees shows the payment details, category and mode.
            if(paymentActivity.selectedPaymentType.equals(PaymentType.Fees)){
                layoutPaymentDetail.setVisibility(View.VISIBLE);
                layoutCategory.setVisibility(View.VISIBLE);
                layoutPaymentMode.setVisibility(View.VISIBLE);
            }else if(paymentActivity.selectedPaymentType.equals(PaymentType.Penalty)){
                layoutPaymentDetail.setVisibility(View.GONE);
                layoutCategory.setVisibility(View.GONE);
                layoutPaymentMode.setVisibility(View.GONE);
            }else if(paymentActivity.selectedPaymentType.equals(PaymentType.Additional)){
                layoutPaymentDetail.setVisibility(View.GONE);
                layoutCategory.setVisibility(View.GONE);
                layoutPaymentMode.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty receipt starts no request, so isReceiptValidate keeps its current value.
     */
    public void checkIfReceiptNoAlreadyPresent(EditText etReceiptNo){
        Map<String,Object> param = new HashMap<>(0);
        if(StringUtility.isNotEmpty(etReceiptNo.getText().toString())) {
            param.put("receiptNo", etReceiptNo.getText().toString());
            CheckReceiptNoAsyncTask checkReceiptNoAsyncTask = new CheckReceiptNoAsyncTask(param, etReceiptNo);
            // The serial executor runs receipt checks one at a time, in the order they were
            // started.
            checkReceiptNoAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Posts the receipt number to the server. A failed call or a true answer clears the field with
     * an error; any other answer marks the receipt valid and, if next was pressed, clicks next
     * again.
     */
    class CheckReceiptNoAsyncTask extends AsyncTask<Void,Void,String>{

        Map<String,Object> param;
        EditText etReceiptNo;

        public CheckReceiptNoAsyncTask(Map<String, Object> param, EditText etReceiptNo) {
            this.param = param;
            this.etReceiptNo = etReceiptNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog blocks input until the answer arrives, and the flag is reset so
            // next cannot pass during the check.
            customDialogWithMsg.showLoading("validating receipt number...");
            isReceiptValidate = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/checkReceiptNo";
            // The request uses the stored access token and the role-specific base URL.
            return HttpUtil.send(context, url, "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customDialogWithMsg.dismiss();
            // A failed request is handled like a duplicate: the field is cleared and must be
            // filled again.
            if(HttpUtil.isFailed(s) || HttpUtil.hasError(s)){
                Toast.makeText(context, "Failed to validate Receipt Number",Toast.LENGTH_LONG).show();
                etReceiptNo.setError("Failed to validate Receipt No.");
                etReceiptNo.setText("");
                isReceiptValidate = false;
            }else {
                // The body "true" means the number already exists.
                if(s.equalsIgnoreCase("true")){
                    etReceiptNo.setError("Receipt No is already present.");
                    etReceiptNo.setText("");
                    isReceiptValidate = false;
                }else {
                    isReceiptValidate = true;
                    etReceiptNo.setError(null);
                    // Replays the next press that was held back while the check ran; this runs
                    // onNextButtonHandler again.
                    if(isMoveToNext){
                        getActivity().findViewById(R.id.next).performClick();
                    }
                }
            }
        }
    }

    /**
     * Lists every tax in paymentCommand; tapping a row selects that tax and starts fetching its
     * bifurcations.
     */
    class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.TaxVH>{

        @Override
        public TaxVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = getLayoutInflater();

            // Rows are inflated without a parent, so TaxVH sets their width itself.
            View rowView = layoutInflater.inflate(R.layout.layout_item_row, null,false);

            return new TaxVH(rowView);
        }

        @Override
        public void onBindViewHolder(TaxVH holder, int position) {
            // Positions index directly into getTaxes(), whose size getItemCount reports.
            Tax tax = paymentActivity.paymentCommand.getTaxes().get(position);

            holder.itemName.setText(tax.getDisplayName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tax is selected before its bifurcations arrive; if the fetch fails, it
                    // stays selected but the rows show no tax for it.
                    selectedTax = tax;
                    getTaxBifurcations(selectedTax.getTaxId());
                    popupDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null tax list shows an empty picker.
            List<Tax> taxes = paymentActivity.paymentCommand.getTaxes();
            return taxes==null?0:taxes.size();
        }
        class TaxVH extends RecyclerView.ViewHolder{

            public TextView itemName;
            /**
             * Sets full-width, wrap-height parameters because a view inflated with a null parent
             * keeps none from its XML root.
             */
            public TaxVH(View itemView) {
                super(itemView);
                itemName= (TextView) itemView.findViewById(R.id.itemName);

                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Fetches the bifurcations for one taxId with a GET request and hands the raw response to
     * getTaxBifurcationsSuccessHandler on the main thread.
     */
    class GetTaxBifurcationAsycnTask extends AsyncTask<Void,Void,String>{

        Map<String,Object> param;

        public GetTaxBifurcationAsycnTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getTaxBifurcation";
            // Same authentication and base URL as the receipt check.
            return HttpUtil.send(context, url, "GET", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Failure handling is left to the handler, which shows a toast.
            getTaxBifurcationsSuccessHandler(s);
        }
    }

    /**
     * Keeps selectedPaymentMode in step with the mode spinner and reapplies field visibility to
     * every company row.
     */
    class ModeItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Runs again for each new selection, and every run also resets each row's date.
            selectedPaymentMode = (SingleFieldMasterDto) parent.getSelectedItem();
            resetTransactionDetails();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }
    }
    
    /**
     * Called through the activity to apply a new payment type to this step's layout.
     */
    class FragmentRefreshListener implements PaymentProgressMobileStepper.FragmentRefreshListener{

        @Override
        public void onRefresh(PaymentType pType) {
            // Shows a short "Amount" toast on every refresh before the layout changes.
            Toast.makeText(context, "Amount", Toast.LENGTH_LONG).show();
            paymentActivity.selectedPaymentType = pType;
            onPaymentTypeChanged(pType);
        }
    }
}
