/*
 * Form screen that creates a new enquiry or edits one passed in the intent, storing it through
 * MasterService. onCreate runs its steps in order: services, then spinners and the course dialog,
 * then the permission check, then edit-mode prefill, which selects into the adapters and lists
 * built before it. The chosen courses live in selectedItems, which the dialog rows, the course
 * button label, the fee total and the saved id string all read. onResume counts stored enquiries
 * against MAX_ALLOWED and sets limitFlag, which saveOrUpdateEnquiry checks first. When no courses
 * are stored, a Sync button fetches them over REST and rebuilds the dialog.
 */
package net.selsavan.eisdigital.enquiry.act;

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

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.hib.EnquirySource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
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

/**
 * Implementing DatabaseTask supplies initServices, which opens the MasterService store used by
 * every lookup and save below.
 */
public class AddEnquiryActivity extends AppCompatActivity implements DatabaseTask {
    /**
     * Tag used by every Log.e call in the activity, except the course adapter's own tag.
     */
    private final String LOG_TAG = "EISDIG_AddEnqForm";
    Context context;
    MasterService masterService;

    /**
     * Course selection dialog, replaced each time prepareCourseSelectionDialog succeeds;
     * onSelectCourse and loadCourses use whichever instance is current.
     */
    AlertDialog dialog;
    ListView listViewCourses;

    /**
     * enquirySourceList, mediums and collegeList carry a hint entry at index 0 once initComponents
     * runs; courseList does not.
     */
    List<EnquirySource> enquirySourceList;
    List<String> mediums;
    List<College> collegeList;
    List<Course> courseList;

    Spinner spEnqSource, spMedium, spCollege, spGender;
    EditText etName, etMobile, etEmail, etAddress, etFees, etGuardian, etGuardianContactNo, etRemark;
    private Button btnSelectCourse;
    EnquiryDetailDTO enquiry;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Cap on locally stored enquiries; onResume compares the stored count with it.
     */
    public static final Integer MAX_ALLOWED = 100;
    /**
     * Set in onResume; when false, saveOrUpdateEnquiry shows the limit dialog and saves nothing.
     */
    Boolean limitFlag = true;

    /**
     * Courses currently ticked; rows are matched to it by courseId, not by object identity.
     */
    Vector<Course> selectedItems = new Vector<>();
    /**
     * One decimal place with '.' as the separator whatever the device locale, so 1500 formats as
     * "1500.0" and 99.96 as "100.0".
     */
    DecimalFormat formatter = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
    /**
     * courseButtonText holds the current label and falls back to the default whenever
     * selectedItems becomes empty.
     */
    private String courseButtonTextDefault = "Select Course : Tap here", courseButtonText = courseButtonTextDefault;
    /**
     * Null for a new enquiry; set from the edit intent or from saveEnquiry's result. A value other
     * than null or -1 makes the next save an update.
     */
    private Long savedEnquiryId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_enquiry);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initServices must come before initComponents, which queries masterService.
        // initComponents must come before checkPermission, which uses customDialogWithMsg.
        // checkForEditMode runs last because it selects into the spinners built here.
        initServices();
        initComponents();
        checkPermission();
        checkForEditMode();
    }

    private void checkPermission() {
        // The check does not stop onCreate; the activity finishes only when the access-denied
        // dialog is dismissed.
        if (!MenuManager.isPermitted(RestActionEnum.addEnquiry, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to add/update Enquiry", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AddEnquiryActivity.this.finish();
                }
            });
        }
    }

    /**
     * Fills the form when an enquiry is passed in the intent for editing
     */
    private void checkForEditMode() {
        // No "enquiry" extra means add mode, and the form stays blank.
        enquiry = (EnquiryDetailDTO) getIntent().getSerializableExtra("enquiry");
        if (enquiry == null) return;

        // Keeping the stored enquiry number makes saveOrUpdateEnquiry take the update path.
        savedEnquiryId = enquiry.getEnquiryNo();
        etName.setText(enquiry.getName());
        // index 0 of the gender spinner is the "Gen.." hint
        if (enquiry.getGender().equals("Male")) spGender.setSelection(1);
        else if (enquiry.getGender().equals("Female")) spGender.setSelection(2);
        else if (enquiry.getGender().equals("Other")) spGender.setSelection(3);

        etMobile.setText(enquiry.getContact());
        etEmail.setText(enquiry.getEmailId());
        etGuardian.setText(enquiry.getContactPerson());
        etGuardianContactNo.setText(enquiry.getContactPersonNo());
        // The stored fee is shown through formatter, e.g. 2500 becomes "2500.0".
        etFees.setText(formatter.format(enquiry.getCommitedFee()));

        // enquiry source item selection
        String enqSource = enquiry.getEnquirySource();
        if (enqSource != null) {
            // Re-queried from the store. This list has no hint row at index 0, unlike the list
            // given to the spinner adapter, so its index i is spinner position i + 1.
            enquirySourceList = masterService.findAllEnquirySources(PrefHelper.get(this.context).getInstId());
            for (int i = 0; i < enquirySourceList.size(); i++) {
                if (enquirySourceList.get(i).getName().equals(enqSource)) {
                    spEnqSource.setSelection(i + 1);
                    break;
                }
            }
        }

        // college item selection
        College college = enquiry.getCollege();
        if (college != null) {
            // The hint college has no id and is skipped. The match is by collegeId, and its
            // adapter position is then looked up, since collegeList is the adapter's own list.
            for (College col : collegeList) {
                if (col.getCollegeId() == null) continue;
                if (col.getCollegeId().equals(college.getCollegeId())) {
                    int position = ((ArrayAdapter<College>) spCollege.getAdapter()).getPosition(col); //Method to get Item index in a Spinner Widget
                    spCollege.setSelection(position);
                    break;
                }
            }
        }

        // Medium item selection
        String medium = enquiry.getMedium();
        if (medium != null) {
            // Skips the "Select Medium" hint and selects the adapter position of the stored
            // medium.
            for (String m : mediums) {
                if (m.startsWith("Select")) continue;
                if (medium.equals(m)) {
                    int position = ((ArrayAdapter<String>) spMedium.getAdapter()).getPosition(medium); //Method to get Item index in a Spinner Widget
                    spMedium.setSelection(position);
                }
            }
        }
        etAddress.setText(enquiry.getAddress());
        etRemark.setText(enquiry.getRemark());

        // course selection
        StringBuilder cDisplay = new StringBuilder();
        // Course names are joined with ", " and the trailing comma and space are removed, e.g.
        // ["BSc","MSc"] gives "BSc, MSc, " and then "BSc, MSc".
        String[] courseNames = enquiry.getCourseNameArray();

        for (String name : courseNames) {
            cDisplay.append(name).append(", ");
        }

        if (cDisplay.length() > 0)
            cDisplay.deleteCharAt(cDisplay.length() - 1).deleteCharAt(cDisplay.length() - 1);
        btnSelectCourse.setText(cDisplay.toString());

        // interestedIn holds comma-separated course ids, e.g. "3,7". Each id is looked up and
        // added to selectedItems, so the dialog rows for courses 3 and 7 draw checked.
        String[] cIds = enquiry.getInterestedIn().split(",");
        for (String id : cIds) {
            selectedItems.add(masterService.findCourseById(new Integer(id)));
        }

        // Rebuilds the dialog and re-reads courseList now that selectedItems holds the enquiry's
        // courses.
        prepareCourseSelectionDialog();
    }

    /*
    Initiate buttons, dropdown and input fields
     */
    private void initComponents() {
        // Created first so that checkPermission, the sync task and its handler all have it.
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        spGender = (Spinner) findViewById(R.id.enq_gender);
        // Position 0 is the hint. saveOrUpdateEnquiry maps the short codes at positions 1 to 3 to
        // the full words, and checkForEditMode maps them back to these positions.
        String[] gItems = new String[]{
                "Gen..",
                "M",
                "F",
                "O"
        };
        CustomAdapterGender customAdapterGender = new CustomAdapterGender(context, gItems);
        spGender.setAdapter(customAdapterGender);

        spMedium = (Spinner) findViewById(R.id.enq_medium);
        mediums = masterService.findAllMediums(PrefHelper.get(this.context).getInstId());
        // saveOrUpdateEnquiry treats any selected medium starting with "Select" as no medium.
        mediums.add(0, "Select Medium");
        ArrayAdapter<String> mediumSPAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, mediums);
        spMedium.setAdapter(mediumSPAdapter);

        EnquirySource enquirySourceHint = new EnquirySource();

        enquirySourceList = masterService.findAllEnquirySources(PrefHelper.get(this.context).getInstId());
        enquirySourceHint.setName("Select Enquiry Source");
        // The hint source sits at position 0, and saveOrUpdateEnquiry sends null when that
        // position is selected. The spinner shows each EnquirySource through its toString.
        enquirySourceList.add(0, enquirySourceHint);
        spEnqSource = (Spinner) findViewById(R.id.enq_source);
        ArrayAdapter<EnquirySource> enquirySourceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, enquirySourceList);
        spEnqSource.setAdapter(enquirySourceAdapter);

        spCollege = (Spinner) findViewById(R.id.enq_college);
        collegeList = masterService.findAllColleges(PrefHelper.get(this.context).getInstId());
        // A hint college without an id; saveOrUpdateEnquiry treats a null collegeId as no college.
        College college = new College();
        college.setShortName("School/College");
        college.setName("");
        collegeList.add(0, college);
        ArrayAdapter<College> collegeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, collegeList);
        spCollege.setAdapter(collegeAdapter);

        btnSelectCourse = (Button) findViewById(R.id.enq_select_course);
        btnSelectCourse.setText(courseButtonText);
        // The dialog is built before the EditTexts below are found; etFees is only touched from
        // its button callbacks, which run later.
        prepareCourseSelectionDialog();

        etFees = (EditText) findViewById(R.id.enq_fees);
        etName = (EditText) findViewById(R.id.enq_name);
        etMobile = (EditText) findViewById(R.id.enq_mobile);
        etEmail = (EditText) findViewById(R.id.enq_email);
        etGuardian = (EditText) findViewById(R.id.enq_guardian_name);
        etGuardianContactNo = (EditText) findViewById(R.id.enq_guardian_no);
        spEnqSource = (Spinner) findViewById(R.id.enq_source);
        etAddress = (EditText) findViewById(R.id.enq_address);
        etRemark = (EditText) findViewById(R.id.enq_remark);
    }

    /*
        Builds the searchable course selection dialog with a custom title layout
    */
    private void prepareCourseSelectionDialog() {
        // Any failure is logged, and the dialog field keeps its previous instance, since it is
        // assigned only near the end.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddEnquiryActivity.this);
            View view = getLayoutInflater().inflate(R.layout.layout_searchable_courselist_dialog, null);
            listViewCourses = (ListView) view.findViewById(R.id.listView);
            // Re-read from the store on every build, so courses saved by a sync appear.
            courseList = masterService.findAllActiveCourses(PrefHelper.get(this.context).getInstId());

            EditText etSearch = (EditText) view.findViewById(R.id.etSearch);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters by case-insensitive substring, e.g. "sc" keeps "BSc" and "MSc". If
                    // nothing matches, the list keeps its previous adapter. Clearing the text
                    // restores the full list.
                    if (StringUtility.isNotEmpty(s.toString())) {
                        List<Course> filteredList = new ArrayList<>(0);
                        for (Course cou : courseList) {
                            if (cou.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                if (!filteredList.contains(cou))
                                    filteredList.add(cou);
                            }
                        }
                        if (filteredList.size() > 0) {
                            CustomAdapterCourse adapter = new CustomAdapterCourse(context, filteredList);
                            listViewCourses.setAdapter(adapter);
                        }
                    } else {
                        CustomAdapterCourse adapter = new CustomAdapterCourse(context, courseList);
                        listViewCourses.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The dialog opens showing every active course.
            CustomAdapterCourse adapter = new CustomAdapterCourse(context, courseList);
            listViewCourses.setAdapter(adapter);

            // With no stored courses, a neutral Sync button is added that calls loadCourses;
            // otherwise only Ok and Cancel appear.
            if (courseList.size() < 1) {
                // Ok writes the selection onto the button and replaces the fee field with the
                // summed course fees.
                builder.setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showSelectedCoursesOnButton();
                        calculateFeesAndShow();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadCourses();
                    }
                });
            } else {
                builder.setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showSelectedCoursesOnButton();
                        calculateFeesAndShow();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customTitleView = inflater.inflate(R.layout.layout_course_custom_title, null, false);
            // The custom title carries its own OK, which applies the selection the same way as the
            // positive button and then closes the dialog.
            customTitleView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedCoursesOnButton();
                    calculateFeesAndShow();
                    dialog.cancel();
                }
            });

            builder.setCustomTitle(customTitleView);
            dialog = builder.create();

            // The button colours are set in onShow, because an AlertDialog's buttons are only
            // available once it is showing.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).
                            setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).
                            setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
        }
    }

    /**
     * Shows the dialog as last built; prepareCourseSelectionDialog has already run in
     * initComponents.
     */
    public void onSelectCourse(View view) {
        dialog.show();
    }

    /**
     * Click handler with the same effect as the save menu item.
     */
    public void onSave(View view) {
        saveOrUpdateEnquiry();
    }

    /**
     * Has only a positive button, which finishes this screen and opens the enquiry list when that
     * is permitted.
     */
    private void showLimitErrorDialog() {
        final AlertDialog limitDialog = new AlertDialog.Builder(context)
                .setTitle("Limit Exceeded")
                .setMessage("Remaining 0 of " + MAX_ALLOWED + "\nYou cannot add more records." +
                        "\nGo to enquiry list and sync to cloud.")
                .setPositiveButton("Go to EnquiryRest List", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openEnquiryListActivity();
                    }
                }).create();
        limitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                limitDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                        setTextColor(getResources().getColor(R.color.colorPrimary));
                limitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                        setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        limitDialog.show();
    }

    /**
     * Stops at the first failed check, marks the failing field, and returns without saving. The
     * checks run in order: address, remark, name, gender, mobile, email, guardian name, guardian
     * number, courses. Any exception is logged and reported as a failed save.
     */
    public void saveOrUpdateEnquiry() {
        if (!limitFlag) {
            showLimitErrorDialog();
            return;
        }

        try {
            // Hides the keyboard from whichever field has focus, so that errors and toasts are
            // visible.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            String name = etName.getText().toString().trim();
            String mobile = etMobile.getText().toString().trim();

            String gender = spGender.getSelectedItem().toString();
            String email = etEmail.getText().toString().trim();
            String medium = spMedium.getSelectedItem().toString();
            medium = (medium.startsWith("Select")) ? null : medium;
            College ctfEnquiryCollege = (College) spCollege.getSelectedItem();
            // The hint college, which has a null id, becomes null in the saved record.
            ctfEnquiryCollege = (ctfEnquiryCollege.getCollegeId() == null) ? null : ctfEnquiryCollege;

            String guardian = etGuardian.getText().toString().trim();
            String guardianContactNo = etGuardianContactNo.getText().toString().trim();
            String committedFeeStr = etFees.getText().toString().trim();
            // An empty fee counts as 0. Non-numeric text makes the Double constructor throw, and
            // the catch below then shows "Failed to Save/Update".
            committedFeeStr = committedFeeStr.isEmpty() ? "0" : committedFeeStr;
            Double committedFee = new Double(committedFeeStr);
            String enquirySource = spEnqSource.getSelectedItem().toString();
            // The hint row at position 0 is sent as null.
            enquirySource = (spEnqSource.getSelectedItemPosition() == 0) ? null : enquirySource;

            String address = etAddress.getText().toString().trim();
            // Address and remark are optional, but a non-empty value containing a symbol rejected
            // by ValidationUtil blocks the save.
            if (StringUtility.isNotEmpty(address) && ValidationUtil.isSpecialSymbolIn(address)) {
                etAddress.setError("Special symbol/character not allowed");
                return;
            }
            etAddress.setError(null);

            String remark = etRemark.getText().toString().trim();
            if (StringUtility.isNotEmpty(remark) && ValidationUtil.isSpecialSymbolIn(remark)) {
                etRemark.setError("Special symbol/character not allowed");
                return;
            }
            etRemark.setError(null);

            // Built before the checks; an empty string means no course is selected and is rejected
            // further down.
            String courseIds = getSelectedCoursesAsString();

            if (name.trim().length() == 0) {
                etName.setError("Name required");
                return;
            }
            if (!ValidationUtil.alphabet(name)) {
                etName.setError("Invalid name, only text allowed");
                return;
            } else {
                etName.setError(null);
            }
            // On failure the gender spinner is tinted and a toast is shown instead of a field
            // error.
            if (gender.trim().length() == 0 || gender.trim() == "Gen..") {
                spGender.setBackgroundColor(getResources().getColor(R.color.list_thumbnail_bg));
                Toast.makeText(context, "Select gender then save", Toast.LENGTH_LONG).show();
                return;
            }
            if (mobile.trim().length() == 0) {
                etMobile.setError("Mobile number required");
                return;
            }
            // validate mobile
            if (!ValidationUtil.mobile(mobile)) {
                etMobile.setError("Invalid mobile number, Only 10 digits allowed");
                return;
            } else {
                etMobile.setError(null);
            }
            // validate email
            if (!email.isEmpty()) {
                if (!ValidationUtil.email(email)) {
                    etEmail.setError("Invalid email");
                    return;
                } else {
                    etEmail.setError(null);
                }
            }
            // validate guardian name
            if (!guardian.isEmpty()) {
                if (!ValidationUtil.alphabet(guardian)) {
                    etGuardian.setError("Invalid name, only text allowed");
                    return;
                } else {
                    etGuardian.setError(null);
                }
            }
            // validate guardian's mob
            if (!guardianContactNo.isEmpty()) {
                if (!ValidationUtil.mobile(guardianContactNo)) {
                    etGuardianContactNo.setError("Invalid mobile number, Only 10 digits allowed");
                    return;
                } else {
                    etGuardianContactNo.setError(null);
                }
            }

            // At least one course is required; the course button is tinted to draw attention.
            if (courseIds.trim().length() == 0) {
                btnSelectCourse.setBackgroundColor(getResources().getColor(R.color.list_thumbnail_bg));
                Toast.makeText(context, "Select course then save", Toast.LENGTH_LONG).show();
                return;
            }

            EnquiryRest enquiry = new EnquiryRest();
            enquiry.setName(name);

            // Short spinner codes become the full words that checkForEditMode maps back on edit.
            if (gender.equals("M")) gender = "Male";
            else if (gender.equals("F")) gender = "Female";
            else if (gender.equals("O")) gender = "Other";

            enquiry.setEnquiryType("Manual-Enquiry");
            enquiry.setGender(gender);
            enquiry.setMobile(mobile);
            enquiry.setEmail(email);
            enquiry.setGuardianName(guardian);
            enquiry.setGuardianContactNo(guardianContactNo);
            enquiry.setCourses(courseIds);
            enquiry.setCommittedFee(committedFee);
            enquiry.setEnquirySource(enquirySource);
            enquiry.setCollege(ctfEnquiryCollege);
            enquiry.setMedium(medium);
            enquiry.setAddress(address);
            enquiry.setRemark(remark);
            // The gross amount is sent equal to the committed fee.
            enquiry.setGrossAmount(committedFee);

            // Update path: only when an id is known and is not -1. On success it leads to the
            // enquiry list.
            if (savedEnquiryId != null && savedEnquiryId != -1) {
                enquiry.setEnquiryId(savedEnquiryId);
                masterService.updateEnquiry(enquiry);
                Toast.makeText(context, "SUCCESS: Record Updated", Toast.LENGTH_LONG).show();
                openEnquiryListActivity();
            } else {
                // Insert path: stamps the current time in epoch milliseconds. saveEnquiry returns
                // the new id or -1. After a -1 the field holds -1, so the next tap tries another
                // insert rather than an update.
                enquiry.setDateTime(System.currentTimeMillis());
                savedEnquiryId = masterService.saveEnquiry(enquiry, PrefHelper.get(this.context).getInstId());
                if (savedEnquiryId != -1) {
                    Toast.makeText(context, "SUCCESS: Record Saved", Toast.LENGTH_LONG).show();
                    openThankYouActivity();
                } else {
                    Toast.makeText(context, "ERROR: Unable to Save", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "ERROR: Failed to Save/Update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes first. Without list permission the screen simply closes.
     */
    private void openEnquiryListActivity() {
        this.finish();
        if (MenuManager.isPermitted(RestActionEnum.enquiryList, context))
            AppNavigator.enquiryList(this.context, null, null);
    }

    private void openThankYouActivity() {
        // Hands the new id and the entered name to the thank-you screen.
        this.finish();
        AppNavigator.thankYou(this.context, savedEnquiryId,
                etName.getText().toString(), false);
    }

    /**
     * Comma-joined course ids with the trailing comma removed, e.g. courses 3 and 7 give "3,7,",
     * then "3,7"; no selection gives "".
     */
    private String getSelectedCoursesAsString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Course course : selectedItems) {
            stringBuilder.append(course.getCourseId()).append(",");
        }
        if (stringBuilder.length() != 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    @Override
    public void initServices() {
        // The store is opened here and opened again on every resume before the count is read.
        masterService = new MasterService(this.context);
        masterService.open();
    }

    @Override
    public void onResume() {
        masterService.open();
        super.onResume();
        // Example: 85 stored gives c = 15 and a "Remaining 15 of 100" toast; 100 stored gives c =
        // 0, which clears limitFlag and shows the limit dialog; 70 stored gives c = 30 and no
        // message.
        Integer count = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
        int c = MAX_ALLOWED - count;
        // Reset on each resume, so freeing slots elsewhere re-enables saving when the user
        // returns.
        limitFlag = true;
        if (c < 20) {
            if (c <= 0) {
                // Saves are refused until a later resume finds free slots again.
                limitFlag = false;
                showLimitErrorDialog();
            } else
                Toast.makeText(context, "Remaining " + c + " of " + MAX_ALLOWED + ". Sync to Cloud", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unchecking removes the first selected course with the same courseId; checking appends the
     * row's course.
     */
    private void handleItemCheckUncheck(CheckBox checkBox) {
        Course tagObj = (Course) checkBox.getTag();

        if (!checkBox.isChecked()) {
            for (Iterator<Course> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getCourseId().equals(tagObj.getCourseId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            selectedItems.add(tagObj);
        }
    }

    /**
     * Joins names with ", " and removes the last two characters, e.g. "BSc, MSc, " becomes "BSc,
     * MSc".
     */
    private void showSelectedCoursesOnButton() {
        if (selectedItems.isEmpty()) {
            courseButtonText = courseButtonTextDefault;
            btnSelectCourse.setText(courseButtonText);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Course course : selectedItems) {
                stringBuilder.append(course.getName()).append(", ");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1); //delete last comma
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            courseButtonText = stringBuilder.toString();
            btnSelectCourse.setText(courseButtonText);
        }
    }

    /**
     * Sums the fees of the selected courses, counting a null fee as 0, and overwrites whatever was
     * typed; e.g. 12000 plus a null fee shows "12000.0".
     */
    private void calculateFeesAndShow() {
        Double sum = 0.0;
        for (Course course : selectedItems) {
            sum += (course.getFees() == null ? 0 : course.getFees());
        }
        etFees.setText(formatter.format(sum));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_enquiry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action-bar home arrow acts as back; the save item runs the same save as onSave.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.action_save_enquiry) {
            saveOrUpdateEnquiry();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    START: Course Sync
     */
    void loadCourses() {
        // Closes the course dialog so the loading dialog is shown alone while the task runs.
        dialog.dismiss();
        new FetchCourseTask().execute();
    }

    /**
     * This Async task will communicate with REST API and fetch all courses info.
     * after success fetch , inserting into the DB table
     */
    public class FetchCourseTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Course Syncing...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String suffix = "/getCourseList";
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + suffix, "post", null, PrefHelper.get(context).getAccessToken());   //using role parameter
        }

        @Override
        protected void onPostExecute(String result) {
            successTaskHandlerCourse(result);
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * An error response shows the fail message and leaves the course dialog closed. On success the
     * loading dialog is dismissed before parsing, the courses are saved for the institute, and the
     * rebuilt dialog is shown again. A constraint violation from the insert is reported as courses
     * already present.
     */
    private void successTaskHandlerCourse(String result) {
        List<Course> list = null;
        try {
            if (HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage(result, true);
                return;
            }

            customDialogWithMsg.dismiss();
            list = JsonUtil.jsonToList(result, Course.class);
            masterService.saveCourses(list, PrefHelper.get(context).getInstId());
            Toast.makeText(this, "Courses - Sync Successful", Toast.LENGTH_SHORT).show();
            prepareCourseSelectionDialog();
            dialog.show();
        } catch (SQLiteConstraintException sce) {
            Log.e(LOG_TAG, "" + sce);
            Toast.makeText(this, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inflates a fresh row for every position and ticks its checkbox when selectedItems holds a
     * course with the same courseId, so ticks survive filtering and rebuilding.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);

            try {
                CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView textView = (TextView) rowView.findViewById(R.id.label);
                Course course = this.items.get(position);
                textView.setText(course.getName());
                textView.setTag(course);
                checkBox.setTag(course);


                for (Course selecetedCourse : selectedItems) {
                    if (selecetedCourse.getCourseId().equals(course.getCourseId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        handleItemCheckUncheck(cb);
                    }
                });
                // A tap on the label toggles the checkbox taken as child 0 of the label's parent
                // LinearLayout, then applies the same selection update as a direct tap on the
                // checkbox.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox cb = (CheckBox) linearLayout.getChildAt(0);
                        if (cb.isChecked()) {
                            cb.setChecked(false);
                        } else {
                            cb.setChecked(true);
                        }
                        handleItemCheckUncheck(cb);
                    }
                });
                return rowView;
            } catch (Exception e) {
                Log.e("CustomAdapterCourse->", "" + e);
            }
            return rowView;
        }
    }
    /*
    END: Course Sync
     */

    /*
   Custom Gender Adapter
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.gender_spinner_item_layout, parent, false);

            TextView textView = (TextView) rowView.findViewById(R.id.label);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.gender_icon);

            String gender = items[position];
            textView.setText(gender);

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
            // The dropdown rows reuse the same layout and icons as the closed spinner.
            return getView(position, convertView, parent);
        }
    }

}
