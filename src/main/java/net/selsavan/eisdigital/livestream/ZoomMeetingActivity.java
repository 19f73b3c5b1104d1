/*
 * Shows the topic plus a combined start-time and description text, then starts the join at once.
 */
package net.selsavan.eisdigital.livestream;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.livestream.dto.LiveStreamingDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * A Zoom-type live class ("dto", opened from a push message): shows the class and joins it through
 * the external classroom app (AppNavigatorLib.openZoomMeeting: meeting settings from the server,
 * or the offer to install the app). "Join" tries again.
 */
public class ZoomMeetingActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, because inside the anonymous click listener "this" would mean the
     * listener.
     */
    Context context;
    LiveStreamingDto dto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_meeting);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The return after finish keeps the null dto from reaching the view code below.
        dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");
        if (dto == null) {
            Toast.makeText(context, "Meeting ID not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ((TextView) findViewById(R.id.tvTitle)).setText(dto.getTopicName());
        TextView tvDescription = findViewById(R.id.tvDescription);
        // Start time and description are joined by a newline only when both are present. For
        // example, "10:00" and "Algebra" give "10:00\nAlgebra", only "Algebra" gives "Algebra",
        // and neither gives an empty text.
        String desc = StringUtility.isNotEmpty(dto.getStartDateTimeStr()) ? dto.getStartDateTimeStr() : "";
        if (StringUtility.isNotEmpty(dto.getDesc())) {
            desc = desc.isEmpty() ? dto.getDesc() : desc + "\n" + dto.getDesc();
        }
        tvDescription.setText(desc);

        Button btnJoinMeeting = findViewById(R.id.btnJoinMeeting);
        btnJoinMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.openZoomMeeting(context, dto);
            }
        });

        // This runs on every onCreate, so recreating the activity, for example on rotation, starts
        // the join again without a tap.
        AppNavigatorLib.openZoomMeeting(context, dto);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
