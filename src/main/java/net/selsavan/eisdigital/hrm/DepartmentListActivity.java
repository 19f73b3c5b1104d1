/*
 * Lists chat departments fetched from the REST server in a RecyclerView with pull-to-refresh,
 * after checking the chatAsDepartment permission. onCreate binds views and wires the adapter and
 * refresh listener. It then either shows an access-denied dialog that closes the screen or starts
 * the first load. Each load runs GetDepartmentsAsyncTask, which fetches JSON off the main thread
 * and, back on it, either refills chatDepartments through successHandler or puts a not-found
 * message on the list. The adapter and successHandler share that same list object.
 */
package net.selsavan.eisdigital.hrm;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.xmpp.command.ChatDepartment;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.DepartmentListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;

public class DepartmentListActivity extends AppCompatActivity {
    
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    
    @BindView(R.id.recyclerListDepartment)
    RecyclerView recyclerListDepartment;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * Handed to the adapter once in initComponents; later loads change this list in place rather
     * than replacing it, so the adapter keeps seeing the current data.
     */
    List<ChatDepartment> chatDepartments = new ArrayList<>(0);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_list);
        context = this;
        
        // Must precede initComponents, which uses the bound recyclerListDepartment and
        // swipeRefreshLayout.
        ButterKnife.bind(this);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        // Runs before the permission check because it creates customDialogWithMsg, which the
        // denied branch uses.
        initComponents();
        
        // Without the permission nothing is fetched, and dismissing the dialog finishes the
        // activity.
        if (!MenuManager.isPermitted(RestActionEnum.chatAsDepartment, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to access Departments", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        } else {
            onSwipeRefresh();
        }
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        if (id == android.R.id.home) {
            // Treats the action bar's up arrow like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        
        DepartmentListAdapter adapter = new DepartmentListAdapter(chatDepartments, context);
        recyclerListDepartment.setAdapter(adapter);
        
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
        
    }
    
    /**
     * Used for both the first load and each pull gesture; a fresh task is created every time
     * because an AsyncTask instance can be executed only once.
     */
    private void onSwipeRefresh() {
        GetDepartmentsAsyncTask getDepartmentsAsyncTask = new GetDepartmentsAsyncTask();
        getDepartmentsAsyncTask.execute();
    }
    
    /**
     * Clears and refills the shared list, then notifies the adapter so all rows are rebound.
     */
    private void successHandler(List<ChatDepartment> data) {
        chatDepartments.clear();
        chatDepartments.addAll(data);
        recyclerListDepartment.getAdapter().notifyDataSetChanged();
    }
    
    
    class GetDepartmentsAsyncTask extends AsyncTask<Void, Void, String> {
        
        @Override
        protected void onPreExecute() {
            // Also shows the spinner for the first load, which is not started by a pull.
            swipeRefreshLayout.setRefreshing(true);
        }
        
        @Override
        protected String doInBackground(Void... voids) {
            // Returns the raw response body as a string; the request sends no parameters and is
            // authorised with the stored access token.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getRestChatDepartments", "GET", null,
                    PrefHelper.get(context).getAccessToken());
        }
        
        @Override
        protected void onPostExecute(String response) {
            
            try {
                // A null response throws here and ends in the catch branch below.
                if (response.startsWith("ERROR")) {
                    CommonService.addRecordNotFoundView(context, recyclerListDepartment, response, "Sorry! Having trouble finding Departments");
                } else {
                    List<ChatDepartment> list = (List<ChatDepartment>) JsonUtil.jsonToList(response, ChatDepartment.class);
                    // A null or empty list counts as having no departments, and any rows already
                    // in chatDepartments stay there.
                    if (list != null && !list.isEmpty()) {
                        successHandler(list);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerListDepartment, "You don't have Departments", "Departments not found");
                    }
                }
            } catch (Exception e) {
                // Any exception, such as JSON that doesn't parse into ChatDepartment objects,
                // gives this generic message.
                CommonService.addRecordNotFoundView(context, recyclerListDepartment, "Unable to load departments", "Sorry! Having trouble finding Departments");
            }
            
            // Reached on every path, so the spinner always stops.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
