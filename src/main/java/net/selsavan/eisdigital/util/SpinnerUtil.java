/*
 * Shows a dialog where the user picks a subject from lists grouped by degree and writes the choice
 * into an EditText. degreeWiseSubjectSelection inflates the popup, gives the list to
 * DegreeWiseSubjectListAdapter and expands every group. On a child tap it looks up the same list
 * by group and child position, so the adapter and the click handler must see the same unchanged
 * list. A null or empty list shows the not-found message instead.
 */
package net.selsavan.eisdigital.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selsavan.onlinetest.dto.DegreeWiseSubjectDTO;
import com.selsavan.onlinetest.hib.Otsubject;

import java.util.List;

import net.selsavan.eisdigital.R;

public class SpinnerUtil {

    public static void degreeWiseSubjectSelection(Context context, EditText editText, List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOS, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View deleteDialogView = inflater.inflate(R.layout.layout_optgroup_popup, null, false);

        // With an empty msg, the layout's own title stays.
        if(StringUtility.isNotEmpty(msg)){
            ((TextView) deleteDialogView.findViewById(R.id.tvTitle)).setText(msg);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(deleteDialogView);
        // The dialog is created before the listener so a child click can dismiss it.
        AlertDialog alertDialog = alertDialogBuilder.create();

        if (degreeWiseSubjectDTOS != null && !degreeWiseSubjectDTOS.isEmpty()) {
            ExpandableListView expandableListView = deleteDialogView.findViewById(R.id.expandableListView);
            final DegreeWiseSubjectListAdapter degreeWiseSubjectListAdapter = new DegreeWiseSubjectListAdapter(context, degreeWiseSubjectDTOS);

            expandableListView.setAdapter(degreeWiseSubjectListAdapter);
            // Expand by default
            for (int i = 0; i < degreeWiseSubjectListAdapter.getGroupCount(); i++)
                expandableListView.expandGroup(i);

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                    Otsubject otsubject = degreeWiseSubjectDTOS.get(groupPosition).getOtsubjects().get(childPosition);
                    // The tag carries the chosen Otsubject so callers can read the whole record,
                    // while the text shows only the subject name.
                    editText.setTag(otsubject);
                    editText.setText(otsubject.getSubject());
                    alertDialog.dismiss();
                    // Returning false reports the click as not consumed, after the selection and
                    // dismissal are already done.
                    return false;
                }
            });
        } else {
            deleteDialogView.findViewById(R.id.tvNotFoundMessage).setVisibility(View.VISIBLE);
        }

        alertDialog.show();
    }

    /**
     * Maps each DegreeWiseSubjectDTO to a group headed by its degree name, with that DTO's
     * Otsubjects as the children. Every lookup goes by position into the list given to the
     * constructor.
     */
    public static class DegreeWiseSubjectListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOS;

        public DegreeWiseSubjectListAdapter(Context context, List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOS) {
            this.context = context;
            this.degreeWiseSubjectDTOS = degreeWiseSubjectDTOS;
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.degreeWiseSubjectDTOS.get(groupPosition).getOtsubjects().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are only positions, so they repeat across groups; hasStableIds returning
            // false matches this.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Otsubject otsubject = (Otsubject) this.getChild(groupPosition, childPosition);
            // A row is inflated only when no recycled view is offered; a recycled row just gets
            // its text replaced.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_item_optgroup, null);
            }

            TextView tvListItem = (TextView) convertView.findViewById(R.id.tvListItem);
            tvListItem.setText(otsubject.getSubject());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.degreeWiseSubjectDTOS.get(groupPosition).getOtsubjects().size();

        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.degreeWiseSubjectDTOS.get(groupPosition);

        }

        @Override
        public int getGroupCount() {
            return this.degreeWiseSubjectDTOS.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DegreeWiseSubjectDTO degreeWiseSubjectDTO = (DegreeWiseSubjectDTO) this.getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group_optgroup, null);
            }

            TextView tvGroupTitle = (TextView) convertView.findViewById(R.id.tvGroupTitle);
            // Group headers are bold degree names, which sets them apart from the plain subject
            // rows beneath them.
            tvGroupTitle.setTypeface(null, Typeface.BOLD);
            tvGroupTitle.setText(degreeWiseSubjectDTO.getDegree().getName());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

}
