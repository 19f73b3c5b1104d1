/*
 * Shows one row per AttendanceDTO for marking batch attendance. Each row has a P/A switch, a row
 * tap that toggles between P and A, and a long-press popup that sets P, A or L. State lives in the
 * DTOs themselves: every switch change, tap or menu choice writes "P", "A" or "L" back into the
 * row's DTO, which the caller holds in the same list. The switchAll, attIsMarked and switchAllFlag
 * flags decide whether bind overwrites a row with the bulk value. Any manual change sets
 * switchAllFlag to false, so later binds keep the hand-made choices.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.os.Build;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.attendance.dto.AttendanceDTO;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.recycler.viewholder.BatchAttendanceViewHolder;
import net.selsavan.eisdigital.util.StringUtility;

public class BatchAttendanceAdapter extends RecyclerView.Adapter<BatchAttendanceViewHolder> {
    List<AttendanceDTO> attendanceDTOS;
    Context context;
    Boolean switchAll; //this makes every attendance to either be ON or OFF
    Boolean attIsMarked; //if attendance is already marked, then we have to not use above "switch All" in this case
    Boolean switchAllFlag;//cleared once attendance is changed by hand
    public BatchAttendanceAdapter(List<AttendanceDTO> attendanceDTOS, Context context,
                                  Boolean switchAll,
                                  Boolean attIsMarked,
                                  Boolean switchAllFlag) {
        this.attendanceDTOS = attendanceDTOS;
        this.context = context;
        this.switchAll = switchAll;
        this.attIsMarked = attIsMarked;
        this.switchAllFlag = switchAllFlag;
    }

    @NonNull
    @Override
    public BatchAttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_batch_attendance_user, parent,false);
        return new BatchAttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BatchAttendanceViewHolder holder, final int position) {
        TextView tvUserName = holder.tvUserName;
        TextView tvEnqRegNo = holder.tvEnqRegNo;
        View viewStrip = holder.viewStrip;
        Switch switchAtt = holder.switchAtt;
        // The old listener is removed before setChecked runs below. Otherwise a recycled view
        // would fire the previous row's listener and write into the wrong DTO.
        switchAtt.setOnCheckedChangeListener(null);

        // The context-menu and click listeners are also cleared, so none from an earlier row stays
        // attached while this row is bound.
        holder.itemView.setOnCreateContextMenuListener(null);
        holder.itemView.setOnClickListener(null);

        final AttendanceDTO attendanceDTO = attendanceDTOS.get(position);

        // "switch all" only applies while attendance is not marked yet
        if(!attIsMarked){
           // Rows with no attendance yet get a default from the bulk choice: "P" with the switch
           // on, or "A" with it off.
           if (StringUtility.isEmpty(attendanceDTO.getAttendance())){
                if(switchAll){
                    attendanceDTO.setAttendance("P");
                    switchAtt.setChecked(true);
                } else {
                    attendanceDTO.setAttendance("A");
                    switchAtt.setChecked(false);
                }
            } else if(switchAllFlag == null) {
                if(switchAll)
                    attendanceDTO.setAttendance("P");
                else
                    attendanceDTO.setAttendance("A");
                switchAtt.setChecked(switchAll);
           }
        }
        // The switch always ends up matching the stored code. "L" (leave) hides the switch but
        // keeps its space with INVISIBLE. "P" and "A" make it visible again, which matters when a
        // recycled row was last bound as "L".
        if(StringUtility.isNotEmpty(attendanceDTO.getAttendance())) {
           if (attendanceDTO.getAttendance().equals("L")){
                 switchAtt.setVisibility(View.INVISIBLE);
           }  else if(attendanceDTO.getAttendance().equals("P")){
               switchAtt.setChecked(true);
               switchAtt.setClickable(true);
               switchAtt.setVisibility(View.VISIBLE);
            } else if (attendanceDTO.getAttendance().equals("A")){
               switchAtt.setChecked(false);
               switchAtt.setClickable(true);
               switchAtt.setVisibility(View.VISIBLE);
            }
        }

        tvUserName.setText(attendanceDTO.getName());

        // A missing registration number, or the literal "N/A", counts as an enquiry: the enquiry
        // id is shown with the new-enquiry strip colour. Otherwise the registration number is
        // shown with the registered colour.
        if(StringUtility.isEmpty(attendanceDTO.getRegNo()) || attendanceDTO.getRegNo().equals("N/A")){
            tvEnqRegNo.setText(attendanceDTO.getEnquiryId());
            viewStrip.setBackgroundColor(context.getResources().getColor(R.color.enq_status_new));
        }else if(StringUtility.isNotEmpty(attendanceDTO.getRegNo())){
            viewStrip. setBackgroundColor(context.getResources().getColor(R.color.enq_status_registered));
            tvEnqRegNo.setText(attendanceDTO.getRegNo());
        }

        switchAtt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Setting the flag to false, not leaving it null, stops the branch above that
                // overwrites existing values from running on later binds.
                switchAllFlag = false ;//switch is changed manually
                if(isChecked){
                    attendanceDTO.setAttendance("P");

                } else{
                    attendanceDTO.setAttendance("A");
                }
            }
        });

        // A long-press builds the context menu. The popup is shown instead of filling the passed
        // ContextMenu.
        holder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                showPopup(view, attendanceDTO);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Whenever we touch an element we toggle the attendance
                //being "A" or "P"
                if(attendanceDTO.getAttendance().equals("A")){
                    attendanceDTO.setAttendance("P");
                    // setChecked also triggers the switch listener, which stores the same code
                    // again and clears switchAllFlag.
                    switchAtt.setChecked(true);
                } else if(attendanceDTO.getAttendance().equals("P")){
                    attendanceDTO.setAttendance("A");
                    switchAtt.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attendanceDTOS.size();
    }


    public void showPopup(final View v, final AttendanceDTO attendanceDTO) {
        PopupMenu popup = new PopupMenu(context, v);
        // PopupMenu.setGravity exists only from API 23, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            popup.setGravity(Gravity.RIGHT);
        }

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.layout_add_batch_attendance_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // v is the row's itemView, so this finds the switch belonging to the row that was
                // long-pressed.
                Switch aSwitch = v.findViewById(R.id.switchAtt);
                // Any menu choice counts as a manual change and protects this row from the bulk
                // overwrite on rebind.
                switchAllFlag = false;
                switch (item.getItemId()) {
                    case R.id.menuPresent:
                        aSwitch.setClickable(true);
                        aSwitch.setChecked(true);
                        aSwitch.setVisibility(View.VISIBLE);
                        attendanceDTO.setAttendance("P");
                        return true;
                    case R.id.menuAbsent:
                        aSwitch.setClickable(true);
                        aSwitch.setChecked(false);
                        aSwitch.setVisibility(View.VISIBLE);
                        attendanceDTO.setAttendance("A");
                        return true;
                    case R.id.menuLeave:
                        // Leave disables and hides the switch. Choosing Present or Absent later
                        // makes it clickable and visible again.
                        aSwitch.setClickable(false);
                        aSwitch.setVisibility(View.INVISIBLE);
                        attendanceDTO.setAttendance("L");
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

}
