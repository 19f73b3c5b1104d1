/*
 * Lets a user split a student's committed fees into dated installments and pass them on to a
 * payment screen. On creation it reads the launch extras, wires views and listeners, then loads
 * installment data in a background task; the reply fills the form either with installments
 * supplied by the server or with per-course predefined rows that are merged by date and sorted.
 * Changing the start date, the installment count or the repeat spinner rebuilds evenly split rows,
 * and edits typed into the list update a remaining-amount line. Save fetches payment details and
 * opens the payment activity with the installments as JSON, while saveInstallment posts them
 * straight to a save endpoint.
 */
package net.selsavan.eisdigital.studentbo.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.hib.Installment;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.CourseInstallment;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.FeePaymentCommand;
import com.selsavan.stud.command.PaymentCommand;
import com.selsavan.stud.command.RestStudentRegistrationCommand;
import com.selsavan.stud.dto.EMICommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.hib.Coursesubscription;
import com.google.common.collect.Lists;
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

/**
 * Working state is shared across the whole screen: installments is the list the recycler adapter
 * edits in place and the save and payment paths read, command holds the loaded response whose ids
 * and date later calls need, and the flags decide which inputs stay editable.
 */
public class DefineEMIRWPActivity extends AppCompatActivity {
    TextView tvTotalAmount,tvRemainingAmount,tvTitleRemaining;
    InstFormConfigDao instFormConfigDao;
    String studentName;
    Integer courseSubscriptionId,brncmpgrpId;
    TextView tvRemFees, tvErrMsg;

    EditText etAppliedFrom, etNoOfEMI;
    RecyclerView rvInstallment;
    LinearLayout layoutRv, layoutInstallmentRemaining;

    Spinner spRepeat;
    /**
     * Set to the last loop index by both row builders, so it ends equal to the row count of the
     * most recent builder call; for predefined rows that is the last course's count.
     */
    int rowCount = 0;
    /**
     * Running float sum of installment amounts, reset and recomputed on every save attempt before
     * it is compared with committedFees.
     */
    Float totalAmount = 0f;
    /**
     * Target amount from the launching intent; the even split, the remaining-amount display and
     * the save check all measure against it.
     */
    Double committedFees;
    Button btnReset, btnCancel, btnSave;
    Context context;
    /**
     * The current installment rows. Row builders replace or refill it, and the adapter is handed
     * this same list object, so amounts and dates typed into rows change these entries directly.
     */
    List<Installment> installments = new ArrayList<>(0);
    /**
     * isPreDefinedEMI starts from an institute config flag and is forced true when the loaded
     * response carries selected courses; it decides whether back is allowed, whether the
     * zero-count confirmation is skipped and whether rows may be read-only.
     */
    Boolean isPreDefinedEMI = false, courseWiseEMI = false;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Response of the initial load. prepareEMISaveCommand and the payment handler read its ids and
     * today's date, so they depend on that load having succeeded.
     */
    EMICommand command;
    /**
     * Kept as fields so they can be detached while the screen writes the count or the spinner
     * itself, which stops those writes from rebuilding the rows.
     */
    MyTextWatcher noOfEmiTextWatcher = null;
    AdapterView.OnItemSelectedListener repeatSelectedListener = null;
    List<Integer> selectedCourseIds;
    RestStudentRegistrationCommand restStudentRegistrationCommand;


    /**
     * initComponent must run before getEMIDetails, because the load's completion writes into the
     * views and relies on the listeners that initComponent sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_define_emi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponent();
        getEMIDetails();


    }

    /**
     * Returns RESULT_OK to the caller with a fixed "keyName" extra and closes the screen.
     */
    public void onButtonClick() {
        Intent data = new Intent();
        data.putExtra("keyName", "Sam ..");
        // Set the resultCode
        setResult(Activity.RESULT_OK, data);
        //closing the current activity
        finish();
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it follows the same predefined-only rule
     * as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reads the launch extras and wires the views. getExtras() is dereferenced and each value is
     * cast directly, so the caller must supply the bundle with these exact types; committedFees is
     * later unboxed and so must be present.
     */
    public void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        studentName = (String) getIntent().getExtras().get("studentName");
        courseSubscriptionId = (Integer) getIntent().getExtras().get("courseSubscriptionId");
        brncmpgrpId = (Integer) getIntent().getExtras().get("brncmpgrpId");

        committedFees = (Double) getIntent().getExtras().get("committedFees");
        selectedCourseIds = (ArrayList<Integer>) getIntent().getExtras().get("selectedCourseIds");
        restStudentRegistrationCommand=(RestStudentRegistrationCommand) getIntent().getExtras().get("restStudentRegistrationCommand");
        courseWiseEMI = (Boolean) getIntent().getExtras().get("courseWiseEMI");
        // The existing action bar title gets the student name appended, so a title T becomes "T
        // (studentName)".
        String title=getSupportActionBar().getTitle().toString();
        title=title+" ("+studentName+")";
        getSupportActionBar().setTitle(title);

        tvRemFees = findViewById(R.id.tvRemFees);
        btnReset = findViewById(R.id.btnReset);
        etAppliedFrom = findViewById(R.id.etAppliedFrom);
        etNoOfEMI = findViewById(R.id.etNoOfEMI);
        etNoOfEMI.requestFocus();
        instFormConfigDao = new InstFormConfigDao(context);
        // Institute-wide setting looked up by the institute id held in preferences; together with
        // the allowToChangeEmiAmount permission it decides whether the EMI inputs are locked.
        isPreDefinedEMI = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_course_predefine_emi,
                ConfigFormName.institute_common_setting, PrefHelper.get(Application.getInstance()).getInstId());
        rvInstallment = findViewById(R.id.rvInstallment);

        layoutRv = findViewById(R.id.layoutRv);
        spRepeat = findViewById(R.id.spRepeat);
        btnReset = findViewById(R.id.btnReset);
        btnCancel = findViewById(R.id.btnCancel);
        btnSave = findViewById(R.id.btnSave);
        tvErrMsg = findViewById(R.id.tvErrMsg);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvRemainingAmount = findViewById(R.id.tvRemainingAmount);
        tvTitleRemaining=findViewById(R.id.tvTitleRemaining);
        layoutInstallmentRemaining=findViewById(R.id.layoutInstallmentRemaining);
        layoutInstallmentRemaining.setVisibility(View.GONE);
        spRepeat.setSelection(2);

        // Predefined EMI without permission to change amounts leaves count, repeat, reset and
        // start date disabled, so the rows can only come from the loaded data.
        if (isPreDefinedEMI && !MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount,context)){
            etNoOfEMI.setEnabled(false);
            spRepeat.setEnabled(false);
            btnReset.setEnabled(false);
            etAppliedFrom.setEnabled(false);
        }


        etAppliedFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared date picker on the start-date field, seeded with the current
                // time.
                TimeUtility.openDatePicker(DefineEMIRWPActivity.this.etAppliedFrom, DefineEMIRWPActivity.this.context,
                        new Date().getTime(), null);
            }
        });

        btnReset.setOnClickListener(new MyClickListener());
        btnCancel.setOnClickListener(new MyClickListener());
        btnSave.setOnClickListener(new MyClickListener());

        // Overrides the earlier setSelection(2), so the spinner starts on its first item; the
        // listener is attached only after this.
        spRepeat.setSelection(0, false);
        // A new repeat choice rebuilds the even split only once both the start date and the count
        // are filled, since createEMIRows parses both.
        repeatSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtility.isNotEmpty(etAppliedFrom.getText().toString()) &&
                        StringUtility.isNotEmpty(etNoOfEMI.getText().toString())) {
                    createEMIRows();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spRepeat.setOnItemSelectedListener(repeatSelectedListener);

        // Both fields use MyTextWatcher; only the count field's instance is kept, so
        // prepareEMIView can detach it while writing the count.
        etAppliedFrom.addTextChangedListener(new MyTextWatcher());
        noOfEmiTextWatcher = new MyTextWatcher();
        etNoOfEMI.addTextChangedListener(noOfEmiTextWatcher);
    }

    /**
     * Writes "0" into the count; when a start date is present, the count watcher then runs
     * createEMIRows, which empties the rows and hides the remaining-amount line. The cursor is
     * moved to the end of the text.
     */
    public void resetInstallmentForm() {

        etNoOfEMI.setText("0");
        int pos = etNoOfEMI.getText().length();
        etNoOfEMI.setSelection(pos);
    }

    /**
     * Builds query parameters for the initial load; each key is left out when its intent extra was
     * null.
     */
    public void getEMIDetails() {
        Map<String, Object> map = new HashMap<>(0);
        if (selectedCourseIds!=null) {
            String commaSeparatedSelectedCouseIds=selectedCourseIds.toString();
            // List.toString gives "[3, 7, 12]"; cutting off the first and last characters leaves
            // "3, 7, 12", separated by a comma and a space. An empty list becomes an empty string.
            commaSeparatedSelectedCouseIds=commaSeparatedSelectedCouseIds.substring(1,commaSeparatedSelectedCouseIds.length()-1);
            map.put("selectedCourseIds", commaSeparatedSelectedCouseIds);
        }
        if (courseSubscriptionId!=null){
            map.put("installmentsCourseSubscriptionId", courseSubscriptionId);
        }
        new GetEMIAsyncTask( map).execute();
    }

    /**
     * Fills the form from the loaded response. Writing the start date and the count can fire the
     * text watchers and rebuild evenly split rows, so each branch assigns its adapter and list
     * after those writes, which makes the loaded data the version that is shown.
     */
    public void prepareEMIView(EMICommand command) {
        etAppliedFrom.setText(command.getTodayDateStr());
        // Both labels show committedFees rounded to a whole number, so 12499.6 shows as 12500.
        tvRemFees.setText("" + Math.round(committedFees));

        tvTotalAmount.setText(""+Math.round(committedFees));

        if (command.getInstList() != null && command.getInstList().size() > 0) {
            etNoOfEMI.setText(command.getInstList().size() + "");
            int pos = etNoOfEMI.getText().length();
            etNoOfEMI.setSelection(pos);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            rvInstallment.setLayoutManager(layoutManager);
            InstallmentAdapter installmentAdapter = null;

            if (isPreDefinedEMI) {
                if (!MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount, context)) {
                    installmentAdapter = new InstallmentAdapter(context, command.getInstList(), true);
                } else {
                    installmentAdapter = new InstallmentAdapter(context, command.getInstList());
                }
            } else {
                installmentAdapter = new InstallmentAdapter(context, command.getInstList());
            }
            rvInstallment.setAdapter(installmentAdapter);
            // installments now refers to the server's list, the same object the adapter edits, so
            // a later save sends whatever the user adjusted.
            installments = command.getInstList();
        } else {
            // With no server rows, a count of "0" passes through the watcher and leaves an empty
            // list when a start date is set.
            etNoOfEMI.setText("0");
            int pos = etNoOfEMI.getText().length();
            etNoOfEMI.setSelection(pos);
        }

        //FOR PRE_DEFINE EMI
        if (command.getSelectedCourses() != null ) {
            // Predefined path: rows are built from each selected course's own installments. Cancel
            // is disabled and the flag is forced true, which also makes back work on this screen.
            btnCancel.setEnabled(false);
            isPreDefinedEMI = true;
            etAppliedFrom.requestFocus();
            // Cleared once here because createPredefinedEMIRows appends to the list rather than
            // replacing it; each course adds its rows in turn.
            installments = new ArrayList<>(0);
            List<Integer> repeatedIndexList = new ArrayList<>();
            for (Course selectedCourse : command.getSelectedCourses()) {
                createPredefinedEMIRows(selectedCourse.getFeesEMI(), selectedCourse.getNoOfEMI(),
                        selectedCourse.getRepeat(), selectedCourse.getCourseInstallment());
            }
            // The spinner is placed on the first course's repeat label, looked up in the emiRepeat
            // array; the listener is detached meanwhile so that this selection does not rebuild
            // the rows.
            int pos = Arrays.asList(getResources().getStringArray(R.array.emiRepeat))
                    .indexOf(command.getSelectedCourses().get(0).getRepeat());

            spRepeat.setOnItemSelectedListener(null);
            spRepeat.setSelection(pos, false);
            spRepeat.setOnItemSelectedListener(repeatSelectedListener);

            Integer installmentCount = installments.size();
            // Detaching the count watcher keeps the written count from triggering createEMIRows,
            // which would replace the predefined rows. The count is taken before same-date rows
            // are merged, so it can be larger than the final row count.
            etNoOfEMI.removeTextChangedListener(noOfEmiTextWatcher);
            etNoOfEMI.setText(installmentCount.toString());
            etNoOfEMI.addTextChangedListener(noOfEmiTextWatcher);
            // merge installments that fall on the same date
            for (Integer i = 0; i < installments.size(); i++) {
                // Merges rows whose date strings match, ignoring case: each later match adds its
                // amount to the earlier row and records its own index. Example: dates A, B, A with
                // amounts 100, 200, 50 leave row 0 at 150 and mark index 2. A row already marked
                // can be matched again by a later i, so indexes may repeat.
                for (Integer j = i + 1; j < installments.size(); j++) {
                    if (installments.get(j).getDate().toString().equalsIgnoreCase(installments.get(i).getDate().toString())) {
                        installments.get(i).setAmount(installments.get(i).getAmount() + installments.get(j).getAmount());
                        repeatedIndexList.add(j);
                    }
                }
            }

            // The index list may hold duplicates. The first TreeSet collapses them; it keeps its
            // natural ordering whatever the sort and reverse did. The second set orders the
            // indexes from highest to lowest.
            Collections.sort(repeatedIndexList);
            TreeSet<Integer> treeSet = new TreeSet<Integer>(Lists.reverse(repeatedIndexList));

            TreeSet<Integer> treeSetRev = new TreeSet<Integer>(Collections.reverseOrder());
            treeSetRev.addAll(treeSet);

            // Removing from the highest index down keeps the remaining indexes valid: with {5, 2},
            // removing 5 first leaves row 2 in place. The loop variable is a primitive int, so
            // List.remove(int) removes by position, not by value.
            for (int i : treeSetRev) {
                installments.remove(i);
            }

            // order installments by date
            for (Integer i = 0; i < installments.size(); i++) {
                // Exchange sort by date: when a later row's dd/MM/yyyy date is earlier, the two
                // rows swap their date strings and amounts field by field, rather than swapping
                // the objects. This leaves dates in ascending order.
                for (Integer j = i + 1; j < installments.size(); j++) {
                    Float amountTemp = 0f;
                    Date date1 = DateUtility.stringToDate(installments.get(j).getDate(), "dd/MM/yyyy");
                    Date date2 = DateUtility.stringToDate(installments.get(i).getDate(), "dd/MM/yyyy");
                    if (date1.before(date2)) {
                        String stringDate = installments.get(i).getDate();
                        installments.get(i).setDate(installments.get(j).getDate());
                        installments.get(j).setDate(stringDate);

                        amountTemp = installments.get(i).getAmount();
                        installments.get(i).setAmount(installments.get(j).getAmount());
                        installments.get(j).setAmount(amountTemp);
                    }
                }
            }

            // Rows are read-only when the predefined setting applies and the user lacks
            // allowToChangeEmiAmount; otherwise the editable row layout is used.
            InstallmentAdapter installmentAdapter = null;

            if (isPreDefinedEMI) {
                if (!MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount, context)) {
                    installmentAdapter = new InstallmentAdapter(context, installments, true);
                } else {
                    installmentAdapter = new InstallmentAdapter(context, installments);
                }
            } else {
                installmentAdapter = new InstallmentAdapter(context, installments);
            }
            rvInstallment.setAdapter(installmentAdapter);

            // Same lock as in initComponent, applied again because isPreDefinedEMI may have become
            // true only in this method.
            if (isPreDefinedEMI) {
                if (!MenuManager.isPermitted(RestActionEnum.allowToChangeEmiAmount, context)) {
                    etNoOfEMI.setEnabled(false);
                    spRepeat.setEnabled(false);
                    btnReset.setEnabled(false);
                    etAppliedFrom.setEnabled(false);
                }
            }
        }
    }

    /**
     * Back is honoured only in predefined mode; otherwise the press does nothing, so the screen
     * can be left through Cancel, Save or the flow's completion.
     */
    @Override
    public void onBackPressed() {
        if (isPreDefinedEMI) {
            super.onBackPressed();
        }
    }

    /**
     * Appends one row per installment of one course to installments. Amounts come from
     * courseInstallments by position, so that list needs at least noOfEMI entries. Dates start at
     * the start-date field and step by the repeat label. The caller clears the list and binds the
     * adapter.
     */
    public void createPredefinedEMIRows(Double commitedFees, Integer noOfEMI, String repeat,List<CourseInstallment> courseInstallments) {

        if (noOfEMI==0){
            layoutInstallmentRemaining.setVisibility(View.GONE);
        }else{
            layoutInstallmentRemaining.setVisibility(View.VISIBLE);
        }

        // More than 50 rows are refused: a dialog is shown and the count is reset to "0".
        if (noOfEMI > 50) {
            showEMIWarnMsg("Warning", "EMI must be less than 50.");
            etNoOfEMI.setText("0");
            return;
        }
        Date date = DateUtility.stringToDate(etAppliedFrom.getText().toString());
        Long installmentAmount = Math.round(commitedFees / noOfEMI);
        Long totalAmount = 0L;

        String nextEMIDate = DateUtility.dateToString(date);

        for (int i = 1; i <= noOfEMI; i++) {
            if (i == noOfEMI) {
                installmentAmount = Math.round(commitedFees - totalAmount);
            }


            Installment installment1 = new Installment();
            // The row amount is taken from the course's stored installment at the same position
            // and converted to float.
            installment1.setAmount(courseInstallments.get(i-1).getAmount().floatValue());
            installment1.setDate(nextEMIDate);

            totalAmount = totalAmount + installmentAmount;

            //SETTING NEXT EMI DATE
            if (repeat.equals("7 Days")) {
                nextEMIDate = DateUtility.getIntervalDate(Integer.valueOf(7), date);
            } else if (repeat.equals("15 Days")) {
                nextEMIDate = DateUtility.getIntervalDate(Integer.valueOf(15), date);
            } else if (repeat.equals("3.5 Month")) {
                nextEMIDate = DateUtility.getIntervalDate(Integer.valueOf(105), date);
            } else if (repeat.indexOf("Month")!=-1) {
                nextEMIDate = DateUtility.getIntervalMonth(Integer.parseInt(repeat.substring(0, 1)), date);
            } else if (repeat.indexOf("Year")!=-1) {
                nextEMIDate = DateUtility.getIntervalYear(Integer.parseInt(repeat.substring(0, 1)), date);
            }

            // The next date follows the repeat label. "7 Days" and "15 Days" add days. "3.5 Month"
            // adds 105 days and is checked before the general Month case. Other Month and Year
            // labels read only their first character as the count, so "6 Month" gives 6 months. A
            // label that matches none of these leaves the date unchanged, so later rows share it.
            // Reassigning date makes each step start from the previous row's date.
            date = DateUtility.stringToDate(nextEMIDate);
            rowCount = i;
            installments.add(installment1);
        }
        if (installments!=null && !installments.isEmpty()) {
            setInstallmentRemainingAmount(installments);
        }
    }

    /**
     * Sums the row amounts and shows committedFees minus that sum, rounded. Example: committed
     * 10000 with rows of 4000 and 4000 shows 2000 in green; rows totalling 10500 show -500 in red.
     * Zero counts as green.
     */
    public void setInstallmentRemainingAmount(List<Installment> installmentList){
        Double totalAmount=0.0;
        for (Installment installment:installmentList){
            totalAmount=totalAmount+installment.getAmount();
        }
        layoutInstallmentRemaining.setVisibility(View.VISIBLE);
        Double remainingAmount=committedFees-totalAmount;
        tvRemainingAmount.setText(""+Math.round(remainingAmount));
        if (remainingAmount>=0){
            tvTitleRemaining.setTextColor(getResources().getColor(R.color.green));
            tvRemainingAmount.setTextColor(getResources().getColor(R.color.green));
        }else{
            tvTitleRemaining.setTextColor(getResources().getColor(R.color.red));
            tvRemainingAmount.setTextColor(getResources().getColor(R.color.red));
        }

    }

    /**
     * Rebuilds the rows as an even split of committedFees, using the count, the start date and the
     * repeat spinner, and replaces any edits. The count text must be an integer, since
     * Integer.parseInt throws on anything else.
     */
    public void createEMIRows() {
        installments = new ArrayList<>(0);
        int noOfEMI = Integer.parseInt(etNoOfEMI.getText().toString());

        if (noOfEMI==0){
            layoutInstallmentRemaining.setVisibility(View.GONE);
        }else{
            layoutInstallmentRemaining.setVisibility(View.VISIBLE);
        }

        if (noOfEMI > 50) {
            showEMIWarnMsg("Warning", "EMI must be less than 50.");
            etNoOfEMI.setText("0");
            return;
        }
        String appliedFrom = etAppliedFrom.getText().toString();
        String repeat = spRepeat.getSelectedItem().toString();
        Date date = DateUtility.stringToDate(appliedFrom);
        // Each row gets committedFees / count, rounded, and the last row takes what is left so the
        // rows add up exactly. Example: 10000 over 3 gives 3333, 3333 and 10000 - 6666 = 3334.
        Long installmentAmount = Math.round(committedFees / noOfEMI);
        Long totalAmount = 0L;

        String nextEMIDate = DateUtility.dateToString(date);

        // With a count of 0 the loop body never runs and the list stays empty.
        for (int i = 1; i <= noOfEMI; i++) {
            if (i == noOfEMI) {
                installmentAmount = Math.round(committedFees - totalAmount);
            }


            Installment installment1 = new Installment();
            installment1.setAmount(installmentAmount.floatValue());
            installment1.setDate(nextEMIDate);

            totalAmount = totalAmount + installmentAmount;

            //SETTING NEXT EMI DATE
            if (repeat.equals("7 Days")) {
                nextEMIDate = DateUtility.getIntervalDate(Integer.valueOf(7), date);
            } else if (repeat.equals("15 Days")) {
                nextEMIDate = DateUtility.getIntervalDate(Integer.valueOf(15), date);
            } else if (repeat.equals("3.5 Month")) {
                nextEMIDate = DateUtility.getIntervalDate(Integer.valueOf(105), date);
            } else if (repeat.indexOf("Month")!=-1) {
                nextEMIDate = DateUtility.getIntervalMonth(Integer.parseInt(repeat.substring(0, 1)), date);
            } else if (repeat.indexOf("Year")!=-1) {
                nextEMIDate = DateUtility.getIntervalYear(Integer.parseInt(repeat.substring(0, 1)), date);
            }

            // Dates advance by the same repeat rules as in createPredefinedEMIRows, each step
            // starting from the previous row's date.
            date = DateUtility.stringToDate(nextEMIDate);
            rowCount = i;
            installments.add(installment1);
        }
        // The adapter receives this same list, so amount and date edits in the rows update
        // installments.
        resetInstallmentAdapter(installments);

        if (installments!=null && !installments.isEmpty()){
            setInstallmentRemainingAmount(installments);
        }
    }

    /**
     * Always uses editable rows, and creates a new layout manager and a new adapter on each call.
     */
    public void resetInstallmentAdapter(List<Installment> installmentList) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rvInstallment.setLayoutManager(layoutManager);

        InstallmentAdapter installmentAdapter = new InstallmentAdapter(context, installmentList);
        rvInstallment.setAdapter(installmentAdapter);
    }


    /**
     * Plain dialog; its OK button only dismisses it.
     */
    public void showEMIWarnMsg(String title, String msg) {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * An empty count field does nothing. A count below 1 outside predefined mode asks for
     * confirmation and, on OK, sends with deleteUnpaid set; closing the dialog any other way sends
     * nothing. Any other count sends with deleteUnpaid false.
     */
    public void saveInstallment() {

        tvErrMsg.setVisibility(View.GONE);

        if (StringUtility.isNotEmpty(etNoOfEMI.getText().toString())) {
            if (Integer.parseInt(etNoOfEMI.getText().toString()) < 1 && !isPreDefinedEMI) {

                new AlertDialog.Builder(context)
                        .setTitle("Confirm")
                        .setMessage("EMI not defined.\nAre you sure to remove unpaid EMI ?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                prepareEMISaveCommand(true);
                            }
                        })
                        .show();
            } else {
                prepareEMISaveCommand(false);
            }
        }
    }

    /**
     * The local command is the outgoing request; this.command is the loaded response, which
     * supplies the enquiry id and subscription id stamped onto each row.
     */
    public void prepareEMISaveCommand(boolean deleteUnpaid) {
        EMICommand command = new EMICommand();
        command.setStudentName(studentName);
        totalAmount = 0f;
        Boolean valid = true;
        // Rows are renumbered from 1 in list order. A row under 1 shows the error but the loop
        // carries on, so every row is still stamped before the early return.
        for (int i = 0; i < installments.size(); i++) {
            Installment installment = installments.get(i);
            installment.setInstallmentNo(i + 1);
            installment.setEnquiryId(this.command.getEnquiryId());
            installment.setCoursesubscription(new Coursesubscription(this.command.getInstallmentsCourseSubscriptionId()));
            if (installment.getAmount() < 1) {
                tvErrMsg.setText("Installment amount must be greate than 0");
                tvErrMsg.setVisibility(View.VISIBLE);
                tvErrMsg.setTextColor(getResources().getColor(R.color.red));
                valid = false;

            }
            totalAmount = totalAmount + installment.getAmount();
        }

        if (!valid) {
            return;
        }

        // Removing unpaid installments skips the total check, so an empty list can be sent.
        if (deleteUnpaid) {
            command.setInstList(installments);
            command.setInstallmentsCourseSubscriptionId(this.command.getInstallmentsCourseSubscriptionId());
            Map<String, Object> param = new HashMap<>(0);
            param.put("jsonEMICommand", JsonUtil.objectToJson(command));
            new SaveEMIAsyncTask( param).execute();
        } else {
            // Otherwise the rounded total must equal the rounded committedFees: rows of 3333, 3333
            // and 3334 against 10000 pass, while three rows of 3333 (9999) fail with the error
            // text.
            if (Math.round(totalAmount)!=Math.round(committedFees)) {
                tvErrMsg.setText("Total Installment must be equal to remaining amount ("+Math.round(committedFees)+")");
                tvErrMsg.setVisibility(View.VISIBLE);
                tvErrMsg.setTextColor(getResources().getColor(R.color.red));
                return;
            }

            command.setInstList(installments);
            command.setInstallmentsCourseSubscriptionId(this.command.getInstallmentsCourseSubscriptionId());
            Map<String, Object> param = new HashMap<>(0);
            param.put("jsonEMICommand", JsonUtil.objectToJson(command));
            new SaveEMIAsyncTask( param).execute();
        }
        GetFeesScheduleParam getFeesScheduleParam=new GetFeesScheduleParam();
    }

    /**
     * Only brncmpgrpId is sent, and the response goes to getPaymentCommandSuccessHandler.
     */
    public void getPaymentDetails(){
        Map<String, Object> param = new HashMap<>(0);
        param.put("brncmpgrpId",brncmpgrpId);
        new GetPaymentDetailAsyncTask( param).execute();
    }

    /**
     * Any failed or error response shows a warning, leaving the user on this screen.
     */
    public void getPaymentCommandSuccessHandler(String res){
        // Success path: the server's fee command takes committedFees as both committed and
        // remaining fee, and the loaded response's today date as registration date. The payment
        // screen then opens with the current installments as JSON, and finish() takes this screen
        // off the back stack. This path needs command from the initial load.
        if (!HttpUtil.isFailed(res) && !HttpUtil.hasError(res)) {
            PaymentCommand velCommand = JsonUtil.jsonToObject(res, PaymentCommand.class);
            if (velCommand==null || (velCommand.getError()!=null && !velCommand.getError().isEmpty())){
                showEMIWarnMsg("Error", "Failed to get payment details");
                return;
            }

            StudentProfileBasicDetails studentProfileBasicDetails=new StudentProfileBasicDetails();
            studentProfileBasicDetails.setName(studentName);

            FeePaymentCommand feePaymentCommand = new FeePaymentCommand();
            feePaymentCommand.setCommittedFee(committedFees);
            feePaymentCommand.setRemainingFee(committedFees);
            feePaymentCommand.setRegistrationDate(feePaymentCommand.getRegistrationDate());

            velCommand.getFeePaymentCommand().setCommittedFee(committedFees);
            velCommand.getFeePaymentCommand().setRemainingFee(committedFees);
            velCommand.getFeePaymentCommand().setRegistrationDate(command.getTodayDateStr());
            studentProfileBasicDetails.setIsPaymentEmi(true);
            AppNavigator.openPaymentActivityBORegWPay(context,studentProfileBasicDetails,velCommand,restStudentRegistrationCommand,JsonUtil.objectToJson(installments),false);
            finish();
        } else {
            showEMIWarnMsg("Error", "Failed to get payment details");
        }

    }

    /**
     * Loads the installment data. It shows a loading dialog and sends a GET with the query map and
     * the stored access token to the role-specific base URL. An error, a failure or an empty reply
     * shows a failure message instead of filling the form.
     */
    class GetEMIAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public GetEMIAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Getting EMI Details...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            final String url_reg = "/defineEMI_R_WP";
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + url_reg, "GET", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (HttpUtil.hasError(res) || HttpUtil.isFailed(res) || StringUtility.isEmpty(res)) {
                customDialogWithMsg.showFailMessage("Failed to get EMI details", true);
            } else {
                // Stored on the activity before the view is filled, because the later save and
                // payment steps read it; a null parse result shows the failure message.
                DefineEMIRWPActivity.this.command = JsonUtil.jsonToObject(res, EMICommand.class);
                if (DefineEMIRWPActivity.this.command != null) {
                    prepareEMIView(DefineEMIRWPActivity.this.command);
                    customDialogWithMsg.dismiss();
                } else {
                    customDialogWithMsg.showFailMessage("Failed to get EMI details", true);
                }
            }
        }
    }

    /**
     * Posts the built EMI JSON to the save endpoint. On success the screen closes once the success
     * dialog is dismissed; a failure leaves the user on this screen.
     */
    class SaveEMIAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public SaveEMIAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Saving EMI...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            final String url_reg = "/saveDefinedEMI";
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + url_reg, "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (HttpUtil.hasError(res) || HttpUtil.isFailed(res) || StringUtility.isEmpty(res)) {
                customDialogWithMsg.showFailMessage("Failed to save EMI", true);
            } else {

                customDialogWithMsg.showSuccessMessage("EMI saved successfully", true);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });


            }
        }
    }

    /**
     * Fetches the payment command without a loading dialog and hands every result, failures
     * included, to getPaymentCommandSuccessHandler.
     */
    class GetPaymentDetailAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public GetPaymentDetailAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            final String url_get_pay_detail = "/preparePaymentCommandForRegistration";
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + url_get_pay_detail, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            getPaymentCommandSuccessHandler(res);

        }
    }


    /**
     * One instance per button; it keeps no state and switches on the clicked view's id. Save leads
     * to getPaymentDetails.
     */
    class MyClickListener implements View.OnClickListener {

        public MyClickListener() {
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btnReset:
                    resetInstallmentForm();
                    break;
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.btnSave:
                    getPaymentDetails();
                    break;
            }

        }
    }

    /**
     * Binds installment rows to a list it shares with the activity; text watchers write date and
     * amount edits back into that list by position. The three-argument constructor with true
     * selects the disabled row layout.
     */
    class InstallmentAdapter extends RecyclerView.Adapter<InstallmentAdapter.InstallmentVH> {
        Context context;
        List<Installment> installmentList;
        Boolean layout = false;

        public InstallmentAdapter(Context context, List<Installment> installmentList) {
            super();
            this.context = context;
            this.installmentList = installmentList;
        }

        public InstallmentAdapter(Context context, List<Installment> installmentList, boolean layout) {
            super();
            this.context = context;
            this.installmentList = installmentList;
            this.layout = layout;
        }

        @Override
        public InstallmentVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = getLayoutInflater();

            View view = inflater.inflate(R.layout.layout_installment_row, null, false);

            // With layout set to true, the normal row is replaced by the disabled layout.
            if (layout != null && layout) {
                view = inflater.inflate(R.layout.layout_installment_row_disable, null, false);
            }

            // The row was inflated without a parent, so layout params are set here to fill the
            // width and wrap the height.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new InstallmentVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InstallmentVH installmentVH, int i) {

            Installment installment = installmentList.get(i);

            // Each field's tag holds its row position. The watchers read the tag when the text
            // changes, so a recycled view writes to the row it is currently bound to.
            installmentVH.etAmount.setTag(i);
            installmentVH.etDate.setTag(i);

            InstallmentAmountTextWatcher installmentAmountTextWatcher = new InstallmentAmountTextWatcher(installmentVH.etAmount);
            MyDateTextWatcher myDateTextWatcher = new MyDateTextWatcher(installmentVH.etDate);

            installmentVH.etAmount.removeTextChangedListener(installmentAmountTextWatcher);
            installmentVH.etDate.removeTextChangedListener(myDateTextWatcher);

            installmentVH.tvSrNo.setText((i + 1) + "");
            // Amounts are shown rounded, so 3333.5 displays as 3334.
            installmentVH.etAmount.setText("" + Math.round(installment.getAmount()));
            installmentVH.etDate.setText("" + installment.getDate());

            installmentVH.etAmount.addTextChangedListener(installmentAmountTextWatcher);
            installmentVH.etDate.addTextChangedListener(myDateTextWatcher);

            installmentVH.etDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Date picker seeded with the current time, targeting this row's date field.
                    TimeUtility.openDatePicker(installmentVH.etDate, context, new Date().getTime(), null);
                }
            });
        }

        @Override
        public int getItemCount() {
            return installmentList.size();
        }

        class InstallmentVH extends RecyclerView.ViewHolder {
            TextView tvSrNo;
            EditText etAmount, etDate;

            public InstallmentVH(@NonNull View itemView) {
                super(itemView);
                tvSrNo = itemView.findViewById(R.id.tvSrNo);
                etAmount = itemView.findViewById(R.id.etAmount);
                etDate = itemView.findViewById(R.id.etDate);
            }
        }

        class MyDateTextWatcher implements TextWatcher {
            EditText editText;

            public MyDateTextWatcher(EditText editText) {
                super();
                this.editText = editText;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is ignored, so clearing the date keeps the row's previous date.
                if (StringUtility.isNotEmpty(editable.toString()))
                    installmentList.get((Integer) editText.getTag()).setDate(editable.toString());
            }
        }

        /**
         * Set in onTextChanged and cleared in afterTextChanged; one flag serves every amount
         * watcher of this adapter.
         */
        boolean isOnTextChanged = false;

        class InstallmentAmountTextWatcher implements TextWatcher {
            EditText editText;

            public InstallmentAmountTextWatcher(EditText editText) {
                super();
                this.editText = editText;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isOnTextChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty amount counts as 0, and other text must parse as a float. The value is
                // stored into the tagged row and the remaining amount is recomputed over the whole
                // list. Example: rows of 3333, 3333 and 3334 on 10000, with the first changed to
                // 3000, show 333.
                if (isOnTextChanged) {
                    isOnTextChanged = false;
                    Float amount = 0f;
                    if (StringUtility.isNotEmpty(editable.toString())) {
                        amount = Float.parseFloat(editable.toString());
                    }
                    installmentList.get((Integer) editText.getTag()).setAmount(amount);
                    setInstallmentRemainingAmount(installmentList);
                }
            }
        }
    }

    /**
     * Shared by the start-date and count fields: whenever the changed text and the count are both
     * non-empty, the rows are rebuilt evenly and manual edits are discarded.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StringUtility.isNotEmpty(editable.toString()) &&
                    StringUtility.isNotEmpty(etNoOfEMI.getText().toString())
            ) {
                createEMIRows();
            }
        }
    }
}
