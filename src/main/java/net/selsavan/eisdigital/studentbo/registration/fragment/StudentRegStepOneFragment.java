package net.selsavan.eisdigital.studentbo.registration.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selsavan.emp.hib.Degree;
import com.selsavan.mobile.domain.College;
import com.selsavan.stud.enums.Relation;
import com.selsavan.stud.hib.EnquirySource;
import com.selsavan.stud.hib.University;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationActivity;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.ValidationUtil;
import net.selsavan.eisdigital.wizard.StepperFragment;

public class StudentRegStepOneFragment extends StepperFragment {
    /**
     * Host activity, set in onCreate; its command object is the state shared with the other steps,
     * and every read and write of form data goes through it.
     */
    StudentRegistrationActivity registrationActivity;
    /**
     * Kept in a field so the OK button and the show listener built inside showMessageDialog can
     * reach the dialog after it is created.
     */
    AlertDialog messageDialog;
    /**
     * Enquiry sources for this institution with a placeholder entry at index 0;
     * setCommandDataToForm searches this same list, so indexes match the spinner's adapter.
     */
    List<EnquirySource> enquirySourceList;
    /**
     * Starts empty and is replaced by prepareMediumSpinner; it stays empty when the configuration
     * hides the medium spinner.
     */
    List<String> mediums = new ArrayList<String>(0);
    Spinner spGender, spEnqSource, spCollege, spDegree, spBoard, spContactType, spRelationType, spMedium;
    EditText etName, etDate, etRegNo, etMobile, etEmail, etGuardian, etGuardianContactNo, etAddress, etRemark;
    Context context;
    boolean regNoAG = true;
    LinearLayout layoutETRegNo, layoutTvRegNo;
    TextView tvAG, tvClear;
    MasterService masterService;
    /**
     * Colleges, degrees and universities backing their spinners; each prepare method inserts a
     * placeholder at index 0, so real entries start at index 1.
     */
    List<College> collegeList;
    List<Degree> degreeList;
    List<University> universityList;
    /**
     * Copied from the host activity's re-admission flag; when true, initComponents disables the
     * identity and contact fields.
     */
    Boolean isReRegisteration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The host must be a StudentRegistrationActivity, otherwise this cast throws
        // ClassCastException; onCreate runs before onCreateView, so the activity is available when
        // the form is built.
        registrationActivity = (StudentRegistrationActivity) getActivity();
        this.isReRegisteration = registrationActivity.isReAdmission;
    }

    @Override
    public boolean onNextButtonHandler() {
        // Any exception while copying the form is logged and the method returns false, so the
        // wizard stays on this step instead of crashing.
        boolean next = false;
        try {
            next = setFormDataToCommand();
        } catch (Exception e) {
            Log.e("RegStepOneFragment->", e.getMessage());
        }
        return next;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.student_reg_step_one_fragment, container, false);
        // initComponents must run first: setCommandDataToForm reads the adapters and spinner
        // visibility that it sets up.
        initComponents(rootView);
        setCommandDataToForm();
        return rootView;
    }

    public void showMessageDialog(String message) {
        // Builds a dialog for missing default data; the message gets the suffix " not available.
        // Please set default setting first." appended to the given text.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Default Data not available");
        builder.setMessage(message + " not available. Please set default setting first.")
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        messageDialog.dismiss();
                    }
                });
        messageDialog = builder.create();
        messageDialog.show();
        // The show listener recolours the positive and negative buttons with this app's colour
        // resources.
        messageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                messageDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));

                messageDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
    }

    private void initComponents(View rootView) {
        context = getContext();
        masterService = new MasterService(context);
        // Colleges are loaded per institution, using the institution id held by PrefHelper for
        // this context.
        collegeList = masterService.findAllColleges(PrefHelper.get(context).getInstId());

        // Degrees and universities come from the shared command rather than from MasterService.
        degreeList = registrationActivity.command.getStreams();
        universityList = registrationActivity.command.getUniversityList();

        spGender = (Spinner) rootView.findViewById(R.id.spGender);
        layoutETRegNo = (LinearLayout) rootView.findViewById(R.id.layoutETRegNo);
        layoutTvRegNo = (LinearLayout) rootView.findViewById(R.id.layoutTvRegNo);
        etDate = (EditText) rootView.findViewById(R.id.etDate);
        etRegNo = (EditText) rootView.findViewById(R.id.etRegNo);
        spDegree = (Spinner) rootView.findViewById(R.id.spDegree);
        spBoard = (Spinner) rootView.findViewById(R.id.spBoard);
        spRelationType = (Spinner) rootView.findViewById(R.id.spRelationType);
        spContactType = (Spinner) rootView.findViewById(R.id.spContactType);
        // The date picker is attached only when the non-editable flag is null or false; when it is
        // true, the field keeps today's date and cannot be changed by tapping.
        if (registrationActivity.command.getConfigEnqStdFormCommand().getRegDateNonEditable() == null || !registrationActivity.command.getConfigEnqStdFormCommand().getRegDateNonEditable()) {
            etDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With an enquiry date in the command, the picker gets the enquiry date
                        // and the current time, both in epoch milliseconds; if the date is empty
                        // or stringToDate throws, null takes the enquiry date's place.
                        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getEnquiryDate())) {
                            Date enquiryDate = DateUtility.stringToDate(registrationActivity.command.getStudentRegCommand().getEnquiryDate());
                            TimeUtility.openDatePicker(etDate, context, enquiryDate.getTime(), new Date().getTime());
                        } else {
                            TimeUtility.openDatePicker(etDate, context, null, new Date().getTime());
                        }
                    } catch (Exception e) {
                        TimeUtility.openDatePicker(etDate, context, null, new Date().getTime());
                    }
                }
            });
        }
        // Runs every time the view is built, so the field shows today's date; setCommandDataToForm
        // does not restore a stored registration date.
        etDate.setText(DateUtility.dateToString(new Date()));

        if (registrationActivity.command.getStudentRegCommand().getRegistrationNo().equals("-2")) {
            regNoAG = true;
            layoutETRegNo.setVisibility(View.GONE);
            layoutTvRegNo.setVisibility(View.VISIBLE);
        } else {
            layoutETRegNo.setVisibility(View.VISIBLE);
            layoutTvRegNo.setVisibility(View.GONE);
            regNoAG = false;
        }

        tvAG = (TextView) rootView.findViewById(R.id.tvAG);
        tvClear = (TextView) rootView.findViewById(R.id.tvClear);
        // One listener serves both links and dispatches on the clicked view's id.
        tvAG.setOnClickListener(new CustomOnClickListener());
        tvClear.setOnClickListener(new CustomOnClickListener());

        // The gender spinner uses its own adapter so each row can show an icon next to the label.
        CustomAdapterGender adapterGender = new CustomAdapterGender(context, context.getResources().getStringArray(R.array.arrGenderSingle));
        spGender.setAdapter(adapterGender);

        // A placeholder source named "Select Enquiry Source" goes at index 0; setFormDataToCommand
        // recognises it by that exact name and then does not set referredBy.
        EnquirySource enquirySource = new EnquirySource();
        enquirySource.setName("Select Enquiry Source");
        enquirySourceList = masterService.findAllEnquirySources(PrefHelper.get(context).getInstId());
        enquirySourceList.add(0, enquirySource);
        spEnqSource = (Spinner) rootView.findViewById(R.id.spEnqSource);
        ArrayAdapter enqSourceAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, enquirySourceList);
        spEnqSource.setAdapter(enqSourceAdapter);

        spCollege = (Spinner) rootView.findViewById(R.id.spCollege);
        // When the configuration hides the college, the spinner is removed and the default college
        // id is parsed into the command, so a non-numeric default id throws NumberFormatException
        // here; with no configuration, or the flag null or false, the spinner is filled instead.
        if (registrationActivity.command.getConfigEnqStdFormCommand() != null) {
            if (registrationActivity.command.getConfigEnqStdFormCommand().getHideCollege() != null && registrationActivity.command.getConfigEnqStdFormCommand().getHideCollege()) {
                spCollege.setVisibility(View.GONE);
                registrationActivity.command.getStudentRegCommand().setCollegeId(Integer.parseInt(registrationActivity.command.getConfigEnqStdFormCommand().getDefCollegeId()));
            } else {
                prepareCollegeSpinner();
            }
        } else {
            prepareCollegeSpinner();
        }

        // Same rule for degree: hidden means the default degree id is written to the command's
        // stream and the spinner is never filled.
        if(registrationActivity.command.getConfigEnqStdFormCommand() != null){
            if(registrationActivity.command.getConfigEnqStdFormCommand().getHideDegree() != null && registrationActivity.command.getConfigEnqStdFormCommand().getHideDegree()){
                spDegree.setVisibility(View.GONE);
                registrationActivity.command.getStudentRegCommand().setStream(Integer.parseInt(registrationActivity.command.getConfigEnqStdFormCommand().getDefDegreeId()));
            }else{
                prepareDegreeSpinner();
            }
        }else{
            prepareDegreeSpinner();
        }

        // Same rule for university, shown in the spBoard spinner; hidden means the default
        // university id goes straight into the command.
        if(registrationActivity.command.getConfigEnqStdFormCommand() != null){
            if(registrationActivity.command.getConfigEnqStdFormCommand().getHideUniversity() != null && registrationActivity.command.getConfigEnqStdFormCommand().getHideUniversity()){
                spBoard.setVisibility(View.GONE);
                registrationActivity.command.getStudentRegCommand().setUniversityId(Integer.parseInt(registrationActivity.command.getConfigEnqStdFormCommand().getDefUniversityId()));
            }else{
                prepareUniversitySpinner();
            }
        }else{
            prepareUniversitySpinner();
        }

        spMedium = (Spinner) rootView.findViewById(R.id.spMedium);
        // Same rule for medium, except that the default is stored as text and not parsed as a
        // number.
        if(registrationActivity.command.getConfigEnqStdFormCommand() != null){
            if(registrationActivity.command.getConfigEnqStdFormCommand().getHideMedium() != null && registrationActivity.command.getConfigEnqStdFormCommand().getHideMedium()){
                spMedium.setVisibility(View.GONE);
                registrationActivity.command.getStudentRegCommand().setMedium(registrationActivity.command.getConfigEnqStdFormCommand().getDefMedium());
            }else{
                prepareMediumSpinner();
            }
        }else{
            prepareMediumSpinner();
        }

        // Contact types come from the command; validateContactNo treats the first entry as mobile
        // and the second as landline.
        List<String> contactNoTypes = registrationActivity.command.getContactNoTypes();
        ArrayAdapter adapterContactNoType = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, contactNoTypes);
        spContactType.setAdapter(adapterContactNoType);

        // Relation spinner entries are the Relation enum constants in declaration order; the
        // command stores a relation by its getName value.
        ArrayAdapter adapterRelationType = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, Relation.values());
        spRelationType.setAdapter(adapterRelationType);

        etName = (EditText) rootView.findViewById(R.id.etName);
        spContactType = (Spinner) rootView.findViewById(R.id.spContactType);
        etMobile = (EditText) rootView.findViewById(R.id.etMobile);
        etEmail = (EditText) rootView.findViewById(R.id.etEmail);
        TextInputLayout tiEmail = (TextInputLayout) rootView.findViewById(R.id.tiEmail);
        etGuardian = (EditText) rootView.findViewById(R.id.etGuardianName);
        etGuardianContactNo = (EditText) rootView.findViewById(R.id.etGuardianNo);
        spEnqSource = (Spinner) rootView.findViewById(R.id.spEnqSource);
        etAddress = (EditText) rootView.findViewById(R.id.etAddress);
        etRemark = (EditText) rootView.findViewById(R.id.etRemark);

        // Losing focus on name, mobile or email runs that field's validator at once, which also
        // writes the valid value into the command.
        etMobile.setOnFocusChangeListener(new MyOnFocusChangeListener());
        etName.setOnFocusChangeListener(new MyOnFocusChangeListener());
        etEmail.setOnFocusChangeListener(new MyOnFocusChangeListener());

        // For re-registration the existing identity, contact and source details are shown but
        // locked; the registration number, date, college, degree, board, medium and remark fields
        // stay editable.
        if (isReRegisteration) {
            etName.setEnabled(false);
            spContactType.setEnabled(false);
            etMobile.setEnabled(false);
            etEmail.setEnabled(false);
            spRelationType.setEnabled(false);
            etGuardian.setEnabled(false);
            etGuardianContactNo.setEnabled(false);
            spEnqSource.setEnabled(false);
            etAddress.setEnabled(false);
            spGender.setEnabled(false);
        }
        spContactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking another contact type clears a stale error on a non-empty mobile field;
                // the number is checked against the new type only when validated again.
                if (StringUtility.isNotEmpty(etMobile.getText().toString())) {
                    etMobile.setError(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void prepareCollegeSpinner(){
        // The placeholder is recognised later by its short name "School/College", so that text
        // must match the check in validateCollege.
        College college = new College();
        college.setShortName("School/College");
        college.setName("");
        collegeList.add(0, college);
        ArrayAdapter collegeAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, collegeList);
        spCollege.setAdapter(collegeAdapter);
        // A configured default college is preselected; the position is searched in the list with
        // the placeholder already inserted, so it matches the adapter, and an unknown id gives -1.
        if(StringUtility.isNotEmpty(registrationActivity.command.getConfigEnqStdFormCommand().getDefCollegeId())){
            Integer collegeId = Integer.parseInt(registrationActivity.command.getConfigEnqStdFormCommand().getDefCollegeId());
            spCollege.setSelection(getSelectedCollegePosition(collegeId, collegeList));
        }
    }

    public void prepareDegreeSpinner(){
        Degree degree = new Degree();
        degree.setName("Degree");
        // Placeholder named "Degree" at index 0, matched by name in validateDegree; the default
        // degree id is then looked up the same way as the college.
        degreeList.add(0, degree);
        ArrayAdapter degreeAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, degreeList);
        spDegree.setAdapter(degreeAdapter);
        if(StringUtility.isNotEmpty(registrationActivity.command.getConfigEnqStdFormCommand().getDefDegreeId())){
            Integer degreeId = Integer.parseInt(registrationActivity.command.getConfigEnqStdFormCommand().getDefDegreeId());
            spDegree.setSelection(getSelectedDegreePosition(degreeId, degreeList));
        }
    }

    public void prepareUniversitySpinner(){
        University university = new University();
        university.setName("University");
        // Placeholder named "University" at index 0, matched by name in validateBoard.
        universityList.add(0, university);
        ArrayAdapter universityAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, universityList);
        spBoard.setAdapter(universityAdapter);
        if(StringUtility.isNotEmpty(registrationActivity.command.getConfigEnqStdFormCommand().getDefUniversityId())){
            Integer universityId = Integer.parseInt(registrationActivity.command.getConfigEnqStdFormCommand().getDefUniversityId());
            spBoard.setSelection(getSelectedUniversityPosition(universityId, universityList));
        }
    }

    public void prepareMediumSpinner(){
        // The medium list is reloaded per institution and a "Medium" label is inserted at index 0;
        // a default medium is found by exact string match.
        mediums = masterService.findAllMediums(PrefHelper.get(context).getInstId());
        mediums.add(0, "Medium");
        ArrayAdapter mediumAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, mediums);
        spMedium.setAdapter(mediumAdapter);
        if(StringUtility.isNotEmpty(registrationActivity.command.getConfigEnqStdFormCommand().getDefMedium())){
            String mediumName = registrationActivity.command.getConfigEnqStdFormCommand().getDefMedium();
            spMedium.setSelection(getSelectedMediumPosition(mediumName, mediums));
        }
    }


    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvAG:
                    onAutoGenerated();
                    break;
                case R.id.tvClear:
                    onClear();
                    break;
            }
        }
    }

    public void onClear() {
        // Only switches the layout to typed entry; the command keeps its old number until
        // setFormDataToCommand copies the typed text.
        regNoAG = false;
        layoutETRegNo.setVisibility(View.VISIBLE);
        layoutTvRegNo.setVisibility(View.GONE);
    }

    public void onAutoGenerated() {
        regNoAG = true;
        // Writes "-2" at once, so this choice survives a rebuild of the view, where initComponents
        // checks for that value.
        registrationActivity.command.getStudentRegCommand().setRegistrationNo("-2");
        layoutETRegNo.setVisibility(View.GONE);
        layoutTvRegNo.setVisibility(View.VISIBLE);
    }

    /**
     * Runs every check even after one fails, so all field errors appear together; valid collects
     * the result and next is decided only at the relation check.
     */
    public boolean setFormDataToCommand() {
        boolean next = false;
        boolean valid = true;
        if (!regNoAG) { /*registration Number (not Auto Generated)*/
            if (StringUtility.isEmpty(etRegNo.getText().toString())) {
                valid = false;
                etRegNo.setError("Required");
            } else if (!ValidationUtil.isSpecialSymbolIn(etRegNo.getText().toString())) {
                // A typed number is accepted only when isSpecialSymbolIn reports false; an empty
                // or rejected number sets an error and leaves the command's value unchanged.
                registrationActivity.command.getStudentRegCommand().setRegistrationNo(etRegNo.getText().toString());
                valid = true;
                etRegNo.setError(null);
            } else {
                etRegNo.setError("Special symbol/character not allowed");
                valid = false;
            }
        }

        /*Registration Date*/
        if (StringUtility.isEmpty(etDate.getText().toString())) {
            valid = false;
            etDate.setError("Reg. Date Required");
        } else {
            // A non-empty date is copied as text; the date helpers define its format.
            etDate.setError(null);
            registrationActivity.command.getStudentRegCommand().setRegistrationDate(etDate.getText().toString());
        }

        //Validate Name
        String name = etName.getText().toString();
        // Empty names fail; otherwise the text is split at the last space.
        if (StringUtility.isEmpty(name)) {
            valid = false;
            etName.setError("Required");
        } else {
            if (name.contains(" ")) {
                // Example: "First Middle Last" gives first name "First Middle" and last name
                // "Last"; a single word sets only the first name and leaves any earlier last name
                // in the command unchanged.
                registrationActivity.command.getStudentRegCommand().setFirstName(name.substring(0, name.lastIndexOf(" ")).trim());
                registrationActivity.command.getStudentRegCommand().setLastName(name.substring(name.lastIndexOf(" ")).trim());
            } else {
                registrationActivity.command.getStudentRegCommand().setFirstName(name);
            }
            etName.setError(null);
        }

        // The selected contact type is stored before the number is checked, so it is set even when
        // the number fails.
        registrationActivity.command.getStudentRegCommand().setContactNoType((String) spContactType.getSelectedItem());
        //validate contact no.
        if (StringUtility.isNotEmpty(etMobile.getText().toString())) {
            // validateContactNo sets its own error text, so the failure branch here only marks the
            // form invalid.
            if (validateContactNo()) {
                registrationActivity.command.getStudentRegCommand().setMobileNo(etMobile.getText().toString());
                etMobile.setError(null);
            } else {
                valid = false;
            }
        } else {
            etMobile.setError("Required");
            valid = false;
        }

        //Checking Is Email Valid
        if (etEmail.getVisibility() == View.VISIBLE) {
            // Email is checked only while the field is visible; a non-empty value must pass
            // ValidationUtil.email.
            if (StringUtility.isNotEmpty(etEmail.getText().toString())) {
                if (ValidationUtil.email(etEmail.getText().toString())) {
                    registrationActivity.command.getStudentRegCommand().setEmail(etEmail.getText().toString());
                    etEmail.setError(null);
                } else {
                    valid = false;
                    etEmail.setError("Email is not valid");
                }
            } else {
                /*If Email not required*/
                Boolean isEmailNotRequired = registrationActivity.command.getConfigEnqStdFormCommand().getEmailNotRequired();
                // An empty email passes only when the configuration's email-not-required flag is
                // true; a null flag counts as required.
                if (isEmailNotRequired != null && isEmailNotRequired) {
                    etEmail.setError(null);
                } else {
                    valid = false;
                    etEmail.setError("Required");
                }
            }
        }

        // "Gen.." is the text compared to detect that no gender was chosen; the spinner is tinted
        // and a toast asks for a choice.
        if (((String) spGender.getSelectedItem()).equalsIgnoreCase("Gen..")) {
            valid = false;
            spGender.setBackgroundColor(getResources().getColor(R.color.list_thumbnail_bg));
            Toast.makeText(context, "Select gender then save", Toast.LENGTH_LONG).show();
        }

        // Each selection check runs when there is no configuration, the hide flag is null or it is
        // false; a true flag skips the check because initComponents already stored the default id.
        if (registrationActivity.command.getConfigEnqStdFormCommand() == null || registrationActivity.command.getConfigEnqStdFormCommand().getHideCollege() == null) {
            valid = validateCollege(valid);
        } else if (registrationActivity.command.getConfigEnqStdFormCommand().getHideCollege() == false) {
            valid = validateCollege(valid);
        }

        if (registrationActivity.command.getConfigEnqStdFormCommand() == null || registrationActivity.command.getConfigEnqStdFormCommand().getHideDegree() == null) {
            valid = validateDegree(valid);
        } else if (registrationActivity.command.getConfigEnqStdFormCommand().getHideDegree() == false) {
            valid = validateDegree(valid);
        }

        if (registrationActivity.command.getConfigEnqStdFormCommand() == null || registrationActivity.command.getConfigEnqStdFormCommand().getHideUniversity() == null) {
            valid = validateBoard(valid);
        } else if (registrationActivity.command.getConfigEnqStdFormCommand().getHideUniversity() == false) {
            valid = validateBoard(valid);
        }

        if (registrationActivity.command.getConfigEnqStdFormCommand() == null || registrationActivity.command.getConfigEnqStdFormCommand().getHideMedium() == null) {
            valid = validateMedium(valid);
        } else if (registrationActivity.command.getConfigEnqStdFormCommand().getHideMedium() == false) {
            valid = validateMedium(valid);
        }

        // The source is optional; only a real entry, not the placeholder, is stored as referredBy.
        if (spEnqSource.getSelectedItem() != null && !((EnquirySource) spEnqSource.getSelectedItem()).getName().equals("Select Enquiry Source")) {
            EnquirySource enquirySource = (EnquirySource) spEnqSource.getSelectedItem();
            registrationActivity.command.getStudentRegCommand().setReferedBy(enquirySource.getName());
        }

        // Address, remark and guardian name are optional and copied only when non-empty, so
        // clearing a field keeps whatever value the command held before.
        if (StringUtility.isNotEmpty(etAddress.getText().toString())) {
            registrationActivity.command.getStudentRegCommand().setAddress(etAddress.getText().toString());
        }

        if (StringUtility.isNotEmpty(etRemark.getText().toString())) {
            registrationActivity.command.getStudentRegCommand().setStudentRegRemark(etRemark.getText().toString());
        }

        if (StringUtility.isNotEmpty(etGuardian.getText().toString())) {
            registrationActivity.command.getStudentRegCommand().setContactPersonName(etGuardian.getText().toString());
        }

        if (StringUtility.isNotEmpty(etGuardianContactNo.getText().toString())) {
            // A guardian number is optional, but when given it must pass the mobile rule or the
            // form is invalid.
            if (ValidationUtil.mobile(etGuardianContactNo.getText().toString())) {
                registrationActivity.command.getStudentRegCommand().setContactPersonNo(etGuardianContactNo.getText().toString());
            } else {
                valid = false;
                etGuardianContactNo.setError("Contact number is not valid.");
            }
        }

        // next takes the accumulated valid value only when a relation is selected; with no
        // selection the step never advances.
        if (spRelationType.getSelectedItem() != null) {
            Relation relation = (Relation) spRelationType.getSelectedItem();
            registrationActivity.command.getStudentRegCommand().setRelationWith(relation.getName());
            next = valid;
        } else {
            TextView errorText = (TextView) spRelationType.getSelectedView();
            errorText.setError("Required");
            next = false;
        }

        /*Set Gender in string*/
        if (spGender.getSelectedItem().toString().equals("O")) {
            // The spinner's one-letter codes are stored as full words; any value other than O or
            // F, including the placeholder, becomes "Male".
            registrationActivity.command.getStudentRegCommand().setGender("Other");
        } else if (spGender.getSelectedItem().toString().equals("F")) {
            registrationActivity.command.getStudentRegCommand().setGender("Female");
        } else {
            registrationActivity.command.getStudentRegCommand().setGender("Male");
        }
        /*Set Contact type in string*/
        registrationActivity.command.getStudentRegCommand().setContactNoType(spContactType.getSelectedItem().toString());
        // Returns the combined result: true only if every check above passed and a relation was
        // chosen.
        return next;
    }

    /**
     * Called on focus loss; like setFormDataToCommand it splits the name at the last space and
     * writes both parts into the command immediately.
     */
    public boolean validateName() {
        boolean valid = false;
        //Validate Name
        String name = etName.getText().toString();
        if (StringUtility.isNotEmpty(name)) {
            if (name.contains(" ")) {
                registrationActivity.command.getStudentRegCommand().setFirstName(name.substring(0, name.lastIndexOf(" ")).trim());
                registrationActivity.command.getStudentRegCommand().setLastName(name.substring(name.lastIndexOf(" ")).trim());
            } else {
                registrationActivity.command.getStudentRegCommand().setFirstName(name);
            }
            valid = true;
        } else {
            valid = false;
            etName.setError("Required");
        }
        return valid;
    }

    /**
     * Focus-loss check for email: a valid address is written to the command, and an empty one is
     * accepted only when the configuration marks email as not required.
     */
    public boolean validateEmail() {
        boolean valid = false;
        if (StringUtility.isNotEmpty(etEmail.getText().toString())) {
            if (ValidationUtil.email(etEmail.getText().toString())) {
                registrationActivity.command.getStudentRegCommand().setEmail(etEmail.getText().toString());
                valid = true;
            } else {
                etEmail.setError("Email is not valid");
                valid = false;
            }
        } else {
            Boolean isEmailNotRequired = registrationActivity.command.getConfigEnqStdFormCommand().getEmailNotRequired();
            if (isEmailNotRequired != null && isEmailNotRequired) {
                valid = true;
            } else {
                etEmail.setError("Required");
                valid = false;
            }
        }
        return valid;
    }

    public boolean validateContactNo() {
        boolean valid = true;
        // The first configured contact type is checked with the mobile rule and the second with
        // the landline rule; any other type is accepted with no check, and valid stays true.
        if (spContactType.getSelectedItem().toString().equals(registrationActivity.command.getContactNoTypes().get(0))) {
            if (ValidationUtil.mobile(etMobile.getText().toString())) {
                valid = true;
                etMobile.setError(null);
            } else {
                valid = false;
                etMobile.setError("Mobile number not valid.");
            }
        } else if (spContactType.getSelectedItem().toString().equals(registrationActivity.command.getContactNoTypes().get(1))) {
            if (ValidationUtil.landline(etMobile.getText().toString())) {
                valid = true;
                etMobile.setError(null);
            } else {
                valid = false;
                etMobile.setError("Mobile number not validate.");
            }
        }
        return valid;
    }

    public boolean validateCollege(boolean valid) {
        // The placeholder is recognised by its "School/College" short name; only a real college
        // has its id copied into the command.
        TextView errorText = (TextView) spCollege.getSelectedView();
        if (spCollege.getSelectedItem() == null) {
            errorText.setError("Required");
            valid = false;
        } else {
            College college = (College) spCollege.getSelectedItem();
            if (college.getShortName().equals("School/College")) {
                errorText.setError("Required");
                valid = false;
            } else {
                registrationActivity.command.getStudentRegCommand().setCollegeId(college.getCollegeId());
                errorText.setError(null);
            }
        }
        return valid;
    }

    /**
     * Same pattern as validateCollege, matching the "Degree" placeholder by name and storing the
     * degree id as the command's stream.
     */
    public boolean validateDegree(boolean valid){
        TextView errorText = (TextView) spDegree.getSelectedView();
        if (spDegree.getSelectedItem() == null) {
            errorText.setError("Required");
            valid = false;
        } else {
            Degree degree = (Degree) spDegree.getSelectedItem();
            if (degree.getName().equals("Degree")) {
                errorText.setError("Required");
                valid = false;
            } else {
                registrationActivity.command.getStudentRegCommand().setStream(degree.getDegreeId());
                errorText.setError(null);
            }
        }
        return valid;
    }

    /**
     * Checks the board spinner against the "University" placeholder and stores the chosen
     * university id.
     */
    public boolean validateBoard(boolean valid){
        if (spBoard.getSelectedItem() == null) {
            TextView errorText = (TextView) spBoard.getSelectedView();
            errorText.setError("Required");
            valid = false;
        } else {
            University university = (University) spBoard.getSelectedItem();
            if (university.getName().equals("University")) {
                TextView errorText = (TextView) spBoard.getSelectedView();
                errorText.setError("Required");
                valid = false;
            } else {
                registrationActivity.command.getStudentRegCommand().setUniversityId(university.getUniversityId());
            }
        }
        return valid;
    }

    /**
     * The medium is stored as the chosen text; the "Medium" placeholder counts as no selection.
     */
    public boolean validateMedium(boolean valid){
        if (spMedium.getSelectedItem() == null) {
            TextView errorText = (TextView) spMedium.getSelectedView();
            errorText.setError("Required");
            valid = false;
        } else {
            String medium = (String) spMedium.getSelectedItem();
            if (medium.equals("Medium")) {
                TextView errorText = (TextView) spMedium.getSelectedView();
                errorText.setError("Required");
                valid = false;
            } else {
                registrationActivity.command.getStudentRegCommand().setMedium(medium);
            }
        }
        return valid;
    }

    class CustomAdapterGender extends ArrayAdapter<String> {

        private final Context context;
        private final String[] items;

        public CustomAdapterGender(Context context, String[] values) {
            // Passes -1 as the layout resource because getView inflates its own row layout.
            super(context, -1, values);
            this.context = context;
            this.items = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.gender_spinner_item_layout, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.label);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.gender_icon);
            textView.setText(items[position]);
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
            // Same for Drop Down View
            return getView(position, convertView, parent);
        }
    }

    /**
     * Linear search returning the first index whose college id equals the given id, or -1 for a
     * null list or no match; the other position helpers follow the same rule.
     */
    public Integer getSelectedCollegePosition(Integer collegeId, List<College> colleges) {
        if (colleges != null) {
            for (int i = 0; i < colleges.size(); i++) {
                if (collegeId.equals(colleges.get(i).getCollegeId())) {
                    return i;
                }
            }
        }
        return -1;
    }
    public Integer getSelectedDegreePosition(Integer degreeId, List<Degree> degrees) {
        if (degrees != null) {
            for (int i = 0; i < degrees.size(); i++) {
                if (degreeId.equals(degrees.get(i).getDegreeId())) {
                    return i;
                }
            }
        }
        return -1;
    }
    public Integer getSelectedUniversityPosition(Integer universityId, List<University> universities) {
        if (universities != null) {
            for (int i = 0; i < universities.size(); i++) {
                if (universityId.equals(universities.get(i).getUniversityId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public Integer getSelectedMediumPosition(String medium, List<String> mediums) {
        if (mediums != null) {
            for (int i = 0; i < mediums.size(); i++) {
                if (medium.equals(mediums.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Unlike the medium search, enquiry source names are compared ignoring case.
     */
    public Integer getSelectedEnquirySourcePosition(String enquirySource, List<EnquirySource> enquirySources) {
        if (enquirySources != null) {
            for (int i = 0; i < enquirySources.size(); i++) {
                if (enquirySource.equalsIgnoreCase(enquirySources.get(i).getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setCommandDataToForm() {
        // Restores the name as first and last joined by a space; with no last name this leaves a
        // trailing space, which setFormDataToCommand splits into first name "First" and an empty
        // last name.
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getFirstName())) {
            String firstName  = registrationActivity.command.getStudentRegCommand().getFirstName().trim();
            String lastName  = registrationActivity.command.getStudentRegCommand().getLastName();
            lastName = StringUtility.isNotEmpty(lastName) ? lastName.trim() : "";
            etName.setText(firstName + " " + lastName);
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getEmail())) {
            etEmail.setText(registrationActivity.command.getStudentRegCommand().getEmail());
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getMobileNo())) {
            etMobile.setText(registrationActivity.command.getStudentRegCommand().getMobileNo());
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getContactNoType())) {
            // The stored contact type is found by ArrayAdapter.getPosition, which returns -1 when
            // the text is not in the list.
            int position = ((ArrayAdapter)spContactType.getAdapter()).getPosition(registrationActivity.command.getStudentRegCommand().getContactNoType());
            spContactType.setSelection(position);
        }
        // Selections are restored only for visible spinners, since hidden ones have no adapter and
        // their values came from configuration defaults.
        if (registrationActivity.command.getStudentRegCommand().getCollegeId() != null && spCollege.getVisibility() == View.VISIBLE) {
            spCollege.setSelection(getSelectedCollegePosition(registrationActivity.command.getStudentRegCommand().getCollegeId(), collegeList));
        }
        if (registrationActivity.command.getStudentRegCommand().getStream() != null && spDegree.getVisibility() == View.VISIBLE) {
            spDegree.setSelection(getSelectedDegreePosition(registrationActivity.command.getStudentRegCommand().getStream(), degreeList));
        }
        if(registrationActivity.command.getStudentRegCommand().getUniversityId() != null && spBoard.getVisibility() == View.VISIBLE){
            spBoard.setSelection(getSelectedUniversityPosition(registrationActivity.command.getStudentRegCommand().getUniversityId(), universityList));
        }
        // The stored referredBy name is matched against the enquiry sources ignoring case.
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getReferedBy())) {
            spEnqSource.setSelection(getSelectedEnquirySourcePosition(registrationActivity.command.getStudentRegCommand().getReferedBy(), enquirySourceList));
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getAddress())) {
            etAddress.setText(registrationActivity.command.getStudentRegCommand().getAddress());
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getStudentRegRemark())) {
            etRemark.setText(registrationActivity.command.getStudentRegCommand().getStudentRegRemark());
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getContactPersonName())) {
            etGuardian.setText(registrationActivity.command.getStudentRegCommand().getContactPersonName());
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getContactPersonNo())) {
            etGuardianContactNo.setText(registrationActivity.command.getStudentRegCommand().getContactPersonNo());
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getRelationWith())) {
            int position = -1;
            // The loop has no break, so with duplicate names the last match wins; the selection
            // changes only when some relation matches.
            for (int i = 0; i < spRelationType.getAdapter().getCount(); i++) {
                if (((Relation) spRelationType.getAdapter().getItem(i)).getName().equals(registrationActivity.command.getStudentRegCommand().getRelationWith())) {
                    position = i;
                }
            }
            if (position >= 0) {
                spRelationType.setSelection(position);
            }
        }
        // Full gender words stored by setFormDataToCommand are turned back into the O, F or M
        // codes in the command, so the adapter can find them by text.
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getGender())) {
            if (registrationActivity.command.getStudentRegCommand().getGender().equals("Other")) {
                registrationActivity.command.getStudentRegCommand().setGender("O");
            } else if (registrationActivity.command.getStudentRegCommand().getGender().equals("Female")) {
                registrationActivity.command.getStudentRegCommand().setGender("F");
            } else if (registrationActivity.command.getStudentRegCommand().getGender().equals("Male")) {
                registrationActivity.command.getStudentRegCommand().setGender("M");
            }
        }
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getGender())) {
            int position = ((ArrayAdapter)spGender.getAdapter()).getPosition(registrationActivity.command.getStudentRegCommand().getGender());
            spGender.setSelection(position);
        }
        // Medium is restored by exact text match within the visible spinner's adapter.
        if (StringUtility.isNotEmpty(registrationActivity.command.getStudentRegCommand().getMedium()) && spMedium.getVisibility() == View.VISIBLE) {
            int position = ((ArrayAdapter)spMedium.getAdapter()).getPosition(registrationActivity.command.getStudentRegCommand().getMedium());
            spMedium.setSelection(position);
        }
    }

    class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
            // Validators run only when a field loses focus, not when it gains it; unknown view ids
            // are ignored.
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.etName:
                        validateName();
                        break;
                    case R.id.etMobile:
                        validateContactNo();
                        break;
                    case R.id.etEmail:
                        validateEmail();
                        break;
                }
            }
        }
    }

}
