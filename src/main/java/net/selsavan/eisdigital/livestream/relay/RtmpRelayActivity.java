package net.selsavan.eisdigital.livestream.relay;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.livestream.LivePlayerService;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamBODoubtListAdapter;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Relays the faculty's camera to a live class ("dto"): the RTMP address is derived from the class's
 * HLS (or DASH) link and handed to the device's RTMP streaming (camera) app with "Go live". The
 * students' open doubts of the class are listed below and can be answered here; pushed doubts join
 * the list while the screen is shown.
 */
public class RtmpRelayActivity extends AppCompatActivity {

    private static final String LOG_TAG = "RtmpRelay";
    private static final int NO_OF_RECORD = 50;

    Context context;
    LiveStreamingDto dto;
    String rtmpUrl;

    TextView tvTitle, tvRtmpUrl;
    Button btnGoLive, btnRefreshDoubts;
    ProgressBar progressDoubts;
    RecyclerView recyclerViewDoubts;

    LivePlayerService livePlayerService;
    LiveStreamBODoubtListAdapter adapter;
    List<LiveStreamingDoubtDto> doubtDtos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtmp_relay);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");
        if (dto == null) {
            Toast.makeText(context, "Live class not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        rtmpUrl = new RelayService(context).getRtmpUrl(dto);

        tvTitle = findViewById(R.id.tvTitle);
        tvRtmpUrl = findViewById(R.id.tvRtmpUrl);
        btnGoLive = findViewById(R.id.btnGoLive);
        btnRefreshDoubts = findViewById(R.id.btnRefreshDoubts);
        progressDoubts = findViewById(R.id.progressDoubts);
        recyclerViewDoubts = findViewById(R.id.recyclerViewDoubts);
        recyclerViewDoubts.setLayoutManager(new LinearLayoutManager(context));

        tvTitle.setText(dto.getTopicName());
        tvRtmpUrl.setText(StringUtility.isNotEmpty(rtmpUrl) ? rtmpUrl : "Invalid URL");
        btnGoLive.setEnabled(StringUtility.isNotEmpty(rtmpUrl));

        btnGoLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLive();
            }
        });
        btnRefreshDoubts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FindDoubtListAsyncTask().execute();
            }
        });

        livePlayerService = new LivePlayerService(context, null, null, dto);
        new FindDoubtListAsyncTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (livePlayerService != null) {
            livePlayerService.joinLiveStream();
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("DoubtObject"));
        }
    }

    @Override
    protected void onStop() {
        if (livePlayerService != null) {
            livePlayerService.leftLiveStream();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
        super.onStop();
    }

    /** Hands the RTMP address (with its stream key) to a streaming app of the device. */
    private void goLive() {
        if (StringUtility.isEmpty(rtmpUrl)) {
            Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(rtmpUrl)), getString(R.string.rtmp_streamer)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No RTMP streaming app found", Toast.LENGTH_LONG).show();
        }
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LiveStreamingDoubtDto o = (LiveStreamingDoubtDto) intent.getExtras().get("liveStreamingDoubtDto");
                if (o != null && o.getLiveStreamingId() != null && o.getLiveStreamingId().equals(dto.getLiveStreamingId())) {
                    doubtItemInsert(o);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==BroadcastReceiver{}==" + e.getMessage());
            }
        }
    };

    /**
     * A new or changed doubt: an open doubt is shown (replacing its old row), a resolved one or one
     * marked "not a doubt" leaves the list.
     */
    public void doubtItemInsert(LiveStreamingDoubtDto liveStreamingDoubtDto) {
        boolean open = liveStreamingDoubtDto.getIsDoubt() != null && liveStreamingDoubtDto.getIsDoubt()
                && !"Resolved".equalsIgnoreCase(liveStreamingDoubtDto.getStatus());
        int index = doubtDtos.indexOf(liveStreamingDoubtDto);
        if (index >= 0) {
            doubtDtos.remove(index);
            if (open) {
                doubtDtos.add(index, liveStreamingDoubtDto);
            }
        } else if (open) {
            doubtDtos.add(0, liveStreamingDoubtDto);
        }
        showDoubts();
    }

    private void showDoubts() {
        if (adapter == null) {
            adapter = new LiveStreamBODoubtListAdapter(doubtDtos, context);
            recyclerViewDoubts.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** POST R/getLiveStreamDoubtsNew: liveStreamingId, status=Doubt, start, noOfRecord. */
    class FindDoubtListAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDoubts.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> reqMap = new HashMap<>();
            reqMap.put("liveStreamingId", dto.getLiveStreamingId());
            reqMap.put("status", "Doubt");
            reqMap.put("start", 0);
            reqMap.put("noOfRecord", NO_OF_RECORD);
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getLiveStreamDoubtsNew";
            return HttpUtil.send(context, url, "POST", reqMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            progressDoubts.setVisibility(View.GONE);
            try {
                if (HttpUtil.hasError(s)) {
                    CommonService.addRecordNotFoundView(context, recyclerViewDoubts, s, "Records not found");
                    return;
                }
                List<LiveStreamingDoubtDto> dtos = JsonUtil.jsonToList(s, LiveStreamingDoubtDto.class);
                doubtDtos.clear();
                adapter = null;
                if (dtos == null || dtos.isEmpty()) {
                    CommonService.addRecordNotFoundView(context, recyclerViewDoubts,
                            "No one raise any doubts on this Live video", "Records not available");
                } else {
                    doubtDtos.addAll(dtos);
                    showDoubts();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==FindDoubtListAsyncTask()===" + e.getMessage());
                CommonService.addRecordNotFoundView(context, recyclerViewDoubts, "" + e.getMessage(), "Issue in loading doubts");
            }
        }
    }
}
