/*
 * Shows a scrollable list of news and event entries fetched from the server. onCreate builds the
 * list and a progress dialog, then starts FetchNewsEventTask. The task shows the dialog, posts the
 * request with the stored access token on a background thread, and passes the response string to
 * successTaskHandler on the main thread. successTaskHandler either fills the list through
 * CustomAdapter or shows a "not found" view. Each row shows a subject (or a shortened body) with
 * the day and month of its date, and tapping the subject opens NoticeViewActivity. onDestroy
 * cancels the task and dismisses the dialog.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.openlms.act.NoticeViewActivity;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.selsavan.stud.dto.NewsNEventsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsEventActivity extends AppCompatActivity {
    
    private final String LOG_TAG= "EISDIG_NewsEventAct";
    Context context;
    ListView listView;
    ProgressDialog progress;
    /**
     * Keeps the running task so that onDestroy can cancel it.
     */
    FetchNewsEventTask fetchNNET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context= this;


        setContentView(R.layout.activity_news_event);

        // The action bar can be null under a theme without one; the up arrow it enables is handled
        // in onOptionsItemSelected.
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        listView= (ListView) findViewById(R.id.listViewNewsEvents);

        // The dialog must exist before loadNewsEvents, because onPreExecute calls showProgress,
        // which uses progress.
        prepareProgressDialog();

        // Only catches failures while starting the task; request and parse errors are handled
        // later in successTaskHandler.
        try {
            loadNewsEvents();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void prepareProgressDialog(){
        progress= new ProgressDialog(this);
        progress.setTitle("Loading Data");
        progress.setMessage("Please wait...");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // After cancel, AsyncTask runs onCancelled instead of onPostExecute, so no adapter is set
        // on a destroyed activity.
        if (fetchNNET != null) {
            fetchNNET.cancel(true);
        }
        // Dismissing here keeps the dialog window from outliving the activity.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * An AsyncTask instance can execute only once, so every load creates a new task.
     */
    void loadNewsEvents(){
        fetchNNET= new FetchNewsEventTask();
        fetchNNET.execute();
    }


    /**
     * Adapts the raw JSON objects straight into rows; the resource id is -1 because getView
     * inflates its own layout.
     */
    class CustomAdapter extends ArrayAdapter<JSONObject> {
        private final Context context;

        private final List<JSONObject> items;

        public CustomAdapter(Context context, List<JSONObject> items) {
            super(context, -1, items);
            this.context = context;

            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;

            // A new row is inflated on every call and convertView is never reused.
            rowView = inflater.inflate(R.layout.news_list_item_layout, parent,
                    false);
            // Any JSON or date failure is only logged, and the partly filled row is still
            // returned.
            try {
                TextView firstLineTV = (TextView) rowView
                        .findViewById(R.id.firstLine);
                TextView textViewDay = (TextView) rowView
                        .findViewById(R.id.textViewDay);
                TextView textViewMonth = (TextView)
                        rowView.findViewById(R.id.textViewMonth);



                final JSONObject item= items.get(position);

                // A JSON null subject or an empty one falls through to the body text.
                if (!item.isNull("subject") && StringUtility.isNotEmpty(item.getString("subject"))) {
                    firstLineTV.setText(item.getString("subject"));
                } else {
                    // no subject: show a shortened plain-text version of the news body
                    String news = StringUtility.getHtmlText(item.getString("news"));
                    // An 80-character body becomes its first 50 characters plus "...", 53
                    // characters in all.
                    int strLen = 50;
                    if (news.length() > strLen) {
                        news = news.substring(0, strLen) + "...";
                    }

                    firstLineTV.setText(news);
                }

                // Built once per row and captured by the click listener. A missing date, nneId or
                // news field throws here, so that row gets no listener and no date.
                final NewsNEventsDTO dto= new NewsNEventsDTO();
                dto.setDate(item.getString("date"));
                dto.setNneId(item.getInt("nneId"));
                dto.setNews(item.getString("news"));
                // The explicit null check keeps a JSON null from reaching the DTO as the text
                // "null".
                dto.setSubject(item.isNull("subject") ? null : item.getString("subject"));

                // Only the subject text is clickable, not the whole row.
                firstLineTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenLmsDashContentItem lmsDashContentItem= new OpenLmsDashContentItem();
                        lmsDashContentItem.setNewsNEventsDTO(dto);
                        Intent intent= new Intent(context, NoticeViewActivity.class);
                        intent.putExtra("item",lmsDashContentItem);
                        context.startActivity(intent);
                    }
                });

                // Calendar.MONTH is zero-based (January is 0), and that value is passed unchanged
                // to theMonth.
                Calendar calendar= Calendar.getInstance();
                calendar.setTimeInMillis(DateUtility.stringToDate(item.getString("date")).getTime());



                textViewDay.setText(((Integer)calendar.get(Calendar.DATE)).toString());
                textViewMonth.setText(DateUtility.theMonth(calendar.get(Calendar.MONTH)));

            }catch (Exception e){
                Log.e(LOG_TAG,""+e);
            }
            return rowView;
        }
    }

    /**
     * Its lifecycle is onPreExecute (show dialog), then doInBackground (request), then
     * onPostExecute or onCancelled (dismiss).
     */
    public class FetchNewsEventTask extends AsyncTask<Void, Void, String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {


            // Both values are sent as strings in the POST parameters.
            Map<String,String > paramsMap= new HashMap<>();
            paramsMap.put("moredate","180");
            paramsMap.put("limit","30");

            String url= UrlHelper.getEisRestUrlWithRole(context)+"/newsEvent";

            return HttpUtil.send(context,url, "post", paramsMap, PrefHelper.get(context).getAccessToken());
        }
        @Override
        protected void onPostExecute(final String result) {

            // The list is filled before the dialog is dismissed.
            successTaskHandler(result);

            showProgress(false);
        }

        @Override
        protected void onCancelled() {

            showProgress(false);
        }
    }
    /**
     * The response string leads to one of three results: an error view, a populated list, or a
     * "not available" view.
     */
    private void successTaskHandler(String res){
        try{

            // The error check comes first, and the error text itself is passed on to the not-found
            // view.
            if (HttpUtil.hasError(res)) {
                CommonService.addRecordNotFoundView(context, listView, res, "Sorry! Having trouble finding records");
            } else if (StringUtility.isNotEmpty(res)) {

                // A top-level JSON array is expected. Any other shape throws and is reported by
                // the catch block.
                JSONArray jsonArray= new JSONArray(res);
                List<JSONObject > jsonObjects= new ArrayList<>();
                for(int index=0;index<jsonArray.length();index++){
                    jsonObjects.add(jsonArray.getJSONObject(index));
                }

                // An empty array "[]" gives the same message as an empty response.
                if (jsonObjects.size()>0){
                    CustomAdapter adapter= new CustomAdapter(NewsEventActivity.this,jsonObjects);
                    listView.setAdapter(adapter);
                }else{
                    CommonService.addRecordNotFoundView(context, listView, "", "News & Events not available");
                }

            }else{
                CommonService.addRecordNotFoundView(context, listView, "", "News & Events not available");
            }


        }catch (Exception e){

            Log.e(LOG_TAG,""+e);

            // The exception message is shown to the user inside the not-found view.
            CommonService.addRecordNotFoundView(context, listView, "Unable to load data, please try again.\n ERROR: "+ e.getMessage(), "Sorry! Having trouble finding records");
        }
    }
    private void showProgress(boolean flag){
        if (flag){
            progress.show();
        }else{
            progress.dismiss();
        }
    }
}
