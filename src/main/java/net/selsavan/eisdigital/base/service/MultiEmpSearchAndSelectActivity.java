/*
 * Offers a searchable, multi-select list of employees given as LabelValueBean items and returns a
 * CommonMultiEmpCommand holding the checked ones. It reuses the batch selector's layout and view
 * ids. onCreate binds views and listeners in initComponent, then shows the full list. Typing
 * rebuilds the adapter over the matching beans, Save gathers the checked beans into the command,
 * and both Save and Cancel finish with result code EMP_SELECTED.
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

import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.util.LabelValueBean;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.recycler.adapter.EmpListAdapter;
import net.selsavan.eisdigital.util.StringUtility;

public class MultiEmpSearchAndSelectActivity extends AppCompatActivity {

    RecyclerView empRV;
    Button btnSave;
    Button btnCancel;
    List<LabelValueBean> empList = new ArrayList<>(0);
    CommonMultiEmpCommand empCommand;
    SearchView searchView;
    Context context;
    /**
     * Result code for both Save and Cancel; the caller must check for 12, not RESULT_OK, to read
     * the "empCommand" extra.
     */
    public static int EMP_SELECTED = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_batch_search_and_select);
        initComponent();
        prepareEmpList();
    }

    public void initComponent(){
        context = this;
        Bundle bundle = getIntent().getExtras();
        // The starting Intent must provide "empList" and "empCommand" as Serializable extras; the
        // command is returned under "empCommand".
        empList = (List<LabelValueBean>) bundle.getSerializable("empList");
        empCommand = (CommonMultiEmpCommand) bundle.getSerializable("empCommand");

        empRV = findViewById(R.id.batchListView);
        empRV.setLayoutManager(new LinearLayoutManager(context));

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        searchView = findViewById(R.id.searchView);
        searchView.setQueryHint("Search Employee");
        // Keeps the field expanded, and the click listener re-expands it when the view is tapped.
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });

        // Replaces the image of AppCompat's internal magnifier icon with the app's drawable.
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
                // Filters on each text change; returning true marks the event as handled by this
                // listener.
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
                saveSelectedEmp();
            } else if (id == R.id.btnCancel) {
                openUploadActivity();
            }
        }
    }

    /**
     * Matches on each bean's value, not its label, lower-casing both sides: typing "ra" keeps a
     * bean whose value is "Grade A". Matches are the same bean objects as in empList, so checks
     * made while filtered survive. An empty query restores the full list.
     */
    public void filterTopics(String text) {
        if (StringUtility.isNotEmpty(text)) {
            List<LabelValueBean> filteredList = new ArrayList<>(0);
            for (LabelValueBean bean : empList) {
                if (bean.getValue().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(bean);
                }
            }

            EmpListAdapter empListAdapter = new EmpListAdapter(context, filteredList);
            empRV.setAdapter(empListAdapter);

        } else {
            prepareEmpList();
        }
    }

    public void prepareEmpList() {
        EmpListAdapter empListAdapter = new EmpListAdapter(context, empList);
        empRV.setAdapter(empListAdapter);
    }

    /**
     * Uses the beans' isChecked flag and scans the whole empList, so checked employees hidden by
     * the filter are still included, in original order.
     */
    public void saveSelectedEmp(){
        List<LabelValueBean> selectedEmpList = new ArrayList<>(0);
        for(LabelValueBean bean : empList){
            if(bean.isChecked()){
                selectedEmpList.add(bean);
            }
        }

        empCommand.setSelectedEmpList(selectedEmpList);
        openUploadActivity();
    }

    /**
     * Cancel also ends here, so the command goes back with whatever selection it already had.
     */
    public void openUploadActivity(){
        Intent intent = new Intent();
        intent.putExtra("empCommand", empCommand);
        setResult(EMP_SELECTED, intent);
        finish();
    }
}
