/*
 * Collects a student enquiry on one form, validates it, and then either posts it to the server
 * with extra server-defined data or updates the copy kept on the device. onCreate opens
 * MasterService and builds the spinners and the course and program pick dialogs from local master
 * data. It fills the form when an EnquiryDetailDTO arrives in the intent, then starts
 * PrepareDynamicFields, which loads the MoreDataCommand behind the dynamic fields, date of birth,
 * area, sub-area and program options. The pick dialogs share the selectedItems and
 * selectedItemsProgram vectors with their list adapters, so ticks survive dialog rebuilds and feed
 * the fee total and the saved id lists. saveOrUpdateEnquiry needs command loaded first, because
 * saveUpdateDynamicFields writes the entered values into it before it is sent.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.hib.Area;
import com.selsavan.base.hib.Morefields;
import com.selsavan.base.hib.Morefieldsvalue;
import com.selsavan.base.hib.SubArea;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.MoreDataCommand;
import com.selsavan.stud.dto.EnquiryAllDetailDto;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.dto.SingleFieldMasterDto;
import com.selsavan.stud.hib.EnquirySource;
import com.selsavan.util.LabelValueBean;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.DatabaseTask;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

/**
 * Implements DatabaseTask through initServices, which onCreate calls before any view is built,
 * because the spinners and dialogs are filled from MasterService lookups.
 */
public class AddEnquiryDetailedActivity extends AppCompatActivity implements DatabaseTask {

    /**
     * Cap on enquiries stored on the device. onResume subtracts the stored count from it, warns
     * when fewer than 20 remain and blocks saving at zero.
     */
    public static final Integer MAX_ALLOWED = 100;


    private final String LOG_TAG = "EISDIG_AddEnqForm";
    private Button btnSelectCourse, btnSelectProgram;
    /**
     * Id of the enquiry being edited. Null or -1 means a new enquiry, which saveOrUpdateEnquiry
     * posts to the server; any other value makes it update the local copy instead.
     */
    private Long savedEnquiryId = null;
    TextInputLayout tiDob;
    EditText etName, etMobile, etGuardian, etGuardianContactNo, etAddress, etFees, etEmail, etRemark;
    EditText etDob;
    Spinner spGender, spMedium, spEnqSource, spCollege, spArea, spSubArea;
    LinearLayout layoutArea, layoutSubArea;
    ListView listViewCourses, listViewPrograms;
    LinearLayout linLayoutDynamicFieldsForm;
    Context context;
    /**
     * Cleared by onResume when no room is left for local enquiries and never set back in this
     * instance, so every later save attempt only shows the limit dialog.
     */
    Boolean limitFlag = true;
    /**
     * Shared with CustomAdapterCourse, which ticks rows whose course id appears here. It also
     * supplies the ids saved as courses and the fees summed into the fee field.
     */
    Vector<Course> selectedItems; //checked items
    /**
     * Program ticks, read by CustomAdapterProgram. They become the program ids sent with a new
     * enquiry and the ids sent to FetchCourseFromProgramsTask.
     */
    Vector<SingleFieldMasterDto> selectedItemsProgram; //checked items
    /**
     * Courses listed in the course dialog: every active local course, or the list returned for the
     * chosen programs.
     */
    List<Course> courseList;
    /**
     * Starts empty and is replaced by PrepareDynamicFields with the server's program list. The
     * program dialog is rebuilt on each open so it picks this list up.
     */
    List<SingleFieldMasterDto> programEnquiryList = new ArrayList<>();
    List<Integer> programIds;
    MasterService masterService;
    CustomDialogWithMsg customDialogWithMsg;
    AlertDialog dialog, programDialog;
    List<College> collegeList;
    List<String> mediums;
    List<EnquirySource> enquirySourceList;
    /**
     * One decimal with a period separator whatever the device locale, e.g. 1500 shows as "1500.0".
     * The text therefore parses back with new Double in saveOrUpdateEnquiry.
     */
    DecimalFormat formatter = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
    private String courseButtonTextDefault = "Select Course : Tap here";
    /**
     * Current course button text; showSelectedCoursesOnButton sets it to the joined names, or back
     * to the default when nothing is ticked.
     */
    private String courseButtonText = "Select Course : Tap here";
    /**
     * Enquiry passed in for editing, or null. PrepareDynamicFields reads it on its background
     * thread to choose which endpoint to call.
     */
    EnquiryDetailDTO enquiry;
    /**
     * Server form settings and saved values, null until PrepareDynamicFields succeeds.
     * saveUpdateDynamicFields writes the entered values into it, and it is sent whole with a new
     * enquiry.
     */
    MoreDataCommand command;
    /**
     * Outcome of the last saveUpdateDynamicFields run; saveOrUpdateEnquiry saves only while it is
     * true.
     */
    boolean validationStatus = true;
    /**
     * Set from the server. When true, choosing programs replaces the course list with the courses
     * of those programs and clears the course ticks.
     */
    boolean courseDependsOnProgram = false;
    private String programButtonTextDefault = "Select Program : Tap here";
    private String programButtonText = "Select Program : Tap here";

    /**
     * Creates the selection vectors at construction, so they exist before onCreate,
     * checkForEditMode or any list adapter reads them.
     */
    public AddEnquiryDetailedActivity() {
        selectedItems = new Vector<Course>();
        selectedItemsProgram = new Vector<SingleFieldMasterDto>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponents looks up its views.
        setContentView(R.layout.activity_add_enquiry_detailed);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //Hide keyboard onActivityLaunch
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Order matters here. initComponents fills spinners through masterService,
        // checkForEditMode writes into the views built by initComponents, and PrepareDynamicFields
        // reads the enquiry that checkForEditMode stores.
        initServices();
        initComponents();
        checkPermission();
        checkForEditMode();
        new PrepareDynamicFields().execute();
    }

    private void checkPermission() {
        // Without permission to add enquiries this shows an access-denied dialog, and dismissing
        // it finishes the activity. onCreate still runs its remaining steps in the meantime.
        if (!MenuManager.isPermitted(RestActionEnum.addEnquiry, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to add/update Enquiry", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    private void checkForEditMode() {
        //check for the enquiry
        Intent intent = getIntent();
        // Edit mode is signalled only by an "enquiry" extra. Without it the form stays in add
        // mode, with enquiry and savedEnquiryId both null.
        EnquiryDetailDTO enquiryDTO = (EnquiryDetailDTO) intent.getSerializableExtra("enquiry");
        this.enquiry = enquiryDTO;
        if (enquiryDTO == null) return;

        // Keeping this id makes saveOrUpdateEnquiry update instead of post.
        savedEnquiryId = enquiryDTO.getEnquiryNo();

        //set component value
        etName.setText(enquiry.getName());
        // position 0 of the gender spinner is the "Gen.." hint
        if (enquiry.getGender().equals("Male")) {
            spGender.setSelection(1);
        } else if (enquiry.getGender().equals("Female")) {
            spGender.setSelection(2);
        } else if (enquiry.getGender().equals("Other")) {
            spGender.setSelection(3);
        }
        etMobile.setText(enquiry.getContact());
        etEmail.setText(enquiry.getEmailId());
        etGuardian.setText(enquiry.getContactPerson());
        etGuardianContactNo.setText(enquiry.getContactPersonNo());
        // Committed fee shown with one decimal, e.g. 2500 becomes "2500.0".
        String committedFee = formatter.format(enquiry.getCommitedFee());
        etFees.setText(committedFee);

        //enquiry source
        String enquirySourceStr = enquiry.getEnquirySource();
        if (enquirySourceStr != null) {
            // A fresh list without the placeholder, so its index i is spinner position i + 1; e.g.
            // the second source (i = 1) selects position 2. The field is repointed, but the
            // spinner's adapter keeps the list it was built with.
            enquirySourceList = masterService.findAllEnquirySources(PrefHelper.get(context).getInstId());
            for (int i = 0; i < enquirySourceList.size(); i++) {
                EnquirySource enquirySource = enquirySourceList.get(i);
                if (enquirySource.getName().equals(enquirySourceStr)) {
                    spEnqSource.setSelection(i + 1);
                    break;
                }
            }
        }

        //college
        College college = enquiry.getCollege();
        if (college != null) {
            for (College college1 : collegeList) {
                // Colleges are matched by id, then located through the adapter, which wraps
                // collegeList with the placeholder at position 0.
                if (college1.getCollegeId() != null && college1.getCollegeId().equals(college.getCollegeId())) {
                    ArrayAdapter<College> spinnerArrayAdapter = (ArrayAdapter<College>) spCollege.getAdapter();
                    int spinnerPosition = spinnerArrayAdapter.getPosition(college1);
                    spCollege.setSelection(spinnerPosition);
                    break;
                }
            }
        }

        //medium
        String medium = enquiry.getMedium();
        if (medium != null) {
            for (String medium1 : mediums) {
                // Skips the "Select Medium" placeholder that initComponents put at index 0.
                if (medium1.startsWith("Select")) continue;
                if (medium.equals(medium1)) {
                    ArrayAdapter<String> spinnerArrayAdapter = (ArrayAdapter<String>) spMedium.getAdapter();
                    // The position comes from the adapter backed by mediums, so it already counts
                    // the placeholder.
                    int spinnerPosition = spinnerArrayAdapter.getPosition(medium);
                    spMedium.setSelection(spinnerPosition);
                }
            }
        }

        etAddress.setText(enquiry.getAddress());
        etRemark.setText(enquiry.getRemark());

        // Builds the button label from the names, e.g. {"Math", "Physics"} gives "Math, Physics,
        // ". The two deletions then strip the trailing comma and space.
        StringBuilder coursesName = new StringBuilder();
        String[] courseNameArray = enquiry.getCourseNameArray();
        for (String courseName : courseNameArray) {
            coursesName.append(courseName).append(", ");
        }
        //now delete last ", ",
        if (coursesName.length() > 0) {
            coursesName.deleteCharAt(coursesName.length() - 1);
            coursesName.deleteCharAt(coursesName.length() - 1);
        }
        btnSelectCourse.setText(coursesName.toString());

        // interestedIn holds comma-separated course ids, e.g. "3,7". Each id is looked up locally,
        // so the dialog shows those courses ticked and the fee total can use them.
        String[] idsArray = enquiry.getInterestedIn().split(",");
        for (String id : idsArray) {
            Course course = masterService.findCourseById(new Integer(id));
            selectedItems.add(course);
        }
        //as we have all course now we can prepare our dialog dynamically
        prepareCourseSelectionDialog(null);
        // The program dialog is rebuilt too, though programEnquiryList stays empty until
        // PrepareDynamicFields finishes.
        prepareProgramSelectionDialog();
    }

    private void initComponents() {
        // Created first, because checkPermission and the async tasks use it for loading, failure
        // and access-denied messages.
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        //--------gender---------------
        spGender = findViewById(R.id.enq_gender);
        // Position 0 is a hint. saveOrUpdateEnquiry maps the letters to "Male", "Female" and
        // "Other", and checkForEditMode maps those words back to positions 1 to 3.
        final String[] gender = {"Gen..", "M", "F", "O"};
        CustomAdapterGender customAdapterGender = new CustomAdapterGender(context, gender);
        spGender.setAdapter(customAdapterGender);

        //--------medium---------------
        spMedium = findViewById(R.id.enq_medium);
        mediums = masterService.findAllMediums(PrefHelper.get(context).getInstId());
        // Placeholder at index 0; saveOrUpdateEnquiry turns any medium starting with "Select" into
        // null.
        mediums.add(0, "Select Medium");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, mediums);
        spMedium.setAdapter(adapter);

        //--------enquiry source---------------
        EnquirySource enquirySource = new EnquirySource();
        enquirySourceList = masterService.findAllEnquirySources(PrefHelper.get(context).getInstId());
        // Placeholder source, compared as text in saveOrUpdateEnquiry and saved as null.
        // checkForEditMode offsets real sources by one because of it.
        enquirySource.setName("Select Enquiry Source");
        enquirySourceList.add(0, enquirySource);
        spEnqSource = findViewById(R.id.enq_source);
        ArrayAdapter<EnquirySource> enquirySourceArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, enquirySourceList);
        spEnqSource.setAdapter(enquirySourceArrayAdapter);

        //--------college---------------
        spCollege = findViewById(R.id.enq_college);
        collegeList = masterService.findAllColleges(PrefHelper.get(context).getInstId());
        // Placeholder college with no college id set; saveOrUpdateEnquiry sends null for a college
        // whose id is null.
        College college2 = new College();
        college2.setShortName("School/College");
        college2.setName("");
        collegeList.add(0, college2);
        ArrayAdapter<College> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, collegeList);
        spCollege.setAdapter(dataAdapter);

        //-------courses-----------
        btnSelectCourse = findViewById(R.id.enq_select_course);
        btnSelectCourse.setText(courseButtonText);
        // Builds the course dialog from every active local course up front, so onSelectCourse can
        // show it at once.
        prepareCourseSelectionDialog(null);

        //--------program---------------
        btnSelectProgram = findViewById(R.id.enq_select_program);
        btnSelectProgram.setText(programButtonText);
        // Built now while programEnquiryList is still empty; onSelectProgram rebuilds it before
        // each show.
        prepareProgramSelectionDialog();

        etFees = findViewById(R.id.enq_fees);
        etName = findViewById(R.id.enq_name);
        etMobile = findViewById(R.id.enq_mobile);
        etEmail = findViewById(R.id.enq_email);
        etGuardian = findViewById(R.id.enq_guardian_name);
        etGuardianContactNo = findViewById(R.id.enq_guardian_no);
        spEnqSource = findViewById(R.id.enq_source);
        etAddress = findViewById(R.id.enq_address);
        etRemark = findViewById(R.id.enq_remark);
        linLayoutDynamicFieldsForm = findViewById(R.id.linLayoutDynamicFieldsForm);

        tiDob = findViewById(R.id.tiDob);
        etDob = findViewById(R.id.etDob);
        // Tapping the field opens a date picker that writes the chosen date back into etDob, with
        // the current time in milliseconds passed along.
        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtility.isNotEmpty(command.getEnqDate())) {
                    DateUtility.stringToDate(command.getEnqDate());
                }
                TimeUtility.openDatePicker(etDob, context, null, new Date().getTime());
            }
        });

        // The area and sub-area rows stay as laid out until PrepareDynamicFields shows or hides
        // them according to the server settings.
        layoutArea = findViewById(R.id.layoutArea);
        spArea = findViewById(R.id.spArea);

        layoutSubArea = findViewById(R.id.layoutSubArea);
        spSubArea = findViewById(R.id.spSubArea);
    }

    /**
     * Builds a new course dialog on each call and stores it in dialog, replacing the previous one.
     * A non-null list, such as the courses of the chosen programs, replaces courseList; null
     * reloads every active course from MasterService. Ticks live in selectedItems, not in the
     * dialog, so they carry over across rebuilds.
     */
    private void prepareCourseSelectionDialog(List<Course> courseList) {
        try {
            AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);
            listViewCourses = dialogView.findViewById(R.id.listView);

            if (courseList != null) {
                this.courseList = courseList;
            } else {
                this.courseList = masterService.findAllActiveCourses(PrefHelper.get(context).getInstId());
            }

            final EditText editText = dialogView.findViewById(R.id.etSearch);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Case-insensitive substring match on the course name, e.g. "phy" matches
                    // "Physics". When nothing matches, the list keeps showing what it showed
                    // before.
                    if (StringUtility.isNotEmpty(s.toString())) {
                        List<Course> tempList = new ArrayList<>(0);
                        for (Course course : AddEnquiryDetailedActivity.this.courseList) {
                            if (course.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (!tempList.contains(course)) {
                                    tempList.add(course);
                                }
                            }
                        }
                        if (tempList.size() > 0) {
                            CustomAdapterCourse customAdapterCourse = new CustomAdapterCourse(context, tempList);
                            listViewCourses.setAdapter(customAdapterCourse);
                        }
                    } else {
                        // A cleared search box restores the full courseList.
                        CustomAdapterCourse customAdapterCourse = new CustomAdapterCourse(context, AddEnquiryDetailedActivity.this.courseList);
                        listViewCourses.setAdapter(customAdapterCourse);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            CustomAdapterCourse customAdapterCourse = new CustomAdapterCourse(context, this.courseList);
            listViewCourses.setAdapter(customAdapterCourse);
            // With no courses available the dialog gains a Sync button, which fetches the course
            // list from the server through loadCourses.
            if (this.courseList.size() < 1) {
                alerDialogBuilder.setView(dialogView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Ok labels the course button with the ticked names and refills
                                // the fee field with their summed fees.
                                showSelectedCoursesOnButton();
                                calculateFeesAndShow();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                loadCourses();
                            }
                        });
            } else {
                alerDialogBuilder.setView(dialogView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showSelectedCoursesOnButton();
                                calculateFeesAndShow();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            }
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewTitleBar = layoutInflater.inflate(R.layout.layout_course_custom_title, null, false);
            // The custom title carries its own OK button, which does the same as the positive
            // button and then closes the dialog.
            View btnOk = viewTitleBar.findViewById(R.id.btnOK);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedCoursesOnButton();
                    calculateFeesAndShow();
                    dialog.cancel();
                }
            });
            alerDialogBuilder.setCustomTitle(viewTitleBar);
            this.dialog = alerDialogBuilder.create();
            // Button colours are set in onShow, since AlertDialog.getButton returns the buttons
            // only once the dialog is showing.
            this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AddEnquiryDetailedActivity.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    AddEnquiryDetailedActivity.this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
        } catch (Exception e) {
            // A failure while building is only logged, and dialog keeps its earlier value.
            Log.e(LOG_TAG, "" + e);
        }
    }

    //---------------------------------click events---------------------
    public void onSelectCourse(View view) {
        // Shows the dialog built most recently by prepareCourseSelectionDialog; it is not rebuilt
        // here.
        this.dialog.show();
    }

    /**
     * Same flow as the course dialog but over programEnquiryList and selectedItemsProgram. No list
     * is loaded here; it uses whatever PrepareDynamicFields stored.
     */
    private void prepareProgramSelectionDialog() {
        try {
            AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);
            listViewPrograms = dialogView.findViewById(R.id.listView);

            final EditText editText = dialogView.findViewById(R.id.etSearch);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (StringUtility.isNotEmpty(s.toString())) {
                        List<SingleFieldMasterDto> tempList = new ArrayList<>(0);
                        for (SingleFieldMasterDto program : programEnquiryList) {
                            // Case-insensitive substring match on the program name; no match
                            // leaves the list as it was.
                            if (program.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (!tempList.contains(program)) {
                                    tempList.add(program);
                                }
                            }
                        }
                        if (tempList.size() > 0) {
                            CustomAdapterProgram customAdapterCourse = new CustomAdapterProgram(context, tempList);
                            listViewPrograms.setAdapter(customAdapterCourse);
                        }
                    } else {
                        CustomAdapterProgram customAdapterCourse = new CustomAdapterProgram(context, AddEnquiryDetailedActivity.this.programEnquiryList);
                        listViewPrograms.setAdapter(customAdapterCourse);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            CustomAdapterProgram customAdapterProgram = new CustomAdapterProgram(context, programEnquiryList);
            listViewPrograms.setAdapter(customAdapterProgram);
            // An empty program list adds a Sync button, as in the course dialog.
            if (programEnquiryList.size() < 1) {
                alerDialogBuilder.setView(dialogView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Ok relabels the program button and, depending on the server
                                // settings, reloads the course list.
                                showSelectedProgramOnButton();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                loadCourses();
                            }
                        });
            } else {
                alerDialogBuilder.setView(dialogView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showSelectedProgramOnButton();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            }
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewTitleBar = layoutInflater.inflate(R.layout.layout_program_custom_title, null, false);
            View btnOk = viewTitleBar.findViewById(R.id.btnOK);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedProgramOnButton();
                    programDialog.cancel();
                }
            });
            alerDialogBuilder.setCustomTitle(viewTitleBar);
            programDialog = alerDialogBuilder.create();
            programDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    programDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    programDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
        }
    }

    public void onSelectProgram(View view) {
        // Rebuilt on every open, so the list reflects programEnquiryList, which arrives after the
        // first build.
        prepareProgramSelectionDialog();
        programDialog.show();
    }

    public void onSave(View view) {
        // The toolbar save item calls saveOrUpdateEnquiry the same way.
        saveOrUpdateEnquiry();
    }
    //---------------------------------end: click events---------------

    private void showLimitErrorDialog() {
        // Offers only a route to the enquiry list, from where stored enquiries can be synced.
        AlertDialog limitEalert = new AlertDialog.Builder(context)
                .setTitle("Limit Exceeded")
                .setMessage("Remaining 0 of " + MAX_ALLOWED + "\nYou cannot add more records.\nGo to enquiry list and sync to cloud.")
                .setPositiveButton("Go to EnquiryRest List", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openEnquiryListActivity();
                    }
                }).create();
        limitEalert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                limitEalert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                limitEalert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        limitEalert.show();
    }

    /**
     * Checks the fields in order and stops at the first invalid one, marking it. It then validates
     * the dynamic fields and, for a new enquiry, posts everything to the server. When
     * savedEnquiryId is set (edit mode), the enquiry kept on the device is updated. Any exception
     * is reported with a generic "Failed to Save/Update" toast.
     */
    public void saveOrUpdateEnquiry() {
        // limitFlag is set false by onResume once the local limit is reached, and the save stops
        // here.
        if (!this.limitFlag) {
            showLimitErrorDialog();
            return;
        }
        try {
            // Hides the soft keyboard from whichever view has focus. With no focused view there is
            // nothing to hide.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            String name = etName.getText().toString().trim();
            String mobile = etMobile.getText().toString().trim();

            // Holds the letter code or the "Gen.." hint; it is mapped to the stored word further
            // down.
            String gender = spGender.getSelectedItem().toString();
            String email = etEmail.getText().toString().trim();
            String medium = spMedium.getSelectedItem().toString();
            if (medium.startsWith("Select")) {
                medium = null;
            }
            /*make college null if select is selected*/
            College college = (College) spCollege.getSelectedItem();
            if (college.getCollegeId() == null) {
                college = null;
            }

            String contactPerson = etGuardian.getText().toString().trim();
            String contactPersonNo = etGuardianContactNo.getText().toString().trim();

            String feesStr = etFees.getText().toString().trim();
            // An empty fee counts as 0. Text that is not a number throws and ends in the failure
            // toast of the catch below.
            Double computedFees = new Double(feesStr.isEmpty() ? "0" : feesStr);

            // The spinner item's text is compared with the placeholder name to detect that no
            // source was chosen.
            String enquirySource = spEnqSource.getSelectedItem().toString();
            // Catches the "Select Enquiry Source" placeholder.
            if (enquirySource.equals("Select Enquiry Source")) {
                enquirySource = null;
            }

            String address = etAddress.getText().toString().trim();
            // Address and remark are optional, but when filled in they must pass the
            // special-symbol check. The first failure marks the field and stops the save.
            if (StringUtility.isNotEmpty(address)) {
                if (ValidationUtil.isSpecialSymbolIn(address)) {
                    etAddress.setError("Special symbol/character not allowed");
                    return;
                }
            }
            etAddress.setError(null);

            String remark = etRemark.getText().toString().trim();
            if (StringUtility.isNotEmpty(remark)) {
                if (ValidationUtil.isSpecialSymbolIn(remark)) {
                    etRemark.setError("Special symbol/character not allowed");
                    return;
                }
            }
            etRemark.setError(null);

            // Comma-separated ids of the ticked courses, e.g. "3,7", or empty when none are
            // ticked.
            String interestedIn = getSelectedCoursesAsString();

            // From here the order of checks decides which field shows its error first: name,
            // gender, mobile, the optional email and guardian fields, courses, then programs. Each
            // failure returns at once.
            if (name.trim().length() == 0) {
                etName.setError("Name required");
                return;
            } else if (!ValidationUtil.alphabet(name)) {
                etName.setError("Invalid name, only text allowed");
                return;
            }
            etName.setError(null);

            if (gender.trim().length() == 0 || gender.trim() == "Gen..") {
                spGender.setBackgroundColor(getResources().getColor(R.color.list_thumbnail_bg));
                Toast.makeText(context, "Select gender then save", Toast.LENGTH_LONG).show();
                return;
            }

            if (mobile.trim().length() == 0) {
                etMobile.setError("Mobile number required");
                return;
            } else if (!ValidationUtil.mobile(mobile)) {
                etMobile.setError("Invalid mobile number, Only 10 digits allowed");
                return;
            }
            etMobile.setError(null);

            // Email and guardian fields are optional; they are checked, and their errors cleared,
            // only when filled in.
            if (!email.isEmpty()) {
                if (!ValidationUtil.email(email)) {
                    etEmail.setError("Invalid email");
                    return;
                }
                etEmail.setError(null);
            }

            if (!contactPerson.isEmpty()) {
                if (!ValidationUtil.alphabet(contactPerson)) {
                    etGuardian.setError("Invalid name, only text allowed");
                    return;
                }
                etGuardian.setError(null);
            }

            if (!contactPersonNo.isEmpty()) {
                if (!ValidationUtil.mobile(contactPersonNo)) {
                    etGuardianContactNo.setError("Invalid mobile number, Only 10 digits allowed");
                    return;
                }
                etGuardianContactNo.setError(null);
            }

            // At least one course is required, and the course button is tinted to point at it.
            if (interestedIn.trim().length() == 0) {
                btnSelectCourse.setBackgroundColor(getResources().getColor(R.color.list_thumbnail_bg));
                Toast.makeText(context, "Select course then save", Toast.LENGTH_LONG).show();
                return;
            }

            // command must already be loaded by PrepareDynamicFields. A program is needed only
            // when the server marks it required, and a null flag counts as not required.
            if (command.getProgramRequired() != null && command.getProgramRequired().booleanValue() == true) {
                if (selectedItemsProgram == null || selectedItemsProgram.size() == 0) {
                    btnSelectProgram.setBackgroundColor(getResources().getColor(R.color.list_thumbnail_bg));
                    Toast.makeText(context, "Select program then save", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            EnquiryRest enquiryRest = new EnquiryRest();

            enquiryRest.setName(name);
            // Maps the spinner code to the stored word. The "Gen.." hint lands in the else branch
            // and stops the save.
            String genderVal = null;
            if (gender.equals("M")) {
                genderVal = "Male";
            } else if (gender.equals("F")) {
                genderVal = "Female";
            } else if (gender.equals("O")) {
                genderVal = "Other";
            } else {
                Toast.makeText(context, "Select Gender then save", Toast.LENGTH_LONG).show();
                return;
            }

            // Every enquiry from this form is typed "Manual-Enquiry", and the committed fee is
            // also sent as the gross amount.
            enquiryRest.setEnquiryType("Manual-Enquiry");
            enquiryRest.setGender(genderVal);
            enquiryRest.setMobile(mobile);
            enquiryRest.setEmail(email);
            enquiryRest.setGuardianName(contactPerson);
            enquiryRest.setGuardianContactNo(contactPersonNo);
            enquiryRest.setCourses(interestedIn);
            enquiryRest.setCommittedFee(computedFees);
            enquiryRest.setEnquirySource(enquirySource);
            enquiryRest.setCollege(college);
            enquiryRest.setMedium(medium);
            enquiryRest.setAddress(address);
            enquiryRest.setRemark(remark);
            enquiryRest.setGrossAmount(computedFees);
            // Validates the dynamic, date-of-birth and area inputs and copies their values into
            // command. It reports through validationStatus rather than a return value.
            saveUpdateDynamicFields();
            if (validationStatus == true) {
                // New enquiries (no id, or -1) are posted to the server together with command and
                // the program ids. Existing ones are updated only through MasterService, after
                // which the enquiry list opens.
                if (null == savedEnquiryId || savedEnquiryId == -1) {
                    // The enquiry time is stamped only for new enquiries, as epoch milliseconds.
                    enquiryRest.setDateTime(System.currentTimeMillis());
                    Map<String, Object> param = new HashMap<>();
                    EnquiryAllDetailDto enquiryAllDetailDto = new EnquiryAllDetailDto();
                    enquiryAllDetailDto.setEnquiryRest(enquiryRest);
                    enquiryAllDetailDto.setMoreDataCommand(command);
                    enquiryAllDetailDto.setProgramIds(getSelectedProgramAsString());
                    // The whole DTO travels as one JSON string under the "enquiryAllDetailDtoJSON"
                    // key.
                    param.put("enquiryAllDetailDtoJSON", JsonUtil.objectToJson(enquiryAllDetailDto));
                    new SaveEnquiryDetailedAsyncTask(param).execute();
                } else {
                    enquiryRest.setEnquiryId(savedEnquiryId);
                    masterService.updateEnquiry(enquiryRest);
                    Toast.makeText(context, "SUCCESS: Record Updated", Toast.LENGTH_LONG).show();
                    openEnquiryListActivity();
                }
            }
        } catch (Exception e) {
            // Any exception thrown above, e.g. from a fee that does not parse, ends here with a
            // generic toast, leaving the form as filled in.
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "ERROR: Failed to Save/Update", Toast.LENGTH_LONG).show();
        }
    } //end: save


    private void openEnquiryListActivity() {
        // Finishes first. The list opens only if the user may see it; otherwise the activity
        // simply closes.
        finish();
        if (MenuManager.isPermitted(RestActionEnum.enquiryList, context)) {
            AppNavigator.enquiryList(context, null, null);
        }
    }

    private void openThankYouActivity() {
        finish();
        // Passes the saved id and the entered name to the thank-you screen; finishing first drops
        // this form from the back stack.
        AppNavigator.thankYou(context, savedEnquiryId, etName.getText().toString(), false);
    }

    /**
     * Joins course ids in tick order with commas and removes the last comma, e.g. ids 3 and 7 give
     * "3,7". No ticks give an empty string.
     */
    private String getSelectedCoursesAsString() {

        StringBuilder stringBuilder = new StringBuilder();

        Iterator<Course> itr = selectedItems.iterator();
        while (itr.hasNext()) {
            Course position = itr.next();
            stringBuilder.append(position.getCourseId());
            stringBuilder.append(",");
        }
        //now delete last ","
        if (stringBuilder.length() != 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    /**
     * Returns the ticked program ids as a list in tick order, e.g. [4, 9], or an empty list when
     * none are ticked.
     */
    private List<Integer> getSelectedProgramAsString() {

        List<Integer> programIds = new ArrayList<>();
        Iterator<SingleFieldMasterDto> itr = selectedItemsProgram.iterator();
        while (itr.hasNext()) {
            SingleFieldMasterDto position = itr.next();
            programIds.add(position.getId());
        }
        return programIds;
    }

    @Override
    public void initServices() {
        // Opens MasterService, which every master-data lookup in this activity uses.
        masterService = new MasterService(context);
        masterService.open();
    }

    @Override
    public void onResume() {
        // Opened again before the count query, which runs on every resume.
        masterService.open();
        super.onResume();
        // For example, 85 stored enquiries leave 15, so a toast warns. 100 or more leave 0 or
        // less, which blocks saving through limitFlag and shows the limit dialog.
        Integer totalEnquiries = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
        int remainingEnquiry = MAX_ALLOWED - totalEnquiries;
        if (remainingEnquiry < 20) {
            String message = "Remaining " + remainingEnquiry + " of " + MAX_ALLOWED + ". Sync to Cloud";
            if (remainingEnquiry <= 0) {
                this.limitFlag = false;
                showLimitErrorDialog();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void handleItemCheckUncheck(CheckBox courseCheckbox) {
        // The course comes from the checkbox tag set by CustomAdapterCourse, and isChecked already
        // holds the state after the tap.
        Course course = (Course) courseCheckbox.getTag();
        boolean checked = courseCheckbox.isChecked();
        if (!checked) {
            // Unticking removes the first entry with the same course id, so the match works even
            // when the Course object differs, as with courses looked up from MasterService.
            Iterator<Course> itr = selectedItems.iterator();
            while (itr.hasNext()) {
                Course position = itr.next();
                if (position.getCourseId().equals(course.getCourseId())) {
                    itr.remove();
                    break;
                }
            }
        } else {
            // Ticking appends, and this order becomes the order of the saved ids and of the button
            // label.
            selectedItems.add(course);
        }
    }

    private void handleItemCheckUncheckProgram(CheckBox programCheckbox) {
        // Same as handleItemCheckUncheck, keyed on the program id.
        SingleFieldMasterDto program = (SingleFieldMasterDto) programCheckbox.getTag();
        boolean checked = programCheckbox.isChecked();
        if (!checked) {
            Iterator<SingleFieldMasterDto> itr = selectedItemsProgram.iterator();
            while (itr.hasNext()) {
                SingleFieldMasterDto position = itr.next();
                if (position.getId().equals(program.getId())) {
                    itr.remove();
                    break;
                }
            }
        } else {
            selectedItemsProgram.add(program);
        }
    }

    /**
     * With no ticks the default text is restored. Otherwise the names are joined with ", " and the
     * last two characters removed, e.g. "Math, Physics".
     */
    private void showSelectedCoursesOnButton() {

        if (selectedItems.isEmpty()) {
            btnSelectCourse.setText(courseButtonText = courseButtonTextDefault);
        } else {
            StringBuilder courseList = new StringBuilder();
            Iterator<Course> itr = selectedItems.iterator();
            while (itr.hasNext()) {
                Course position = itr.next();
                courseList.append(position.getName());
                courseList.append(", ");
            }
            //now delete last ", "
            courseList.deleteCharAt(courseList.length() - 1);
            courseList.deleteCharAt(courseList.length() - 1);
            btnSelectCourse.setText(courseButtonText = courseList.toString());
        }
    }

    private void showSelectedProgramOnButton() {
        // An empty program selection restores the default label and rebuilds the course dialog
        // with every active course.
        if (selectedItemsProgram.isEmpty()) {
            btnSelectProgram.setText(programButtonText = programButtonTextDefault);
            //show all the courses
            prepareCourseSelectionDialog(null);
        } else {
            StringBuilder courseList = new StringBuilder();
            Iterator<SingleFieldMasterDto> itr = selectedItemsProgram.iterator();
            while (itr.hasNext()) {
                SingleFieldMasterDto position = itr.next();
                courseList.append(position.getName());
                courseList.append(", ");
            }
            //now delete last ", "
            courseList.deleteCharAt(courseList.length() - 1);
            courseList.deleteCharAt(courseList.length() - 1);
            btnSelectProgram.setText(programButtonText = courseList.toString());

            // Ids are joined with a trailing comma that is kept, e.g. programs 4 and 9 give
            // "4,9,", and that string is what FetchCourseFromProgramsTask sends.
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<SingleFieldMasterDto> itr2 = selectedItemsProgram.iterator();
            while (itr2.hasNext()) {
                SingleFieldMasterDto position = itr2.next();
                stringBuilder.append(position.getId());
                stringBuilder.append(",");
            }
            // Only when courses depend on programs is the course list replaced from the server.
            // The ticked courses are then cleared and the button shows its default text.
            if (courseDependsOnProgram) {
                if (stringBuilder.equals("")) {
                    //show all the courses
                    prepareCourseSelectionDialog(null);
                } else {
                    /*get courses from program*/
                    new FetchCourseFromProgramsTask(stringBuilder.toString()).execute();
                    //clear the selected courses and change the tap here message
                    selectedItems.clear();
                    btnSelectCourse.setText(courseButtonTextDefault);
                }
            }
        }
    }

    private void calculateFeesAndShow() {
        // Sums the ticked courses' fees, counting a null fee as 0, e.g. 1200 and 800 plus one null
        // give "2000.0". The user can still edit the field afterwards.
        Iterator<Course> itr = selectedItems.iterator();
        Double finalFees = 0.0;
        while (itr.hasNext()) {
            Course course = itr.next();
            finalFees += course.getFees() != null ? course.getFees() : 0;
        }
        etFees.setText(formatter.format(finalFees));
    }

    /**
     * Inflates the add-enquiry options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_enquiry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow in the action bar behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Saving from the menu runs the same path as the save button.
            case R.id.action_save_enquiry:
                saveOrUpdateEnquiry();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    void loadCourses() {

        // The current dialog is dismissed before syncing, because successTaskHandlerCourse builds
        // and shows a new one.
        this.dialog.dismiss();
        new FetchCourseTask().execute();
    }

    /**
     * On success the courses are stored through MasterService for this institute, then the course
     * dialog is rebuilt and shown. An error response shows the server message in the shared dialog
     * instead.
     */
    private void successTaskHandlerCourse(String jsonResponse) {
        try {

            if (HttpUtil.hasError(jsonResponse)) {

                customDialogWithMsg.showFailMessage(jsonResponse, true);

            } else {
                List<Course> courseList = JsonUtil.jsonToList(jsonResponse, Course.class);
                customDialogWithMsg.dismiss();
                masterService.saveCourses(courseList, PrefHelper.get(context).getInstId());
                Toast.makeText(this, "Courses - Sync Successful", Toast.LENGTH_SHORT).show();
                //now prepare our course dialog
                this.prepareCourseSelectionDialog(null);
                this.dialog.show();
            }
        } catch (SQLiteConstraintException ce) {
            Log.e(LOG_TAG, "" + ce);
            Toast.makeText(this, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException se) {
            Log.e(LOG_TAG, "" + se);
            Toast.makeText(this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the course dialog with the courses of the chosen programs without showing it; the
     * user opens it with the course button.
     */
    private void successTaskHandlerCourseFromPrograms(String jsonResponse) {
        try {

            if (HttpUtil.hasError(jsonResponse)) {
                customDialogWithMsg.showFailMessage(jsonResponse, true);
            } else {
                List<Course> courseList = JsonUtil.jsonToList(jsonResponse, Course.class);
                customDialogWithMsg.dismiss();
                //now prepare our course dialog
                this.prepareCourseSelectionDialog(courseList);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load Course data, try again.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Gender spinner adapter. Resource -1 is passed because getView inflates its own row layout.
     */
    class CustomAdapterGender extends ArrayAdapter<String> {
        private final Context context;
        private final String[] items;

        public CustomAdapterGender(Context context, String[] items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.gender_spinner_item_layout, parent, false);
            TextView label = rowView.findViewById(R.id.label);
            ImageView genderIcon = rowView.findViewById(R.id.gender_icon);

            label.setText(items[position]);
            // Position 0 is the hint row, so its icon is hidden. Positions 1 to 3 take the male,
            // female and other icons, matching the array in initComponents.
            if (position == 0) {
                genderIcon.setVisibility(View.INVISIBLE);
            }
            if (position == 1) {
                genderIcon.setImageResource(R.mipmap.ic_male);
            }
            if (position == 2) {
                genderIcon.setImageResource(R.mipmap.ic_female);
            }
            if (position == 3) {
                genderIcon.setImageResource(R.mipmap.ic_gender_other);
            }

            return rowView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The drop-down rows use the same view, icons included.
            return getView(position, convertView, parent);
        }
    }

    /**
     * Course rows with a checkbox. A new row is inflated on every call, and convertView is not
     * reused.
     */
    class CustomAdapterCourse extends ArrayAdapter<Course> {
        private final Context context;
        private final List<Course> items;

        public CustomAdapterCourse(Context context, List<Course> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            try {
                CheckBox courseCheckbox = rowView.findViewById(R.id.courseCheckbox);
                TextView labelTV = rowView.findViewById(R.id.label);
                Course course = items.get(position);
                labelTV.setText(course.getName());
                labelTV.setTag(course);
                courseCheckbox.setTag(course);
                //check for checked checkbox-->Set the value
                Iterator<Course> itr = selectedItems.iterator();
                // Ticks by course id rather than by object, so ticks set from MasterService
                // lookups show on reloaded or filtered courses.
                while (itr.hasNext()) {
                    Course selCourse = itr.next();
                    if (selCourse.getCourseId().equals(course.getCourseId())) {
                        courseCheckbox.setChecked(true);
                        break;
                    }
                }
                courseCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox courseCheckbox = (CheckBox) view;
                        handleItemCheckUncheck(courseCheckbox);
                    }
                });

                // Tapping the label toggles the checkbox as well. This expects the checkbox to be
                // the first child of the label's LinearLayout parent.
                labelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout parent = (LinearLayout) view.getParent();
                        CheckBox courseCheckbox = (CheckBox) parent.getChildAt(0);
                        if (courseCheckbox.isChecked()) {
                            courseCheckbox.setChecked(false);
                        } else {
                            courseCheckbox.setChecked(true);
                        }
                        handleItemCheckUncheck(courseCheckbox);
                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterCourse->", "" + e);
            }

            return rowView;
        }
    }

    /**
     * Program rows reuse the course row layout, with ticks taken from selectedItemsProgram by id.
     */
    class CustomAdapterProgram extends ArrayAdapter<SingleFieldMasterDto> {
        private final Context context;
        private final List<SingleFieldMasterDto> items;

        public CustomAdapterProgram(Context context, List<SingleFieldMasterDto> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            try {
                CheckBox courseCheckbox = rowView.findViewById(R.id.courseCheckbox);
                TextView labelTV = rowView.findViewById(R.id.label);
                SingleFieldMasterDto program = items.get(position);
                labelTV.setText(program.getName());
                labelTV.setTag(program);
                courseCheckbox.setTag(program);
                //check for checked checkbox-->Set the value
                Iterator<SingleFieldMasterDto> itr = selectedItemsProgram.iterator();
                while (itr.hasNext()) {
                    SingleFieldMasterDto selProgram = itr.next();
                    if (selProgram.getId().equals(program.getId())) {
                        courseCheckbox.setChecked(true);
                        break;
                    }
                }
                courseCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox courseCheckbox = (CheckBox) view;
                        handleItemCheckUncheckProgram(courseCheckbox);
                    }
                });

                // Label taps toggle the checkbox the same way as in the course rows.
                labelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout parent = (LinearLayout) view.getParent();
                        CheckBox courseCheckbox = (CheckBox) parent.getChildAt(0);
                        if (courseCheckbox.isChecked()) {
                            courseCheckbox.setChecked(false);
                        } else {
                            courseCheckbox.setChecked(true);
                        }
                        handleItemCheckUncheckProgram(courseCheckbox);
                    }
                });
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }

            return rowView;
        }
    }

    /**
     * Area spinner adapter that draws each row from layout_item_row in dark grey 18sp text. It
     * uses the activity's context field, so it can be built only after onCreate has set it.
     */
    class CustomAdapterArea extends ArrayAdapter<Area> {
        List<Area> areaList;

        /**
         * ArrayAdapter receives resource 0, but getView and getDropDownView are both overridden,
         * so that layout is never inflated.
         */
        public CustomAdapterArea(int resource, @NonNull List<Area> objects) {
            super(context, resource, objects);
            this.areaList = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        public View getCustomView(int index, ViewGroup parent) {
            Area currentItem = areaList.get(index);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.layout_item_row, parent, false);
            TextView itemName = row.findViewById(R.id.itemName);
            itemName.setText(currentItem.getName());
            itemName.setTextSize(18f);
            itemName.setTextColor(Color.DKGRAY);
            itemName.setPadding(10, 5, 5, 5);
            return row;
        }
    }

    /**
     * Renders sub-areas the same way as CustomAdapterArea.
     */
    class CustomAdapterSubArea extends ArrayAdapter<SubArea> {

        List<SubArea> subAreaList;

        public CustomAdapterSubArea(int resource, @NonNull List<SubArea> objects) {
            super(context, resource, objects);
            this.subAreaList = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        public View getCustomView(int index, ViewGroup parent) {
            SubArea currentItem = subAreaList.get(index);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.layout_item_row, parent, false);
            TextView itemName = row.findViewById(R.id.itemName);
            itemName.setText(currentItem.getName());
            itemName.setTextSize(18f);
            itemName.setTextColor(Color.DKGRAY);
            itemName.setPadding(10, 5, 5, 5);
            return row;
        }
    }

    /**
     * Downloads the full course list for the Sync buttons and hands the response to
     * successTaskHandlerCourse on the main thread.
     */
    public class FetchCourseTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Course Syncing...");
        }

        @Override
        protected String doInBackground(Void... params) {

            // POST to the role-based REST base URL with no parameters, sent with the stored access
            // token.
            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList",
                    "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            successTaskHandlerCourse(s);
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Fetches the courses of the given program ids, sent as the "programIds" parameter, e.g.
     * "4,9,".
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
        protected String doInBackground(Void... params) {

            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/getCourseListFromProgram",
                    "post", par, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            successTaskHandlerCourseFromPrograms(s);
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Loads the server's MoreDataCommand, which holds dynamic fields, date of birth, area settings
     * and programs. A non-zero enquiry number of an enquiry on the server selects the endpoint
     * with that enquiry's saved values. When the load fails, the date-of-birth and area sections are hidden and a not-found
     * view is shown instead.
     */
    public class PrepareDynamicFields extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Fetching Data...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An enquiry with a status and a non-zero number gets its id put into the map and
            // falls through to getMoreDataCommand. Every other case posts the empty map to the
            // endpoint without an enquiry id.
            Map<String, Object> param = new HashMap<>();
            // An enquiry without a status is kept on the device only; its number is a local id
            // that means another enquiry on the server.
            if (enquiry != null && enquiry.getStatus() != null && enquiry.getEnquiryNo() != null && enquiry.getEnquiryNo() != 0) {
                param.put("enquiryId", enquiry.getEnquiryNo());
            } else {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)
                                + "/getMoreDataWithoutEnquiryIdCommand",
                        "post", param, PrefHelper.get(context).getAccessToken());
            }
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)
                            + "/getMoreDataCommand",
                    "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An error response, a null command and any thrown problem all hide the
                // date-of-birth and area sections and show a not-found view in the dynamic fields
                // area.
                if (HttpUtil.hasError(result)) {
                    tiDob.setVisibility(View.GONE);
                    layoutArea.setVisibility(View.GONE);
                    layoutSubArea.setVisibility(View.GONE);
                    CommonService.addRecordNotFoundView(context, linLayoutDynamicFieldsForm, result, "Sorry! Having trouble finding records");
                } else {
                    command = JsonUtil.jsonToObject(result, MoreDataCommand.class);
                    if (command != null) {
                        if (command.getDynamicFieldsStatus()) {
                            // Each returned field value becomes one row in the server's order, and
                            // saveUpdateDynamicFields later reads the rows back in that same
                            // order.
                            List<Morefieldsvalue> fieldsvalues = command.getMoreFieldsValues();
                            for (Morefieldsvalue fieldsvalue : fieldsvalues) {
                                addDynamicFieldRow(fieldsvalue);
                            }
                        } else {
                            linLayoutDynamicFieldsForm.setVisibility(View.GONE);
                        }

                        // Date of birth is shown whenever a command loads, prefilled with its
                        // saved value.
                        tiDob.setVisibility(View.VISIBLE);
                        etDob.setText(command.getDob());

                        addAreaSubAreaData(command);

                        // The program button is hidden unless the server explicitly asks for
                        // programs.
                        if (command.getShowProgram() == null || !command.getShowProgram().booleanValue()) {
                            btnSelectProgram.setVisibility(View.GONE);
                        }
                        // Stored for the program dialog, which picks it up at its next open.
                        programEnquiryList = command.getProgramList();
                        courseDependsOnProgram = command.getCourseDependsOnProgram();
                    } else {
                        tiDob.setVisibility(View.GONE);
                        layoutArea.setVisibility(View.GONE);
                        layoutSubArea.setVisibility(View.GONE);
                        CommonService.addRecordNotFoundView(context, linLayoutDynamicFieldsForm, "", "Record not available");
                    }
                }
            } catch (Throwable th) {
                Log.e(LOG_TAG, "" + th);
                tiDob.setVisibility(View.GONE);
                layoutArea.setVisibility(View.GONE);
                layoutSubArea.setVisibility(View.GONE);
                CommonService.addRecordNotFoundView(context, linLayoutDynamicFieldsForm
                        , "Unable to load data, please try again.\n ERROR: " + th.getMessage()
                        , "Sorry! Having trouble finding records");
            }
            // The loading dialog is dismissed on every path, the catch included.
            customDialogWithMsg.dismiss();
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Posts the prepared JSON to saveEnquiryAllDetail. Success finishes the activity once the
     * message dialog closes; failure keeps the form open with its data for another try.
     */
    public class SaveEnquiryDetailedAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;

        public SaveEnquiryDetailedAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/saveEnquiryAllDetail",
                    "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    customDialogWithMsg.showSuccessMessage(result, false);
                    // The listener is attached after the success message is shown, and closing
                    // that message ends the form.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            } catch (Throwable th) {
                Log.e(LOG_TAG, "" + th);
                customDialogWithMsg.showFailMessage("Failed to save: " + th.getMessage(), false);
            }
        }
    }

    /**
     * Loads the sub-areas of one area when the area spinner changes and turns the response into
     * SubArea items.
     */
    public class GetSubAreaAsyncTask extends AsyncTask<Void, Void, String> {
        Integer areaId;

        public GetSubAreaAsyncTask(Integer areaId) {
            this.areaId = areaId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Fetching Sub-Area...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>();
            param.put("areaId", areaId);
            // Sent as "get" with an "areaId" parameter.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getSubArea",
                    "get", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            try {
                // On failure only the "Select Sub Area" placeholder is left, so no sub-areas of
                // the previous area remain listed.
                if (HttpUtil.hasError(result)) {
                    List<SubArea> list = new ArrayList<>(0);
                    SubArea subArea = new SubArea();
                    subArea.setName("Select Sub Area");
                    list.add(subArea);
                    spSubArea.setAdapter(new CustomAdapterSubArea(0, list));
                } else {
                    List<LabelValueBean> labelValueBeans = JsonUtil.jsonToList(result, LabelValueBean.class);
                    List<SubArea> subAreaList = new ArrayList<>();
                    // The placeholder is added only when sub-areas came back, so an empty response
                    // gives an empty spinner.
                    if (labelValueBeans != null && !labelValueBeans.isEmpty()) {
                        SubArea subArea0 = new SubArea();
                        subArea0.setName("Select Sub Area");
                        subAreaList.add(subArea0);
                        for (LabelValueBean valueBean : labelValueBeans) {
                            SubArea subArea = new SubArea();
                            // The LabelValueBean value becomes the name, and its id becomes the
                            // sub-area id.
                            subArea.setName(valueBean.getValue());
                            subArea.setSubAreaId(valueBean.getId());
                            subAreaList.add(subArea);
                        }
                    }
                    // Replaces command's sub-area list, then reselects the sub-area saved in
                    // command when it is in the new list.
                    command.setSubAreaList(subAreaList);
                    spSubArea.setAdapter(new CustomAdapterSubArea(0, subAreaList));
                    if (getSelectedSubAreaPosition(command.getSubAreaId(), subAreaList) >= 0) {
                        spSubArea.setSelection(getSelectedSubAreaPosition(command.getSubAreaId(), subAreaList));
                    }
                }
            } catch (Throwable th) {
                Log.e(LOG_TAG, "" + th);
                List<SubArea> list = new ArrayList<>(0);
                SubArea subArea = new SubArea();
                subArea.setName("Select Sub Area");
                list.add(subArea);
                spSubArea.setAdapter(new CustomAdapterSubArea(0, list));
            }
        }
    }

    /**
     * Adds one row to linLayoutDynamicFieldsForm and tags it with its Morefields.
     * saveUpdateDynamicFields reads that tag back to learn the field's type, name, id and whether
     * it is required.
     */
    private void addDynamicFieldRow(Morefieldsvalue morefieldsvalue) {

        Morefields morefields = morefieldsvalue.getMorefields();
        if (morefields.getFieldType().equalsIgnoreCase("Dropdown")) {
            LayoutInflater layoutInflater = getLayoutInflater();
            final LinearLayout lo = (LinearLayout) layoutInflater.inflate(R.layout.layout_dynamic_field_dropdown_row_enquiry, null);
            lo.setTag(morefields);
            TextView label = lo.findViewById(R.id.label);
            label.setText(morefields.getFieldName());
            String fieldValue = morefields.getFieldValue();
            // Options are stored joined by "##". Empty pieces are dropped and a "Select <name>"
            // hint goes first, e.g. "A##B####C" for a field named Board gives Select Board, A, B,
            // C.
            String[] values = fieldValue.split("##");
            List<String> valueList = new ArrayList<>();
            valueList.add("Select " + morefields.getFieldName());
            for (String value : values) {
                if (StringUtility.isNotEmpty(value)) {
                    valueList.add(value);
                }
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, valueList);
            Spinner spDynamicField = lo.findViewById(R.id.spDynamicField);
            spDynamicField.setAdapter(arrayAdapter);
            linLayoutDynamicFieldsForm.addView(lo);
            // A saved value is preselected by matching its text against the options.
            if (StringUtility.isNotEmpty(morefieldsvalue.getValue())) {
                spDynamicField.setSelection(arrayAdapter.getPosition(morefieldsvalue.getValue()));
            }
        } else {
            LayoutInflater layoutInflater = getLayoutInflater();
            final LinearLayout lo = (LinearLayout) layoutInflater.inflate(R.layout.layout_dynamic_field_input_row_enquiry, null);
            lo.setTag(morefields);
            TextInputLayout textInputLayout = lo.findViewById(R.id.textInputLayout);
            textInputLayout.setHint(morefields.getFieldName());
            final EditText etDynamicField = lo.findViewById(R.id.etDynamicField);
            // Number allows decimals, Amount only whole numbers, Date opens a picker instead of
            // the keyboard, and Mobile uses the phone pad. Other types keep the layout's input
            // type.
            if (morefields.getFieldType().equalsIgnoreCase("Number")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (morefields.getFieldType().equalsIgnoreCase("Amount")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (morefields.getFieldType().equalsIgnoreCase("Date")) {
                // No keyboard and no focus, so the value can only come from the date picker.
                etDynamicField.setInputType(InputType.TYPE_NULL);
                etDynamicField.setFocusable(false);
                etDynamicField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openDatePicker(etDynamicField, context);
                    }
                });
            } else if (morefields.getFieldType().equalsIgnoreCase("Mobile")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (morefields.getFieldType().equalsIgnoreCase("Email")) {
                etDynamicField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            // Prefills the saved value, so edit mode shows what was entered before.
            etDynamicField.setText(morefieldsvalue.getValue());
            linLayoutDynamicFieldsForm.addView(lo);
        }
    }

    private void addAreaSubAreaData(MoreDataCommand command) {
        // The area spinner is shown only when the server asks for it, and the sub-area spinner
        // only within that case.
        if (command.getIsShowArea()) {
            layoutArea.setVisibility(View.VISIBLE);
            List<Area> list = new ArrayList<>(0);
            Area area = new Area();
            area.setName("Select Area");
            // When the server sent areas, list is command's own list, so the placeholder inserted
            // at 0 also shifts command.getAreaList(). Spinner position p and
            // command.getAreaList().get(p) then name the same area, which the listener below
            // relies on.
            if (command.getAreaList() != null && !command.getAreaList().isEmpty()) {
                list = command.getAreaList();
            }
            list.add(0, area);
            spArea.setAdapter(new CustomAdapterArea(0, list));
            if (command.getAreaId() != null) {
                // Selects the saved area; getSelectedAreaPosition gives -1 when that area is not
                // in the list.
                spArea.setSelection(getSelectedAreaPosition(command.getAreaId(), list));
            }

            if (command.getIsShowSubArea()) {
                layoutSubArea.setVisibility(View.VISIBLE);
                List<SubArea> list2 = new ArrayList<>(0);
                SubArea subArea = new SubArea();
                subArea.setName("Select Sub Area");
                if (command.getSubAreaList() != null && !command.getSubAreaList().isEmpty()) {
                    list2 = command.getSubAreaList();
                }
                // Same shared-list insertion as for the areas.
                list2.add(0, subArea);
                spSubArea.setAdapter(new CustomAdapterSubArea(0, list2));
                if (command.getSubAreaId() != null) {
                    spSubArea.setSelection(getSelectedSubAreaPosition(command.getSubAreaId(), list2));
                }

                // Attached only when sub-areas are shown. Android reports a spinner's current
                // selection to its listener after layout, so a preselected area also starts a
                // fetch, and GetSubAreaAsyncTask then restores the saved sub-area.
                spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        // The hint row cuts the sub-areas down to the placeholder alone; any other
                        // row fetches the sub-areas of that area.
                        if (pos == 0) {
                            List<SubArea> list = new ArrayList<>(0);
                            SubArea subArea = new SubArea();
                            subArea.setName("Select Sub Area");
                            list.add(subArea);
                            spSubArea.setAdapter(new CustomAdapterSubArea(0, list));
                        } else {
                            Area selectedArea = AddEnquiryDetailedActivity.this.command.getAreaList().get(pos);
                            new GetSubAreaAsyncTask(selectedArea.getAreaId()).execute();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                layoutSubArea.setVisibility(View.GONE);
            }
        } else {
            layoutArea.setVisibility(View.GONE);
            layoutSubArea.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search by area id that returns -1 for a null id or no match. The placeholder has no
     * id and never matches, e.g. id 12 in [Select Area, 5, 12] gives 2.
     */
    public int getSelectedAreaPosition(Integer itemId, List<Area> list) {
        int index = -1;
        if (itemId != null) {
            for (int i = 0; i < list.size(); i++) {
                Area obj = list.get(i);
                if (itemId.equals(obj.getAreaId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Same search as getSelectedAreaPosition, over sub-area ids.
     */
    public int getSelectedSubAreaPosition(Integer itemId, List<SubArea> list) {
        int index = -1;
        if (itemId != null) {
            for (int i = 0; i < list.size(); i++) {
                SubArea obj = list.get(i);
                if (itemId.equals(obj.getSubAreaId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Walks the dynamic rows in display order, building one Morefieldsvalue per row that passes
     * and storing the growing list in command. The first failing row is marked and the loop stops,
     * so later rows are neither checked nor collected, while the date-of-birth and area checks
     * below still run.
     */
    public void saveUpdateDynamicFields() {
        validationStatus = true;
        List<Morefieldsvalue> morefieldsvalues = new ArrayList<>();
        for (int i = 0, n = linLayoutDynamicFieldsForm.getChildCount(); i < n; i++) {
            View view = linLayoutDynamicFieldsForm.getChildAt(i);
            Morefields morefields = (Morefields) view.getTag();

            String value = null;
            if (morefields.getFieldType().equalsIgnoreCase("Dropdown")) {
                Spinner dynamicField = (Spinner) view.findViewById(R.id.spDynamicField);
                // The hint text counts as no value and is stored as an empty string. Earlier error
                // marks are cleared first.
                value = dynamicField.getSelectedItem().toString();
                TextView tv = (TextView) dynamicField.getSelectedView();
                tv.setTextColor(Color.BLACK);
                tv.setError(null);
                if (value.equalsIgnoreCase("Select " + morefields.getFieldName())) {
                    value = "";
                }
                if (morefields.getIsRequired()) {
                    if (StringUtility.isEmpty(value)) {
                        validationStatus = false;
                        tv.setTextColor(Color.RED);
                        tv.setError("Required");
                        break;
                    }
                }
            } else {
                EditText dynamicField = (EditText) view.findViewById(R.id.etDynamicField);
                value = dynamicField.getText().toString();
                // Text rows are checked for a required value first. The value, required or not,
                // must then pass the special-symbol check.
                if (morefields.getIsRequired()) {
                    if (StringUtility.isEmpty(value)) {
                        validationStatus = false;
                        dynamicField.setError("Required");
                        break;
                    }
                }
                if (ValidationUtil.isSpecialSymbolIn(value)) {
                    validationStatus = false;
                    dynamicField.setError("Special Symbol/character not allowed");
                    break;
                }
                dynamicField.setError(null);
            }

            Morefieldsvalue morefieldsvalue = new Morefieldsvalue();
            morefieldsvalue.setValue(value);
            // The value is linked to a new Morefields built from the field's id.
            morefieldsvalue.setMorefields(new Morefields(morefields.getMoreFieldsId()));
            morefieldsvalues.add(morefieldsvalue);
            // Set on each pass with the same list object, so command ends up holding every row
            // collected before any break.
            command.setMoreFieldsValues(morefieldsvalues);
        }
        String dob = etDob.getText().toString();
        // A required but empty date of birth fails. Otherwise the text, possibly empty, is stored
        // in command.
        if (command.getIsDobRequired() && StringUtility.isEmpty(dob)) {
            validationStatus = false;
            etDob.setError("Required");
        } else {
            command.setDob(dob);
        }


        if (command.getIsShowArea()) {
            // The selected area's id goes into command even for the placeholder, which has none.
            // When area and sub-area are required, a missing id fails validation with a toast.
            Area area = (Area) spArea.getSelectedItem();
            command.setAreaId(area != null ? area.getAreaId() : null);
            if (command.getIsAreaSubareaRequired()) {
                if (area == null || area.getAreaId() == null) {
                    Toast.makeText(context, "Area Required", Toast.LENGTH_SHORT).show();
                    validationStatus = false;
                }
            }

            if (command.getIsShowSubArea()) {
                // The sub-area is read only when it is shown, under the same required rule as the
                // area.
                SubArea subArea = (SubArea) spSubArea.getSelectedItem();
                command.setSubAreaId(subArea != null ? subArea.getSubAreaId() : null);
                if (command.getIsAreaSubareaRequired()) {
                    if (subArea == null || subArea.getSubAreaId() == null) {
                        Toast.makeText(context, "Sub Area Required", Toast.LENGTH_SHORT).show();
                        validationStatus = false;
                    }
                }
            }
        }
    }
}
