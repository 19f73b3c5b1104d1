/*
 * Fills one visitor row from a VisitorDetailDto and looks up its views again on each bind. A
 * visitor with an out time shows that time and hides the mark-out button. A visitor without one
 * shows the button and stores the record as its tag, so a click handler can tell which visitor it
 * belongs to. Purpose, organization and address each hide their whole layout when empty.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.dto.VisitorDetailDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;

public class VisitorListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;

    public VisitorListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    /**
     * Each branch sets both the shown and the hidden state, because one holder is reused for many
     * visitors and would otherwise keep the last visitor's layout.
     */
    void bind(VisitorDetailDto visitorDetailDto) {
        LinearLayout layoutBtnMarkOut = itemView.findViewById(R.id.layoutBtnMarkOut);
        Button btnMarkOut = itemView.findViewById(R.id.btnMarkOut);
        TextView tvIconText = itemView.findViewById(R.id.tvIconText);
        TextView tvTimeFrom = itemView.findViewById(R.id.tvTimeFrom);
        TextView tvTimeTo = itemView.findViewById(R.id.tvTimeTo);
        TextView tvName = itemView.findViewById(R.id.tvName);
        TextView tvContact = itemView.findViewById(R.id.tvContact);
        TextView tvPurpose = itemView.findViewById(R.id.tvPurpose);
        TextView tvOrganization = itemView.findViewById(R.id.tvOrganization);
        TextView tvAddress = itemView.findViewById(R.id.tvAddress);

        // The first letter of the name becomes the round icon text. An empty or missing name
        // leaves the icon text blank.
        String visitorName = visitorDetailDto.getVisitorName();
        tvIconText.setText(StringUtility.isNotEmpty(visitorName) ? visitorName.substring(0, 1).toUpperCase() : "");
        tvTimeFrom.setText(visitorDetailDto.getInTimeStr());

        // A record with both an in time and an out time shows both times; a record with only an in
        // time shows it next to the mark-out button.
        if( StringUtility.isNotEmpty(visitorDetailDto.getOutTimeStr()) ) {
            tvTimeTo.setText(visitorDetailDto.getOutTimeStr());
            tvTimeTo.setVisibility(View.VISIBLE);
            layoutBtnMarkOut.setVisibility(View.GONE);
            layoutBtnMarkOut.setVisibility(View.GONE);
        } else {
            tvTimeTo.setVisibility(View.GONE);
            layoutBtnMarkOut.setVisibility(View.VISIBLE);
            btnMarkOut.setTag(visitorDetailDto);
        }

        // Unlike the icon letter, the full name is set exactly as given.
        tvName.setText(visitorDetailDto.getVisitorName());

        // The contact is cleared when missing, so a reused row never shows an earlier visitor's
        // number.
        if( StringUtility.isNotEmpty(visitorDetailDto.getContactNo()) ) {
            tvContact.setText(visitorDetailDto.getContactNo());
        } else {
            tvContact.setText("");
        }


        if( StringUtility.isNotEmpty(visitorDetailDto.getPurposeOfVisit()) ) {
            itemView.findViewById(R.id.layoutPurpose).setVisibility(View.VISIBLE);
            tvPurpose.setText(visitorDetailDto.getPurposeOfVisit());
        } else {
            itemView.findViewById(R.id.layoutPurpose).setVisibility(View.GONE);
        }

        if( StringUtility.isNotEmpty(visitorDetailDto.getOrganization()) ) {
            itemView.findViewById(R.id.layoutOrganization).setVisibility(View.VISIBLE);
            tvOrganization.setText(visitorDetailDto.getOrganization());
        } else {
            itemView.findViewById(R.id.layoutOrganization).setVisibility(View.GONE);
        }

        if( StringUtility.isNotEmpty(visitorDetailDto.getAddress()) ) {
            itemView.findViewById(R.id.layoutAddress).setVisibility(View.VISIBLE);
            tvAddress.setText(visitorDetailDto.getAddress());
        } else {
            itemView.findViewById(R.id.layoutAddress).setVisibility(View.GONE);
        }
    }
}
