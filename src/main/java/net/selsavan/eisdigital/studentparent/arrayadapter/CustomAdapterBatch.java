/*
 * An ArrayAdapter for a multi-select list of batches, where each row shows a checkbox and a batch
 * name colored by status. The chosen batches are kept in selectedBatches, apart from the row
 * views. Because getView builds a new row each time and checks it when its batch id is in that
 * set, checks survive scrolling. A tap on either the checkbox or the label updates the set through
 * handleItemCheckUncheckForBatch. prepareSelectedBatchIds turns the set into a comma-separated id
 * string for callers.
 */
package net.selsavan.eisdigital.studentparent.arrayadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.stud.enums.BatchStatus;
import com.selsavan.stud.hib.Batch;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.selsavan.eisdigital.R;

public class CustomAdapterBatch extends ArrayAdapter<Batch> {
    private final Context context;
    List<Batch> batchList;
    /**
     * Selection is matched by batch id, not by object identity, both when rows are rebound and
     * when entries are removed.
     */
    Vector<Batch> selectedBatches = new Vector<>();

    public CustomAdapterBatch(Context context, List<Batch> batchList) {
        // The resource id is -1 because getView inflates its own layout and never uses the base
        // adapter's.
        super(context, -1, batchList);
        this.context = context;
        this.batchList = batchList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is ignored, so the checkbox starts
        // unchecked and its state comes only from selectedBatches.
        View rowView = inflater.inflate(R.layout.batch_dialog_list_view_layout, parent, false);

        try {
            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.batchCheckbox);
            TextView label = (TextView) rowView.findViewById(R.id.label);
            Batch batchEntity = batchList.get(position);
            label.setText(batchEntity.getBatchName());
            label.setTag(batchEntity);
            // Both views carry the Batch, and the selection handler reads it from the checkbox
            // tag.
            checkBox.setTag(batchEntity);

            if(batchEntity.getStatus().equalsIgnoreCase(BatchStatus.CURRENT.getName())){
                label.setTextColor(context.getResources().getColor(R.color.batchStatusCurrent));
            }else if(batchEntity.getStatus().equalsIgnoreCase(BatchStatus.DEMO.getName())){
                label.setTextColor(context.getResources().getColor(R.color.batchStatusDemo));
            }else if(batchEntity.getStatus().equalsIgnoreCase(BatchStatus.COMPLETE.getName())){
                label.setTextColor(context.getResources().getColor(R.color.batchStatuscomplete));
            }

            // A linear scan over the selection, stopping at the first batch with the same id.
            for (Batch selectedBatch : selectedBatches) {
                if (selectedBatch.getBatchId().equals(batchEntity.getBatchId())) {
                    checkBox.setChecked(true);
                    break;
                }
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    handleItemCheckUncheckForBatch(cb);
                }
            });

            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label handler expects the checkbox to be the first child of the label's
                    // parent LinearLayout; reordering the row layout breaks this cast.
                    CheckBox checkBox = (CheckBox) ((LinearLayout) v.getParent()).getChildAt(0);
                    // A tap on the label does not change the checkbox by itself, so it is toggled
                    // here before running the same handler a direct checkbox tap uses.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                    handleItemCheckUncheckForBatch(checkBox);
                }
            });

        } catch (Exception e) {
            Log.e("==CustomAdapterBatch==", "" + e);
        }

        return rowView;
    }

    private void handleItemCheckUncheckForBatch(CheckBox cb) {
        Batch b = (Batch) cb.getTag();
        // Unchecking removes the first entry with the same batch id. Checking appends the batch
        // without looking for an existing entry.
        if (!cb.isChecked()) {
            Iterator<Batch> iterator = selectedBatches.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getBatchId().equals(b.getBatchId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            selectedBatches.add(b);
        }
    }

    /**
     * Ids follow selection order, with no trailing comma: selecting ids 4, 9 and 12 gives
     * "4,9,12", and an empty selection gives "".
     */
    public String prepareSelectedBatchIds() {
        String ids = "";
        if (selectedBatches.size() > 0) {
            String stringId = "";
            int i = 0;
            for (Batch batch : selectedBatches) {
                stringId += batch.getBatchId().toString();
                i++;
                // separator only between ids, not after the last one
                if (i < selectedBatches.size()) {
                    stringId += ",";
                }
            }
            ids = ids + stringId;
        }
        return ids;
    }
}
