/*
 * Binds a list of TestResultDtoRest items to rows of result_list_item_layout, each filled and made
 * clickable by TestResultListViewHolder. The list is kept by reference, and every bind reports its
 * position and the item count to an optional MyRecyclerPositionHandler.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.TestResultDtoRest;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;

public class TestResultListAdapter extends RecyclerView.Adapter<TestResultListViewHolder> {
    Context context;
    /**
     * Null until setMyRecyclerPositionHandler is called; until then binding skips the report.
     */
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    List<TestResultDtoRest> resultDtoList;

    public TestResultListAdapter(Context context, List<TestResultDtoRest> resultDtoList) {
        this.context = context;
        this.resultDtoList = resultDtoList;
    }

    @NonNull
    @Override
    public TestResultListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item_layout, parent, false);
        return new TestResultListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull TestResultListViewHolder holder, int position) {
        TestResultDtoRest dto = resultDtoList.get(position);
        holder.bind(dto);
        // Runs on every bind, including rebinds of rows already shown.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return resultDtoList.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
