/*
 * Runs a three-page wizard for entering a batch's weekly schedule. A swipe-less pager holds a
 * days-selection page, the main schedule form and a per-day time-entry page, and all three
 * fragments get the same batches list, command object and subject list through one arguments
 * Bundle. The activity reads the batch id and schedule list from that command to gate page
 * switches, to show the calendar menu item and to decide what Back does on each page. Saving turns
 * the command into JSON, posts it from a background task, then opens the batch's schedule calendar
 * and closes this screen.
 */
package net.selsavan.eisdigital.att.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selsavan.attendance.dto.ScheduleFormRestCommand;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.hib.Schedule;
import com.selsavan.onlinetest.dto.DegreeWiseSubjectDTO;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ViewPagerWithoutSwipe;

public class BatchScheduleFormActivity extends AppCompatActivity {
    Context context;
    ArrayList<Batch> batches = new ArrayList<>(0);
    ArrayList<DegreeWiseSubjectDTO> degreeWiseSubjectDTOS = new ArrayList<>(0);
    /**
     * Carries the chosen batch id and the per-day Schedule list; every navigation check, the menu
     * state and the save read it.
     */
    ScheduleFormRestCommand command = new ScheduleFormRestCommand();
    MasterService masterService;
    SectionsPagerAdapter sectionsPagerAdapter;

    FragmentDaysSelection fragmentDaysSelection;
    FragmentScheduleForm fragmentScheduleForm;
    FragmentScheduleTimeEntry fragmentScheduleTimeEntry;

    ViewPagerWithoutSwipe viewPager;
    CustomDialogWithMsg customDialogWithMsg;
    Menu toolBarMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_schedule_form);
        context = this;
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
        // Starts on page 1, the schedule form, not on the days-selection page at index 0.
        viewPager.setCurrentItem(1);

        // Runs after initComponents because that method creates customDialogWithMsg. Dismissing
        // the access-denied dialog finishes the activity.
        if (!MenuManager.isPermitted(RestActionEnum.addBatchSchedule, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for add Batch Schedule",
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
        }
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        masterService = new MasterService(context);
        // The service is opened before the batch query below.
        masterService.open();

        // The cast to ArrayList lets the list go into the Bundle through putSerializable.
        batches = (ArrayList<Batch>) masterService.findAllNotCompleteBatches(PrefHelper.get(context).getInstId());

        // One Bundle is shared by all three fragments, so each receives the same keys and values.
        Bundle args = new Bundle();
        args.putSerializable("batches", batches);
        args.putSerializable("command", command);
        args.putSerializable("degreeWiseSubjects", degreeWiseSubjectDTOS);

        fragmentScheduleForm=new FragmentScheduleForm();
        fragmentScheduleForm.setArguments(args);

        fragmentDaysSelection = new FragmentDaysSelection();
        fragmentDaysSelection.setArguments(args);

        fragmentScheduleTimeEntry = new FragmentScheduleTimeEntry();
        fragmentScheduleTimeEntry.setArguments(args);

        viewPager = findViewById(R.id.container);
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
    }


    /**
     * Click handler that goes to the days-selection page, but only after a batch has been chosen.
     */
    public void showDaysSelection(View view) {
        if (command.getBatchId() == null) {
            Toast.makeText(context, "Please Select Batch", Toast.LENGTH_SHORT).show();
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    public void showScheduleForm(View view) {
        if (command.getBatchId() == null) {
            Toast.makeText(context, "Please Select Batch", Toast.LENGTH_SHORT).show();
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    public void showScheduleTimeEntry(View view) {
        if (command.getBatchId() == null) {
            Toast.makeText(context, "Please Select Batch", Toast.LENGTH_SHORT).show();
        } else {
            // The day name comes from the clicked view's tag stored under R.id.tvDay. It is handed
            // to the time-entry fragment before that page is shown.
            String day = (String) view.getTag(R.id.tvDay);
            fragmentScheduleTimeEntry.selectedDay = day;
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.batch_schedule_form_menu, menu);
        toolBarMenu = menu;
        showHideToolBarMenu();
        return true;
    }

    /**
     * The calendar item is visible only when the command holds at least one Schedule. toolBarMenu
     * is set in onCreateOptionsMenu, so this must not run before the menu is created.
     */
    public void showHideToolBarMenu() {
        if (command != null && command.getSchedules() != null && !command.getSchedules().isEmpty()) {
            toolBarMenu.findItem(R.id.viewCalendar).setVisible(true);
        } else {
            toolBarMenu.findItem(R.id.viewCalendar).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
             case android.R.id.home:
                onBackPressed();
                return true;

             case R.id.viewCalendar:
                // This checks only for a batch id, not for saved schedules.
                if (command.getBatchId() != null) {
                    AppNavigator.openScheduleCalendar(context, command.getBatchId(),null);
                } else {
                    Toast.makeText(context, "Schedules not found", Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Set by the first Back press on an invalid time-entry page and cleared 2000 ms later, so only
     * a second press inside that window offers to remove the day.
     */
    boolean doubleBackToRemoveDay;

    @Override
    public void onBackPressed() {
        // On page 1, Back leaves the screen, and on page 0 it returns to the form. On page 2, a
        // valid form returns to the form, while an invalid one needs two quick presses and then a
        // confirmation before the day is removed.
        if (viewPager.getCurrentItem() == 1) {
            super.onBackPressed();
        } else if (viewPager.getCurrentItem() == 2) {
            if (fragmentScheduleTimeEntry.validateForm()) {
                showScheduleForm(null);
            } else {
                if (doubleBackToRemoveDay) {
                    customDialogWithMsg.showConfirmationDialog("Do you want to remove " + fragmentScheduleTimeEntry.selectedDay,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Tracks the index of the current element so the match can be
                                    // removed by position.
                                    int i = -1;
                                    for (Schedule schedule : command.getSchedules()) {
                                        i++;
                                        if (schedule.getDay().equals(fragmentScheduleTimeEntry.selectedDay)) {
                                            // Removes the first Schedule whose day equals the
                                            // selected day. The break stops the for-each right
                                            // after the list changes, since continuing would make
                                            // the iterator throw.
                                            command.getSchedules().remove(i);
                                            break;
                                        }
                                    }

                                    // Clears the selection so the time-entry page no longer points
                                    // at the removed day.
                                    fragmentScheduleTimeEntry.selectedDay = null;
                                    showScheduleForm(null);
                                }
                            });
                } else {
                    doubleBackToRemoveDay = true;
                    Toast.makeText(BatchScheduleFormActivity.this, "Click again to remove " + fragmentScheduleTimeEntry.selectedDay, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToRemoveDay = false;
                        }
                    }, 2000);
                }
            }

        } else {
            showScheduleForm(null);
        }
    }

    /**
     * Returns the activity's prebuilt fragment instances by position (0 days, 1 form, 2 time
     * entry), so the activity's fields always refer to the fragments the pager shows.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return fragmentDaysSelection;
                case 1:
                    return fragmentScheduleForm;
                case 2:
                    return fragmentScheduleTimeEntry;
            }

            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


    public void saveSchedule() {
        // Saving needs a batch and at least one day's Schedule.
        if (command.getBatchId() == null || command.getSchedules().isEmpty()) {
            Toast.makeText(context, "Please select days", Toast.LENGTH_SHORT).show();
            return;
        }


        String confirmMessage = "";
        // Flags only days where both from and to times are empty. Each match overwrites the
        // message, so if Mon and Wed both lack times, the dialog names Wed.
        for (Schedule dto : command.getSchedules()) {
            if (StringUtility.isEmpty(dto.getTmFrom()) && StringUtility.isEmpty(dto.getTmTo())) {
                confirmMessage = "Time not found for " + dto.getDay() + ".\nDo you want to save without " + dto.getDay();
            }
        }

        // With no empty day, the save starts at once. Otherwise it starts only if the user
        // confirms the dialog.
        if (StringUtility.isEmpty(confirmMessage)) {
            new SaveScheduleAsyncTask().execute();
        } else {
            customDialogWithMsg.showConfirmationDialog(confirmMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new SaveScheduleAsyncTask().execute();
                }
            });
        }
    }

    public void onCancel(View view) {
        finish();
    }

    class SaveScheduleAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Saving...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>();
            // The whole command goes as a single JSON string under the key "commandJson".
            param.put("commandJson", JsonUtil.objectToJson(command));
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/saveBatchScheduleRest";
            return HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String jsonString) {
            try {
                // An empty reply shows a generic failure, and an error reply shows the server text
                // itself. Any other reply counts as success: it opens the batch calendar and
                // closes this screen.
                if (StringUtility.isEmpty(jsonString)) {
                    customDialogWithMsg.showFailMessage("Failed to save Schedule", false);
                } else if (HttpUtil.hasError(jsonString)) {
                    customDialogWithMsg.showFailMessage(jsonString, false);
                } else {
                    Toast.makeText(context, "Schedule Saved", Toast.LENGTH_SHORT).show();

                    AppNavigator.openScheduleCalendar(context, command.getBatchId(),null);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage(e + "", false);
            }
        }
    }

}
