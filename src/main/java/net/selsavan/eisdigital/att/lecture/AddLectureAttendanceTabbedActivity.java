/*
 * Splits one lecture's attendance list into two groups: entries flagged as not in the subject, and
 * the rest. Each group is shown in its own tab, backed by a separate fragment. onCreate reads the
 * same two intent extras as the single-list screen, partitions the list, builds the pager, links
 * the tab strip to it and styles the tabs. Each tab has an inflated text view whose colour and
 * icon switch between a yellow selected look and a white unselected look. The permission check
 * runs after the screen is built; on denial, a dialog finishes the activity when dismissed.
 */
package net.selsavan.eisdigital.att.lecture;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.attendance.dto.LectureAttendanceDataAndSettingDto;
import com.selsavan.attendance.dto.LectureAttendanceDto;
import com.selsavan.base.enums.RestActionEnum;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.att.fragment.FragmentStudInLecture;
import net.selsavan.eisdigital.att.fragment.FragmentStudNotInLecture;
import net.selsavan.eisdigital.recycler.adapter.AddLectureAttendanceViewPagerAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.MenuManager;

public class AddLectureAttendanceTabbedActivity extends AppCompatActivity {
	ViewPager viewPager;
	TabLayout tabLayout;
	Context context;
	RemoveFromLectureDto removeFromLectureDto;
	LectureAttendanceDataAndSettingDto attendanceDataAndSettingDto;
	CustomDialogWithMsg customDialogWithMsg;
	List<LectureAttendanceDto> lectureAttendanceDtos = new ArrayList<>(0);
	/**
	 * Filled only by findStudInBatchAndNotInBatch; starting empty means each fragment still
	 * receives a list when no entry falls on that side.
	 */
	List<LectureAttendanceDto> lectureAttendanceStudInBatch = new ArrayList<>(0);
	List<LectureAttendanceDto> lectureAttendanceStudNotInBatch = new ArrayList<>(0);
	private Boolean subjectsInBatch;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_lecture_attendance_tabbed);
		context = this;

		customDialogWithMsg = new CustomDialogWithMsg(context, false);

		// A missing bundle or key makes the getters below throw.
		Bundle bundle = getIntent().getExtras();
		attendanceDataAndSettingDto = (LectureAttendanceDataAndSettingDto) bundle.get("attendanceDataAndSettingDto");
		removeFromLectureDto = (RemoveFromLectureDto) bundle.get("removeFromLectureDto");

		lectureAttendanceDtos = attendanceDataAndSettingDto.getAttendanceDtos();
		subjectsInBatch = attendanceDataAndSettingDto.getSubjectsInBatch();
		// The partition must happen before setupViewPager, which puts both lists into the fragment
		// arguments.
		findStudInBatchAndNotInBatch();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupViewPager(viewPager);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Tabs are created here from the pager adapter, which is what makes getTabAt(0) and
		// getTabAt(1) available to setupTabIcons.
		tabLayout.setupWithViewPager(viewPager);

		// Order matters: the colour methods cast each tab's custom view, so the views must be set
		// before they run.
		setupTabIcons();
		changeSelectedTabTextColor();
		setTabLayoutListener();

		// The denial dialog appears over the already built tabs, and the activity closes only when
		// the dialog is dismissed.
		if (!MenuManager.isPermitted(RestActionEnum.addLectureAttendance, context)) {
			customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Lecture Attendance", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_att_menu, menu);
		return true;
	}

	public void findStudInBatchAndNotInBatch() {
		// Order is kept within each list; for example, flags true, false, false give one
		// not-in-batch entry and two in-batch entries. The Boolean is unboxed, so a null flag
		// throws. The lists are never cleared, so a second call would add every entry again.
		for (LectureAttendanceDto lectureAttendanceDto : lectureAttendanceDtos) {
			Boolean isNotInSubject = lectureAttendanceDto.getIsNotInSubject();
			if (isNotInSubject) {
				lectureAttendanceStudNotInBatch.add(lectureAttendanceDto);
			} else {
				lectureAttendanceStudInBatch.add(lectureAttendanceDto);
			}
		}
	}

	/**
	 * Both tabs always exist, so both get a custom view; the colour handlers below cast it.
	 */
	private void setupTabIcons() {
		// Inflated without a parent and cast directly, so the layout root must be a TextView;
		// index 0 matches the first fragment added in setupViewPager.
		TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multi_user_add_inverse_24,0,0,0);
		tabOne.setText(getResources().getString(R.string.studInLect));
		tabLayout.getTabAt(0).setCustomView(tabOne);

		TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tabTwo.setText(getResources().getString(R.string.studNotInLect));
		tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multi_user_inverse_24,0,0,0);
		tabLayout.getTabAt(1).setCustomView(tabTwo);
	}

	public void changeSelectedTabTextColor() {
		// Needed because the listener only reports later changes; without this call, the tab
		// selected at start would keep its inverse icon.
		int position = tabLayout.getSelectedTabPosition();
		TabLayout.Tab tab = tabLayout.getTabAt(position);
		if (tab != null) {
			setSelectedTabColor(tab);
		}
	}

	public void setTabLayoutListener() {
		if (tabLayout != null) {
			// Reselecting the current tab changes nothing.
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					setSelectedTabColor(tab);
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
					setUnSelectedTabColor(tab);
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});
		}
	}

	public void setSelectedTabColor(TabLayout.Tab tab) {
		TextView tabTextView = (TextView) tab.getCustomView();
		tabTextView.setTextColor(getResources().getColor(R.color.yellow));

		// Tabs are told apart by their text, which setupWithViewPager takes from the page titles
		// passed to addFrag; a tab whose text matches neither string gets only the colour change.
		if (tab.getText().equals(getResources().getString(R.string.studInLect))) {
			tabTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multi_user_add_yellow_24, 0, 0, 0);
		} else if (tab.getText().equals(getResources().getString(R.string.studNotInLect))) {
			tabTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multi_user_yellow_24, 0, 0, 0);
		}
	}

	public void setUnSelectedTabColor(TabLayout.Tab tab) {
		TextView tabTextView = (TextView) tab.getCustomView();
		tabTextView.setTextColor(getResources().getColor(R.color.white));

		// Restores the inverse icons first set in setupTabIcons.
		if (tab.getText().equals(getResources().getString(R.string.studInLect))) {
			tabTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multi_user_add_inverse_24, 0, 0, 0);
		} else if (tab.getText().equals(getResources().getString(R.string.studNotInLect))) {
			tabTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multi_user_inverse_24, 0, 0, 0);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		AddLectureAttendanceViewPagerAdapter adapter = new AddLectureAttendanceViewPagerAdapter(getSupportFragmentManager());
		FragmentStudInLecture studInLecture = new FragmentStudInLecture();
		Bundle studInLect = new Bundle();
		// The cast relies on both lists being ArrayLists, as the fields are initialised; each
		// fragment receives both lists, not just its own group.
		studInLect.putSerializable("lectureAttendanceStudNotInBatch", (Serializable) lectureAttendanceStudNotInBatch);
		studInLect.putSerializable("lectureAttendanceStudInBatch", (Serializable) lectureAttendanceStudInBatch);
		studInLect.putString("lectureName", removeFromLectureDto.getLectureName());
		studInLect.putString("lectureDate", removeFromLectureDto.getDate());
		studInLect.putSerializable("removeFromLectureDto", removeFromLectureDto);
		// putInt takes a primitive, so a null id is skipped rather than unboxed, and the fragment
		// then finds no instituteId key.
		if (removeFromLectureDto.getInstituteId() != null) {
			studInLect.putInt("instituteId", removeFromLectureDto.getInstituteId());
		}
		studInLecture.setArguments(studInLect);
		adapter.addFrag(studInLecture, getResources().getString(R.string.studInLect));

		FragmentStudNotInLecture studNotInLecture = new FragmentStudNotInLecture();
		Bundle studNotInLect = new Bundle();
		studNotInLect.putSerializable("lectureAttendanceStudNotInBatch", (Serializable) lectureAttendanceStudNotInBatch);
		studNotInLect.putSerializable("lectureAttendanceStudInBatch", (Serializable) lectureAttendanceStudInBatch);
		studNotInLect.putString("lectureName", removeFromLectureDto.getLectureName());
		studNotInLect.putString("lectureDate", removeFromLectureDto.getDate());
		// Only the not-in-lecture fragment receives the batch name, time range and faculty name.
		studNotInLect.putString("batchName", removeFromLectureDto.getBatchName());
		studNotInLect.putString("aTimeFrom", removeFromLectureDto.getaTimeFrom());
		studNotInLect.putString("aTimeTo", removeFromLectureDto.getaTimeTo());
		studNotInLect.putString("facultyName", removeFromLectureDto.getFacultyName());
		studNotInLect.putSerializable("removeFromLectureDto", removeFromLectureDto);
		if (removeFromLectureDto.getInstituteId() != null) {
			studNotInLect.putInt("instituteId", removeFromLectureDto.getInstituteId());
		}
		studNotInLecture.setArguments(studNotInLect);
		adapter.addFrag(studNotInLecture, getResources().getString(R.string.studNotInLect));
		// The order of addFrag calls fixes tab order: index 0 is the in-lecture list and index 1
		// is the not-in-lecture list.
		viewPager.setAdapter(adapter);
	}
}
