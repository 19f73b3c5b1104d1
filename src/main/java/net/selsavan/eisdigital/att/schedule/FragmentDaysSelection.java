/*
 * An Android fragment that shows seven weekday checkboxes and keeps them in step with the schedule
 * list inside a command passed in its arguments under "command". Checking a box adds a schedule
 * whose day is the box's label text, unless that day is already present, and unchecking removes
 * the first schedule with that day. On each visibility change the list is sorted by weekday and
 * the boxes are re-set from it. The listener edits the shared list and setCheckboxStatus reads it,
 * so any box changed from code also edits the list.
 */
package net.selsavan.eisdigital.att.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.selsavan.attendance.dto.ScheduleFormRestCommand;
import com.selsavan.base.hib.Schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import net.selsavan.eisdigital.R;

public class FragmentDaysSelection extends Fragment {
	CheckBox cbMonday;
	CheckBox cbTuesday;
	CheckBox cbWednesday;
	CheckBox cbThursday;
	CheckBox cbFriday;
	CheckBox cbSaturday;
	CheckBox cbSunday;

	/**
	 * Stays null until onCreateView runs, which is why setUserVisibleHint checks it first.
	 */
	ScheduleFormRestCommand command;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contaier,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_schedule_days_selection,
				contaier, false);
		Bundle args = getArguments();
		// Requires an arguments bundle holding the command; without a bundle this line throws.
		command = (ScheduleFormRestCommand) args.getSerializable("command");

		initComponent(view);

		return view;
	}

	/**
	 * Whenever the page visibility changes, sorts the schedules in the command
	 * by day of week and refreshes the checkbox selection accordingly.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (command != null) {
			sortDaysInCommand();
			setCheckboxStatus();
		}
	}

	private void initComponent(View view) {
		cbMonday = (CheckBox) view.findViewById(R.id.cbMonday);
		// Each box gets its own listener, but all of them edit the same command list.
		cbMonday.setOnCheckedChangeListener(new MyCBListener());

		cbTuesday = (CheckBox) view.findViewById(R.id.cbTuesday);
		cbTuesday.setOnCheckedChangeListener(new MyCBListener());

		cbWednesday = (CheckBox) view.findViewById(R.id.cbWednesday);
		cbWednesday.setOnCheckedChangeListener(new MyCBListener());

		cbThursday = (CheckBox) view.findViewById(R.id.cbThursday);
		cbThursday.setOnCheckedChangeListener(new MyCBListener());

		cbFriday = (CheckBox) view.findViewById(R.id.cbFriday);
		cbFriday.setOnCheckedChangeListener(new MyCBListener());

		cbSaturday = (CheckBox) view.findViewById(R.id.cbSaturday);
		cbSaturday.setOnCheckedChangeListener(new MyCBListener());

		cbSunday = (CheckBox) view.findViewById(R.id.cbSunday);
		cbSunday.setOnCheckedChangeListener(new MyCBListener());
	}
	
	private void sortDaysInCommand() {
		// Orders ascending by Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7. For
		// example, "Monday" (2) against "Friday" (6) returns -4, so Monday comes first and Sunday
		// leads the list.
		Comparator<Schedule> scheduleDescComparator = new Comparator<Schedule>() {
			
			@Override
			public int compare(Schedule lhs, Schedule rhs) {
				
				try {
					// The pattern is built with the English locale, so day names must be in
					// English. Full names like "Monday" parse as well as short ones, and
					// both land on the same weekday.
					SimpleDateFormat sdfFromShortDay = new SimpleDateFormat("EEE", Locale.ENGLISH);
					Date date1 = sdfFromShortDay.parse(lhs.getDay());
					Date date2 = sdfFromShortDay.parse(rhs.getDay());
					// Same weekday in two spellings, such as "Mon" and "Monday", falls back to
					// string order, which puts "Mon" first.
					if(date1.equals(date2)) {
						return lhs.getDay().compareTo(rhs.getDay());
					}
					Calendar c1 = Calendar.getInstance();
					c1.setTime(date1);
					Calendar c2 = Calendar.getInstance();
					c2.setTime(date2);
					
					int day1Index = c1.get(Calendar.DAY_OF_WEEK);
					int day2Index = c2.get(Calendar.DAY_OF_WEEK);
					
					return (day1Index - day2Index);
				} catch (Exception ex) {
					// A day that fails to parse, including null, is logged and compares as equal
					// to the other schedule.
					ex.printStackTrace();
				}
				return 0;
			}
		};
		
		// Sorts the command's list in place, so that list must allow changes.
		Collections.sort(command.getSchedules(), scheduleDescComparator);
	}

	public void setCheckboxStatus() {
		// setUserVisibleHint can arrive before the fragment is attached and its views exist.
		if (!isAdded()) { // fragment has not yet been attached to its parent
							// activity.
			return;
		}
		if (!command.getSchedules().isEmpty()) {
			// A flag stays true only while its day has not been seen. Boxes still flagged after
			// the loop are unchecked. None are unchecked before the loop, because each uncheck
			// would fire removeSchedule and change the list.
			boolean ismonday = true;
			boolean istuesday = true;
			boolean iswednesday = true;
			boolean isthursday = true;
			boolean isfriday = true;
			boolean issaturday = true;
			boolean issunday = true;

			for (Schedule obj : command.getSchedules()) {
				switch (obj.getDay()) {
				// Only exact full English names match. Other spellings leave every box unchecked.
				case "Monday":
					// If the box was unchecked, this fires addSchedule, which finds the day
					// already present and adds nothing.
					cbMonday.setChecked(true);
					ismonday = false;
					break;
				case "Tuesday":
					cbTuesday.setChecked(true);
					istuesday = false;
					break;
				case "Wednesday":
					cbWednesday.setChecked(true);
					iswednesday = false;
					break;
				case "Thursday":
					cbThursday.setChecked(true);
					isthursday = false;
					break;
				case "Friday":
					cbFriday.setChecked(true);
					isfriday = false;
					break;
				case "Saturday":
					cbSaturday.setChecked(true);
					issaturday = false;
					break;
				case "Sunday":
					cbSunday.setChecked(true);
					issunday = false;
					break;
				}
			}
			if (ismonday) {
				cbMonday.setChecked(false);
			}
			if (istuesday) {
				cbTuesday.setChecked(false);
			}
			if (iswednesday) {
				cbWednesday.setChecked(false);
			}
			if (isthursday) {
				cbThursday.setChecked(false);
			}
			if (isfriday) {
				cbFriday.setChecked(false);
			}
			if (issaturday) {
				cbSaturday.setChecked(false);
			}
			if (issunday) {
				cbSunday.setChecked(false);
			}
		} else {
			// Unchecking here fires removeSchedule, which finds nothing to remove in the empty
			// list.
			cbMonday.setChecked(false);
			cbTuesday.setChecked(false);
			cbWednesday.setChecked(false);
			cbThursday.setChecked(false);
			cbFriday.setChecked(false);
			cbSaturday.setChecked(false);
			cbSunday.setChecked(false);
		}
	}

	private class MyCBListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The box's label text must match the day strings that setCheckboxStatus switches
				// on for the round trip to work.
				addSchedule(buttonView.getText().toString());
			} else {
				removeSchedule(buttonView.getText().toString());
			}
		}

		private void removeSchedule(String strDay) {
			int index = -1;
			for (Schedule obj : command.getSchedules()) {
				index++;
				if (obj.getDay().equals(strDay)) {
					// The loop breaks right after removing, so the iterator is never advanced over
					// the changed list. Later duplicates of the same day are left in place.
					command.getSchedules().remove(index);
					break;
				}
			}
		}

		private void addSchedule(String strDay) {
			if (!isExist(strDay)) {
				Schedule obj = new Schedule();
				obj.setDay(strDay);
				command.getSchedules().add(obj);
			}
		}

		private boolean isExist(String strDay) {
			boolean found = false;
			for (Schedule obj : command.getSchedules()) {
				// The match is exact and case-sensitive.
				if (obj.getDay().equals(strDay)) {
					found = true;
					break;
				}
			}
			return found;
		}
	}
}
