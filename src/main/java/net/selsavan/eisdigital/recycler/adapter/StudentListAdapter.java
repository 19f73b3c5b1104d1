/*
 * Shows students as RecyclerView rows and adds a multi-select mode for sending them a
 * notification. Each row is filled by StudentListViewHolder. A long press switches every row into
 * checkbox mode and wires the options menu's send, select-all and unselect-all items, but only
 * when editStudent is permitted. The checked state lives in each StudentDetailDTO's checked flag,
 * and the checkbox listener and select-all helpers keep the menu items' visibility in step with
 * it. Send gathers the contact ids of checked students and passes them to AppNavigator.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.studentparent.dto.StudentDetailDTO;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListViewHolder> {
    Context context;
    /**
     * May be null; the edit permission is then checked without an institute, and the value is
     * still passed to each row for opening a profile.
     */
    Integer instituteId;
    String instCode;
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    List<StudentDetailDTO> studentDTOList;
    /**
     * Computed once in the constructor; when false no long-press listener is attached, so no row
     * can switch on selection mode.
     */
    boolean isPermittedToEdit;
    /**
     * Selection-mode flag: set by the first long press and read on every bind to show each row's
     * checkbox; nothing in this adapter clears it.
     */
    boolean checkedAll = false;
    /**
     * Host's options menu; it must contain the send, selectAll, unselectAll, resetStudentList and
     * searchStudent items, since findItem results are used directly.
     */
    Menu menu;

    public StudentListAdapter(List<StudentDetailDTO> studentDTOList, Context context, Integer instituteId, String instCode, Menu menu) {
        this.context = context;
        this.studentDTOList = studentDTOList;
        this.instituteId = instituteId;
        this.instCode = instCode;
        this.menu = menu;
        if (instituteId != null) {
            isPermittedToEdit = MenuManager.isPermitted(RestActionEnum.editStudent, instituteId, context);
        } else {
            isPermittedToEdit = MenuManager.isPermitted(RestActionEnum.editStudent, context);
        }
    }

    @NonNull
    @Override
    public StudentListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_student_list_row, parent, false);
        return new StudentListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentListViewHolder holder, int position) {
        StudentDetailDTO studentDTO = studentDTOList.get(position);
        // holder.bind looks up cbStudent, so it has to run before holder.cbStudent is used below.
        holder.bind(studentDTO, instituteId, instCode);
        // A recycled checkbox still holds the listener of the student it showed before, and the
        // setChecked below would otherwise write that state into the wrong DTO.
        holder.cbStudent.setOnCheckedChangeListener(null);
        if (checkedAll) {
            holder.cbStudent.setVisibility(View.VISIBLE);
            holder.cbStudent.setChecked(studentDTO.isChecked());
        }
        if (isPermittedToEdit) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The pressed student is marked checked, then checkedAll is set and
                    // notifyDataSetChanged rebinds all rows so each one shows its checkbox. The
                    // listener from the last bind is attached here, so setChecked also updates the
                    // menu.
                    studentDTO.setChecked(Boolean.TRUE);
                    holder.cbStudent.setChecked(true);
                    holder.cbStudent.setVisibility(View.VISIBLE);
                    checkedAll = true;
                    notifyDataSetChanged();
                    // Puts the menu into selection mode: send and select-all are shown, reset and
                    // search are hidden, and the three selection items get click listeners.
                    menu.findItem(R.id.send).setVisible(Boolean.TRUE);
                    menu.findItem(R.id.selectAll).setVisible(Boolean.TRUE);
                    menu.findItem(R.id.resetStudentList).setVisible(Boolean.FALSE);
                    menu.findItem(R.id.searchStudent).setVisible(Boolean.FALSE);
                    menu.findItem(R.id.selectAll).setOnMenuItemClickListener(new MyOnItemSelectListener());
                    menu.findItem(R.id.unselectAll).setOnMenuItemClickListener(new MyOnItemSelectListener());
                    menu.findItem(R.id.send).setOnMenuItemClickListener(new MyOnItemSelectListener());
                    return true;
                }
            });
        }
        // Attached only after the checkbox state is restored above, so binding never triggers it.
        holder.cbStudent.setOnCheckedChangeListener(new MyCheckedChanegListener(studentDTO));
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }

    }

    /**
     * Sends each selection menu item to its helper; it returns true for any id, so the click
     * counts as handled even when the id matches no case.
     */
    class MyOnItemSelectListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.selectAll: {
                    selectAll();
                    break;
                }
                case R.id.unselectAll: {
                    unSelectAll();
                    break;
                }
                case R.id.send: {
                    openSendNotificationActivity();
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Copies one checkbox's state into its student's DTO. Checking shows send, but unchecking does
     * not hide it. Select-all and unselect-all then swap depending on whether every student is
     * checked.
     */
    class MyCheckedChanegListener implements CompoundButton.OnCheckedChangeListener {
        StudentDetailDTO studentDTO;

        public MyCheckedChanegListener(StudentDetailDTO studentDTO) {
            this.studentDTO = studentDTO;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean b) {
            studentDTO.setChecked(b);
            if (b) {
                menu.findItem(R.id.send).setVisible(Boolean.TRUE);
            }
            if (isAllSelected()) {
                menu.findItem(R.id.selectAll).setVisible(Boolean.FALSE);
                menu.findItem(R.id.unselectAll).setVisible(Boolean.TRUE);
            } else {
                menu.findItem(R.id.selectAll).setVisible(Boolean.TRUE);
                menu.findItem(R.id.unselectAll).setVisible(Boolean.FALSE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return studentDTOList.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    public void RemoveMyRecyclerPositionHandler() {
    }

    /**
     * Replaces the list reference and redraws; checked flags come from the new DTOs, and
     * checkedAll keeps its value.
     */
    public void resetStudentList(List<StudentDetailDTO> studentDTOList) {
        this.studentDTOList = studentDTOList;
        notifyDataSetChanged();
    }

    /**
     * After the flags are set, notifyDataSetChanged rebinds the rows so the checkboxes match;
     * listeners are detached while rebinding, so MyCheckedChanegListener is not re-entered.
     */
    private void selectAll() {
        for (StudentDetailDTO studentDetailDTO : studentDTOList) {
            studentDetailDTO.setChecked(true);
        }
        menu.findItem(R.id.send).setVisible(Boolean.TRUE);
        menu.findItem(R.id.selectAll).setVisible(Boolean.FALSE);
        menu.findItem(R.id.unselectAll).setVisible(Boolean.TRUE);
        notifyDataSetChanged();
    }

    private void unSelectAll() {
        menu.findItem(R.id.send).setVisible(Boolean.FALSE);
        for (StudentDetailDTO studentDetailDTO : studentDTOList) {
            studentDetailDTO.setChecked(false);
        }
        menu.findItem(R.id.selectAll).setVisible(Boolean.TRUE);
        menu.findItem(R.id.unselectAll).setVisible(Boolean.FALSE);
        notifyDataSetChanged();
    }

    private void openSendNotificationActivity() {
        // Each id is appended after a comma, so checked ids 12 and 40 give ",12,40" and
        // substring(1) yields "12,40". If nothing is checked the string stays empty and a toast is
        // shown instead.
        String contactIds = "";
        for (StudentDetailDTO studentDetailDTO : studentDTOList) {
            if (studentDetailDTO.isChecked()) {
                contactIds = contactIds + ',' + studentDetailDTO.getContactId();
            }
        }
        if (StringUtility.isNotEmpty(contactIds)) {
            contactIds = contactIds.substring(1, contactIds.length());
            AppNavigator.sendNotification(context, contactIds);
        } else {
            Toast.makeText(context, "No Student selected", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans the whole list; an empty list counts as all selected.
     */
    private boolean isAllSelected() {
        boolean isAllSelected = true;
        for (StudentDetailDTO studentDetailDTO : studentDTOList) {
            if (!studentDetailDTO.isChecked()) {
                isAllSelected = false;
            }
        }
        return isAllSelected;
    }
}
