package net.selsavan.eisdigital.studentbo.registration.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.hib.Brncmpgrp;
import com.selsavan.emp.dto.IncentiveEmployeeDto;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.MoreDataCommand;
import com.selsavan.stud.dto.CourseBifurcationDto;
import com.selsavan.stud.dto.FeesCatDTO;
import com.selsavan.stud.dto.SaveCourseBifDto;
import com.selsavan.stud.dto.SingleFieldMasterDto;
import com.selsavan.stud.enums.BatchStatus;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.CourseEnquiryBiFurcation;
import com.selsavan.stud.hib.CourseFeesBiFurcation;
import com.selsavan.stud.hib.CourseSubscriptionDuration;
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationActivity;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.wizard.StepperFragment;

/**
 * Adapters, watchers and AsyncTasks are declared as non-static inner classes, so they read and
 * write this fragment's fields directly; the adapters pre-check rows from the selection vectors
 * declared here, and the tasks hand their responses to the fragment's handler methods.
 */
public class StudentRegStepTwoFragment extends StepperFragment {

    /**
     * Taken from getContext() in onCreate and used for every dialog, inflater, adapter, toast and
     * HTTP call, so none of those may run before onCreate.
     */
    Context context;
    /**
     * Running net total across every course in the bifurcation dialog. prepareCourseBifView
     * rebuilds it from the loaded data, each discount or net edit adds the new row net and
     * subtracts the old one, and processCourseEnqBifur copies it into the committed fee.
     */
    Double overAllCommittedAmount = 0.0;
    StudentRegistrationActivity registrationActivity;
    /**
     * List behind the course dialog and its search. It is replaced on every
     * prepareCourseSelectionDialog call, either with courses fetched for the chosen programs or
     * with all active courses of the institute from the local store, and setCommandDataToForm maps
     * saved course ids onto it.
     */
    List<Course> courseList;
    CheckBox cbEmail, cbSMS;
    EditText etCommittedFees, etGrossFees,
            etNIA, etNID;
    /**
     * Number of courses that have at least one fee row in the loaded bifurcation; it only appears
     * in the overall-amount text.
     */
    Integer totalCourseBifurcations = 0;

    Button btnSelectCourse, btnFaculty, btnSelectBatch;
    LinearLayout layoutBtnFaculty;

    CustomDialogWithMsg customDialogWithMsg;

    MasterService masterService;

    ListView listViewCourses, listViewBatches, listViewPrograms;

    AlertDialog courseDialog, batchDialog;

    List<Batch> batchList;
    /**
     * Current picks of each dialog. The adapters read these to show rows pre-checked, and the
     * check handlers add or remove entries matching by id, so a pick survives when a dialog is
     * rebuilt with fresh objects from another list.
     */
    Vector<Course> selectedCourses = new Vector<>();
    Vector<Batch> selectedBatches = new Vector<>();
    /**
     * Each selector button has a default label and a field holding what it currently shows. The
     * show-on-button methods update the current label, and the default comes back when a selection
     * is emptied or when an upstream choice (programs for courses, courses for batches) changes.
     */
    private String courseButtonTextDefault = "Select Course : Tap here";
    private String courseButtonText = "Select Course : Tap here";
    private String batchButtonTextDefault = "Select Batch : Tap here";
    private String batchButtonText = "Select Batch : Tap here";
    /**
     * Both dialogs are built by methods below; incentiveEmpDialog stays null unless the salary
     * percentage basis setting is on, since only prepareFacultySelectionDialog creates it.
     */
    AlertDialog incentiveEmpDialog, programDialog;
    LinearLayout linLayoutDynamicFieldsForm;

    Vector<IncentiveEmployeeDto> selectedEmployeeDtos = new Vector<>();
    private String empButtonTextDefault = "Select Employee : Tap here";
    private String empButtonText = "Select Employee : Tap here";

    List<IncentiveEmployeeDto> incentiveEmployeeDtos;

    /**
     * Response of PrepareProgramList, carrying the program list and its flags. It is null until
     * that request finishes, or when it fails, and validateRegFormTwo then skips the program
     * check.
     */
    MoreDataCommand command;
    /**
     * Set in onCreate from the menu permission for discounts; only when true does tapping the
     * committed fee open the bifurcation dialog.
     */
    Boolean isPermittedToGiveDiscount = true;

    AlertDialog courseBifurcationDialog;
    RelativeLayout courseBifurcationDialogLayout;
    TextView tvTextOverAllAmount;
    /**
     * Last parsed bifurcation response; prepareCourseBifView and CourseBifAdapter read its
     * per-course row lists.
     */
    CourseBifurcationDto courseBifurcationDto;
    InstFormConfigDao instFormConfigDao;
    private Button btnSelectProgram;
    /**
     * Programs ticked in the program dialog, matched by id; programEnquiryList is the full list
     * from the server and stays empty until PrepareProgramList finishes.
     */
    Vector<SingleFieldMasterDto> selectedItemsProgram = new Vector<>();
    List<SingleFieldMasterDto> programEnquiryList = new ArrayList<>();
    private String programButtonTextDefault = "Select Program : Tap here";
    private String programButtonText = "Select Program : Tap here";
    /**
     * Stays null until the fee-type radio group changes, then true for EMI and false otherwise;
     * validateRegFormTwo passes it on as the EMI-prefilled flag without a default.
     */
    Boolean cbIsEMI;
    RadioGroup rGroup;
    LinearLayout layout_nia_nid;
    /**
     * Institute setting read once in onCreate; when false the EMI radio group is hidden, so only
     * regular course fees are filled in.
     */
    Boolean allow_course_EMI;
    private final String LOG_TAG = "EISDIG_registrationForm";
    LinearLayout layoutCourseWithDuration;
    public Spinner spCompanyGroup;
    /**
     * Set from the program response with Boolean.TRUE.equals, so a missing flag counts as false.
     * Until that response arrives both stay false, and confirming programs or courses triggers no
     * dependent course or batch fetch.
     */
    boolean courseDependsOnProgram = false;
    boolean batchDependsOnCourse = false;


    public StudentRegStepTwoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        masterService = new MasterService(context);
        // The host must be StudentRegistrationActivity: its command object carries the data of the
        // wizard, and this fragment both reads defaults from it and writes this step's result into
        // it.
        registrationActivity = (StudentRegistrationActivity) getActivity();

        instFormConfigDao = new InstFormConfigDao(context);

        // Looked up per institute id; initComponents uses this value to decide whether the EMI
        // choice is offered.
        allow_course_EMI = instFormConfigDao.getConfigBoolean(
                ConfigPropName.allow_course_predefine_emi,
                ConfigFormName.institute_common_setting,
                PrefHelper.get(Application.getInstance()).getInstId()
        );
        isPermittedToGiveDiscount = MenuManager.isPermitted(RestActionEnum.allowToGiveDiscount, context);
        // The program request starts before the view exists. Its onPostExecute touches
        // btnSelectProgram and calls setCommandDataToForm, which use views and lists that
        // onCreateView sets up, so it relies on the view being built by the time the response is
        // delivered on the main thread.
        new PrepareProgramList().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(net.selsavan.eisdigital.R.layout.student_reg_step_two_fragment, container, false);
        // All view fields and the selection dialogs are set here; the click handlers and dialogs
        // below assume this has run.
        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        // Active courses of the current institute from the local store;
        // prepareCourseSelectionDialog(null) further down loads the same list into this field
        // again.
        courseList = masterService.findAllActiveCourses(PrefHelper.get(context).getInstId());
        spCompanyGroup = view.findViewById(R.id.spCompanyGroup);

        btnSelectBatch = view.findViewById(R.id.btnSelectBatch);
        btnSelectCourse = view.findViewById(R.id.btnSelectCourse);
        btnSelectProgram = view.findViewById(R.id.btnSelectProgram);

        btnSelectBatch.setText(batchButtonText);
        btnSelectCourse.setText(courseButtonText);
        btnSelectProgram.setText(programButtonText);

        btnSelectBatch.setOnClickListener(new MyOnClickListener());
        btnSelectCourse.setOnClickListener(new MyOnClickListener());
        btnSelectProgram.setOnClickListener(new MyOnClickListener());

        etGrossFees = view.findViewById(R.id.etGrossFees);
        etCommittedFees = view.findViewById(R.id.etCommittedFees);
        cbSMS = view.findViewById(R.id.cbSMS);
        cbEmail = view.findViewById(R.id.cbEmail);
        layoutBtnFaculty = view.findViewById(R.id.layoutBtnFaculty);
        btnFaculty = view.findViewById(R.id.btnFaculty);
        layoutCourseWithDuration = view.findViewById(R.id.layoutCourseWithDuration);
        rGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
        RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(rGroup.getCheckedRadioButtonId());

        //if EMI is not allowed in the institute then hide EMI option
        if (!allow_course_EMI) {
            // With the radio group hidden, EMI can never be selected, so the fee fields only ever
            // take regular fees.
            rGroup.setVisibility(View.GONE);
        }

        // Each time the view is built the registration starts as a non-EMI payment; the radio
        // listener below switches it.
        registrationActivity.command.getStudentRegCommand().setIsEmiPayment(false);

        // Checks the EMI button directly rather than using checkedId. Each switch refills gross
        // and committed fees from the selected courses' EMI or regular fees, so a committed amount
        // edited earlier is overwritten.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioEMI);
                if (radioButton.isChecked()) {
                    cbIsEMI = true; // Should be true when Emi option is selected
                    calculateFeesEMIAndShow();
                    registrationActivity.command.getStudentRegCommand().setIsEmiPayment(true);
                } else {
                    cbIsEMI = false;
                    calculateFeesAndShow();
                    registrationActivity.command.getStudentRegCommand().setIsEmiPayment(false);
                }
            }
        });

        // When the user must choose a company group and has none of their own, a placeholder named
        // "Select Company Group" is put first; validateRegFormTwo treats that name, or no
        // selection, as missing. The list belongs to the command, so the placeholder is inserted
        // into it.
        List<Brncmpgrp> brncmpgrpList = registrationActivity.command.getBrnCmpGrpList();
        if (registrationActivity.command.getCompanySelection()
                && registrationActivity.command.getEmpBrnCmpGrpId() == null) {
            Brncmpgrp brncmpgrp = new Brncmpgrp();
            brncmpgrp.setName("Select Company Group");
            brncmpgrpList.add(0, brncmpgrp);
            spCompanyGroup.setVisibility(View.VISIBLE);
        } else {
            spCompanyGroup.setVisibility(View.GONE);
        }

        // The adapter is set even when the spinner is hidden; validateRegFormTwo then uses the
        // selected group, or the first of the command's list when the selection carries no id.
        ArrayAdapter<Brncmpgrp> brncmpgrpArrayAdapter
                = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, brncmpgrpList);
        spCompanyGroup.setAdapter(brncmpgrpArrayAdapter);

        // Only users permitted to give discounts can open the bifurcation dialog from the
        // committed fee field; for others the click listener is removed.
        if (isPermittedToGiveDiscount) {
            etCommittedFees.setOnClickListener(new MyOnClickListener());
        } else {
            etCommittedFees.setOnClickListener(null);
        }

        // The dialogs are built once with default data: every active course and every batch that
        // is not complete. Later selections rebuild the course and batch dialogs with narrowed
        // lists, and the faculty dialog is built only under the salary setting.
        prepareCourseSelectionDialog(null);
        prepareBatchSelectionDialog(null);
        prepareFacultySelectionDialog();
        prepareProgramSelectionDialog();

        layoutBtnFaculty.setOnClickListener(new MyOnClickListener());
        btnFaculty.setOnClickListener(new MyOnClickListener());

        // Notification choices come back from the command, so returning to this step keeps them;
        // validateRegFormTwo writes them back.
        cbSMS.setChecked(registrationActivity.command.getStudentRegCommand().getSendSms());
        cbEmail.setChecked(registrationActivity.command.getStudentRegCommand().getSendMail());

        layout_nia_nid = view.findViewById(R.id.layout_nia_nid);
        etNID = view.findViewById(R.id.etNID);
        etNIA = view.findViewById(R.id.etNIA);

        // The same institute setting is read again in validateRegFormTwo, which requires both next
        // instalment fields only when it is true.
        Boolean allow_nid_nia_compulsory = instFormConfigDao.getConfigBoolean(
                ConfigPropName.allow_nid_nia_compulsory,
                ConfigFormName.demo_payment_setting,
                PrefHelper.get(Application.getInstance()).getInstId()
        );

        if (allow_nid_nia_compulsory != null && allow_nid_nia_compulsory) {
            layout_nia_nid.setVisibility(View.VISIBLE);
            // The date picker writes the chosen date into etNID, whose text validateRegFormTwo
            // stores as the next instalment date.
            etNID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimeUtility.openDatePicker(etNID, context, new Date().getTime(), null);
                }
            });
        } else {
            layout_nia_nid.setVisibility(View.GONE);
        }
    }


    /**
     * Shows whichever batch dialog was built last, so a course-driven batch fetch that rebuilt it
     * is reflected here.
     */
    public void onSelectBatch(View view) {
        batchDialog.show();
    }

    /**
     * Shows the course dialog as last built, with the course list that was current at that time.
     */
    public void onSelectCourse(View view) {
        courseDialog.show();
    }

    /**
     * Builds a searchable multi-select dialog over programEnquiryList and stores it in
     * programDialog. It is rebuilt on every open, because the program list arrives asynchronously
     * and would otherwise stay as it was when the view was created.
     */
    private void prepareProgramSelectionDialog() {
        try {
            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = (View) inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);

            listViewPrograms = (ListView) convertView.findViewById(R.id.listView);
            EditText etSearch = (EditText) convertView.findViewById(R.id.etSearch);

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering is a case-insensitive substring match on the name; an empty query
                    // puts the full list back.
                    if (StringUtility.isNotEmpty(s.toString())) {
                        List<SingleFieldMasterDto> searchedProgramList = new ArrayList<>(0);
                        for (SingleFieldMasterDto itemProgram : programEnquiryList) {
                            if (itemProgram.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (!searchedProgramList.contains(itemProgram)) {
                                    searchedProgramList.add(itemProgram);
                                }
                            }
                        }
                        // When nothing matches, the adapter is left as it was, so the list keeps
                        // showing the previous results instead of going blank.
                        if (searchedProgramList.size() > 0) {
                            CustomAdapterProgram adapterData = new CustomAdapterProgram(context, searchedProgramList);
                            listViewPrograms.setAdapter(adapterData);
                        }
                    } else {
                        CustomAdapterProgram adapterData = new CustomAdapterProgram(context, programEnquiryList);
                        listViewPrograms.setAdapter(adapterData);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Load all the programs
            CustomAdapterProgram adapterData = new CustomAdapterProgram(context, programEnquiryList);
            listViewPrograms.setAdapter(adapterData);

            // Only an empty list gets the extra Sync button, which calls loadCourses.
            if (programEnquiryList.size() < 1) {
                dialog_builder.setView(convertView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedProgramOnButton();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadCourses();
                            }
                        });
            } else {
                dialog_builder.setView(convertView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedProgramOnButton();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            }
            // Dialog title
            LayoutInflater dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogTitleView = dialogInflater.inflate(R.layout.layout_program_custom_title, null, false);
            // The title's OK does what the dialog's Ok does and then closes the dialog itself,
            // since a click on a custom title view does not dismiss it.
            dialogTitleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedProgramOnButton();
                    programDialog.cancel();
                }
            });
            dialog_builder.setCustomTitle(dialogTitleView);

            programDialog = dialog_builder.create();

            // Button colours are applied on show because AlertDialog.getButton returns null until
            // the dialog has been shown.
            programDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    programDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    programDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

        } catch (Exception e) {
            // A failure is only logged; programDialog keeps the earlier dialog if the failure came
            // before the new one was created.
            Log.e(LOG_TAG, "" + e);
        }
    }

    public void onSelectProgram(View view) {
        // Rebuilt before each show so that newly arrived programs and the current picks appear.
        prepareProgramSelectionDialog();
        programDialog.show();
    }

    public void onSelectFaculty(View view) {
        // incentiveEmpDialog exists only when prepareFacultySelectionDialog built it under the
        // salary setting.
        incentiveEmpDialog.show();
    }

    /**
     * When the course-with-duration setting is on, lists one row per selected course with serial
     * number, name, duration and two date fields. Choosing a from-date computes the to-date and
     * writes both into that course's CourseSubscriptionDuration, the same objects handed to the
     * command at the end, so later edits reach the command without another call.
     */
    public void showCourseWithDurationLayout() {
        if (registrationActivity.command.getConfigEnqStdFormCommand().getCourseWithDuration() != null
                && registrationActivity.command.getConfigEnqStdFormCommand().getCourseWithDuration()) {

            // Old rows are removed first so re-confirming the course dialog doesn't stack rows;
            // dates entered before are dropped with them.
            layoutCourseWithDuration.removeAllViews();

            List<CourseSubscriptionDuration> courseSubsDurations = new ArrayList<>(0);
            // 1-based serial number shown in each row.
            int i = 0;
            for (Course course : selectedCourses) {
                i++;

                final CourseSubscriptionDuration csd = new CourseSubscriptionDuration();
                csd.setCourseId(course.getCourseId());
                // Each entry starts with the current time as doe and gets its joining and expiry
                // dates only once a from-date is picked.
                csd.setDoe(new Date());

                // create view object , fill it and attach
                LinearLayout cwdRow = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_course_with_duration_row, null, false);
                TextView tvCWDSrNO = (TextView) cwdRow.findViewById(R.id.tvCWDSrNO);
                TextView tvCWDCourseName = (TextView) cwdRow.findViewById(R.id.tvCWDCourseName);
                TextView tvCWDCourseDuration = (TextView) cwdRow.findViewById(R.id.tvCWDCourseDuration);
                final EditText etCWDDateFrom = (EditText) cwdRow.findViewById(R.id.etCWDDateFrom);
                final EditText etCWDDateTo = (EditText) cwdRow.findViewById(R.id.etCWDDateTo);

                tvCWDSrNO.setText("" + i);
                tvCWDCourseName.setText(course.getName());
                tvCWDCourseDuration.setText("(" + course.getDuration() + " " + course.getDurationType() + ")");

                etCWDDateFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openDatePicker(etCWDDateFrom, context, null, new Date().getTime());
                    }
                });

                etCWDDateFrom.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only a non-empty from-date updates the to-date and the entry; a cleared
                        // field keeps the last dates in the entry while the row is marked
                        // Required.
                        if (StringUtility.isNotEmpty(s.toString())) {
                            csd.setJoiningDate(s.toString());
                            String dateTo = setCourseWithDurationDateTo(course, s.toString());
                            etCWDDateTo.setText(dateTo);
                            csd.setExpiryDate(dateTo);
                        }
                        // Re-marks both fields after every change so the Required marks follow
                        // what is entered.
                        setErrorDateFromDateTo(etCWDDateFrom, etCWDDateTo);

                    }
                });

                layoutCourseWithDuration.addView(cwdRow);
                courseSubsDurations.add(csd);
            }

            layoutCourseWithDuration.setVisibility(View.VISIBLE);
            // Replaces the command's list on every rebuild; the to-date fields are filled only by
            // the watcher above.
            registrationActivity.command.setCourseSubsDurations(courseSubsDurations);
        }
    }

    /**
     * Computes the end date by passing duration minus one, with the joining date, to the
     * DateUtility helper for the duration unit; the unit is chosen by whether the type text
     * contains Day, Month or Year, so plural forms match too. A one-unit course passes 0. An empty
     * type, a null, zero or negative duration, or an unknown unit returns an empty string, which
     * setErrorDateFromDateTo marks as Required.
     */
    public String setCourseWithDurationDateTo(Course course, String joiningDate) {
        String dateStr = "";

        if (StringUtility.isNotEmpty(course.getDurationType()) && course.getDuration() != null) {
            int intervalInt = course.getDuration() - 1;
            if (intervalInt >= 0) {
                Date dateFrom = DateUtility.stringToDate(joiningDate);
                if (course.getDurationType().contains("Day")) {
                    dateStr = DateUtility.getIntervalDate(intervalInt, dateFrom);
                } else if (course.getDurationType().contains("Month")) {
                    dateStr = DateUtility.getIntervalMonth(intervalInt, dateFrom);
                } else if (course.getDurationType().contains("Year")) {
                    dateStr = DateUtility.getIntervalYear(intervalInt, dateFrom);
                }
            }
        }
        return dateStr;
    }

    /**
     * Builds the course dialog over courseList1, or over all active courses when it is null, and
     * replaces courseList, listViewCourses and courseDialog. selectedCourses is untouched, so
     * picks made before a rebuild remain and show checked again when the new list holds the same
     * ids.
     */
    public void prepareCourseSelectionDialog(List<Course> courseList1) {
        try {
            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);

            // get and inflate the layout
            LayoutInflater inflater = getLayoutInflater();
            View convertView = (View) inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);

            // find elements from inflated layout
            listViewCourses = (ListView) convertView.findViewById(R.id.listView);
            EditText etSearch = (EditText) convertView.findViewById(R.id.etSearch);

            if (courseList1 != null) {
                this.courseList = courseList1;
            } else {
                this.courseList = masterService.findAllActiveCourses(PrefHelper.get(context).getInstId());
            }

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters the list held in courseList at the time of typing, with the same
                    // case-insensitive match and no-match handling as the program search.
                    if (StringUtility.isNotEmpty(s.toString())) {
                        List<Course> searchedCourseList = new ArrayList<>(0);
                        for (Course course : courseList) {
                            if (course.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (!searchedCourseList.contains(course)) {
                                    searchedCourseList.add(course);
                                }
                            }
                        }
                        if (searchedCourseList.size() > 0) {
                            CustomAdapterCourse adapterData = new CustomAdapterCourse(context, searchedCourseList);
                            listViewCourses.setAdapter(adapterData);
                        }
                    } else {
                        CustomAdapterCourse adapterData = new CustomAdapterCourse(context, courseList);
                        listViewCourses.setAdapter(adapterData);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            CustomAdapterCourse adapterData = new CustomAdapterCourse(context, courseList);
            listViewCourses.setAdapter(adapterData);

            // An empty list adds a Sync button that refetches all courses; in that case Ok always
            // refills the regular-fee sum.
            if (courseList.size() < 1) {
                dialog_builder.setView(convertView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedCoursesOnButton();
                                calculateFeesAndShow();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadCourses();
                            }
                        });
            } else {
                dialog_builder.setView(convertView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedCoursesOnButton();
                                if (((RadioButton) rGroup.findViewById(R.id.radioEMI)).isChecked()) {
                                    calculateFeesEMIAndShow();
                                } else {
                                    calculateFeesAndShow();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            }

            // Dialog title
            LayoutInflater dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogTitleView = dialogInflater.inflate(R.layout.layout_course_custom_title, null, false);
            dialogTitleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedCoursesOnButton();
                    // The custom title OK button honours the EMI choice, as does the standard Ok
                    // button of a non-empty list.
                    if (((RadioButton) rGroup.findViewById(R.id.radioEMI)).isChecked()) {
                        calculateFeesEMIAndShow();
                    } else {
                        calculateFeesAndShow();
                    }
                    courseDialog.cancel();
                    // Clears the Required marks validateRegFormTwo may have set on these fields.
                    btnSelectCourse.setError(null);
                    etGrossFees.setError(null);
                    etCommittedFees.setError(null);
                }
            });

            // process to extract data from layout and set in dialog
            dialog_builder.setCustomTitle(dialogTitleView);

            courseDialog = dialog_builder.create();

            courseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    courseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    courseDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

        } catch (Exception e) {
            // Any failure is only logged, leaving courseDialog as before if it had not yet been
            // replaced.
            Log.e("courseSelectionDialog->", "" + e);
        }
    }

    /**
     * Runs after the checkbox state has already flipped. A checked box appends the tagged Course;
     * an unchecked one removes the first selected entry with the same courseId. Duplicates are not
     * looked for on add; a row of an already selected course is shown pre-checked, so its next tap
     * unchecks it.
     */
    private void handleItemCheckUncheck(CheckBox view) {
        // finding values from tags
        Course course = (Course) view.getTag();

        if (!view.isChecked()) {
            Iterator<Course> iterator = selectedCourses.iterator();

            while (iterator.hasNext()) {
                Course course1 = iterator.next();
                if (course1.getCourseId().equals(course.getCourseId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            selectedCourses.add(course);
        }
    }

    /**
     * Same add and remove-by-id handling as handleItemCheckUncheck, for programs in
     * selectedItemsProgram.
     */
    private void handleItemCheckUncheckProgram(CheckBox view) {
        SingleFieldMasterDto programDto = (SingleFieldMasterDto) view.getTag();

        if (!view.isChecked()) {
            Iterator<SingleFieldMasterDto> iterator = selectedItemsProgram.iterator();

            while (iterator.hasNext()) {
                SingleFieldMasterDto nextProgramItem = iterator.next();
                if (nextProgramItem.getId().equals(programDto.getId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            selectedItemsProgram.add(programDto);
        }
    }


    /**
     * Sets the course button label from the picks, rebuilds the duration rows and, when batches
     * depend on courses, resets the batch picks and refetches batches. The label is each name
     * followed by ", " with the last two characters cut: picks A and B give "A, B, " and then "A,
     * B".
     */
    private void showSelectedCoursesOnButton() {
        StringBuilder btnText = new StringBuilder();

        if (selectedCourses.isEmpty()) {
            btnText.append(courseButtonTextDefault);
            btnSelectCourse.setText(btnText.toString());
            courseButtonText = courseButtonTextDefault;

        } else {
            for (Course course : selectedCourses) {
                btnText.append(course.getName()).append(", ");
            }

            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ' '
            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ','

            btnSelectCourse.setText(btnText.toString());
            courseButtonText = btnText.toString();
        }

        showCourseWithDurationLayout();
        if (batchDependsOnCourse) {
            btnSelectBatch.setText(batchButtonTextDefault);
            batchButtonText = batchButtonTextDefault;
            // Course ids joined with a trailing comma, such as "3,7," for courses 3 and 7; an
            // empty builder means no courses, and the batch dialog goes back to all batches that
            // are not complete.
            StringBuilder paramString = new StringBuilder("");
            for (Course course : selectedCourses) {
                paramString.append(course.getCourseId()).append(",");
            }
            if (paramString.length() == 0) {
                selectedBatches.clear();
                prepareBatchSelectionDialog(null);
            } else {
                // The batch picks are cleared at once while the fetch runs; its handler later
                // rebuilds the batch dialog with the returned batches.
                new FetchBatchFromCoursesTask(paramString.toString()).execute();
                selectedBatches.clear();
                btnSelectBatch.setText(batchButtonTextDefault);
            }
        }
    }


    /**
     * With no programs the label returns to its default and the course dialog goes back to all
     * active courses, keeping current course picks. With programs the course label, duration rows
     * and batch label are reset, and when courses depend on programs the course picks are cleared
     * and courses are fetched for ids such as "2,5,".
     */
    private void showSelectedProgramOnButton() {
        StringBuilder btnText = new StringBuilder();

        if (selectedItemsProgram.isEmpty()) {
            btnText.append(programButtonTextDefault);
            btnSelectProgram.setText(btnText.toString());
            programButtonText = programButtonTextDefault;
            prepareCourseSelectionDialog(null);

        } else {
            for (SingleFieldMasterDto itemProgram : selectedItemsProgram) {
                btnText.append(itemProgram.getName()).append(", ");
            }

            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ' '
            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ','

            btnSelectProgram.setText(btnText.toString());
            programButtonText = btnText.toString();

            btnSelectCourse.setText(courseButtonText = courseButtonTextDefault);

            layoutCourseWithDuration.removeAllViews();

            btnSelectBatch.setText(batchButtonTextDefault);
            batchButtonText = batchButtonTextDefault;

            StringBuilder paramString = new StringBuilder("");
            for (SingleFieldMasterDto itemProgram : selectedItemsProgram) {
                paramString.append(itemProgram.getId()).append(",");
            }

            if (courseDependsOnProgram) {
                if (paramString.equals("")) {
                    prepareCourseSelectionDialog(null);
                } else {
                    new FetchCourseFromProgramsTask(paramString.toString()).execute();
                    selectedCourses.clear();
                    btnSelectCourse.setText(courseButtonTextDefault);
                }
            }
        }
    }

    /**
     * Sums getFees of the selected courses, a null fee counting as 0, and writes the same figure
     * to gross and committed fee, replacing any discounted amount. Courses at 1000 and 2500 give
     * 3500 in both fields; no selection gives 0.
     */
    private void calculateFeesAndShow() {
        Double fees = 0.00;
        for (Course course : selectedCourses) {
            fees = fees + (course.getFees() != null ? course.getFees() : 0.00);
        }
        etCommittedFees.setText(AmountFormatter.doubleFormatter(fees));
        etGrossFees.setText(AmountFormatter.doubleFormatter(fees));
    }

    /**
     * Same as calculateFeesAndShow but with each course's getFeesEMI, a null counting as 0.
     */
    private void calculateFeesEMIAndShow() {
        Double fees = 0.00;
        for (Course course : selectedCourses) {
            fees = fees + (course.getFeesEMI() != null ? course.getFeesEMI() : 0.00);
        }
        etCommittedFees.setText(AmountFormatter.doubleFormatter(fees));
        etGrossFees.setText(AmountFormatter.doubleFormatter(fees));
    }

    void loadCourses() {
        // The course dialog is closed so the loading dialog can show; successTaskHandlerCourse
        // reopens a rebuilt one after a successful sync.
        courseDialog.dismiss();
        new FetchCourseTask().execute();
    }

    /**
     * On an error response the raw response is shown as the failure text and nothing is saved.
     * Otherwise the courses are stored for the institute and a success message is shown; when it
     * is dismissed the course dialog is rebuilt from the local store and reopened.
     */
    private void successTaskHandlerCourse(String json) {
        try {
            if (HttpUtil.hasError(json)) {
                customDialogWithMsg.showFailMessage(json, true);
                return;
            }
            List<Course> list = JsonUtil.jsonToList(json, Course.class);
            masterService.saveCourses(list, PrefHelper.get(context).getInstId());
            customDialogWithMsg.showSuccessMessage("Courses - Sync Successful", true);
            customDialogWithMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    prepareCourseSelectionDialog(null);
                    courseDialog.show();
                }
            });
        } catch (SQLiteConstraintException sqlce) {
            // Caught before the general SQLiteException, its superclass, so a constraint failure
            // gets its own message.
            Log.e("successHandlerCourse->", "" + sqlce);
            Toast.makeText(context, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException se) {
            Log.e("successHandlerCourse->", "" + se);
            Toast.makeText(context, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("successHandlerCourse->", "" + e);
            Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Courses for the chosen programs replace the dialog's list only; unlike a sync they are not
     * saved to the local store. The loading dialog is closed before the rebuild, and the new
     * courseDialog is not shown here.
     */
    private void successTaskHandlerCourseFromPrograms(String json) {
        try {
            if (HttpUtil.hasError(json)) {
                customDialogWithMsg.showFailMessage(json, true);
                return;
            }
            List<Course> list = JsonUtil.jsonToList(json, Course.class);
            customDialogWithMsg.dismiss();
            prepareCourseSelectionDialog(list);
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Unable to load Course data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the batch dialog over batchList1, or over all batches of the institute that are not
     * complete when it is null, replacing batchList, listViewBatches and batchDialog.
     * selectedBatches is kept, so picks reappear checked when the new list holds the same ids.
     */
    public void prepareBatchSelectionDialog(List<Batch> batchList1) {
        try {
            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);

            // get and inflate the layout
            LayoutInflater inflater = getLayoutInflater();
            View convertView = (View) inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);

            // find elements from inflated layout
            listViewBatches = (ListView) convertView.findViewById(R.id.listView);
            EditText etSearch = (EditText) convertView.findViewById(R.id.etSearch);

            if (batchList1 != null) {
                this.batchList = batchList1;
            } else {
                this.batchList = masterService.findAllNotCompleteBatches(PrefHelper.get(context).getInstId());
            }

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters by batch name with the same case-insensitive substring match as the
                    // course search; no match leaves the list as it was.
                    if (StringUtility.isNotEmpty(s.toString())) {
                        List<Batch> searchedBatchList = new ArrayList<>(0);
                        for (Batch batch : batchList) {
                            if (batch.getBatchName().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (!searchedBatchList.contains(batch)) {
                                    searchedBatchList.add(batch);
                                }
                            }
                        }
                        if (searchedBatchList.size() > 0) {
                            CustomAdapterBatch adapterData = new CustomAdapterBatch(context, searchedBatchList);
                            listViewBatches.setAdapter(adapterData);
                        }
                    } else {
                        CustomAdapterBatch adapterData = new CustomAdapterBatch(context, batchList);
                        listViewBatches.setAdapter(adapterData);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            CustomAdapterBatch adapterData = new CustomAdapterBatch(context, batchList);
            listViewBatches.setAdapter(adapterData);

            // An empty list adds Sync, which refetches every batch from the server through
            // loadBatches.
            if (batchList.size() < 1) {
                dialog_builder.setView(convertView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedBatchesOnButton();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadBatches();
                            }
                        });
            } else {
                dialog_builder.setView(convertView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedBatchesOnButton();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            }

            // Dialog title
            LayoutInflater dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The course title layout is reused for batches; its heading text is replaced right
            // after inflating.
            View dialogTitleView = dialogInflater.inflate(R.layout.layout_course_custom_title, null, false);
            ((TextView) dialogTitleView.findViewById(R.id.textView3)).setText("Select Batch");
            dialogTitleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedBatchesOnButton();
                    batchDialog.cancel();
                    // Clears the Required mark validateRegFormTwo may have set.
                    btnSelectBatch.setError(null);
                }
            });

            // process to extract data from layout and set in dialog
            dialog_builder.setCustomTitle(dialogTitleView);

            batchDialog = dialog_builder.create();

            batchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    batchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    batchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

        } catch (Exception e) {
            Log.e("batchSelectionDialog->", "" + e);
        }
    }

    /**
     * Same flow as handleItemCheckUncheck, keyed on batchId: add on check, remove the first match
     * on uncheck.
     */
    private void handleBatchItemCheckUncheck(CheckBox view) {
        // finding values from tags
        Batch batch = (Batch) view.getTag();

        if (!view.isChecked()) {
            Iterator<Batch> iterator = selectedBatches.iterator();

            while (iterator.hasNext()) {
                Batch batch1 = iterator.next();
                if (batch1.getBatchId().equals(batch.getBatchId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            selectedBatches.add(batch);
        }
    }

    /**
     * Writes the joined batch names to the button, with the trailing ", " trimmed as for courses,
     * or the default label when nothing is picked; the command is left alone and filled later by
     * validateRegFormTwo.
     */
    private void showSelectedBatchesOnButton() {
        StringBuilder btnText = new StringBuilder();

        if (selectedBatches.isEmpty()) {
            btnText.append(batchButtonTextDefault);
            btnSelectBatch.setText(btnText.toString());
            batchButtonText = batchButtonTextDefault;
        } else {
            for (Batch batch : selectedBatches) {
                btnText.append(batch.getBatchName()).append(", ");
            }

            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ' '
            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ','
            btnSelectBatch.setText(btnText.toString());
            batchButtonText = btnText.toString();
        }
    }

    void loadBatches() {
        // Closes the batch dialog first; successTaskHandlerBatch reopens a rebuilt one after the
        // sync.
        batchDialog.dismiss();
        new FetchBatchTask().execute();
    }

    /**
     * Like the course sync handler, but an error response shows a fixed message instead of the
     * response text. On success the batches are stored, and dismissing the success message
     * rebuilds the batch dialog from the local store and reopens it.
     */
    private void successTaskHandlerBatch(String json) {
        try {
            if (HttpUtil.hasError(json)) {
                customDialogWithMsg.showFailMessage("Failed to load batches", true);
                return;
            }
            List<Batch> list = JsonUtil.jsonToList(json, Batch.class);
            masterService.saveBatches(list, PrefHelper.get(context).getInstId());
            customDialogWithMsg.showSuccessMessage("Batches - Sync Successful", true);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    prepareBatchSelectionDialog(null);
                    batchDialog.show();
                }
            });
        } catch (SQLiteConstraintException sqlce) {
            Log.e("successHandlerBatches->", "" + sqlce);
            Toast.makeText(context, "Batches already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException se) {
            Log.e("successHandlerBatches->", "" + se);
            Toast.makeText(context, "Error : Batches Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("successHandlerBatches->", "" + e);
            Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onNextButtonHandler() {
        // Returns false in every case; this step's checks live in validateRegFormTwo.
        return false;
    }

    /**
     * Copies this step's data into the activity's command and marks each missing or invalid field.
     * The checks don't stop at the first failure, so one call marks every problem at once, and the
     * result is true only if all passed. Values of the parts that passed are written to the
     * command even when the overall result is false.
     */
    public boolean validateRegFormTwo() {
        Brncmpgrp brncmpgrp = (Brncmpgrp )spCompanyGroup.getSelectedItem();
        boolean ok = true;

        // A company group tied to the employee wins over the spinner. Otherwise, when the user
        // must choose, the placeholder or no selection fails; when the spinner is hidden, the
        // selected group is used, or the first group in the command's list if the selection has no
        // id.
        if (registrationActivity.command.getEmpBrnCmpGrpId() != null) {
            registrationActivity.command.getStudentRegCommand().setBrncmpgrpId(
                    registrationActivity.command.getEmpBrnCmpGrpId()
            );
        } else {
            if (registrationActivity.command.getCompanySelection()) {
                if (brncmpgrp == null || brncmpgrp.getName().equals("Select Company Group")) {
                    // The spinner's selected row comes from simple_spinner_dropdown_item, a
                    // TextView, so the error mark can be set on it.
                    ok = false;
                    ((TextView) spCompanyGroup.getSelectedView()).setError("Required");
                } else {
                    registrationActivity.command.getStudentRegCommand().setBrncmpgrpId(
                            brncmpgrp.getBrncmpgrpId()
                    );
                }
            } else {
                if (brncmpgrp == null || brncmpgrp.getBrncmpgrpId() == null)
                    brncmpgrp = registrationActivity.command.getBrnCmpGrpList().get(0);
                registrationActivity.command.getStudentRegCommand().setBrncmpgrpId(
                        brncmpgrp.getBrncmpgrpId()
                );
            }
        }

        // Both the Batch objects and their ids go into the command.
        if (selectedBatches.size() > 0) {
            List<Integer> batchIds = new ArrayList<>(0);
            for (Batch batch : selectedBatches) {
                batchIds.add(batch.getBatchId());
            }
            registrationActivity.command.setStudentBatches(selectedBatches);
            registrationActivity.command.getStudentRegCommand().setBatchId(batchIds);
            btnSelectBatch.setError(null);
        } else {
            ok = false;
            btnSelectBatch.setError("Required");
        }


        if (selectedCourses.size() > 0) {
            List<Integer> courseIds = new ArrayList<>(0);
            for (Course course : selectedCourses) {
                courseIds.add(course.getCourseId());
            }
            registrationActivity.command.getStudentRegCommand().setCourseId(courseIds);
            btnSelectCourse.setError(null);
        } else {
            ok = false;
            btnSelectCourse.setError("Required");
        }

        //for Course Dependent Program Selection
        if (command != null && command.getShowProgram() != null && command.getShowProgram()
                && command.getCourseDependsOnProgram() != null && command.getCourseDependsOnProgram()) {

            // Programs are checked only when the server response said to show programs and that
            // courses depend on them; picks are then stored as ids, and an empty pick fails only
            // when the response marks programs as required.
            if (selectedItemsProgram.size() > 0) {
                List<Integer> programIds = new ArrayList<>(0);
                for (SingleFieldMasterDto program : selectedItemsProgram) {
                    programIds.add(program.getId());
                }
                registrationActivity.command.getStudentRegCommand().setProgramIds(programIds);
                btnSelectProgram.setError(null);
            } else  if (command.getProgramRequired()) {
                ok = false;
                btnSelectProgram.setError("Required");
            }

        }

        // Fees are parsed with Double.parseDouble; text it cannot read throws
        // NumberFormatException, which this method doesn't catch.
        if (StringUtility.isNotEmpty(etGrossFees.getText().toString())) {
            Double grossAmt = Double.parseDouble(etGrossFees.getText().toString());
            registrationActivity.command.getStudentRegCommand().setGrossAmt(grossAmt);
        } else {
            ok = false;
            etGrossFees.setError("Required");
        }

        if (StringUtility.isNotEmpty(etCommittedFees.getText().toString())) {
            Double committedFee = Double.parseDouble(etCommittedFees.getText().toString());
            registrationActivity.command.getStudentRegCommand().setCommittedFee(committedFee);
        } else {
            ok = false;
            etCommittedFees.setError("Required");
        }

        // A negative committed fee fails; zero passes.
        if (StringUtility.isNotEmpty(etCommittedFees.getText().toString())) {
            Double committedAmt = Double.parseDouble(etCommittedFees.getText().toString());
            if (committedAmt < 0) {
                etCommittedFees.setError("Amount must be greater than 0");
                ok = false;
            } else {
                etCommittedFees.setError(null);
            }
        }

        // Folds in the date checks of the course-with-duration rows; ok stays false if it already
        // was.
        ok = validateCourseWithDuration(ok);

        registrationActivity.command.getStudentRegCommand().setSendMail(cbEmail.isChecked());
        registrationActivity.command.getStudentRegCommand().setSendSms(cbSMS.isChecked());
        // cbIsEMI is still null if the radio group was never changed, and is passed on as it is.
        registrationActivity.command.getStudentRegCommand().setIsEMIPrefilled(cbIsEMI);


        // Read afresh, so the requirement for both next instalment fields follows the current
        // setting.
        Boolean allow_nid_nia_compulsory = instFormConfigDao.getConfigBoolean(
                ConfigPropName.allow_nid_nia_compulsory,
                ConfigFormName.demo_payment_setting,
                PrefHelper.get(Application.getInstance()).getInstId()
        );

        if (allow_nid_nia_compulsory != null && allow_nid_nia_compulsory) {

            if (StringUtility.isNotEmpty(etNIA.getText().toString())) {

                // Both fields must parse as numbers here; an empty committed fee counts as zero.
                Double nAmt = Double.parseDouble(etNIA.getText().toString());
                Double cAmt = StringUtility.isNotEmpty(etCommittedFees.getText().toString())
                        ? Double.parseDouble(etCommittedFees.getText().toString()) : 0.0;
                // The next instalment may equal the committed fee but not exceed it: with a
                // committed fee of 5000, 5000 is stored and 6000 is marked.
                if (nAmt > cAmt) {
                    etNIA.setError("NIA should be less then committed Fees.");
                    ok = false;
                } else {
                    registrationActivity.command.getStudentRegCommand().setNextInstallmentAmount(nAmt);
                }

            } else {
                etNIA.setError("Required");
                ok = false;
            }

            if (StringUtility.isNotEmpty(etNID.getText().toString())) {
                // The instalment date is stored as the text the picker wrote.
                registrationActivity.command.getStudentRegCommand().setNextInstallmentDate(etNID.getText().toString());
            } else {
                etNID.setError("Required");
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Walks the rows currently in layoutCourseWithDuration rather than the command's list, marking
     * every row with an empty date. It returns false if any row fails, otherwise the ok it was
     * given, so an earlier failure is kept.
     */
    public boolean validateCourseWithDuration(boolean ok) {
        if (registrationActivity.command.getConfigEnqStdFormCommand().getCourseWithDuration() != null
                && registrationActivity.command.getConfigEnqStdFormCommand().getCourseWithDuration()) {

            int courseCount = layoutCourseWithDuration.getChildCount();
            EditText etCWDDateFrom, etCWDDateTo;
            for (int i = 0; i < courseCount; i++) {
                LinearLayout view = (LinearLayout) layoutCourseWithDuration.getChildAt(i);
                etCWDDateFrom = (EditText) view.findViewById(R.id.etCWDDateFrom);
                etCWDDateTo = (EditText) view.findViewById(R.id.etCWDDateTo);

                if (!setErrorDateFromDateTo(etCWDDateFrom, etCWDDateTo)) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Checks both fields without stopping early so both marks are refreshed, and returns false if
     * either is empty; setting the error to null removes an earlier mark.
     */
    private boolean setErrorDateFromDateTo(EditText etCWDDateFrom, EditText etCWDDateTo) {
        boolean ok = true;
        if (StringUtility.isEmpty(etCWDDateFrom.getText().toString())) {
            etCWDDateFrom.setError("Required");
            ok = false;
        } else {
            etCWDDateFrom.setError(null);
        }

        if (StringUtility.isEmpty(etCWDDateTo.getText().toString())) {
            etCWDDateTo.setError("Required");
            ok = false;
        } else {
            etCWDDateTo.setError(null);
        }
        return ok;
    }

    /**
     * Needs at least one selected course. Ids are joined without a trailing comma, e.g. "3,7" for
     * courses 3 and 7. The dialog is opened in its loading state before the request starts, and
     * GetCourseBifurcationAsyncTask fills it when the response arrives.
     */
    public void getCourseBifurcation() {
        if (selectedCourses.size() > 0) {
            String courseIds = "";
            for (Course course : selectedCourses) {
                if (courseIds.length() < 1)
                    courseIds += course.getCourseId();
                else courseIds += "," + course.getCourseId();
            }
            Map<String, Object> param = new HashMap<>(0);
            param.put("courseId", courseIds);
            // The enquiry number, when there is one, is sent along so the server can return
            // bifurcations already recorded for that enquiry.
            if (registrationActivity.command.getStudentRegCommand().getEnquiryNo() != null)
                param.put("enquiryId", registrationActivity.command.getStudentRegCommand().getEnquiryNo());
            prepareCourseBifurcationDialog();
            new GetCourseBifurcationAsyncTask(param)
                    .execute();
        } else {
            Toast.makeText(context, "Course not selected, Select at least one course.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the bifurcation dialog and shows it straight away. Update and Cancel are hidden after
     * show, since getButton only returns them once the dialog is showing, and prepareCourseBifView
     * makes them visible when data is loaded. Any exception is dropped without logging.
     */
    public void prepareCourseBifurcationDialog() {
        try {
            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            courseBifurcationDialogLayout = (RelativeLayout) inflater.inflate(R.layout.layout_common_popup, null, false);
            tvTextOverAllAmount = courseBifurcationDialogLayout.findViewById(R.id.tvTextOverAllAmount);
            dialog_builder.setView(courseBifurcationDialogLayout);

            dialog_builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    courseBifurcationDialog.dismiss();
                }
            }).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Update writes the edited rows into the command and the committed fee before
                    // closing.
                    updateCourseBifurcation();
                    courseBifurcationDialog.dismiss();
                }
            });

            courseBifurcationDialog = dialog_builder.create();

            courseBifurcationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    courseBifurcationDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    courseBifurcationDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

            courseBifurcationDialog.show();

            courseBifurcationDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
            courseBifurcationDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
            // With its buttons hidden, tapping outside is the way to leave the dialog while it
            // loads.
            courseBifurcationDialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
        }
    }

    /**
     * Fills the dialog once the response has been parsed: resets the course count and running
     * total, shows the buttons, swaps the progress layout for the data layout and binds one
     * RecyclerView item per course.
     */
    public void prepareCourseBifView(final RelativeLayout alertDialogLayout) {
        totalCourseBifurcations = 0;
        overAllCommittedAmount = 0.0;

        courseBifurcationDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        courseBifurcationDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);

        LinearLayout loadingProgressLayout = (LinearLayout) courseBifurcationDialogLayout.findViewById(R.id.layoutProgress);
        RelativeLayout dataLayout = (RelativeLayout) courseBifurcationDialogLayout.findViewById(R.id.layoutData);
        loadingProgressLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);

        TextView tvHeading = (TextView) alertDialogLayout.findViewById(R.id.tvHeading);
        RecyclerView myRecyclerView = alertDialogLayout.findViewById(R.id.myRecyclerView);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvHeading.setText("Course Fees Bifurcation");
        myRecyclerView.setAdapter(
                new CourseBifAdapter(courseBifurcationDto.getFeesCatDTOs())
        );

        Double bifNet;
        // Rebuilds the running total from the data. A row with a fee bifurcation adds its amount
        // less its discount percent, e.g. 2000 at 10 adds 1800; any other row adds its amount
        // unchanged. A course counts only if it has at least one row.
        for (List<FeesCatDTO> feesCatDTOs : courseBifurcationDto.getFeesCatDTOs()) {
            if (feesCatDTOs.size() > 0)
                totalCourseBifurcations++;
            for (FeesCatDTO feCatBifur : feesCatDTOs) {
                if (feCatBifur.getFeesBiFurcation() != null && feCatBifur.getCourseFeesBiFurcation() != null) {
                    bifNet = feCatBifur.getCourseFeesBiFurcation().getAmount() - ((feCatBifur.getCourseFeesBiFurcation().getAmount() * feCatBifur.getCourseFeesBiFurcation().getDiscount()) / 100);
                    overAllCommittedAmount = overAllCommittedAmount + bifNet;
                } else {
                    Double committedAmt = (feCatBifur.getAmount());
                    overAllCommittedAmount = overAllCommittedAmount + committedAmt;
                }
            }
        }
        // The text must end with the amount after a space; updateFooterAmountText replaces only
        // the part after the last space.
        tvTextOverAllAmount.setText("Overall Committed amount of " + totalCourseBifurcations + " course is " + overAllCommittedAmount);
    }

    /**
     * Net for a discount percent: cAmt less cAmt times disPec over 100, or 0 when cAmt is null or
     * 0. The running total then gains the new net and loses oldFee, the net before the change:
     * 1800 at 10% gives 1620, and a total of 5000 with oldFee 1800 becomes 4820.
     */
    public Double calculateNetAmtWithoutBiFur(Double disPec, Double oldFee, Double
            cAmt) {
        Double disAmt;
        Double nAmt = 0.0;
        if (cAmt != null && cAmt != 0) {
            disAmt = (cAmt * disPec) / 100;
            nAmt = cAmt - disAmt;
        }
        overAllCommittedAmount = overAllCommittedAmount + nAmt - oldFee;
        updateFooterAmountText();
        return nAmt;
    }

    /**
     * Used when a net field is edited: derives the saved percent from the new net against the row
     * base, moves the running total by the difference from the old net, refreshes the footer and
     * the row total, and writes the percent into the discount field. That write does not recompute
     * the net, since the discount watcher acts only while its own field has focus.
     */
    public void calcDiscountPercentByAmtWithoutBiFur(Double nAmt, Double cAmt, Double dPerc, EditText
            etDiscount, Double oldfee, LinearLayout layoutTotal, LinearLayout layoutInnerRow) {
        Float dAmt = calculatePercentageSaves(nAmt, cAmt);
        overAllCommittedAmount = overAllCommittedAmount + nAmt - oldfee;
        updateFooterAmountText();
        updateCourseBifTotalAmount(layoutInnerRow, layoutTotal);
        etDiscount.setText("" + dAmt);
    }

    /**
     * Percent saved: 100 less the net as a percent of the base, rounded through AmountFormatter
     * and parsed back. A net of 1500 on 2000 gives 75 and so 25; a base of 0 or null gives 100.
     */
    public Float calculatePercentageSaves(Double num, Double amt) {
        Float per = 0.0f;
        per = 100 - calculatePercentage(num, amt);
        per = Float.parseFloat(AmountFormatter.doubleFormatter(per));
        return per;
    }

    /**
     * Net as a percent of amt, formatted and parsed back to Float; 0 when amt is null or not
     * positive.
     */
    public Float calculatePercentage(Double num, Double amt) {
        if (amt != null && amt > 0) {
            return Float.parseFloat(AmountFormatter.doubleFormatter((num / amt) * 100));
        } else
            return 0f;
    }

    /**
     * Sums the net fees under the given layout: a direct child with id layoutNetFees is searched
     * for a child with id tiNetFees, and the etNetFees inside is parsed, empty text adding
     * nothing. Every direct child is cast to LinearLayout. The sum is written to tvTotalNetFees in
     * layoutTotal.
     */
    public void updateCourseBifTotalAmount(LinearLayout layout, LinearLayout layoutTotal) {
        Double totalNetFees = 0.0;
        LinearLayout childLayout;
        int count = layout.getChildCount();
        LinearLayout viewNetFees;

        EditText etNetFees;
        for (int i = 0; i < count; i++) {
            childLayout = (LinearLayout) layout.getChildAt(i);

            if (R.id.layoutNetFees == childLayout.getId()) {
                viewNetFees = childLayout;
            } else {
                viewNetFees = null;
            }

            if (viewNetFees != null) {
                int childCount = viewNetFees.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    if (R.id.tiNetFees == viewNetFees.getChildAt(j).getId()) {
                        etNetFees = viewNetFees.findViewById(R.id.etNetFees);
                        if (StringUtility.isNotEmpty(etNetFees.getText().toString())) {
                            Double nAmt = Double.parseDouble(etNetFees.getText().toString());
                            totalNetFees = totalNetFees + nAmt;
                        }
                    }
                }
            }
        }

        TextView tvTotalNetFees = layoutTotal.findViewById(R.id.tvTotalNetFees);
        tvTotalNetFees.setText(AmountFormatter.doubleFormatter(totalNetFees));
    }

    public void updateCourseBifurcation() {

        // Applying the bifurcation snapshots the edited rows into the command and, once that
        // succeeds, overwrites the committed fee with the running overall.
        processCourseEnqBifur();
    }

    /**
     * Keeps the text up to its last space and appends the formatted running total, so only the
     * trailing amount changes: "... course is 5000.0" keeps "... course is" and gets the new
     * figure.
     */
    public void updateFooterAmountText() {
        String overAllNetAmtText = tvTextOverAllAmount.getText().toString();
        String txt = overAllNetAmtText.substring(0, overAllNetAmtText.lastIndexOf(" "));
        txt = txt + " " + AmountFormatter.doubleFormatter(overAllCommittedAmount);
        tvTextOverAllAmount.setText(txt);
    }

    public void processCourseEnqBifur() {
        try {
            // Reads values back from every course of the adapter: a row the RecyclerView has laid
            // out gives its edited values, a row out of view is bound afresh and gives its own.
            RecyclerView recyclerView = courseBifurcationDialog.findViewById(R.id.myRecyclerView);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            List<SaveCourseBifDto> saveCourseBifDtoList = new ArrayList<>();
            // Each adapter position is one course and yields one SaveCourseBifDto, with one
            // CourseEnquiryBiFurcation for each inner row that has a fee bifurcation; the row's
            // tagged FeesCatDTO supplies the ids, and empty discount or net text counts as 0.
            int courseCount = adapter.getItemCount();
            for (int j = 0; j < courseCount; j++) {
                SaveCourseBifDto saveCourseBifDto = new SaveCourseBifDto();
                List<CourseEnquiryBiFurcation> courseEnquiryBiFurcations = new ArrayList<>();
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(j);
                if (holder == null) {
                    holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(j));
                    adapter.bindViewHolder(holder, j);
                }
                LinearLayout layoutcourse = (LinearLayout) (holder.itemView);
                layoutcourse = (LinearLayout) layoutcourse.findViewById(R.id.layoutCourseBif);
                int count = layoutcourse.getChildCount();
                for (int i = 0; i < count; i++) {
                    LinearLayout e = (LinearLayout) layoutcourse.getChildAt(i);
                    FeesCatDTO feesCatDTO = (FeesCatDTO) e.getTag();
                    Double d = 0.0;
                    if (feesCatDTO != null) {
                        saveCourseBifDto.setCourseId(feesCatDTO.getcId());
                        if (feesCatDTO.getFeesBiFurcation() != null && feesCatDTO.getCourseFeesBiFurcation() != null) {
                            TextView tvBifurcation = e.findViewById(R.id.tvBifurcation);
                            TextView tvFees = e.findViewById(R.id.tvFees);
                            EditText etDiscount = e.findViewById(R.id.etDiscount);
                            EditText etNetFees = e.findViewById(R.id.etNetFees);
                            Double nAmt = 0.0;
                            Double disc = 0.0;

                            if (StringUtility.isNotEmpty(etNetFees.getText().toString()))
                                nAmt = Double.parseDouble(etNetFees.getText().toString());

                            if (StringUtility.isNotEmpty(etDiscount.getText().toString()))
                                disc = Double.parseDouble(etDiscount.getText().toString());

                            CourseEnquiryBiFurcation courseEnquiryBiFurcation = new CourseEnquiryBiFurcation();
                            courseEnquiryBiFurcation.setCourseEnquiryBiFurcationId(feesCatDTO.getCourseEnquiryBifurcationId());
                            courseEnquiryBiFurcation.setAmount(nAmt);
                            courseEnquiryBiFurcation.setDiscount(disc);
                            courseEnquiryBiFurcation.setCourseFeesBiFurcation(new CourseFeesBiFurcation(
                                    feesCatDTO.getCourseFeesBiFurcation().getCourseFeesBiFurcationId(),
                                    feesCatDTO.getcId()));
                            courseEnquiryBiFurcations.add(courseEnquiryBiFurcation);
                        }

                        // Committed amount of the course: taken from the course total line when
                        // the row has both a bifurcation and a subscription, otherwise from the
                        // row's own net field.
                        if (feesCatDTO.getCourseFeesBiFurcation() != null && feesCatDTO.getCoursesubscription() != null) {
                            TextView tvTotalNetFees = holder.itemView.findViewById(R.id.tvTotalNetFees);
                            if (StringUtility.isNotEmpty(tvTotalNetFees.getText().toString()))
                                d = Double.parseDouble(tvTotalNetFees.getText().toString());
                        } else {
                            EditText etNetFees = e.findViewById(R.id.etNetFees);
                            if (StringUtility.isNotEmpty(etNetFees.getText().toString()))
                                d = Double.parseDouble(etNetFees.getText().toString());
                        }
                    }
                    saveCourseBifDto.setCommittedAmount(d);
                    saveCourseBifDto.setCourseEnquiryBiFurcations(courseEnquiryBiFurcations);
                }
                saveCourseBifDtoList.add(saveCourseBifDto);
            }
            // Both writes come after the loop, so any parse failure leaves the command and the
            // committed fee as they were. The committed fee takes the running total, not a sum
            // over the DTOs built here.
            registrationActivity.command.setSaveCourseBifDtos(saveCourseBifDtoList);
            etCommittedFees.setText(AmountFormatter.doubleFormatter(overAllCommittedAmount));
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Unable to update course bifurcation, check the amounts.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The faculty selector is shown and built only when salary is on a percentage basis; otherwise
     * incentiveEmpDialog stays null.
     */
    public void prepareFacultySelectionDialog() {
        if (registrationActivity.command.getEmpSalarySettingCommand() != null
                && registrationActivity.command.getEmpSalarySettingCommand().getSalaryPercentageBasisStatus() != null
                && registrationActivity.command.getEmpSalarySettingCommand().getSalaryPercentageBasisStatus()) {
            layoutBtnFaculty.setVisibility(View.VISIBLE);
            prepareEmployeeList();
        }
    }

    /**
     * Builds the faculty dialog over the command's incentive employee list. The list view is a
     * final local rather than a field, and the search watcher captures it.
     */
    public void prepareEmployeeList() {
        try {
            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);

            // get and inflate the layout
            LayoutInflater inflater = getLayoutInflater();
            View convertView = (View) inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);

            // find elements from inflated layout
            final ListView listViewCourses = (ListView) convertView.findViewById(R.id.listView);
            EditText etSearch = (EditText) convertView.findViewById(R.id.etSearch);

            this.incentiveEmployeeDtos = registrationActivity.command.getIncentiveEmployeeDtos();


            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (StringUtility.isNotEmpty(s.toString())) {
                        List<IncentiveEmployeeDto> searchedIncentiveEmployeeDtos = new ArrayList<>(0);
                        // Same case-insensitive name filter as the other dialogs; no match keeps
                        // the previous list.
                        for (IncentiveEmployeeDto incentiveEmployeeDto : incentiveEmployeeDtos) {
                            if (incentiveEmployeeDto.getEmpName().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (!searchedIncentiveEmployeeDtos.contains(incentiveEmployeeDto)) {
                                    searchedIncentiveEmployeeDtos.add(incentiveEmployeeDto);
                                }
                            }
                        }
                        if (searchedIncentiveEmployeeDtos.size() > 0) {
                            CustomAdapterIncentiveEmployee adapterData = new CustomAdapterIncentiveEmployee(context, searchedIncentiveEmployeeDtos);
                            listViewCourses.setAdapter(adapterData);
                        }
                    } else {
                        CustomAdapterIncentiveEmployee adapterData = new CustomAdapterIncentiveEmployee(context, incentiveEmployeeDtos);
                        listViewCourses.setAdapter(adapterData);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            CustomAdapterIncentiveEmployee adapterData = new CustomAdapterIncentiveEmployee(context, incentiveEmployeeDtos);
            listViewCourses.setAdapter(adapterData);

            dialog_builder.setView(convertView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ok and the title OK both turn the picks into the button label and
                            // the command's faculty ids.
                            showSelectedEmpOnButton();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });


            // Dialog title
            LayoutInflater dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogTitleView = dialogInflater.inflate(R.layout.layout_course_custom_title, null, false);
            dialogTitleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedEmpOnButton();
                    incentiveEmpDialog.cancel();
                }
            });
            ((TextView) dialogTitleView.findViewById(R.id.textView3)).setText("Select Faculty");

            // process to extract data from layout and set in dialog
            dialog_builder.setCustomTitle(dialogTitleView);

            incentiveEmpDialog = dialog_builder.create();

            incentiveEmpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    incentiveEmpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    incentiveEmpDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

        } catch (Exception e) {
            Log.e("empSelectionDialog->", "" + e);
        }
    }

    /**
     * Row adapter for the faculty dialog. Every getView call inflates a new row and ignores
     * convertView, so each row gets fresh listeners and its checked state from
     * selectedEmployeeDtos, matched by empId.
     */
    class CustomAdapterIncentiveEmployee extends ArrayAdapter<IncentiveEmployeeDto> {

        private final Context context;
        private final List<IncentiveEmployeeDto> incentiveEmployeeDtos;

        public CustomAdapterIncentiveEmployee(Context context, List<IncentiveEmployeeDto> incentiveEmployeeDtos) {
            // The -1 resource id goes unused, because getView inflates its own layout.
            super(context, -1, incentiveEmployeeDtos);
            this.context = context;
            this.incentiveEmployeeDtos = incentiveEmployeeDtos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);

            try {
                CheckBox courseChecbox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);

                IncentiveEmployeeDto incentiveEmployeeDto = incentiveEmployeeDtos.get(position);
                label.setText(incentiveEmployeeDto.getEmpName());
                label.setTag(incentiveEmployeeDto);
                courseChecbox.setTag(incentiveEmployeeDto);

                for (IncentiveEmployeeDto dto : selectedEmployeeDtos) {
                    if (dto.getEmpId().equals(incentiveEmployeeDto.getEmpId())) {
                        courseChecbox.setChecked(true);
                        break;
                    }
                }

                courseChecbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        handleEmployeeCheckUncheck(checkBox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the name toggles the checkbox that is the first child of the
                        // row's layout. setChecked doesn't fire the checkbox's click listener, so
                        // the selection handler is called here explicitly.
                        LinearLayout parentLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox = (CheckBox) parentLayout.getChildAt(0);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        handleEmployeeCheckUncheck(checkBox);
                    }
                });

                return rowView;
            } catch (Exception e) {
                Log.e("CustomAdapterCourse->", "" + e);
            }

            return rowView;
        }
    }

    /**
     * Add on check, remove the first entry with the same empId on uncheck, as for courses.
     */
    private void handleEmployeeCheckUncheck(CheckBox view) {
        // finding values from tags
        IncentiveEmployeeDto incentiveEmployeeDto = (IncentiveEmployeeDto) view.getTag();

        if (!view.isChecked()) {
            Iterator<IncentiveEmployeeDto> iterator = selectedEmployeeDtos.iterator();

            while (iterator.hasNext()) {
                IncentiveEmployeeDto empDto = iterator.next();
                if (empDto.getEmpId().equals(incentiveEmployeeDto.getEmpId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            selectedEmployeeDtos.add(incentiveEmployeeDto);
        }
    }


    /**
     * Label built like the course label, names joined by ", " with the last two characters
     * trimmed.
     */
    private void showSelectedEmpOnButton() {
        StringBuilder btnText = new StringBuilder();

        if (selectedEmployeeDtos.isEmpty()) {
            btnText.append(empButtonTextDefault);
            btnFaculty.setText(btnText.toString());
            empButtonText = empButtonTextDefault;
            registrationActivity.command.getStudentRegCommand().setFacultyId(null);
        } else {
            List<Integer> empIds = new ArrayList<>(0);

            for (IncentiveEmployeeDto empDto : selectedEmployeeDtos) {
                btnText.append(empDto.getEmpName()).append(", ");
                empIds.add(empDto.getEmpId());
            }

            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ' '
            btnText.deleteCharAt(btnText.length() - 1); // delete unwanted ','
            btnFaculty.setText(btnText.toString());
            empButtonText = btnText.toString();

            // Faculty ids are stored when at least one is chosen. Clearing the selection removes
            // the stored ids from the command.
            registrationActivity.command.getStudentRegCommand().setFacultyId(empIds);
        }
    }

    /**
     * Restores choices the command already holds, such as when coming back to this step. Programs
     * go first, since applying them resets the course and batch labels; then courses and batches
     * are looked up with indexOf using an object carrying only the id, so a match depends on the
     * equals of Course and Batch, and ids not found are skipped.
     */
    private void setCommandDataToForm() {
        //for Program Selection
        if (registrationActivity.command.getStudentRegCommand().getProgramIds() != null) {
            for (Integer programId : registrationActivity.command.getStudentRegCommand().getProgramIds()) {
                for (SingleFieldMasterDto itemProgram : programEnquiryList) {
                    if (programId.equals(itemProgram.getId())) {
                        selectedItemsProgram.add(itemProgram);
                    }
                }
            }
            showSelectedProgramOnButton();
        }

        if (registrationActivity.command.getStudentRegCommand().getCourseId() != null) {
            for (Integer courseId : registrationActivity.command.getStudentRegCommand().getCourseId()) {
                Course course = new Course();
                course.setCourseId(courseId);
                int index = courseList.indexOf(course);
                if (index >= 0) {
                    selectedCourses.add(courseList.get(index));
                }
            }
            showSelectedCoursesOnButton();

        }

        if (registrationActivity.command.getStudentRegCommand().getBatchId() != null) {
            for (Integer batchId : registrationActivity.command.getStudentRegCommand().getBatchId()) {
                Batch batch = new Batch();
                batch.setBatchId(batchId);
                int index = batchList.indexOf(batch);
                if (index >= 0) {
                    selectedBatches.add(batchList.get(index));
                }
            }
            showSelectedBatchesOnButton();
        }

        // Saved fees are written, then calculateFeesAndShow puts the regular-fee sum of the
        // selected courses into both fields.
        if (registrationActivity.command.getStudentRegCommand().getCommittedFee() != null) {
            etCommittedFees.setText("" + registrationActivity.command.getStudentRegCommand().getCommittedFee());
        }

        if (registrationActivity.command.getStudentRegCommand().getGrossAmt() != null) {
            etGrossFees.setText("" + registrationActivity.command.getStudentRegCommand().getGrossAmt());
        }

        calculateFeesAndShow();
    }

    //for Program Selection

    public class PrepareProgramList extends AsyncTask<Void, Void, String> {
        /**
         * Fetches the program list and flags. The loading dialog shows first; a usable response
         * replaces command, programEnquiryList and both dependency flags, and setCommandDataToForm
         * then runs whether the response was usable, an error or threw.
         */
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Fetching Data...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> param = new HashMap<>();

            // The request carries no parameters, only the access token.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getProgramListAndPermission", "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            try {

                if (HttpUtil.hasError(json)) {
                    Toast.makeText(context, "Sorry! Having trouble finding records", Toast.LENGTH_LONG).show();

                } else {
                    command = JsonUtil.jsonToObject(json, MoreDataCommand.class);

                    if (command != null) {
                        // The program button stays visible only when the response both shows
                        // programs and makes courses depend on them.
                        if (command.getShowProgram() == null || !command.getShowProgram()) {
                            btnSelectProgram.setVisibility(View.GONE);
                        }
                        if (command.getCourseDependsOnProgram() == null || !command.getCourseDependsOnProgram())
                            btnSelectProgram.setVisibility(View.GONE);


                        programEnquiryList = command.getProgramList();
                        courseDependsOnProgram = Boolean.TRUE.equals(command.getCourseDependsOnProgram());
                        batchDependsOnCourse = Boolean.TRUE.equals(command.getBatchDependsOnCourse());
                    } else {
                        Toast.makeText(context, "Record not available", Toast.LENGTH_LONG).show();
                    }


                }

                setCommandDataToForm();
            } catch (Throwable e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to load data, please try again.\n ERROR: " + e.getMessage() + ", " + "Sorry! Having trouble finding records", Toast.LENGTH_LONG).show();

                // Restoration runs on failure too, so earlier picks are not lost when the program
                // list can't be read.
                setCommandDataToForm();
            }
            customDialogWithMsg.dismiss();
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }
//End of Program selection

    class MyOnClickListener implements View.OnClickListener {

        /**
         * One listener class serves every selector; the view id picks the action, and the
         * committed fee field starts the bifurcation flow.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSelectProgram:
                    onSelectProgram(view);
                    break;
                case R.id.btnSelectCourse:
                    onSelectCourse(view);
                    break;
                case R.id.btnSelectBatch:
                    onSelectBatch(view);
                    break;
                case R.id.etCommittedFees:
                    getCourseBifurcation();
                    break;
                case R.id.btnFaculty:
                    onSelectFaculty(view);
                    break;
                case R.id.etNID:
                    TimeUtility.openDatePicker(etNID, context, null, new Date().getTime());
                    break;
            }
        }
    }//end of MyOnClickListener class

    class CustomAdapterCourse extends ArrayAdapter<Course> {

        private final Context context;
        private final List<Course> items;

        public CustomAdapterCourse(Context context, List<Course> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Course rows work like faculty rows: a fresh row per call, pre-checked by courseId
            // from selectedCourses, with a tap on the name toggling the first-child checkbox.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);

            try {
                CheckBox courseChecbox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);

                Course course = items.get(position);
                label.setText(course.getName());
                label.setTag(course);
                courseChecbox.setTag(course);

                for (Course course1 : selectedCourses) {
                    if (course1.getCourseId().equals(course.getCourseId())) {
                        courseChecbox.setChecked(true);
                        break;
                    }
                }

                courseChecbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox courseChecbox = (CheckBox) v;
                        handleItemCheckUncheck(courseChecbox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout parentLayout = (LinearLayout) v.getParent();
                        CheckBox courseChecbox = (CheckBox) parentLayout.getChildAt(0);
                        if (courseChecbox.isChecked()) {
                            courseChecbox.setChecked(false);
                        } else {
                            courseChecbox.setChecked(true);
                        }
                        handleItemCheckUncheck(courseChecbox);
                    }
                });

                return rowView;
            } catch (Exception e) {
                Log.e("CustomAdapterCourse->", "" + e);
            }
            return rowView;
        }
    }


    class CustomAdapterProgram extends ArrayAdapter<SingleFieldMasterDto> {

        private final Context context;
        private final List<SingleFieldMasterDto> items;

        public CustomAdapterProgram(Context context, List<SingleFieldMasterDto> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Program rows, pre-checked by id from selectedItemsProgram, with the same name-tap
            // toggling.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);

            try {
                CheckBox courseChecbox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);

                SingleFieldMasterDto program = items.get(position);
                label.setText(program.getName());
                label.setTag(program);
                courseChecbox.setTag(program);

                for (SingleFieldMasterDto program1 : selectedItemsProgram) {
                    if (program1.getId().equals(program.getId())) {
                        courseChecbox.setChecked(true);
                        break;
                    }
                }

                courseChecbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox courseChecbox = (CheckBox) v;
                        handleItemCheckUncheckProgram(courseChecbox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout parentLayout = (LinearLayout) v.getParent();
                        CheckBox courseChecbox = (CheckBox) parentLayout.getChildAt(0);
                        if (courseChecbox.isChecked()) {
                            courseChecbox.setChecked(false);
                        } else {
                            courseChecbox.setChecked(true);
                        }
                        handleItemCheckUncheckProgram(courseChecbox);
                    }
                });

                return rowView;
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }
            return rowView;
        }
    }

    class CustomAdapterBatch extends ArrayAdapter<Batch> {

        private final Context context;
        private final List<Batch> items;

        public CustomAdapterBatch(Context context, List<Batch> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);

            try {
                CheckBox batchChecbox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);

                Batch batch = items.get(position);
                // The label colour follows the batch status, compared case-insensitively to the
                // BatchStatus names; other statuses keep the layout's colour.
                if (batch.getStatus().equalsIgnoreCase(BatchStatus.CURRENT.getName())) {
                    label.setTextColor(context.getResources().getColor(R.color.batchStatusCurrent));
                } else if (batch.getStatus().equalsIgnoreCase(BatchStatus.DEMO.getName())) {
                    label.setTextColor(context.getResources().getColor(R.color.batchStatusDemo));
                } else if (batch.getStatus().equalsIgnoreCase(BatchStatus.COMPLETE.getName())) {
                    label.setTextColor(context.getResources().getColor(R.color.batchStatuscomplete));
                }

                label.setText(batch.getBatchName());
                label.setTag(batch);
                batchChecbox.setTag(batch);

                for (Batch batch1 : selectedBatches) {
                    if (batch1.getBatchId().equals(batch.getBatchId())) {
                        batchChecbox.setChecked(true);
                        break;
                    }
                }

                batchChecbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox batchChecbox = (CheckBox) v;
                        handleBatchItemCheckUncheck(batchChecbox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout parentLayout = (LinearLayout) v.getParent();
                        CheckBox batchChecbox = (CheckBox) parentLayout.getChildAt(0);
                        if (batchChecbox.isChecked()) {
                            batchChecbox.setChecked(false);
                        } else {
                            batchChecbox.setChecked(true);
                        }
                        handleBatchItemCheckUncheck(batchChecbox);
                    }
                });

                return rowView;
            } catch (Exception e) {
                Log.e("CustomAdapterBatch->", "" + e);
            }
            return rowView;
        }
    }

    /**
     * Watcher on a row's discount field. It acts only while that field has focus, so writes made
     * by code elsewhere don't recompute. totNetAmt is the running net when the row was built and
     * only gates the recompute; cAmt is the row's base; oldNetAmt is the net field's value just
     * before the change.
     */
    class CalculateNetAmtWithoutBiFur implements TextWatcher {
        Double totNetAmt, overAllNetAmt, cAmt, oldNetAmt;
        EditText etDiscount, etNetFees;

        public CalculateNetAmtWithoutBiFur(Double totNetAmt, Double overAllNetAmt, Double cAmt, EditText etDiscount, EditText etNetFees) {
            this.totNetAmt = totNetAmt;
            this.overAllNetAmt = overAllNetAmt;
            this.cAmt = cAmt;
            this.etDiscount = etDiscount;
            this.etNetFees = etNetFees;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Reads the net field, not the discount text, so the running total can subtract the
            // net this edit replaces.
            if (StringUtility.isNotEmpty(etNetFees.getText().toString())) {
                oldNetAmt = Double.parseDouble(etNetFees.getText().toString());
            } else
                oldNetAmt = 0.0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etDiscount.isFocused()) {
                if (StringUtility.isNotEmpty(s.toString())) {

                    try {
                        Double discPerc = Double.parseDouble(s.toString());
                        // Values below 1 or above 100 are rejected and the field is cleared.
                        // Clearing it re-enters this watcher through the empty-text branch, which
                        // recomputes the net with a 0% discount and clears the error, so the error
                        // is set after.
                        if (discPerc > 100 || discPerc < 1) {
                            etDiscount.setText("");
                            etDiscount.setError("Discount Percent must be between 0% to 100%");
                        } else {
                            etDiscount.setError(null);

                            // With a discount of 10 on a base of 1800, the net becomes 1620 and
                            // the running total moves by 1620 less the previous net. If totNetAmt
                            // is not positive, the net shows the base without moving the total.
                            if (discPerc > 0 && totNetAmt > 0) {
                                Double nAmt = calculateNetAmtWithoutBiFur(discPerc, oldNetAmt, cAmt);
                                etNetFees.setText(AmountFormatter.doubleFormatter(nAmt));
                            } else {
                                etNetFees.setText("" + AmountFormatter.doubleFormatter(cAmt));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("CalculateNetAmtWitht-> ", e.getMessage());
                    }
                } else {
                    // An emptied discount counts as 0%, so the net goes back to the full base and
                    // the total moves by the difference.
                    etDiscount.setError(null);
                    Double nAmt = calculateNetAmtWithoutBiFur(0.0, oldNetAmt, cAmt);
                    etNetFees.setText(AmountFormatter.doubleFormatter(nAmt));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Watcher on a row's net field, the counterpart of CalculateNetAmtWithoutBiFur. oldNetAmt is
     * taken from the text before each change, and the accepted range is 0 to cAmt, the row's base.
     * While the user types 1500 on a base of 2000, each keystroke moves the total by new minus
     * old, so after 1, 15, 150 and 1500 it has moved by 1500 less the starting net, and the
     * discount ends at 25.
     */
    class CalcDiscountPercentByAmtWithoutBiFur implements TextWatcher {
        Double disPrec, cAmt, oldNetAmt = 0.0;
        EditText etDiscount, etNetFees;
        LinearLayout layoutTotal, layoutInnerRow;

        public CalcDiscountPercentByAmtWithoutBiFur(Double cAmt, Double disPrec, EditText etDiscount, EditText etNetFees, LinearLayout layoutTotal, LinearLayout layoutInnerRow) {
            this.disPrec = disPrec;
            this.cAmt = cAmt;
            this.etDiscount = etDiscount;
            this.etNetFees = etNetFees;
            this.layoutTotal = layoutTotal;
            this.layoutInnerRow = layoutInnerRow;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Text that won't parse is marked on the field and oldNetAmt keeps its last value.
            try {
                if (StringUtility.isNotEmpty(s.toString()))
                    oldNetAmt = Double.parseDouble(s.toString());
                else oldNetAmt = 0.0;
                etNetFees.setError(null);
            } catch (Exception e) {
                etNetFees.setError("Invalid Amount " + s.toString());
                Log.e("beforeTextChanged->", "invalid amount => " + e.getMessage());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etNetFees.isFocused()) {
                if (StringUtility.isNotEmpty(s.toString())) {
                    try {
                        Double NAmt = Double.parseDouble(s.toString());
                        if (NAmt < 0 || NAmt > cAmt) {
                            // A rejected figure never counts: the field gets back the net the overall
                            // holds, written with this watcher off so that it neither counts nor clears
                            // the message, which is set after.
                            etNetFees.removeTextChangedListener(this);
                            etNetFees.setText(AmountFormatter.doubleFormatter(oldNetAmt));
                            etNetFees.addTextChangedListener(this);
                            etNetFees.setError(NAmt < 0 ? "Amount can not be lower than 0" : "Amount is greater than committed amount");
                        } else {
                            etNetFees.setError(null);
                            calcDiscountPercentByAmtWithoutBiFur(NAmt, cAmt, disPrec, etDiscount, oldNetAmt, layoutTotal, layoutInnerRow);
                        }
                    } catch (Exception e) {
                        Log.e("CalculateNetAmtWith-> ", e.getMessage());
                    }
                } else {
                    // An emptied net field resets the discount text to the row's percent, or 100.0
                    // when there is none, refocuses the net field and counts the net as 0.
                    etDiscount.setText(disPrec != null ? ("" + disPrec) : "100.0");
                    etNetFees.requestFocus();
                    etNetFees.setSelectAllOnFocus(true);
                    Double NAmt = 0.0;
                    calcDiscountPercentByAmtWithoutBiFur(NAmt, cAmt, disPrec, etDiscount, oldNetAmt, layoutTotal, layoutInnerRow);
                }
            } else {
                // A net written by the discount watcher refreshes the course total row.
                updateCourseBifTotalAmount(layoutInnerRow, layoutTotal);
            }
        }
    }

    /**
     * RecyclerView adapter for the bifurcation dialog: one item per course, each item a list of
     * FeesCatDTO rows. Binding rebuilds the item's inner rows and fills its totals line.
     */
    class CourseBifAdapter extends RecyclerView.Adapter<CourseBifAdapter.CourseBifVH> {
        List<List<FeesCatDTO>> feesCatDTOS;

        public CourseBifAdapter(List<List<FeesCatDTO>> feesCatDTOS) {
            this.feesCatDTOS = feesCatDTOS;
        }

        @Override
        public CourseBifVH onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_coursebif_row, parent, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CourseBifVH(view);
        }

        @Override
        public void onBindViewHolder(CourseBifVH holder, int position) {
            List<FeesCatDTO> feesCatDTOList = feesCatDTOS.get(position);
            Double tCAmt = 0.0,
                    tNAmt = 0.0;

            // The course name comes from the first row; an empty list leaves the name text
            // unchanged.
            if (feesCatDTOList.size() > 0) {
                holder.tvCName.setText(feesCatDTOList.get(0).getName());
            }

            Double[] dn = addInnerRow(feesCatDTOList, holder.layoutCourseBif, tCAmt, tNAmt, tCAmt, holder.layoutTotal, position);

            // dn[0] only grows on rows with a fee bifurcation, so the totals line is filled and
            // made visible for courses that have at least one such row.
            if (dn[0] > 0) {
                if (holder.layoutTotal.getVisibility() != View.VISIBLE)
                    holder.layoutTotal.setVisibility(View.VISIBLE);
                holder.tvTotalFees.setText("" + AmountFormatter.doubleFormatter(dn[0]));
                holder.tvTotalNetFees.setText("" + AmountFormatter.doubleFormatter(dn[1]));
            }
        }

        @Override
        public int getItemCount() {
            return feesCatDTOS.size();
        }

        class CourseBifVH extends RecyclerView.ViewHolder {
            public TextView tvCName;
            public LinearLayout layoutCourseBif;
            public LinearLayout layoutTotal;
            public TextView tvTotalFees;
            public TextView tvTotalNetFees;

            public CourseBifVH(View itemView) {
                super(itemView);
                tvCName = itemView.findViewById(R.id.tvCourseName);
                layoutCourseBif = itemView.findViewById(R.id.layoutCourseBif);
                layoutTotal = itemView.findViewById(R.id.layoutTotal);
                tvTotalFees = itemView.findViewById(R.id.tvTotalFees);
                tvTotalNetFees = itemView.findViewById(R.id.tvTotalNetFees);
            }
        }

        // returns {total fees, total net fees}
        public Double[] addInnerRow(List<FeesCatDTO> feesCatDTOList, LinearLayout innerRow, Double committedAmount, Double totalFees, Double netamount, LinearLayout layoutTotal, int position) {
            // Clears earlier inner rows so rebinding doesn't duplicate them, then adds one row per
            // FeesCatDTO, tagged with it for processCourseEnqBifur. A bifurcation row shows the
            // rounded fee, the stored discount and a net of amount less discount percent, e.g.
            // 2000 at 10 gives 1800; other rows show the amount with a 0.00 discount. Each row
            // gets both watchers, the net one bounded by that row's own net.
            innerRow.removeAllViews();
            Double disPrec = 0.0,
                    cAmt = 0.0,
                    nAmt = 0.0,
                    totlablos = 0.0;
            for (FeesCatDTO e : feesCatDTOList) {
                LinearLayout courseBifRow = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_coursebif_inner_row, null);
                courseBifRow.setTag(e);
                TextView tvBifurcation = courseBifRow.findViewById(R.id.tvBifurcation);
                TextView tvFees = courseBifRow.findViewById(R.id.tvFees);
                EditText etDiscount = courseBifRow.findViewById(R.id.etDiscount);
                EditText etNetFees = courseBifRow.findViewById(R.id.etNetFees);

                etDiscount.requestFocus();
                Integer courseId = e.getcId();

                if (e.getFeesBiFurcation() != null && e.getCourseFeesBiFurcation() != null) {
                    totalFees = totalFees + e.getCourseFeesBiFurcation().getAmount();
                    Double bifNet = e.getCourseFeesBiFurcation().getAmount() - ((e.getCourseFeesBiFurcation().getAmount() * e.getCourseFeesBiFurcation().getDiscount()) / 100);
                    netamount += bifNet;
                    totlablos = totlablos + bifNet;
                    tvBifurcation.setText(e.getFeesBiFurcation().getName());
                    tvFees.setText(AmountFormatter.doubleFormatter(Math.round(e.getCourseFeesBiFurcation().getAmount())));
                    etDiscount.setText("" + e.getCourseFeesBiFurcation().getDiscount());
                    etNetFees.setText(AmountFormatter.doubleFormatter(bifNet));
                    etDiscount.addTextChangedListener(new CalculateNetAmtWithoutBiFur(netamount, totlablos, bifNet, etDiscount, etNetFees));
                    etNetFees.addTextChangedListener(new CalcDiscountPercentByAmtWithoutBiFur(bifNet,
                            e.getDisPrec(),
                            etDiscount,
                            etNetFees,
                            layoutTotal,
                            courseBifRow));
                } else {
                    cAmt = e.getCommitedFees();
                    disPrec = e.getDisPrec();
                    String name = e.getName();
                    nAmt = e.getAmount();
                    courseId = e.getcId();
                    // For rows without a bifurcation the running net and committed totals grow by
                    // the committed fee, while the row's net field shows the amount.
                    netamount = netamount + e.getCommitedFees();
                    committedAmount = committedAmount + e.getCommitedFees();
                    tvBifurcation.setText("N/A");
                    tvFees.setText("" + e.getAmount());
                    etDiscount.setText("0.00");
                    etNetFees.setText(AmountFormatter.doubleFormatter(e.getAmount()));
                    etDiscount.addTextChangedListener(new CalculateNetAmtWithoutBiFur(netamount, totlablos, nAmt, etDiscount, etNetFees));
                    etNetFees.addTextChangedListener(new CalcDiscountPercentByAmtWithoutBiFur(nAmt, e.getDisPrec(), etDiscount, etNetFees, layoutTotal, courseBifRow));
                }
                innerRow.addView(courseBifRow);
            }
            return new Double[]{totalFees, netamount};
        }
    }

    /**
     * Posts the course ids, plus the enquiry number when present, for the bifurcation view. On an
     * error or failed response the failure message replaces the loading dialog and the bifurcation
     * dialog stays in its loading state; a parsed response with at least one course fills the
     * dialog.
     */
    class GetCourseBifurcationAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public GetCourseBifurcationAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading course bifurcation details...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/restCourseView", "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (HttpUtil.hasError(s) || HttpUtil.isFailed(s)) {
                customDialogWithMsg.showFailMessage("Failed to load course bifurcation details", true);
            } else {
                try {
                    courseBifurcationDto = JsonUtil.jsonToObject(s, CourseBifurcationDto.class);
                    if (courseBifurcationDto != null && courseBifurcationDto.getFeesCatDTOs().size() > 0) {
                        prepareCourseBifView(courseBifurcationDialogLayout);
                        customDialogWithMsg.dismiss();
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to load course bifurcation details", true);
                    }
                } catch (Exception e) {
                    Log.e("GetCourseBifurcati->", e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches every batch for the sync; successTaskHandlerBatch stores them and reopens the batch
     * dialog.
     */
    public class FetchBatchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading batches...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getBatchList", "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            successTaskHandlerBatch(json);
        }

        @Override
        protected void onCancelled() {
            courseBifurcationDialog.dismiss();
        }
    }

    /**
     * Fetches every course for the sync; successTaskHandlerCourse stores them and reopens the
     * course dialog.
     */
    public class FetchCourseTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading courses...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList", "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            successTaskHandlerCourse(json);
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Fetches courses for the comma-joined program ids, sent as programIds; the result only
     * rebuilds the course dialog.
     */
    public class FetchCourseFromProgramsTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> par = new HashMap<>(0);
        String programIds;

        public FetchCourseFromProgramsTask(String programIds) {
            this.programIds = programIds;
            par.put("programIds", programIds);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading(" getting Courses...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getCourseListFromProgram", "post", par, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            successTaskHandlerCourseFromPrograms(json);
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Fetches batches for the comma-joined course ids, sent as courseIds; the result only rebuilds
     * the batch dialog.
     */
    public class FetchBatchFromCoursesTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> par = new HashMap<>(0);
        String courseIds;

        public FetchBatchFromCoursesTask(String courseIds) {
            this.courseIds = courseIds;
            par.put("courseIds", courseIds);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading(" getting Batches...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getBatchListFromCourse", "post", par, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            successTaskHandlerBatchFromCourses(json);
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Batches for the selected courses replace the dialog's list without being stored locally; the
     * loading dialog is closed first, and an error response is shown as the failure text.
     */
    private void successTaskHandlerBatchFromCourses(String json) {
        try {

            if (HttpUtil.hasError(json)) {
                customDialogWithMsg.showFailMessage(json, true);
                return;
            }
            List<Batch> list = JsonUtil.jsonToList(json, Batch.class);
            customDialogWithMsg.dismiss();
            prepareBatchSelectionDialog(list);
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Unable to load Course data, try again.", Toast.LENGTH_LONG).show();
        }
    }
}
