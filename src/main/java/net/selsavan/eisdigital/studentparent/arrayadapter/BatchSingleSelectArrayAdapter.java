/*
 * An ArrayAdapter of Batch objects with its own substring filter, which lets a list of batches be
 * narrowed by typed text. getView shows each batch name in a color chosen by its status. On its
 * first run the filter copies the current list into dataListAllItems. It then matches batch names
 * against the typed text, ignoring case, and swaps in dataList, which getCount and getItem read,
 * so rows disappear and return without the original items being lost.
 */
package net.selsavan.eisdigital.studentparent.arrayadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.selsavan.stud.enums.BatchStatus;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;

public class BatchSingleSelectArrayAdapter extends ArrayAdapter<Batch> {

    private Context mContext;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();
    /**
     * The rows currently visible: first the constructor's list, later whatever the filter last
     * published.
     */
    private List<Batch> dataList;
    /**
     * Null until the filter first runs, then a copy of dataList taken at that moment; later
     * changes to the constructor's list are not seen by filtering.
     */
    private List<Batch> dataListAllItems;

    public BatchSingleSelectArrayAdapter(Context context, int resource, List<Batch> storeDataLst) {
        super(context, resource, storeDataLst);
        dataList = storeDataLst;
        mContext = context;
        itemLayout = resource;
    }

    @Override
    public int getCount() {
        // Counts dataList rather than the base adapter's storage, so filtered results are what the
        // view sees.
        return dataList.size();
    }

    @Override
    public Batch getItem(int position) {
        Log.d("CustomListAdapter", dataList.get(position).getBatchName());
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView is inflated; recycled rows are reused and rebound below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }

        Batch batchEntity = getItem(position);
        // The tag holds the bound Batch, so code handling a row can get the object from the view.
        convertView.setTag(batchEntity);

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        // Status names match case-insensitively. A status matching none of the three leaves the
        // text color as it already was on the view.
        if(batchEntity.getStatus().equalsIgnoreCase(BatchStatus.CURRENT.getName())){
            tvName.setTextColor(mContext.getResources().getColor(R.color.batchStatusCurrent));
        }else if(batchEntity.getStatus().equalsIgnoreCase(BatchStatus.DEMO.getName())){
            tvName.setTextColor(mContext.getResources().getColor(R.color.batchStatusDemo));
        }else if(batchEntity.getStatus().equalsIgnoreCase(BatchStatus.COMPLETE.getName())){
            tvName.setTextColor(mContext.getResources().getColor(R.color.batchStatuscomplete));
        }
        tvName.setText(batchEntity.getBatchName());


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The full snapshot is taken only once, so every later filter runs against the same
            // original items.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<Batch>(dataList);
                }
            }

            // Null or empty text restores the full snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Lowercasing both sides makes the match ignore case: typing "Mor" gives "mor",
                // which is found in "Morning Batch" and "evening morning".
                String searchString = prefix.toString().toLowerCase();

                ArrayList<Batch> matchValues = new ArrayList<Batch>(0);
                // Matching runs over the snapshot, not the current dataList, so widening the text
                // after narrowing it brings matches back.
                for (Batch instance : dataListAllItems) {
                    if (instance.getBatchName().toLowerCase().contains(searchString))
                        matchValues.add(instance);
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                dataList = (ArrayList<Batch>) results.values;
            } else {
                dataList = null;
            }
            // Zero results invalidate the data set instead of only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
