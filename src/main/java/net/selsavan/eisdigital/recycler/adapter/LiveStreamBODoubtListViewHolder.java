/*
 * Renders one doubt row with the student name and time, the question, an optional answer and a
 * replied marker. The doubt and the answer each switch between a text view and an audio container.
 * When the format is "Audio" (case ignored), the text field is handed to RecordingPlayService as
 * its source together with the container. The reply recording area is hidden on every bind.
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
import net.selsavan.eisdigital.util.RecordingPlayService;
import net.selsavan.eisdigital.util.StringUtility;

public class LiveStreamBODoubtListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;

    public LiveStreamBODoubtListViewHolder(View v, Context context) {
        super(v);
        this.itemView = v;
        this.context = context;
    }

    /**
     * Every branch sets visibility on both the text view and the audio view, since a recycled row
     * may have shown the other format before.
     */
    void bind(LiveStreamingDoubtDto dto, int position) {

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
        tvStudentName.setText(dto.getStudentName());
        tvDateTime.setText(dto.getDateTime());

        // A null format falls to the text branch, so a doubt without a format shows its text.
        if (dto.getDoubtFormat() != null && dto.getDoubtFormat().equalsIgnoreCase("Audio")) {
            layoutDoubtAudio.setVisibility(View.VISIBLE);
            tvDoubt.setVisibility(View.GONE);

            //add audio player
            new RecordingPlayService(context, layoutDoubtAudio, dto.getDoubtTxt());
        } else {
            layoutDoubtAudio.setVisibility(View.GONE);
            tvDoubt.setVisibility(View.VISIBLE);
            tvDoubt.setText(dto.getDoubtTxt());
        }

        //if answer find then show else not
        if (StringUtility.isNotEmpty(dto.getAnsTxt())) {
            layoutAnswer.setVisibility(View.VISIBLE);
            if (dto.getAnsFormat() != null && dto.getAnsFormat().equalsIgnoreCase("Audio")) {
                layoutReplyAudio.setVisibility(View.VISIBLE);
                tvReply.setVisibility(View.GONE);
                //add audio player
                new RecordingPlayService(context, layoutReplyAudio, dto.getAnsTxt());
            } else {
                layoutReplyAudio.setVisibility(View.GONE);
                tvReply.setVisibility(View.VISIBLE);
                tvReply.setText(dto.getAnsTxt());
            }
        } else layoutAnswer.setVisibility(View.GONE);

        //update status icon
        if (StringUtility.isEmpty(dto.getStatus()) || dto.getStatus().equalsIgnoreCase("Doubt")) {
            ivReplied.setVisibility(View.INVISIBLE);
        } else ivReplied.setVisibility(View.VISIBLE);
    }
}
