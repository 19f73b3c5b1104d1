/*
 * Lists lead follow-ups as rows showing a coloured day/month badge, conversation text, name,
 * mobile, user and follow-up count, with add, edit and delete offered through a popup menu, a
 * context menu or a row click. row_index marks the single highlighted row, and each selecting
 * action sets it and calls notifyDataSetChanged so every row rebinds its background. Add and edit
 * go through AppNavigator only for leads without a converted id. Delete checks a permission, asks
 * for confirmation, posts through DeleteLeadAsyncTask and removes the row once the success dialog
 * closes.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.Lead.dto.LeadFollowupDto;
import com.selsavan.base.enums.RestActionEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LeadFollowupListAdapter extends RecyclerView.Adapter<LeadFollowupListAdapter.LeadFollowupVH> {

    List<LeadFollowupDto> leadFollowupDtos;
    Context context;
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    /**
     * One dialog helper is created in the constructor and shared by the confirmation results, the
     * loading message and the moved-to-enquiry notices.
     */
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Position of the highlighted row, starting from the caller's value. A value that matches no
     * position, such as -1, highlights nothing.
     */
    int row_index;

    public LeadFollowupListAdapter(Context context, List<LeadFollowupDto> leadFollowupDtos, int row_index) {
        this.context = context;
        this.leadFollowupDtos = leadFollowupDtos;
        this.row_index = row_index;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }

    @Override
    public LeadFollowupVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.followup_list_row_layout_lead, parent, false);
        return new LeadFollowupVH(v);
    }

    @Override
    public void onBindViewHolder(final LeadFollowupVH holder, final int position) {

        // Reported before the row is filled, with the current item count, so the handler is told
        // about each position as it binds.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
        View layoutDayMonth = holder.layoutDayMonth;
        TextView textViewDay = holder.textViewDay;
        TextView textViewMonth = holder.textViewMonth;
        TextView tvTotalFollowups = holder.tvTotalFollowups;
        TextView tvFollowup = holder.tvFollowup;
        TextView tvName = holder.tvName;
        TextView tvMobileNo = holder.tvMobileNo;
        TextView tvByUser = holder.tvByUser;
        // Drops the listener from the row's previous item. A new one tied to this item and
        // position is set below.
        holder.ibThreeDots.setOnClickListener(null);

        final LeadFollowupDto followupDto = leadFollowupDtos.get(position);
        Drawable date_day_bg = null;
        int color = 0;
        // An unconverted lead with a colour string gets status_default tinted by that colour in
        // MULTIPLY mode. A converted lead, or one without a colour, gets the plain status_new
        // drawable. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (followupDto.getConvertedId() == null
                && StringUtility.isNotEmpty(followupDto.getColor())) {
            date_day_bg = context.getResources().getDrawable(R.drawable.status_default);
            color = Color.parseColor(followupDto.getColor());
            date_day_bg.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        } else {
            date_day_bg = context.getResources().getDrawable(R.drawable.status_new);
        }

        // setBackground exists only from API 16, so on older versions the badge keeps its layout
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.layoutDayMonth.setBackground(date_day_bg);
        }

        // Each bind attaches a listener that captures this item and position, so a long press acts
        // on the row as it was bound.
        holder.layourFollowupFV.setOnCreateContextMenuListener(new CustomContextMenuListener(followupDto, position));

        holder.ibThreeDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the tapped row before the menu opens. notifyDataSetChanged rebinds
                // all rows, so the previously highlighted row returns to its normal background.
                row_index = position;
                setRow_index(row_index);
                notifyDataSetChanged();
                showPopup(holder.itemView, followupDto, position);
            }
        });
        // The DTO is stored under the badge's id key, so code that holds that view can recover the
        // item.
        layoutDayMonth.setTag(R.id.layoutDayMonth, followupDto);
        // Cleared first, so a recycled row shows an empty badge when the date is null or cannot be
        // parsed.
        textViewDay.setText("");
        textViewMonth.setText("");
        if (followupDto.getDate() != null) {
            try {
                // The date is expected as day/month/..., e.g. "07/03/2024" gives day "07" and
                // month 3, shown through DateUtility.theMonth(2). Malformed dates are logged and
                // leave the unparsed parts of the badge text empty.
                String dateSplit[] = followupDto.getDate().split("/");
                textViewDay.setText(dateSplit[0]);

                String month = dateSplit[1].startsWith("0") ? dateSplit[1].substring(1) : dateSplit[1];
                textViewMonth.setText(DateUtility.theMonth(new Integer(month) - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The conversation is held as HTML and converted to plain text for display.
        tvFollowup.setText(UtilityService.htmlToText(followupDto.getConversation(), context).toString());
        tvName.setText(followupDto.getName());
        tvMobileNo.setText(StringUtility.isNotEmpty(followupDto.getMobile()) ? followupDto.getMobile() : "N/A");
        if (followupDto.getByUser() != null) {
            // Keeps everything before the last space, so "Front Desk Admin" shows "Front Desk". A
            // value with no space, or whose only space is at index 0, is shown whole.
            if (followupDto.getByUser().lastIndexOf(" ") > 0) {
                tvByUser.setText(followupDto.getByUser().substring(0, followupDto.getByUser().lastIndexOf(" ")));
            } else {
                tvByUser.setText(followupDto.getByUser());
            }
        } else {
            tvByUser.setText("N/A");
        }
        // A null count shows "0".
        tvTotalFollowups.setText((followupDto.getTotalFollowups() != null) ? followupDto.getTotalFollowups().toString() : "0");

        // A row tap does the same as the Follow-up menu item.
        holder.layourFollowupFV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFollowup(followupDto, position, holder.itemView);
            }
        });

        // The row at row_index is gray. Every other row gets the bottom-border background on API
        // 16 and above, or white below it, which also clears the highlight from recycled rows.
        if (row_index == position) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.border_bottom_light_background));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }


    }

    @Override
    public int getItemCount() {
        return leadFollowupDtos.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    /**
     * Anchors a popup at the given view, aligned right from API 23 where setGravity exists, and
     * sends the Delete, Edit and Follow-up items to their handlers. Other item ids do nothing.
     */
    public void showPopup(final View v, final LeadFollowupDto dto, final int position) {
        PopupMenu popup = new PopupMenu(context, v);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popup.setGravity(Gravity.RIGHT);
        }
        popup.getMenuInflater()
                .inflate(R.menu.context_menu_lead_followup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menuDelete:
                        deletePopup(dto, position);
                        break;

                    case R.id.menuEdit:
                        editLeadFollowup(dto, position, v);
                        break;

                    case R.id.menuFollowup:
                        addFollowup(dto, position, v);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * For an unconverted lead, opens the follow-up screen in "Edit" mode and highlights the row.
     * The passed view turns gray at once, and the full rebind then applies the highlight through
     * row_index. A converted lead gets the moved-to-enquiry dialog instead.
     */
    public void editLeadFollowup(final LeadFollowupDto dto, final int position, final View itemView) {
        if (dto.getConvertedId() == null) {
            AppNavigator.addLeadFollowupActivity(context, dto, "Edit");
            this.row_index = position;
            setRow_index(row_index);
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            notifyDataSetChanged();
        } else {
            customDialogWithMsg.showDialogMessage("Lead is moved to enquiry.", "You can not add followup. Lead is moved to enquiry.", false);
        }
    }

    public void deletePopup(final LeadFollowupDto dto, final int position) {
        // Permission is checked first. A denial shows the access-denied dialog and no confirmation
        // dialog appears.
        if (!MenuManager.isPermitted(RestActionEnum.deleteLeadFollowup, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Delete Lead F/U");
            return;
        }
        String body = "Are you sure to delete Lead Followup " + dto.getName() + " ?";
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Delete Lead")
                .setMessage(body)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteLeadFollowup(dto, position);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        // getButton returns the dialog's buttons only once the dialog has been shown, so their
        // colours are set in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.btnCancelText));
            }
        });
        dialog.show();
    }

    /**
     * Builds the POST parameters: an HTML description with a bold label, the follow-up id and the
     * logged-in user name from preferences. The request then runs on the async task.
     */
    public void deleteLeadFollowup(final LeadFollowupDto dto, final int position) {
        String longDesc = "<b>Lead Followup</b> " + dto.getName() + " Deleted";
        Map<String, Object> postParams = new HashMap<>(0);
        postParams.put("longDesc", longDesc);
        postParams.put("leadFollowupId", dto.getLeadFollowupId());
        postParams.put("byUser", PrefHelper.get(context).getUserName());
        new DeleteLeadAsyncTask(postParams, dto, position).execute();
    }


    public int getRow_index() {
        return row_index;
    }

    public void setRow_index(int row_index) {
        this.row_index = row_index;
    }

    /**
     * Same flow as edit but opens the follow-up screen in "Add" mode. The row tap and the
     * Follow-up menu item both call it.
     */
    public void addFollowup(final LeadFollowupDto dto, final int position, final View itemView) {
        if (dto.getConvertedId() == null) {
            AppNavigator.addLeadFollowupActivity(context, dto, "Add");
            this.row_index = position;
            setRow_index(row_index);
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            notifyDataSetChanged();
        } else {
            customDialogWithMsg.showDialogMessage("Lead is moved to enquiry.", "You can not add followup. Lead is moved to enquiry.", false);
        }
    }

    /**
     * Does not add items to the context menu. It opens the same popup as the three-dot button and
     * highlights the long-pressed row.
     */
    class CustomContextMenuListener implements View.OnCreateContextMenuListener {
        LeadFollowupDto followupDto;
        int position;

        public CustomContextMenuListener(LeadFollowupDto followupDto, int position) {
            this.followupDto = followupDto;
            this.position = position;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            showPopup(v, followupDto, position);
            row_index = position;
            setRow_index(row_index);
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a loading dialog before starting, sends the POST to the role-based REST URL plus
     * "/deleteLeadFollowup" with the access token in the background, and handles the result on the
     * main thread.
     */
    class DeleteLeadAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;
        int position;
        LeadFollowupDto dto;

        public DeleteLeadAsyncTask(Map<String, Object> param, LeadFollowupDto dto, int position) {
            this.param = param;
            this.position = position;
            this.dto = dto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Deleting lead followup...");
        }


        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/deleteLeadFollowup";
            return HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed or error result is shown in the fail dialog and a toast, and the list is
            // left unchanged.
            if (HttpUtil.isFailed(result) || HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage(result, true);
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            } else {
                customDialogWithMsg.showSuccessMessage(result, true);
                // The row is removed only after the success dialog is dismissed. The dismiss
                // listener is set on the helper's dialog field after the message is shown.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Removal looks up the row's current index, not the position captured
                        // when the row was bound.
                        int index = leadFollowupDtos.indexOf(dto);
                        if (index >= 0) {
                            leadFollowupDtos.remove(index);
                            notifyItemRemoved(index);
                        }
                    }
                });
            }
        }
    }


    /**
     * Looks up the row's views once when the holder is created, and onBindViewHolder reads these
     * fields on each bind.
     */
    class LeadFollowupVH extends RecyclerView.ViewHolder {
        View layoutDayMonth;
        public TextView tvTotalFollowups, textViewDay, textViewMonth, tvFollowup, tvName, tvMobileNo, tvByUser;
        LinearLayout layourFollowupFV;
        ImageButton ibThreeDots;

        public LeadFollowupVH(View itemView) {
            super(itemView);
            layoutDayMonth = itemView.findViewById(R.id.layoutDayMonth);
            textViewDay = (TextView) itemView.findViewById(R.id.textViewDay);
            textViewMonth = (TextView) itemView.findViewById(R.id.textViewMonth);
            tvFollowup = (TextView) itemView.findViewById(R.id.tvFollowup);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvMobileNo = (TextView) itemView.findViewById(R.id.tvMobileNo);
            tvByUser = (TextView) itemView.findViewById(R.id.tvByUser);
            tvTotalFollowups = (TextView) itemView.findViewById(R.id.tvTotalFollowups);
            layourFollowupFV = (LinearLayout) itemView.findViewById(R.id.layourFollowupFV);
            ibThreeDots = (ImageButton) itemView.findViewById(R.id.ibThreeDots);
        }
    }
}
