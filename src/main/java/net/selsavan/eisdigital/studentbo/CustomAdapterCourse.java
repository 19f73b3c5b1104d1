/*
 * Builds one check-box row per course of the host activity's course list and keeps the activity's
 * selected-course list in step with the ticks. getView inflates a fresh row on each call. It ticks
 * the row when selectedCourses already holds a course with the same id, and wires both the check
 * box and the label to onCheckChanged. onCheckChanged removes the first matching id when a box is
 * unticked and appends the tagged course when it is ticked. The Context is cast to
 * TodaysStudentListActivity, so the adapter only works when built from that activity.
 */
package net.selsavan.eisdigital.studentbo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.mobile.domain.Course;

import java.util.Iterator;

import net.selsavan.eisdigital.R;

/**
 * Check-box list of the courses of TodaysStudentListActivity's course dialog: rows come from the
 * activity's courseList, ticks are kept in its selectedCourses (matched by course id).
 */
public class CustomAdapterCourse extends ArrayAdapter<Course> {
    private final TodaysStudentListActivity activity;

    public CustomAdapterCourse(Context context) {
        // The resource id -1 is never used, because getView inflates its own layout. The adapter
        // works on the activity's own courseList.
        super(context, -1, ((TodaysStudentListActivity) context).courseList);
        this.activity = (TodaysStudentListActivity) context;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and every call inflates a new row, so each row's tick state comes
        // from selectedCourses and not from a recycled view.
        View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
        try {
            CheckBox courseChkBox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
            TextView label = (TextView) rowView.findViewById(R.id.label);

            Course course = activity.courseList.get(pos);
            label.setText(course.getName());
            label.setTag(course);
            courseChkBox.setTag(course);
            // Matching is by course id rather than by object, so a different Course instance with
            // the same id still ticks the row.
            for (Course c : activity.selectedCourses) {
                if (c.getCourseId().equals(course.getCourseId())) {
                    courseChkBox.setChecked(true);
                    break;
                }
            }

            courseChkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckChanged((CheckBox) view);
                }
            });
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the check box is child 0 of the row
                    LinearLayout row = (LinearLayout) view.getParent();
                    CheckBox checkbox = (CheckBox) row.getChildAt(0);
                    // setChecked does not fire the check box's click listener, so the label flips
                    // the box itself and then calls onCheckChanged directly.
                    checkbox.setChecked(!checkbox.isChecked());
                    onCheckChanged(checkbox);
                }
            });
        } catch (Exception ex) {
            // Any failure while binding is only logged, and the row is still returned as inflated.
            Log.e("CustomAdapterCourse", "" + ex);
        }
        return rowView;
    }

    private void onCheckChanged(CheckBox checkbox) {
        Course course = (Course) checkbox.getTag();
        // The course comes from the check box tag set in getView. On untick, only the first entry
        // with the same course id is removed.
        if (!checkbox.isChecked()) {
            for (Iterator<Course> it = activity.selectedCourses.iterator(); it.hasNext(); ) {
                if (it.next().getCourseId().equals(course.getCourseId())) {
                    it.remove();
                    break;
                }
            }
        } else {
            activity.selectedCourses.add(course);
        }
    }
}
