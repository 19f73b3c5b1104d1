/*
 * Shows a searchable, multi-select list of Batch items passed in through the launching Intent,
 * then hands the StudentUploadCommand back to the caller as the activity result. onCreate sets up
 * the views and listeners in initComponent and then shows the full list. Each query change
 * rebuilds the RecyclerView adapter over a filtered list of the same Batch objects. Save copies
 * the flagged batches from the full list into the command before finishing, while Cancel returns
 * the command as it arrived; both end with RESULT_OK.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.recycler.adapter.BatchListAdapter;
import net.selsavan.eisdigital.util.StringUtility;

public class MultiBatchSearchAndSelectActivity extends AppCompatActivity {

    RecyclerView batchListView;
    Button btnSave;
    Button btnCancel;
    /**
     * Starts empty but is replaced in initComponent by the list from the Intent; it remains the
     * full, unfiltered source for both filtering and saving.
     */
    List<Batch> batchList = new ArrayList<>(0);
    StudentUploadCommand studentUploadCommand;
    SearchView searchView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_batch_search_and_select);
        // Must run before prepareBatchList, which needs both the list and the RecyclerView that
        // initComponent sets up.
        initComponent();
        prepareBatchList();
    }

    public void initComponent(){
        context = this;
        Bundle bundle = getIntent().getExtras();
        // The starting Intent must supply both values as Serializable extras under these keys;
        // "studentUploadCommand" is also the key of the extra returned by openUploadActivity.
        batchList = (List<Batch>) bundle.getSerializable("batchList");
        studentUploadCommand = (StudentUploadCommand) bundle.getSerializable("studentUploadCommand");

        batchListView = findViewById(R.id.batchListView);
        batchListView.setLayoutManager(new LinearLayoutManager(context));

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        searchView = findViewById(R.id.searchView);
        searchView.setQueryHint("Search Batch");
        // Keeps the search field expanded, and the click listener below re-expands it when the
        // view is tapped, so the text box is ready for typing.
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });

        // Replaces the drawable of AppCompat's built-in magnifier icon inside the SearchView with
        // the app's own search icon.
        ImageView icon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        icon.setImageResource(R.drawable.ic_searchicon_image);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterTopics(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, not only on submit; returning true tells SearchView
                // that the listener has handled the event.
                filterTopics(newText);
                return true;
            }
        });

        btnSave.setOnClickListener(new OnClickListner());
        btnCancel.setOnClickListener(new OnClickListner());
    }

    class OnClickListner implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnSave) {
                saveSelectedBatch();
            } else if (id == R.id.btnCancel) {
                openUploadActivity();
            }
        }
    }

    /**
     * Matches by substring on the batch name, lower-casing both sides, so the query "sci" keeps
     * "Science A". The filtered list holds the same Batch objects, so a flag set on an item while
     * filtered is still seen when saving scans the full list. An empty query restores the full
     * list.
     */
    public void filterTopics(String text) {
        if (StringUtility.isNotEmpty(text)) {
            List<Batch> filteredList = new ArrayList<>(0);
            for (Batch batch : batchList) {
                if (batch.getBatchName().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(batch);
                }
            }

            BatchListAdapter batchListAdapter = new BatchListAdapter(context, filteredList);
            batchListView.setAdapter(batchListAdapter);

        } else {
            prepareBatchList();
        }
    }

    public void prepareBatchList() {
        BatchListAdapter batchListAdapter = new BatchListAdapter(context, batchList);
        batchListView.setAdapter(batchListAdapter);
    }

    /**
     * Keeps only flagged items, in their original order; if none are flagged, the command receives
     * an empty list rather than null.
     */
    public void saveSelectedBatch(){
        List<Batch> selectedBatchList = new ArrayList<>(0);
        for(Batch batch : batchList){
            if(batch.isItemHolderStatus()){
                selectedBatchList.add(batch);
            }
        }

        studentUploadCommand.setSelectedBatchList(selectedBatchList);
        openUploadActivity();
    }

    public void openUploadActivity(){
        Intent intent = new Intent();
        intent.putExtra("studentUploadCommand", studentUploadCommand);
        setResult(RESULT_OK, intent);
        finish();
    }
}
