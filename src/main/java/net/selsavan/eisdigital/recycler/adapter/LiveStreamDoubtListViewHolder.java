/*
 * Renders one doubt row and, for users whose stored role is not "Student", makes the row open the
 * doubt options. The doubt and the answer each show as text, or as an audio player built by
 * RecordingPlayService over the matching container when the format is "Audio". The reply recording
 * area is hidden on every bind. The role is read from PrefHelper each time a row is bound. The
 * holder owns its own DoubtActionService, created with the context.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.livestream.DoubtActionService;
import net.selsavan.eisdigital.util.RecordingPlayService;
import net.selsavan.eisdigital.util.StringUtility;

public class LiveStreamDoubtListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;
    /**
     * One instance per holder, created in the constructor, so every click on this row goes through
     * the same service.
     */
    DoubtActionService doubtActionService;

    public LiveStreamDoubtListViewHolder(View v, Context context) {
        super(v);
        this.itemView = v;
        this.context = context;
        doubtActionService = new DoubtActionService(context);
    }

    void bind(final LiveStreamingDoubtDto doubtDto, int position) {

        TextView tvStudentName = itemView.findViewById(R.id.tvStudentName);
        TextView tvDateTime = itemView.findViewById(R.id.tvDateTime);
        LinearLayout layoutDoubtAudio = itemView.findViewById(R.id.layoutDoubtAudio);
        TextView tvDoubt = itemView.findViewById(R.id.tvDoubt);
        LinearLayout layoutAnswer = itemView.findViewById(R.id.layoutAnswer);
        ImageView ivReplied = itemView.findViewById(R.id.ivReplied);
        TextView tvReply = itemView.findViewById(R.id.tvReply);
        LinearLayout layoutReplyAudio = itemView.findViewById(R.id.layoutReplyAudio);
        LinearLayout layoutAudioRecordReply = itemView.findViewById(R.id.layoutAudioRecordReply);
        layoutAudioRecordReply.setVisibility(View.GONE);

        //bind values
        tvStudentName.setText(doubtDto.getStudentName());
        tvDateTime.setText(doubtDto.getDateTime());

        // A null format is treated as text. "Audio" in any letter case selects the player, which
        // takes the doubt text as its source.
        if (doubtDto.getDoubtFormat() != null && doubtDto.getDoubtFormat().equalsIgnoreCase("Audio")) {
            layoutDoubtAudio.setVisibility(View.VISIBLE);
            tvDoubt.setVisibility(View.GONE);

            //add audio player
            new RecordingPlayService(context, layoutDoubtAudio, doubtDto.getDoubtTxt());
        } else {
            layoutDoubtAudio.setVisibility(View.GONE);
            tvDoubt.setVisibility(View.VISIBLE);
            tvDoubt.setText(doubtDto.getDoubtTxt());
        }

        //if answer find then show else not
        if (StringUtility.isNotEmpty(doubtDto.getAnsTxt())) {
            layoutAnswer.setVisibility(View.VISIBLE);
            if (doubtDto.getAnsFormat() != null && doubtDto.getAnsFormat().equalsIgnoreCase("Audio")) {
                layoutReplyAudio.setVisibility(View.VISIBLE);
                tvReply.setVisibility(View.GONE);
                //add audio player
                new RecordingPlayService(context, layoutReplyAudio, doubtDto.getAnsTxt());
            } else {
                layoutReplyAudio.setVisibility(View.GONE);
                tvReply.setVisibility(View.VISIBLE);
                tvReply.setText(doubtDto.getAnsTxt());
            }
        } else layoutAnswer.setVisibility(View.GONE);

        //update status icon
        if (StringUtility.isEmpty(doubtDto.getStatus()) || doubtDto.getStatus().equalsIgnoreCase("Doubt")) {
            ivReplied.setVisibility(View.INVISIBLE);
        } else ivReplied.setVisibility(View.VISIBLE);

        //set click of itemview if user is not a student
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student"))
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped view and the row view along with the doubt captured for
                    // this bind, so a recycled row acts on its current doubt.
                    doubtActionService.showDoubtOptions(doubtDto, v, itemView);
                }
            });
    }
}
