/*
 * Lets the user pick one batch from a searchable dialog, downloads that batch's weekly schedule
 * and its degree-wise subjects from REST endpoints, and renders the days and lectures below two
 * date fields. All of this state lives in the ScheduleFormRestCommand taken from the fragment
 * arguments. Background tasks and click handlers change that object in place, and
 * prepareViewByData redraws the view from it. Choosing a new batch clears the command, runs
 * GetScheduleCommandAsyncTask, then GetDegreeWiseSubjects, and only then redraws. Saving checks
 * the two dates and then calls the host BatchScheduleFormActivity.
 */
package net.selsavan.eisdigital.att.schedule;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selsavan.attendance.dto.ScheduleFormRestCommand;
import com.selsavan.base.hib.Schedule;
import com.selsavan.emp.hib.Batchlecturescheduleweekly;
import com.selsavan.onlinetest.dto.DegreeWiseSubjectDTO;
import com.selsavan.onlinetest.hib.Otsubject;
import com.selsavan.stud.enums.BatchStatus;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.TimeUtility;

import static net.selsavan.eisdigital.util.StringUtility.isEmpty;
import static net.selsavan.eisdigital.util.StringUtility.isNotEmpty;

public class FragmentScheduleForm extends Fragment {

    Spinner spBatch;
    EditText etDateFrom, etDateTo;
    /**
     * Radio button checked most recently, kept so that checking a different row can uncheck it.
     * This makes the batch list single-select.
     */
    RadioButton lastSelectedRadioButton;
    ListView listView;
    AlertDialog batchDialog;
    List<Batch> batches;
    ArrayAdapter adapterBatch;
    TextView tvSelectedDays;
    LinearLayout layoutScheduleDays;
    MasterService masterService;
    /**
     * Subject lists per degree, used to resolve lecture subject names. The list is emptied and
     * refilled in place rather than replaced.
     */
    List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOS;
    Button btnSelectBatch;
    private String batchButtonTextDefault = "Select Batch : Tap here";
    private String buttonText = batchButtonTextDefault;
    /**
     * Holds at most one batch, because handleBatchItemCheckUncheck clears it before each add.
     */
    Vector<Batch> selectedBatches = new Vector<>();
    /**
     * Source list for the batch dialog: either a list passed in or batches read from the local
     * store.
     */
    List<Batch> batchList;
    /**
     * One loading/result dialog shared by every background task, so a chained task reuses the same
     * dialog.
     */
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Form state from the arguments. It carries the batch id, the dates and the schedules, and the
     * handlers below read and write it.
     */
    ScheduleFormRestCommand command;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_batch_schedule_form, container, false);

        customDialogWithMsg = new CustomDialogWithMsg(getContext(), false);

        // Expects the argument bundle to carry these three serializable keys. The casts are
        // unchecked, so a wrong type fails only when an element is used.
        batches = (List<Batch>) getArguments().getSerializable("batches");
        command = (ScheduleFormRestCommand) getArguments().getSerializable("command");
        degreeWiseSubjectDTOS = (List<DegreeWiseSubjectDTO>) getArguments().getSerializable("degreeWiseSubjects");

        etDateFrom = view.findViewById(R.id.etDateFrom);
        etDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker starting at the current time that writes the chosen date into the
                // field.
                TimeUtility.openDatePicker(etDateFrom, getContext(), new Date().getTime(), null);
            }
        });
        etDateTo = view.findViewById(R.id.etDateTo);
        etDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(etDateTo, getContext(), new Date().getTime(), null);
            }
        });

        btnSelectBatch = view.findViewById(R.id.btnSelectBatch);
        btnSelectBatch.setText(buttonText);
        masterService = new MasterService(getContext());
        btnSelectBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectBatch();
            }
        });

        tvSelectedDays = view.findViewById(R.id.tvSelectedDays);
        layoutScheduleDays = view.findViewById(R.id.layoutScheduleDays);

        Button btnSaveSchedule = view.findViewById(R.id.btnSaveSchedule);

        // Builds the batch dialog now from locally stored batches, so onSelectBatch has a dialog
        // to show when the button is tapped.
        prepareBatchSelectionDialog(null);

        btnSaveSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, and each return stops at the first empty one, so
                // only one "Required" error appears at a time.
                if (isEmpty(etDateFrom.getText().toString())) {
                    etDateFrom.setError("Required");
                    return;
                } else {
                    etDateFrom.setError(null);
                }
                if (isEmpty(etDateTo.getText().toString())) {
                    etDateTo.setError("Required");
                    return;
                } else {
                    etDateTo.setError(null);
                }

                // The dates are copied into the command before comparing, because the comparison
                // below reads them back from the command.
                command.setDateFrom(etDateFrom.getText().toString());
                command.setDateTo(etDateTo.getText().toString());

                // A result containing "After" means From falls later than To. For example, From
                // after To marks both fields, and nothing is saved.
                if (DateUtility.compareTwoDate(command.getDateFrom(), command.getDateTo()).contains("After")) {
                    etDateFrom.setError("Date From must less than Date To");
                    etDateTo.setError("Date To must greater than Date From");
                } else {
                    // Assumes the host is BatchScheduleFormActivity; any other activity makes this
                    // cast throw.
                    BatchScheduleFormActivity activity = (BatchScheduleFormActivity) getActivity();
                    activity.saveSchedule();
                }
            }
        });
        return view;
    }

    /**
     * Called when the page visibility changes. It refreshes from the command only once
     * onCreateView has assigned it.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (command != null) {
            prepareViewByData();
        }
    }

    /**
     * Redraws the dates, the day summary and the day rows from the command. The isAdded check
     * skips work while the fragment is detached.
     */
    public void prepareViewByData() {
        if (isAdded()) {
            etDateFrom.setText(command.getDateFrom());
            etDateTo.setText(command.getDateTo());

            setSelectedDays();
            addDaysScheduleView();
        }
    }

    /**
     * Puts a placeholder batch at index 0 only if one is not already first, so repeated calls add
     * it once. Needs a non-empty list when the list is present.
     */
    private void prepareBatchSpinner() {
        // Add select batch option
        if (batches != null) {
            if (!batches.get(0).getBatchName().equals("--- SELECT BATCH ---")) {
                Batch batch = new Batch();
                batch.setBatchName("--- SELECT BATCH ---");
                batches.add(0, batch);
            }
        }
        // The adapter is created once and reused on later calls.
        if (adapterBatch == null) {
            adapterBatch = new ArrayAdapter<Batch>(getContext(), android.R.layout.simple_spinner_dropdown_item, batches);
        }
        spBatch.setAdapter(adapterBatch);
        spBatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                removeAllBatchRelatedData();
                Batch batch = batches.get(position);
                if (command.getBatchId() == null || !command.getBatchId().equals(batch.getBatchId())) {
                    if (!batch.getBatchName().equals("--- SELECT BATCH ---")) {
                        command.setBatchId(batch.getBatchId());
                        new GetScheduleCommandAsyncTask(command.getBatchId()).execute();
                    } else {
                        command.setBatchId(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Empties the dates, schedules and subject lists in place, then redraws so the previous
     * batch's days disappear. Any other holder of these list objects sees them emptied too.
     */
    private void removeAllBatchRelatedData() {
        command.setDateFrom("");
        command.setDateTo("");
        if (!command.getSchedules().isEmpty()) {
            command.getSchedules().removeAll(command.getSchedules());
        }
        if (degreeWiseSubjectDTOS != null) {
            if (!degreeWiseSubjectDTOS.isEmpty()) {
                degreeWiseSubjectDTOS.removeAll(degreeWiseSubjectDTOS);
            }
        }

        prepareViewByData();
    }

    /**
     * Builds a summary such as "Mon, Wed" by prefixing each day with ", " to get ", Mon, Wed",
     * then dropping the first two characters.
     */
    private void setSelectedDays() {
        if (!command.getSchedules().isEmpty()) {
            String daysSelected = "";
            for (Schedule schedule : command.getSchedules()) {
                daysSelected += ", " + schedule.getDay();
            }
            if (daysSelected.startsWith(", ")) {
                daysSelected = daysSelected.substring(2);
            }
            tvSelectedDays.setText(daysSelected);
        } else {
            tvSelectedDays.setText("Please Select Days");
        }
    }

    /**
     * Clears the container first so repeated calls do not stack duplicate rows. It then inflates
     * one row per schedule, each holding its own lecture rows.
     */
    private void addDaysScheduleView() {
        layoutScheduleDays.removeAllViews();
        if (!command.getSchedules().isEmpty()) {
            View view;
            for (Schedule schedule : command.getSchedules()) {
                view = getLayoutInflater().inflate(R.layout.layout_batch_schedule_week_day, null);

                // Tags the row with its day under the R.id.tvDay key, so code that holds the row
                // view can read the day back.
                view.setTag(R.id.tvDay, schedule.getDay());

                TextView tvDay = view.findViewById(R.id.tvDay);
                TextView tvTimes = view.findViewById(R.id.tvTimes);
                tvDay.setText(schedule.getDay());
                // A missing bound shows as N/A. For example, a from time of "10:00" with an empty
                // to time renders "10:00 to N/A".
                tvTimes.setText((isEmpty(schedule.getTmFrom()) ? "N/A" : schedule.getTmFrom())
                        + " to " + (isEmpty(schedule.getTmTo()) ? "N/A" : schedule.getTmTo()));

                LinearLayout layoutLectures = view.findViewById(R.id.layoutLectures);
                layoutLectures.removeAllViews();
                if (!schedule.getBatchLectures().isEmpty()) {
                    View viewTemp;
                    for (Batchlecturescheduleweekly batchlecture : schedule.getBatchLectures()) {
                        viewTemp = getLayoutInflater().inflate(R.layout.layout_lecture_schedule_view, null);
                        TextView tvSubjectName = viewTemp.findViewById(R.id.tvSubjectName);
                        // Uses the lecture's own name when present; otherwise it looks up the
                        // subject by id in the degree-wise lists.
                        if (batchlecture.getBatchlecture() != null && isNotEmpty(batchlecture.getBatchlecture().getLectureName())) {
                            tvSubjectName.setText(batchlecture.getBatchlecture().getLectureName());
                        } else {
                            tvSubjectName.setText(getSubjectNameById(batchlecture.getSubjectId()));
                        }
                        ((TextView) viewTemp.findViewById(R.id.tvTimesLecture)).setText(batchlecture.getStrTimeFrom() + " to " + batchlecture.getStrTimeTo());
                        ((TextView) viewTemp.findViewById(R.id.tvLectureFacultyName)).setText(batchlecture.getEmployee() != null && batchlecture.getEmployee().getUser() != null ? batchlecture.getEmployee().getUser().getFirstName() : "");

                        layoutLectures.addView(viewTemp);
                    }
                }
                layoutScheduleDays.addView(view);
            }
        }
    }

    /**
     * Searches each degree's subject list with indexOf on a probe Otsubject built from the id, so
     * the match depends on Otsubject.equals. The first degree that matches wins and gives
     * "DegreeName-Subject". If no degree matches, or there are no lists, it returns "N/A".
     */
    private String getSubjectNameById(Integer subjectId) {

        if (degreeWiseSubjectDTOS != null) {
            for (DegreeWiseSubjectDTO degreeWiseSubjectDTO : degreeWiseSubjectDTOS) {
                if (degreeWiseSubjectDTO.getOtsubjects() != null) {
                    int index = degreeWiseSubjectDTO.getOtsubjects().indexOf(new Otsubject(subjectId));
                    if (index >= 0) {
                        Otsubject otsubject = (Otsubject) degreeWiseSubjectDTO.getOtsubjects().get(index);
                        return degreeWiseSubjectDTO.getDegree().getName() + "-" + otsubject.getSubject();
                    }
                }
            }
        }

        return "N/A";
    }

    /**
     * Shows the dialog built by prepareBatchSelectionDialog. If that build failed and was only
     * logged, no dialog exists here.
     */
    public void onSelectBatch() {
        batchDialog.show();
    }

    /**
     * Builds the searchable batch dialog. A null argument loads the batches that are not complete
     * for the current institute from the local store. Any failure is only logged, so batchDialog
     * keeps whatever value it had before.
     */
    public void prepareBatchSelectionDialog(List<Batch> batchList) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            View custom_dialog = inflater.inflate(R.layout.layout_searchable_courselist_dialog, null);
            listView = custom_dialog.findViewById(R.id.listView);
            if (batchList != null) {
                this.batchList = batchList;
            } else {
                this.batchList = masterService.findAllNotCompleteBatches(PrefHelper.get(getContext()).getInstId());
            }

            EditText editText = custom_dialog.findViewById(R.id.etSearch);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters by case-insensitive substring; for example, "abc" matches "ABC
                    // Batch". If nothing matches, the adapter is left alone, so the list keeps its
                    // previous rows.
                    if (isNotEmpty(s.toString())) {
                        List<Batch> tempBatches = new ArrayList<>(0);
                        for (Batch batch : FragmentScheduleForm.this.batchList) {
                            if (batch.getBatchName().toLowerCase().contains(s.toString().toLowerCase())) {
                                // Skips equal entries, so duplicates in batchList appear once in
                                // the filtered list.
                                if (!tempBatches.contains(batch)) {
                                    tempBatches.add(batch);
                                }
                            }
                        }
                        if (tempBatches.size() > 0) {
                            CustomAdapterBatch adapter = new CustomAdapterBatch(getContext(), tempBatches);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // An emptied search box restores the full list.
                        CustomAdapterBatch adapter = new CustomAdapterBatch(getContext(), FragmentScheduleForm.this.batchList);
                        listView.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            CustomAdapterBatch adapter = new CustomAdapterBatch(getContext(), this.batchList);
            listView.setAdapter(adapter);

            // The Sync button is added only when no batches are stored locally, so the user can
            // download them from the server.
            if (this.batchList.size() < 1) {
                builder.setView(custom_dialog)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedBatchesOnButton();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).setNeutralButton("Sync", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadBatches();
                    }
                });
            } else {

                builder.setView(custom_dialog)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSelectedBatchesOnButton();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            }
            // The custom title has its own OK button, which applies the selection, closes the
            // dialog and clears any error on the batch button.
            LayoutInflater myLayout = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customTitle = myLayout.inflate(R.layout.layout_course_custom_title, null, false);
            TextView tv = customTitle.findViewById(R.id.textView3);
            tv.setText("Select Batch");
            customTitle.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedBatchesOnButton();
                    batchDialog.cancel();
                    btnSelectBatch.setError(null);
                }
            });
            builder.setCustomTitle(customTitle);


            batchDialog = builder.create();
            // Dialog buttons exist only once the dialog is shown, so they are recolored in the
            // show listener.
            batchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button buttonPositive = batchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimary));

                    Button buttonNegative = batchDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    buttonNegative.setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
        } catch (Exception e) {
            Log.e("batchSelectionDialog->", "" + e);
        }
    }

    /**
     * Shows the selected batch names on the button. It appends ", " after each name and then
     * deletes the last two characters, so ["A"] gives "A, " and then "A". With no selection it
     * restores the default text and leaves the command untouched.
     */
    private void showSelectedBatchesOnButton() {
        if (selectedBatches.isEmpty()) {
            buttonText = batchButtonTextDefault;
            btnSelectBatch.setText(buttonText);
            return;
        } else {
            StringBuilder builder = new StringBuilder();
            for (Batch batch : selectedBatches) {
                builder.append(batch.getBatchName()).append(", ");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
            buttonText = builder.toString();
            btnSelectBatch.setText(buttonText);
        }
        // The list is known to be non-empty at this point, and it holds at most one batch.
        Batch batch = selectedBatches.firstElement();
        // Resets the form and fetches a schedule only when the chosen batch differs from the
        // command's batch. Reopening and confirming the same batch keeps the loaded data.
        if (command.getBatchId() == null || !command.getBatchId().equals(batch.getBatchId())) {
            removeAllBatchRelatedData();
            if (!batch.getBatchName().equals("--- SELECT BATCH ---")) {
                command.setBatchId(batch.getBatchId());
                new GetScheduleCommandAsyncTask(command.getBatchId()).execute();
            } else {
                command.setBatchId(null);
            }
        }
    }

    /**
     * Closes the batch dialog before downloading; successTaskHandlerBatch reopens it after the
     * sync succeeds.
     */
    void loadBatches() {
        batchDialog.dismiss();
        new FetchBatchTask().execute();
    }

    /**
     * List adapter for the batch dialog. It passes resource -1 to the superclass because getView
     * inflates every row itself.
     */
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
            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_single_layout, parent, false);

            try {
                RadioButton checkBox = rowView.findViewById(R.id.courseCheckbox);
                TextView tvCourse = rowView.findViewById(R.id.label);

                Batch batch = items.get(position);
                // Colors the label by batch status; any other status keeps the layout's default
                // color.
                if (batch.getStatus().equalsIgnoreCase(BatchStatus.CURRENT.getName()))
                    tvCourse.setTextColor(context.getResources().getColor(R.color.batchStatusCurrent));
                else if (batch.getStatus().equalsIgnoreCase(BatchStatus.DEMO.getName()))
                    tvCourse.setTextColor(context.getResources().getColor(R.color.batchStatusDemo));
                else if (batch.getStatus().equalsIgnoreCase(BatchStatus.COMPLETE.getName()))
                    tvCourse.setTextColor(context.getResources().getColor(R.color.batchStatuscomplete));

                tvCourse.setText(batch.getBatchName());
                tvCourse.setTag(batch);
                checkBox.setTag(batch);

                // Rows are inflated fresh on each call, so the checked state is restored from
                // selectedBatches by matching batch id.
                for (Batch selBatch : selectedBatches) {
                    if (selBatch.getBatchId().equals(batch.getBatchId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton checkbox = (RadioButton) v;
                        handleBatchItemCheckUncheck(checkbox);
                    }
                });

                // Tapping the label toggles the radio button, which is taken as the first child of
                // the label's parent row. It then applies the same selection logic as a direct
                // click.
                tvCourse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final LinearLayout head = (LinearLayout) v.getParent();
                        RadioButton checkbox = (RadioButton) head.getChildAt(0);
                        if (checkbox.isChecked())
                            checkbox.setChecked(false);
                        else
                            checkbox.setChecked(true);
                        handleBatchItemCheckUncheck(checkbox);
                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterBatch->", "" + e);
            }
            return rowView;
        }
    }


    /**
     * Unchecking removes the batch with the same id from the selection. Checking unchecks the
     * previously checked radio button and replaces the selection with this single batch.
     */
    private void handleBatchItemCheckUncheck(RadioButton checkbox) {
        Batch batch = (Batch) checkbox.getTag();
        if (!checkbox.isChecked()) {
            Iterator iterator = selectedBatches.iterator();
            while (iterator.hasNext()) {
                Batch b = (Batch) iterator.next();
                if (b.getBatchId().equals(batch.getBatchId())) {
                    iterator.remove();
                    return;
                }
            }
        } else {
            if (lastSelectedRadioButton != null) {
                lastSelectedRadioButton.setChecked(false);
            }
            selectedBatches.clear();
            selectedBatches.add(batch);
            lastSelectedRadioButton = checkbox;
        }
    }

    /**
     * Posts to getBatchList with no parameters and the stored access token. The response is
     * handled on the UI thread by successTaskHandlerBatch.
     */
    public class FetchBatchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading batches...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String serviceUri = UrlHelper.getEisRestUrlWithRole(getContext()) + "/getBatchList";
            return HttpUtil.send(getContext(), serviceUri, "post", null, PrefHelper.get(getContext()).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            successTaskHandlerBatch(response);
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * On a server error it shows a failure message. Otherwise it parses the batches, saves them
     * locally for the institute and shows a success message. SQLite failures and any other
     * failures each end with the dialog closed and a toast.
     */
    private void successTaskHandlerBatch(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                customDialogWithMsg.showFailMessage("Failed to load batches", true);
                return;
            }

            List<Batch> batches = JsonUtil.jsonToList(response, Batch.class);
            masterService.saveBatches(batches, PrefHelper.get(getContext()).getInstId());
            customDialogWithMsg.showSuccessMessage("Batches - Sync Successful", true);
            // Set after the success message is shown, so the dialog is rebuilt from the freshly
            // saved batches and reopened only once that message is dismissed.
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    prepareBatchSelectionDialog(null);
                    batchDialog.show();
                }
            });
        } catch (SQLiteConstraintException se) {
            Log.e("successHandlerBatches->", "" + se);
            customDialogWithMsg.dismiss();
            Toast.makeText(getContext(), "Batches already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException se) {
            Log.e("successHandlerBatches->", "" + se);
            customDialogWithMsg.dismiss();
            Toast.makeText(getContext(), "Error : Batches Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("successHandlerBatches->", "" + e);
            customDialogWithMsg.dismiss();
            Toast.makeText(getContext(), "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads the subject lists per degree for one batch, then triggers the redraw that the
     * schedule fetch leaves for it.
     */
    class GetDegreeWiseSubjects extends AsyncTask<Void, Void, String> {

        Integer batchId;

        public GetDegreeWiseSubjects(Integer batchId) {
            this.batchId = batchId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Fetching Details");
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> params = new HashMap<>(0);
            params.put("batchId", batchId);

            String serviceUri = UrlHelper.getEisRestUrlWithRole(getContext()) + "/getDegreeWiseSubjects";
            return HttpUtil.send(getContext(), serviceUri, "post", params, PrefHelper.get(getContext()).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseString) {
            try {
                if (HttpUtil.hasError(responseString)) {
                    customDialogWithMsg.showFailMessage(responseString, false);
                    return;
                }
                List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOList = JsonUtil.jsonToList(responseString, DegreeWiseSubjectDTO.class);
                // Replaces the contents in place. A null list throws here and falls into the
                // catch, which shows the exception text.
                degreeWiseSubjectDTOS.removeAll(degreeWiseSubjectDTOS);
                degreeWiseSubjectDTOS.addAll(degreeWiseSubjectDTOList);

                // Redrawn only now, once subject names can be resolved for lectures that have no
                // name.
                prepareViewByData();

                // Closes the loading dialog that the chained schedule task left open.
                customDialogWithMsg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("" + e, false);
            }
        }
    }

    /**
     * Downloads the schedule command for one batch and merges it into the fragment's command. It
     * then starts GetDegreeWiseSubjects, which performs the redraw.
     */
    class GetScheduleCommandAsyncTask extends AsyncTask<Void, Void, String> {

        Integer batchId;

        public GetScheduleCommandAsyncTask(Integer batchId) {
            this.batchId = batchId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Fetching Details");
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> params = new HashMap<>(0);
            params.put("batchId", batchId);

            String serviceUri = UrlHelper.getEisRestUrlWithRole(getContext()) + "/getScheduleCommand";
            return HttpUtil.send(getContext(), serviceUri, "post", params, PrefHelper.get(getContext()).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseString) {
            try {
                if (HttpUtil.hasError(responseString)) {
                    customDialogWithMsg.showFailMessage(responseString, false);
                    return;
                }
                ScheduleFormRestCommand command = (ScheduleFormRestCommand) JsonUtil.jsonToObject(responseString, ScheduleFormRestCommand.class);

                FragmentScheduleForm.this.command.setBatchId(command.getBatchId());
                // Date From is set to today rather than the server's value; Date To comes from the
                // server.
                FragmentScheduleForm.this.command.setDateFrom(DateUtility.dateToString(new Date()));
                FragmentScheduleForm.this.command.setDateTo(command.getDateTo());
                // Appends to the schedules, relying on removeAllBatchRelatedData having emptied
                // them before this task started. Otherwise the days would be duplicated.
                FragmentScheduleForm.this.command.getSchedules().addAll(command.getSchedules());

                // Assumes the host is BatchScheduleFormActivity and lets it update its toolbar
                // menu for the loaded batch.
                BatchScheduleFormActivity activity = (BatchScheduleFormActivity) getActivity();
                activity.showHideToolBarMenu();

                // Chained so that the subjects for the same batch id load after the schedule.
                new GetDegreeWiseSubjects(batchId).execute();

            } catch (Exception e) {
                e.printStackTrace();
                // Clears the loading state before showing the exception text as a failure.
                customDialogWithMsg.dismiss();
                customDialogWithMsg.showFailMessage("" + e, false);
            }
        }
    }
}
