/*
 * Shows the library items issued for the stored access token as a pull-to-refresh list. Creation
 * looks up the views and starts the first load, and each swipe starts another. Every load runs
 * LoadStoreAsyncTask, which turns the refresh spinner on, fetches the issued-items JSON off the
 * main thread, then turns the spinner off and either fills the RecyclerView with a
 * StoreItemAdapter or shows a record-not-found view. Rows that carry a tracking id also show its
 * status and a button that opens the tracking URL.
 */
package net.selsavan.eisdigital.library.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import net.selsavan.eisdigital.util.UtilityService;

public class StoreActivity extends AppCompatActivity {
    /**
     * Assigned in initComponent and used by the task and the adapter, so it must be set before
     * loadStoreList runs.
     */
    Context context;
    RecyclerView rvStore;
    SwipeRefreshLayout refreshLayoutStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponent();

        // SwipeRefreshLayout calls this after a pull, and the isRefreshing check means a reload
        // starts only while the layout is in its refreshing state.
        refreshLayoutStore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(refreshLayoutStore.isRefreshing()){
                    loadStoreList();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the views before the first load, because the task touches refreshLayoutStore in
     * onPreExecute and rvStore in onPostExecute.
     */
    private void initComponent(){
        context = this;

        refreshLayoutStore=findViewById(R.id.refreshLayoutStore);
        UtilityService.setSwipeRefreshColors(context,refreshLayoutStore);
        rvStore=findViewById(R.id.rvStore);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvStore.setLayoutManager(linearLayoutManager);
        loadStoreList();
    }

    private void loadStoreList(){
        new LoadStoreAsyncTask().execute();
    }

    /**
     * Each call to loadStoreList creates a new task, because an AsyncTask instance can be executed
     * only once.
     */
    class LoadStoreAsyncTask extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            refreshLayoutStore.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Sends a GET with no body to the role-based base URL plus "/storeIssuedItems",
            // authorised with the access token kept in PrefHelper.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)+ "/storeIssuedItems",
                    "GET",null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseData) {
            // The spinner is turned off before rendering, so it stops on both the error path and
            // the success path.
            refreshLayoutStore.setRefreshing(false);
            getStoreSuccessHandler(responseData);
        }

        private void getStoreSuccessHandler(String responseData){
            // An error or failed response shows a not-found view that carries the response text. A
            // list that parses to null or to no items shows a fixed message instead.
            if(HttpUtil.hasError(responseData) || HttpUtil.isFailed(responseData)){
                CommonService.addRecordNotFoundView(context,rvStore,responseData,"Failed to find issued library items");
            } else {
                List<IssueRecordDto> issueRecordDtos = JsonUtil.jsonToList(responseData,IssueRecordDto.class);
                if(issueRecordDtos==null || issueRecordDtos.isEmpty()){
                    CommonService.addRecordNotFoundView(context,rvStore,"There are no records available in Store.","Records not available");
                } else {
                    // A new adapter is set on every successful load, replacing the rows of any
                    // earlier one.
                    StoreItemAdapter itemAdapter = new StoreItemAdapter(issueRecordDtos);
                    rvStore.setAdapter(itemAdapter);
                }
            }
        }

        class StoreItemAdapter extends RecyclerView.Adapter<StoreItemAdapter.StoreItemVH>{
            List<IssueRecordDto> issueRecordDtos=null;

            public StoreItemAdapter(List<IssueRecordDto> issueRecordDtos) {
                this.issueRecordDtos = issueRecordDtos;
            }

            @NonNull
            @Override
            public StoreItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.layout_store_item_row,parent,false);
                return new StoreItemVH(view);
            }

            @Override
            public void onBindViewHolder(@NonNull StoreItemVH holder, int position) {
                IssueRecordDto issueRecordDto = issueRecordDtos.get(position);
                holder.tvName.setText(issueRecordDto.getItem().getName()+" ("+issueRecordDto.getItem().getItemCode()+")");
                holder.tvIssuedDate.setText(issueRecordDto.getIssueDate());
                // Views are recycled, so both branches set the tracking block's visibility on
                // every bind; rows without a tracking id hide it.
                if(issueRecordDto.getTrackingId()!=null){
                    holder.tvTrackingId.setText(issueRecordDto.getTrackingId());
                    holder.tvTrackStatus.setText(issueRecordDto.getTrackingStatus());
                    holder.layoutTrackId.setVisibility(View.VISIBLE);
                    holder.btnTrackOrder.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Opens the record's tracking URL in whichever app handles ACTION_VIEW
                            // for it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(issueRecordDto.getTrackUrl()));
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.layoutTrackId.setVisibility(View.GONE);
                }
            }

            @Override
            public int getItemCount() {
                return issueRecordDtos.size();
            }

            /**
             * Looks up the row's views once, so binding does not search the layout each time.
             */
            class StoreItemVH extends RecyclerView.ViewHolder{
                TextView tvName, tvIssuedDate, tvTrackingId,tvTrackStatus;
                Button btnTrackOrder;
                LinearLayout layoutTrackId;

                public StoreItemVH(@NonNull View itemView) {
                    super(itemView);
                    tvName = itemView.findViewById(R.id.tvName);
                    tvIssuedDate = itemView.findViewById(R.id.tvIssuedDate);
                    tvTrackingId = itemView.findViewById(R.id.tvTrackingId);
                    btnTrackOrder = itemView.findViewById(R.id.btnTrackOrder);
                    layoutTrackId = itemView.findViewById(R.id.layoutTrackId);
                    tvTrackStatus = itemView.findViewById(R.id.tvTrackStatus);
                }
            }
        }
    }
}
