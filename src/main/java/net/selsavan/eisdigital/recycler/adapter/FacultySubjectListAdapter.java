/*
 * Binds faculty-subject rows into the given layout, which must contain the views tvFacultyName and
 * tvSubjectName. The first shows Facultysubject.toString and the second the subject name, or an
 * empty string when there is none. A null list is swapped for an empty one before it reaches
 * ArrayAdapter.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selsavan.emp.hib.Facultysubject;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Faculty drop-down of the lecture detail form: one row per faculty-subject with the faculty name
 * and the subject. Filtering and the chosen text use Facultysubject.toString (the faculty's name).
 */
public class FacultySubjectListAdapter extends ArrayAdapter<Facultysubject> {

    private int resource;

    public FacultySubjectListAdapter(Context context, int resource, List<Facultysubject> faculties) {
        // The swap gives ArrayAdapter a real list, so a null input means zero rows and not a
        // failure later.
        super(context, resource, faculties != null ? faculties : new ArrayList<Facultysubject>(0));
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Inflates with the parent but without attaching, so the parent's layout params apply
            // and the list view adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Facultysubject facultysubject = getItem(position);
        TextView tvFacultyName = convertView.findViewById(R.id.tvFacultyName);
        TextView tvSubjectName = convertView.findViewById(R.id.tvSubjectName);
        tvFacultyName.setText(facultysubject.toString());
        // Sets the text in both cases, so a recycled row never keeps another row's subject.
        tvSubjectName.setText(facultysubject.getOtsubject() != null ? facultysubject.getOtsubject().getSubject() : "");
        return convertView;
    }
}
