/*
 * Fetches the list of issued library items from the REST endpoint /libIssuedItems and shows it in
 * a RecyclerView. It fetches once on start and again on every swipe-to-refresh. Each fetch runs in
 * an AsyncTask that turns the refresh spinner on before the request and off after it. The task
 * then either installs a new adapter over the parsed records or replaces the list with a not-found
 * message. The nested adapter renders one row per IssueRecordDto and hides the penalty row unless
 * the penalty is at least 1.
 */
package net.selsavan.eisdigital.library.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.library.dto.IssueRecordDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LibraryActivity extends AppCompatActivity {
    RecyclerView rvLibrary;
    /**
     * Set to this activity in initComponent before any other use; the async task reads it when
     * building the request and when showing the not-found view.
     */
    Context context;
    SwipeRefreshLayout refreshLayoutLibrary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {
        // Must be assigned first, because the swipe colours, the layout manager and the load
        // started below all use context.
        context =this;
        refreshLayoutLibrary = (SwipeRefreshLayout) findViewById(R.id.refreshLayoutLibrary);
        UtilityService.setSwipeRefreshColors(context, refreshLayoutLibrary);

        rvLibrary = (RecyclerView) findViewById(R.id.rvLibrary);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvLibrary.setLayoutManager(linearLayoutManager);

        // The first load starts here, before the refresh listener is registered; the listener only
        // repeats the same call on later swipes.
        loadLibraryList();

        refreshLayoutLibrary.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLibraryList();
            }
        });
    }

    private void loadLibraryList() {
        // A new task instance is created on every call, since an AsyncTask instance can be
        // executed only once.
        new LoadLibraryAsyncTask().execute();
    }

    class LoadLibraryAsyncTask extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            refreshLayoutLibrary.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread as a GET to the role-specific REST base URL plus
            // /libIssuedItems. It passes null in place of a parameter map, plus the stored access
            // token. The raw response string goes unchanged to onPostExecute.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/libIssuedItems",
                    "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is cleared before the result is handled, so it stops whether the list or
            // a not-found view is shown.
            refreshLayoutLibrary.setRefreshing(false);
            getLibrarySuccessHandler(result);
        }

        private void getLibrarySuccessHandler(String result) {

            // Both the error check and the failure check must pass before parsing; otherwise the
            // raw response text itself becomes the message of the not-found view.
            if(!HttpUtil.hasError(result) && !HttpUtil.isFailed(result)){

                List<IssueRecordDto> issueRecordDtos=JsonUtil.jsonToList(result, IssueRecordDto.class);

                // A null list from parsing and an empty list are treated alike: no adapter is set
                // and a not-found view is shown instead.
                if(issueRecordDtos!=null && !issueRecordDtos.isEmpty()) {
                    // A fresh adapter is built on each successful load, so a refresh replaces the
                    // whole list rather than merging rows into it.
                    LibraryItemAdapter libraryItemAdapter = new LibraryItemAdapter(issueRecordDtos);
                    rvLibrary.setAdapter(libraryItemAdapter);
                }
                else {
                    CommonService.addRecordNotFoundView(context,rvLibrary,
                            "There are no records available in Library", "Library items not available");
                }

            }
            else {
                CommonService.addRecordNotFoundView(context,rvLibrary,result, "Failed to find issued library items");
            }
        }

        class LibraryItemAdapter extends RecyclerView.Adapter<LibraryItemAdapter.LibraryItemVH> {

            List<IssueRecordDto> issueRecordDtos;

            public LibraryItemAdapter(List<IssueRecordDto> issueRecordDtos) {
                this.issueRecordDtos = issueRecordDtos;
            }

            @Override
            public LibraryItemVH onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = getLayoutInflater().inflate(R.layout.layout_library_item_row, viewGroup, false);
                return new LibraryItemVH(view);
            }

            @Override
            public void onBindViewHolder(LibraryItemAdapter.LibraryItemVH libraryItemVH, int i) {

                IssueRecordDto issueRecordDto = issueRecordDtos.get(i);

                // Name and item code are joined as "Name (Code)", e.g. name Algebra and code B12
                // give "Algebra (B12)".
                String name = issueRecordDto.getItem().getName() + " "
                        + "(" + issueRecordDto.getItem().getItemCode() + ")";

                libraryItemVH.tvName.setText(name);

                libraryItemVH.tvIssuedDate.setText(issueRecordDto.getIssueDate());
                libraryItemVH.tvERD.setText(issueRecordDto.getExpectedReturnDate());

                // An empty or null return date is shown as N/A instead of a blank field.
                libraryItemVH.tvARD.setText(StringUtility.isNotEmpty(issueRecordDto.getReturnDate())? issueRecordDto.getReturnDate(): "N/A");

                // Visibility is toggled on the parent LinearLayout of the penalty text, so the
                // whole containing row is hidden, not only the number. Every branch below sets
                // visibility explicitly because a recycled holder keeps the state of the row it
                // showed before.
                LinearLayout parentPenaltyLayout = (LinearLayout) libraryItemVH.tvPenalty.getParent();
                // The penalty is shown only when it is non-null and at least 1, rounded to a whole
                // number. For example, 12.6 shows 13, while 0.6 or null hides the row.
                if (issueRecordDto.getLibraryissue().getPenalityAmount() != null) {
                    if (issueRecordDto.getLibraryissue().getPenalityAmount() < 1) {
                        parentPenaltyLayout.setVisibility(View.GONE);
                    }
                    else{
                        parentPenaltyLayout.setVisibility(View.VISIBLE);
                        libraryItemVH.tvPenalty.setText(Math.round(issueRecordDto.getLibraryissue().getPenalityAmount()) + "");
                    }
                }
                else{
                    parentPenaltyLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public int getItemCount() {
                return issueRecordDtos.size();
            }

            /**
             * Looks up the five text views once per inflated row, so binding does not repeat
             * findViewById.
             */
            class LibraryItemVH extends RecyclerView.ViewHolder {
                TextView tvName, tvIssuedDate, tvERD, tvARD, tvPenalty;

                public LibraryItemVH(View itemView) {
                    super(itemView);
                    tvName = (TextView) itemView.findViewById(R.id.tvName);
                    tvIssuedDate = (TextView) itemView.findViewById(R.id.tvIssuedDate);
                    tvERD = (TextView) itemView.findViewById(R.id.tvERD);
                    tvARD = (TextView) itemView.findViewById(R.id.tvARD);
                    tvPenalty = (TextView) itemView.findViewById(R.id.tvPenalty);

                }
            }
        }

    }
}
