/*
 * Shows a form for entering or editing a lead, checks the input and stores it through
 * MasterService in the local database. onCreate builds the spinners from locally stored master
 * lists and then, when a serialized "lead" extra is present, fills the form from it. Saving builds
 * an EnquiryRest and calls saveEnquiry when no id is held or updateEnquiry otherwise, then leaves
 * for a thank-you or enquiry list screen. Courses are chosen in a searchable checkbox dialog whose
 * rows add to and remove from the shared selectedItems vector. Two AsyncTasks fetch courses and
 * lead statuses over HTTP, replace the local copies, and rebuild the dialog or the status spinner,
 * while onResume counts stored enquiries against MAX_ALLOWED and blocks saving at the limit.
 */
package net.selsavan.eisdigital.lead.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.hib.EnquirySource;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.DatabaseTask;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class AddLeadActivity extends AppCompatActivity implements DatabaseTask {
    /**
     * Cap on enquiries stored on the device. onResume subtracts the stored count from it, warns
     * when fewer than 20 remain and clears limitFlag at zero or below.
     */
    public static final Integer MAX_ALLOWED = 100;
    private final String LOG_TAG = "EISDIG_AddLeadForm";
    /**
     * Starts true and is set false only by onResume once the limit is reached. saveOrUpdateEnquiry
     * checks it first and shows the limit dialog instead of saving. Nothing in this class sets it
     * back to true.
     */
    Boolean limitFlag = true;

    EditText etName, etMobile, etEmail, etGuardian, etGuardianContactNo,
            etAddress, etRemark;
    EnquiryDetailDTO enquiry;

    Spinner spGender, spEnqSource, spCollege, spMedium, spLeadStatus;
    private Button btnSelectCourse;
    ListView listViewCourses;
    /**
     * Courses ticked in the dialog. The row adapter reads it to pre-check boxes,
     * handleItemCheckUncheck edits it, showSelectedCoursesOnButton labels the button from it and
     * getSelectedCoursesAsString turns it into the id list that is saved.
     */
    Vector<Course> selectedItems = new Vector<>();
    List<Course> courseList;

    MasterService masterService;
    Context context;
    List<College> collegeList;
    List<EnquirySource> enquirySourceList;
    List<String> mediums;
    /**
     * The course selection dialog. prepareCourseSelectionDialog replaces it each time it runs, and
     * onSelectCourse and the sync path show whichever instance is current.
     */
    AlertDialog dialog;
    DecimalFormat formatter = new DecimalFormat("0.0");
    private String courseButtonTextDefault = "Select Course : Tap here";
    private String courseButtonText = "Select Course : Tap here";
    /**
     * null or -1 means no stored row yet, so saving inserts. Any other value is the enquiry id
     * used for an update. It is set from the edit extra or from the return value of saveEnquiry.
     */
    private Long savedEnquiryId = null;

    CustomDialogWithMsg customDialogWithMsg;

    List<Leadstatus> leadstatuses = new ArrayList<Leadstatus>(0);

    /**
     * Stays true here. It is passed to EnquiryRest.setLead and to the thank-you screen.
     */
    private Boolean isLead = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lead);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Keeps the keyboard closed when the form opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initServices must come first because initComponents loads every spinner through
        // masterService. initComponents must finish before checkForEditMode selects items in those
        // spinners.
        initServices();
        initComponents();

        // leadstatuses was just loaded from the local database in initComponents. A network sync
        // starts only when nothing is stored, and its result replaces the spinner adapter later,
        // on the main thread, after onCreate has returned.
        if (leadstatuses.size() == 0) {
            syncLeadStatus();
        }


        // The form is already built at this point. A denied user sees the dialog and the activity
        // finishes on dismiss, while checkForEditMode still runs right after this call.
        checkPermission();

        checkForEditMode();

    }

    private void checkPermission() {
        if (!MenuManager.isPermitted(RestActionEnum.addLead, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to add/update Lead", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }
    }

    /**
     * Runs after initComponents, because it selects items in spinners and fills fields that must
     * already hold their adapters and views. With no "lead" extra, the form stays in add mode
     * and savedEnquiryId stays null.
     */
    private void checkForEditMode() {
        enquiry = (EnquiryDetailDTO) getIntent().getSerializableExtra("lead");
        if (enquiry == null) {
            return;
        }

        // A non-null id here sends saveOrUpdateEnquiry into its update branch. An id of -1 would
        // be treated as unsaved instead.
        savedEnquiryId = enquiry.getEnquiryNo();

        etName.setText(enquiry.getName());

        //Set gender (index 0 is the "Gen.." placeholder)
        if (enquiry.getGender().equals("Male")) {
            // The stored full word is mapped to the M, F and O entries at positions 1 to 3. Any
            // other value leaves the placeholder at position 0 selected, which saving then
            // rejects.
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

        // Stored rows carry the lead's status as statusId.
        if (enquiry.getStatusId() != null) {
            // leadstatuses has no placeholder, so the index from getItemPosition is the spinner
            // position directly. For example, a status id found at index 2 selects row 2.
            spLeadStatus.setSelection(getItemPosition(enquiry.getStatusId(), leadstatuses));
        }

        //set enquiry source
        String enquirySource = enquiry.getEnquirySource();
        if (enquirySource != null) {
            enquirySourceList = masterService.findAllEnquirySources(PrefHelper.get(context).getInstId());
            for (int i = 0; i < enquirySourceList.size(); i++) {
                if (enquirySourceList.get(i).getName().equals(enquirySource)) {
                    // Index i is taken from a freshly loaded list that lacks the placeholder
                    // inserted at position 0 in initComponents, so the spinner position is i + 1.
                    // This list also replaces the field used elsewhere.
                    spEnqSource.setSelection(i + 1);
                    break;
                }
            }
        }

        //set college
        College college = enquiry.getCollege();
        if (college != null) {
            // Colleges are matched by collegeId, not by object identity, because the extra carries
            // its own College instance. The placeholder at index 0 has a null id and is skipped by
            // the null check, and adapter.getPosition then finds the matched element of
            // collegeList itself.
            for (College college1 : collegeList) {
                if (college1.getCollegeId() != null) {
                    if (college1.getCollegeId().equals(college.getCollegeId())) {
                        ArrayAdapter adapter = (ArrayAdapter) spCollege.getAdapter();
                        int position = adapter.getPosition(college1);
                        spCollege.setSelection(position);
                        break;
                    }
                }
            }
        }


        //set medium
        String medium = enquiry.getMedium();
        if (medium != null) {
            // The placeholder is skipped by its "Select" prefix. The loop does not break, but
            // every equal entry yields the same position, because adapter.getPosition returns the
            // first entry equal to medium.
            for (String s : mediums) {
                if (s.startsWith("Select")) {
                    //do nothing continue
                } else if (medium.equals(s)) {
                    ArrayAdapter adapter = (ArrayAdapter) spMedium.getAdapter();
                    int position = adapter.getPosition(medium);
                    spMedium.setSelection(position);
                }
            }
        }

        etAddress.setText(enquiry.getAddress());
        etRemark.setText(enquiry.getRemark());


        // Course names are joined with ", " for the button, and the two deletes drop the trailing
        // separator. For example, "A, B, " becomes "A, B". With no names the builder stays empty
        // and the button shows empty text.
        StringBuilder builder = new StringBuilder();
        String[] courseNameArray = enquiry.getCourseNameArray();
        for (String s : courseNameArray) {
            builder.append(s);
            builder.append(", ");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1).deleteCharAt(builder.length() - 1);
        }
        btnSelectCourse.setText(builder.toString());

        // interestedIn holds course ids separated by commas. Blank pieces, such as the single
        // piece an empty string splits into, are skipped. Each other piece is parsed as an
        // Integer, looked up locally and added to selectedItems.
        String[] courseIdArray = enquiry.getInterestedIn().split(",");
        for (String id : courseIdArray) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Course course = masterService.findCourseById(new Integer(id));
            selectedItems.add(course);
        }

        // The dialog is rebuilt after selectedItems is filled so its rows render with the stored
        // courses already checked.
        prepareCourseSelectionDialog();


    }

    private void initComponents() {
        // Created before anything else because checkPermission and both sync paths use it for
        // dialogs and loading messages.
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        //region :  spGender
        spGender = (Spinner) findViewById(R.id.enq_gender);
        // Labels are single letters after the placeholder. saveOrUpdateEnquiry maps M, F and O to
        // full words, and checkForEditMode maps full words back to positions 1 to 3.
        CustomAdapterGender adapterGender = new CustomAdapterGender(context,
                new String[]{"Gen..", "M", "F", "O"});
        spGender.setAdapter(adapterGender);
        //endregion

        //region : medium
        spMedium = (Spinner) findViewById(R.id.enq_medium);
        mediums = masterService.findAllMediums(PrefHelper.get(context).getInstId());
        // A "Select Medium" placeholder is inserted at index 0, so real mediums start at position 1.
        mediums.add(0, "Select Medium");

        ArrayAdapter<String> adapterMedium = new ArrayAdapter<>
                (context, android.R.layout.simple_spinner_dropdown_item, mediums);
        spMedium.setAdapter(adapterMedium);
        //endregion

        //region :  sp enquiry source
        EnquirySource enquirySource = new EnquirySource();
        // The placeholder source has only a name set. saveOrUpdateEnquiry treats position 0 as no
        // source instead of comparing text, and the ArrayAdapter shows each entry through its
        // toString.
        enquirySourceList = masterService.findAllEnquirySources(PrefHelper.get(context).getInstId());
        enquirySource.setName("Select Enquiry Source");
        enquirySourceList.add(0, enquirySource);
        spEnqSource = (Spinner) findViewById(R.id.enq_source);
        ArrayAdapter<EnquirySource> spEnqSourceAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, enquirySourceList);
        spEnqSource.setAdapter(spEnqSourceAdapter);
        //endregion

        //region :  list college
        spCollege = (Spinner) findViewById(R.id.enq_college);
        collegeList = masterService.findAllColleges(PrefHelper.get(context).getInstId());
        // The placeholder college keeps a null collegeId. saveOrUpdateEnquiry and checkForEditMode
        // both recognise it by that null id.
        College college = new College();
        college.setShortName("School/College");
        college.setName("");
        collegeList.add(0, college);
        ArrayAdapter<College> collegeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, collegeList);
        spCollege.setAdapter(collegeAdapter);
        //endregion

        //region :  course selection btn and dialog
        btnSelectCourse = (Button) findViewById(R.id.enq_select_course);
        btnSelectCourse.setText(courseButtonText);
        // Built here so onSelectCourse has a dialog to show even in add mode. The edit path
        // rebuilds it once selectedItems is known.
        prepareCourseSelectionDialog();
        //endregion

        etName = (EditText) findViewById(R.id.enq_name);
        etMobile = (EditText) findViewById(R.id.enq_mobile);
        etEmail = (EditText) findViewById(R.id.enq_email);
        etGuardian = (EditText) findViewById(R.id.enq_guardian_name);
        etGuardianContactNo = (EditText) findViewById(R.id.enq_guardian_no);
        spEnqSource = (Spinner) findViewById(R.id.enq_source);
        etAddress = (EditText) findViewById(R.id.enq_address);
        etRemark = (EditText) findViewById(R.id.enq_remark);

        // Lead statuses get no placeholder, so the spinner starts on the first real status and a
        // saved lead carries a status whenever the list is non-empty.
        leadstatuses = masterService.findAllLeadStatus(PrefHelper.get(context).getInstId());

        spLeadStatus = findViewById(R.id.lead_status);
        // The resource id is 0 because CustomArrayAdapter inflates its own row layout and never
        // uses it.
        CustomArrayAdapter statusAdapter = new CustomArrayAdapter(context,
                0, leadstatuses);
        spLeadStatus.setAdapter(statusAdapter);


    }

    private void prepareCourseSelectionDialog() {
        try {

            AlertDialog.Builder b = new AlertDialog.Builder(context);
            View v = getLayoutInflater().inflate(R.layout.layout_searchable_courselist_dialog, null);

            // The field now points at the new dialog's list, and the search watcher below writes
            // its adapters into this list.
            listViewCourses = (ListView) v.findViewById(R.id.listView);
            //region search listner
            courseList = masterService.findAllActiveCourses(PrefHelper.get(context).getInstId());
            EditText etSearch = (EditText) v.findViewById(R.id.etSearch);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Filtering is a case-insensitive substring match on the course name, so "sci"
                    // matches "Computer Science". When nothing matches, the list keeps its
                    // previous adapter. An empty search box restores the full list.
                    if (StringUtility.isNotEmpty(s.toString())) { //search
                        List<Course> matchCourseList = new ArrayList<Course>(0);

                        for (Course course : courseList) {
                            if (course.getName().toLowerCase().contains(s.toString().toLowerCase()) &&
                                    !matchCourseList.contains(course)) {
                                matchCourseList.add(course);
                            }
                        }
                        if (matchCourseList.size() > 0) {
                            CustomAdapterCourse adapter = new CustomAdapterCourse(context, matchCourseList);
                            listViewCourses.setAdapter(adapter);
                        }
                    } else { //reset courses
                        CustomAdapterCourse adapter = new CustomAdapterCourse(context, courseList);
                        listViewCourses.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //endregion

            //region init custom list
            CustomAdapterCourse adapter = new CustomAdapterCourse(context, courseList);
            listViewCourses.setAdapter(adapter);


            // Only an empty course list adds the Sync button, which closes this dialog and fetches
            // courses from the server.
            if (courseList.size() < 1) {
                b.setView(v).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AddLeadActivity.this.showSelectedCoursesOnButton();
                        AddLeadActivity.this.calculateFeesAndShow();
                    }
                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                AddLeadActivity.this.loadCourses();
                            }
                        });
            } else { //courses exist
                b.setView(v).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AddLeadActivity.this.showSelectedCoursesOnButton();
                        AddLeadActivity.this.calculateFeesAndShow();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }


            //region Custom Title
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customTitle = li.inflate(R.layout.layout_course_custom_title, null, false);
            // The custom title's OK button does what the positive button does and then cancels the
            // current dialog field.
            customTitle.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddLeadActivity.this.showSelectedCoursesOnButton();
                    AddLeadActivity.this.calculateFeesAndShow();
                    dialog.cancel();
                }
            });
            b.setCustomTitle(customTitle);
            //endregion

            dialog = b.create();
            // Button colours are set in the show listener because the dialog's buttons can be
            // styled only once it is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
        } catch (Exception e) {
            // A failure while building is only logged. dialog then keeps whatever instance it held
            // before this call.
            Log.e(LOG_TAG, "" + e);
        }
    }


    public void onSelectCourse(View view) {
        // Shows the current dialog instance. Ticks made in it are already in selectedItems,
        // whether or not OK is pressed.
        dialog.show();
    }


    public void onSave(View view) {
        saveOrUpdateEnquiry();
    }

    /**
     * Built fresh on each call. Its only button finishes this screen and opens the enquiry list
     * when that is permitted.
     */
    private void showLimitErrorDialog() {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Limit Exceeded")
                .setMessage("Remaining 0 of " + MAX_ALLOWED + "\nYou cannot add more records.\n" +
                        "Go to enquiry list and sync to cloud.")
                .setPositiveButton("Go to EnquiryRest List", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        openEnquiryListActivity();
                    }
                })
                .create();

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
     * Reads every field, then checks address, remark, name, gender, mobile or email, and the
     * guardian fields, in that order. It stops at the first failure by setting an error on that
     * field or showing a toast, so only one error appears per tap.
     */
    public void saveOrUpdateEnquiry() {

        if (!limitFlag) {
            showLimitErrorDialog();
            return;
        }
        try {
            // Closes the keyboard of the focused view before any error or toast is shown.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            String name = etName.getText().toString().trim();
            String moblie = (etMobile.getText().toString()).trim();
            String gender = spGender.getSelectedItem().toString();
            String email = (etEmail.getText().toString()).trim();

            String medium = spMedium.getSelectedItem().toString();
            // Placeholder entries begin with "Select", so choosing one stores a null medium.
            if (medium.startsWith("Select")) {
                medium = null;
            }

            College college = (College) spCollege.getSelectedItem();
            // The placeholder college is recognised by its null id and stored as no college.
            if (college.getCollegeId() == null) {
                college = null;
            }
            String guardianName = (etGuardian.getText().toString()).trim();
            String guardianContactNo = (etGuardianContactNo.getText().toString()).trim();
            // Committed fee and gross amount are both set to this zero on every save.
            Double committedFee = new Double("0");

            String enquirySource = spEnqSource.getSelectedItem().toString();
            // The source is decided by position, not by text, so position 0 always means none.
            if (spEnqSource.getSelectedItemPosition() == 0) {
                enquirySource = null;
            }

            String address = (etAddress.getText().toString()).trim();
            // An empty address is accepted. Only non-empty text is checked for special symbols.
            if (StringUtility.isNotEmpty(address) && ValidationUtil.isSpecialSymbolIn(address)) {
                etAddress.setError("Special symbol/character not allowed");
                return;
            } else {
                etAddress.setError(null);
            }

            String remark = (etRemark.getText().toString()).trim();
            if (StringUtility.isNotEmpty(remark) && ValidationUtil.isSpecialSymbolIn(remark)) {
                etRemark.setError("Special symbol/character not allowed");
                return;
            } else {
                etRemark.setError(null);
            }
            String selectedCoursesAsString = getSelectedCoursesAsString();


            if (name.trim().length() == 0) {
                etName.setError("Name required");
                return;
            } else if (!ValidationUtil.alphabet(name)) {
                etName.setError("Invalid name, only text allowed");
                return;
            } else {
                etName.setError(null);
            }


            // Rejects an empty label or the "Gen.." placeholder and marks the spinner's
            // background.
            if (gender.trim().length() == 0 || gender.trim() == "Gen..") {
                spGender.setBackgroundColor(getResources().getColor(R.color.list_thumbnail_bg));
                Toast.makeText(context, "Select gender then save", Toast.LENGTH_LONG).show();
                return;
            } else if (moblie.trim().length() == 0 && email.isEmpty()) {
                etMobile.setError("Mobile number or email required");
                return;
            } else {

                if (moblie.trim().length() > 0) {
                    if (!ValidationUtil.mobile(moblie)) {
                        etMobile.setError("Invalid mobile number, Only 10 digits allowed");
                        return;
                    } else {
                        etMobile.setError(null);
                    }
                }

                if (!email.isEmpty()) {
                    if (!ValidationUtil.email(email)) {
                        etEmail.setError("Invalid email");
                        return;
                    } else {
                        etEmail.setError(null);
                    }
                }

                //guardian
                if (!guardianName.isEmpty()) {
                    if (!ValidationUtil.alphabet(guardianName)) {
                        etGuardian.setError("Invalid name, only text allowed");
                        return;
                    } else {
                        etGuardian.setError(null);
                    }
                }

                if (!guardianContactNo.isEmpty()) {
                    if (!ValidationUtil.mobile(guardianContactNo)) {
                        etGuardianContactNo.setError("Invalid mobile number, Only 10 digits allowed");
                        return;
                    } else {
                        etGuardianContactNo.setError(null);
                    }
                }

                Leadstatus leadStatus = (Leadstatus) spLeadStatus.getSelectedItem();
                // Passes the selected status's id through unchanged, including a null id.
                Integer statusId = (leadStatus.getLeadStatusId() == null) ? null : leadStatus.getLeadStatusId();
                EnquiryRest enquiryRest = new EnquiryRest();

                //add to enquirySync class
                enquiryRest.setName(name);

                //convert gender M to Male
                if (gender.equals("M")) {
                    gender = "Male";
                } else if (gender.equals("F")) {
                    gender = "Female";
                } else if (gender.equals("O")) {
                    gender = "Other";
                }
                // Records made on this form always carry this enquiry type.
                enquiryRest.setEnquiryType("Manual-Enquiry");
                enquiryRest.setGender(gender);
                enquiryRest.setMobile(moblie);
                enquiryRest.setEmail(email);
                enquiryRest.setGuardianName(guardianName);
                enquiryRest.setGuardianContactNo(guardianContactNo);
                enquiryRest.setCourses(selectedCoursesAsString);
                enquiryRest.setCommittedFee(committedFee);
                enquiryRest.setEnquirySource(enquirySource);
                enquiryRest.setCollege(college);
                enquiryRest.setMedium(medium);
                enquiryRest.setAddress(address);
                enquiryRest.setRemark(remark);
                enquiryRest.setGrossAmount(committedFee);
                enquiryRest.setLead(isLead);
                enquiryRest.setStatusId(statusId);


                // -1 also counts as unsaved. saveEnquiry returns -1 on failure, as checked below,
                // so tapping save again after a failed insert tries the insert again rather than
                // updating id -1.
                if (savedEnquiryId == null || savedEnquiryId == -1) {
                    // The timestamp is set only on insert, and an update leaves it unset on the
                    // new object.
                    enquiryRest.setDateTime(System.currentTimeMillis());
                    savedEnquiryId = masterService.saveEnquiry(enquiryRest, PrefHelper.get(context).getInstId());

                    if (savedEnquiryId != -1) {
                        Toast.makeText(context, "SUCCESS: Record Saved", Toast.LENGTH_LONG).show();
                        openThankYouActivity();
                    } else {
                        Toast.makeText(context, "ERROR: Unable to Save", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Update carries the held id, either from the edit extra or from an earlier
                    // insert in this screen.
                    enquiryRest.setEnquiryId(savedEnquiryId);
                    masterService.updateEnquiry(enquiryRest);
                    Toast.makeText(context, "SUCCESS: Record Updated", Toast.LENGTH_LONG).show();
                    // After an update the screen closes and the enquiry list opens instead of the
                    // thank-you screen.
                    openEnquiryListActivity();
                }
            }
        } catch (Exception e) {
            // Any exception while reading, checking or storing ends here with one log line and one
            // toast.
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "ERROR: Failed to Save/Update", Toast.LENGTH_LONG).show();
        }
    }




    private void openEnquiryListActivity() {
        // Finishes first. The list opens only with permission; otherwise the user returns to the
        // previous screen.
        finish();
        if (MenuManager.isPermitted(RestActionEnum.enquiryList, context)) {
            AppNavigator.enquiryList(context, null, null);
        }
    }

    private void openThankYouActivity() {
        finish();
        // Hands the new id, the typed name and the lead flag to the thank-you screen.
        AppNavigator.thankYou(context, savedEnquiryId, etName.getText().toString(), isLead);
    }

    /**
     * Joins course ids with commas and no spaces. For example, ids 3 and 7 give "3,7", and an
     * empty selection gives "". The edit path splits the stored value by commas.
     */
    private String getSelectedCoursesAsString() {
        StringBuilder b = new StringBuilder();
        for (Course course : selectedItems) {
            b.append(course.getCourseId());
            b.append(",");
        }
        if (b.length() != 0) {
            b.deleteCharAt(b.length() - 1);
        }
        return b.toString();
    }

    @Override
    public void initServices() {
        // The service is opened here for onCreate and opened again in every onResume.
        masterService = new MasterService(context);
        masterService.open();
    }

    @Override
    public void onResume() {
        // Reopened before the count query so the service is open on every resume.
        masterService.open();
        super.onResume();
        Integer enquiryCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
        // For example, 85 stored gives 15 remaining and a warning toast, while 100 stored gives 0,
        // clears limitFlag and shows the limit dialog.
        int remaining = MAX_ALLOWED - enquiryCount;
        if (remaining < 20) {
            if (remaining <= 0) {
                limitFlag = false;
                showLimitErrorDialog();
            } else {
                Toast.makeText(context, "Remaining " + remaining + " of " + MAX_ALLOWED + ". Sync to Cloud", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }




    private void calculateFeesAndShow() {
    }

    /**
     * The tag holds the Course that the row adapter set. Removal matches by courseId, not
     * identity, because in edit mode selectedItems holds Course objects loaded separately from
     * those in the list. Only the first match is removed.
     */
    private void handleItemCheckUncheck(CheckBox checkBox) {

        Course cd = (Course) checkBox.getTag();
        if (checkBox.isChecked()) {//add item to selected list
            selectedItems.add(cd);
        } else { //Remove from list

            Iterator<Course> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getCourseId().equals(cd.getCourseId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * An empty selection restores the default text. Otherwise names are joined with ", " and the
     * two deletes drop the trailing separator.
     */
    private void showSelectedCoursesOnButton() {
        if (selectedItems.isEmpty()) {
            courseButtonText = courseButtonTextDefault;
            btnSelectCourse.setText(courseButtonText);
        } else {
            StringBuilder b = new StringBuilder();
            for (Course course : selectedItems) {
                b.append(course.getName());
                b.append(", ");
            }
            b.deleteCharAt(b.length() - 1);
            b.deleteCharAt(b.length() - 1);

            courseButtonText = b.toString();
            btnSelectCourse.setText(courseButtonText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_enquiry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow in the action bar behaves like the back button.
                onBackPressed();
                return true;
            case R.id.action_save_enquiry:
                // The menu's save item runs the same path as the form's save button.
                saveOrUpdateEnquiry();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //region : sync courses
    void loadCourses() {
        // The course dialog is closed so the loading message is visible. On success the handler
        // rebuilds the dialog and shows it again.
        dialog.dismiss();
        new FetchCourseTask().execute();
    }

    public class FetchCourseTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Course Syncing...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Posts with no filter parameters and the stored access token; the reply text is
            // handed to onPostExecute.
            String urlString = UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList";

            java.util.Map<String, Object> filterParams = null;

            return HttpUtil.send(context, urlString, "post", filterParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the handler can touch views and the database.
            successTaskHandlerCourse(result);
        }

        @Override
        protected void onCancelled() {
            // Closes the loading message if the task is cancelled before it finishes.
            customDialogWithMsg.dismiss();
        }
    }


    private void successTaskHandlerCourse(String result) {
        try {
            // An error result replaces the loading message with a failure message. On success the
            // loading message is closed before the courses are stored.
            if (HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage(result, true);
            } else {
                //save courses to db

                List<Course> courseList = JsonUtil.jsonToList(result, Course.class);
                customDialogWithMsg.dismiss();

                // Courses are stored first so that prepareCourseSelectionDialog, which reads from
                // the local database, shows them.
                masterService.saveCourses(courseList, PrefHelper.get(context).getInstId());

                Toast.makeText(AddLeadActivity.this, "Courses - Sync Successful", Toast.LENGTH_SHORT).show();
                prepareCourseSelectionDialog();
                dialog.show();
            }
        } catch (SQLiteConstraintException e) {
            // A constraint error while storing is reported as courses that are already present.
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(AddLeadActivity.this, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(AddLeadActivity.this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(AddLeadActivity.this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }
    //endregion


    //region Gender spinner
    class CustomAdapterGender extends ArrayAdapter<String> {

        private final Context context;
        private final String[] items;

        public CustomAdapterGender(Context context, String[] items) {
            // The resource id is -1 because getView inflates its own layout and never uses it.
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.gender_spinner_item_layout, parent, false);

            TextView textView = (TextView) rowView.findViewById(R.id.label);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.gender_icon);

            String label = items[position];
            textView.setText(label);

            if (position == 0) {
                imageView.setVisibility(View.INVISIBLE);
            }
            if (position == 1) {
                imageView.setImageResource(R.mipmap.ic_male);
            }
            if (position == 2) {
                imageView.setImageResource(R.mipmap.ic_female);
            }
            if (position == 3) {
                imageView.setImageResource(R.mipmap.ic_gender_other);
            }
            return rowView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The dropdown rows use the same layout and icons as the closed spinner.
            return getView(position, convertView, parent);
        }
    }
    //endregion

    //region : customAdapter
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
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);

            try {
                CheckBox cBox = (CheckBox) view.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) view.findViewById(R.id.label);

                Course cd = items.get(position);
                label.setText(cd.getName());
                label.setTag(cd);//textview - loding item information
                cBox.setTag(cd);//checkbox

                // Matching is by courseId because selectedItems and the list can hold different
                // instances of the same course.
                for (Course course : selectedItems) {
                    if (course.getCourseId().equals(cd.getCourseId())) {
                        cBox.setChecked(true);
                        break;
                    }
                }

                //handle checkbox
                cBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        handleItemCheckUncheck(checkBox);
                    }
                });
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox is taken as child 0 of the label's LinearLayout parent. The
                        // label toggles it by hand, since setChecked fires no click, and then
                        // applies the same update.
                        LinearLayout parent = (LinearLayout) v.getParent();
                        CheckBox checkBox = (CheckBox) parent.getChildAt(0);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        handleItemCheckUncheck(checkBox);
                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterCourse->", "" + e);
            }
            return view;

        } //view end here
    }

    /**
     * Unlike FetchCourseTask it shows no loading message, and its result goes to
     * getLeadStatusSuccessHandler.
     */
    class GetLeadStatusAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String urlString = UrlHelper.getEisRestUrlWithRole(context) + "/getLeadStatusList";
            java.util.Map<String, Object> filterParams = null;

            return HttpUtil.send(context, urlString, "post",
                    filterParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getLeadStatusSuccessHandler(result);
        }
    }

    //endregion


    public void syncLeadStatus() {
        new GetLeadStatusAsyncTask().execute();
    }

    private void getLeadStatusSuccessHandler(String result) {
        try {
            if (HttpUtil.hasError(result)) {
                // An error result is shown as its raw text in a toast, and the spinner keeps its
                // current list.
                Toast.makeText(AddLeadActivity.this, result, Toast.LENGTH_LONG).show();
            } else {
                //save lead statuses to db
                try {
                    // The spinner adapter is rebuilt with this new list, so it is saved and shown
                    // right away.
                    leadstatuses = JsonUtil.jsonToList(result, Leadstatus.class);
                    spLeadStatus.setAdapter(new CustomArrayAdapter(context, 0, leadstatuses));
                    // The local statuses for this institute are deleted and then replaced with the
                    // fetched list. The spinner was already switched, so it shows the new list
                    // even if storing fails.
                    masterService.deleteAllLeadStatus(PrefHelper.get(context).getInstId());
                    masterService.saveLeadStatus(leadstatuses);
                    Toast.makeText(AddLeadActivity.this, "Lead Status - Sync Successful", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // The inner handler catches every exception from parsing or storing. The outer
                    // handlers cover only the hasError check and the toast before it.
                    Toast.makeText(AddLeadActivity.this, "Failed to sync Lead Status - ", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (SQLiteConstraintException e) {
            Log.e("AddLeadFU_SncLdStats->", "" + e);
            Toast.makeText(AddLeadActivity.this, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException e) {
            Log.e("AddLeadFU_SncLdStats->", "" + e);
            Toast.makeText(AddLeadActivity.this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("AddLeadFU_SncLdStats->", "" + e);
            Toast.makeText(AddLeadActivity.this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }


    //region ::: CustomArrayAdapter
    class CustomArrayAdapter extends ArrayAdapter<Leadstatus> {

        Context context;
        List<Leadstatus> leadstatuses;

        /**
         * The list is kept so getCustomView can read each status's name and colour by position.
         */
        public CustomArrayAdapter(Context context, int textViewResourceId, List<Leadstatus> leadstatuses) {
            super(context, textViewResourceId, leadstatuses);
            this.context = context;
            this.leadstatuses = leadstatuses;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        /**
         * Both the closed spinner and its dropdown use this row. The background comes from
         * Color.parseColor on the status's colour text, which throws IllegalArgumentException when
         * the text cannot be parsed.
         */
        public View getCustomView(int position, ViewGroup parent) {

            Leadstatus leadstatus = leadstatuses.get(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View quesLayout = inflater.inflate(R.layout.layout_item_row, parent, false);

            TextView titleTV = (TextView) quesLayout.findViewById(R.id.itemName);
            titleTV.setText(leadstatus.getName());
            titleTV.setBackgroundColor(Color.parseColor(leadstatus.getColor()));

            return quesLayout;
        }
    }
    //endregion

    public int getItemPosition(Integer itemId, List<Leadstatus> spinnerDataList) {
        // Returns the index of the first status whose id equals itemId, or -1 when none does.
        // itemId must not be null because equals is called on it. For example, id 5 stored at
        // index 1 returns 1.
        int position = -1;
        for (int i = 0; i < spinnerDataList.size(); i++) {
            if (itemId.equals(spinnerDataList.get(i).getLeadStatusId())) {
                position = i;
                break;
            }
        }
        return position;
    }

}
