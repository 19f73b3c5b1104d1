/*
 * Adapts a list of assigned tests to RecyclerView rows and leaves the filling of each row to
 * AssignedTestListViewHolder.bind. It adds two optional callbacks. A row click reports its
 * position to the row-click handler. Each bind passes the bound position and the total count to
 * the position handler.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.adapter.MyRowClickHandler;

public class AssignedTestListAdapter extends RecyclerView.Adapter<AssignedTestListViewHolder> {
    Context context;
    List<OTTestAssignDTO> listOTTestAssignDTO;
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    MyRowClickHandler myRowClickHandler;

    public AssignedTestListAdapter(Context context, List<OTTestAssignDTO> listOTTestAssignDTO) {
        this.context = context;
        this.listOTTestAssignDTO = listOTTestAssignDTO;
    }

    @Override
    public AssignedTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assigned_test_list_item_layout, parent, false);
        // The adapter's context is handed to the holder, which uses it to open a test result when
        // the result button is clicked.
        return new AssignedTestListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(AssignedTestListViewHolder holder, int position) {
        holder.bind(listOTTestAssignDTO.get(position));
        // A new listener replaces the old one on each bind. It captures the position at bind time,
        // so if items move without a rebind it reports the old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myRowClickHandler != null) {
                    myRowClickHandler.onClicked(position);
                }
            }
        });
        // Called on every bind, including a rebind of the same position, with the current list
        // size.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return listOTTestAssignDTO.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    public void setRowClickListener(MyRowClickHandler myRowClickHandler) {
        this.myRowClickHandler = myRowClickHandler;
    }
}
