/*
 * Builds the individual input rows of the generic form and validates and reads them back. Each row
 * is inflated from a layout and tagged with its column name under the tvLabel id and with its
 * GenericColumn as the default tag. Multi-select rows also hold the full reference list under the
 * all id and the current selection list under the etMultiSelect id. That selection list is shared
 * state: the dialog adapter adds and removes entries in it, the edit text shows a summary of it,
 * and validation joins it into a comma-separated string. validateAndGetValue picks the check by
 * input type.
 */
package net.selsavan.eisdigital.generic.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsavan.generic.GenericColumn;
import com.selsavan.generic.GenericFormConfig;
import com.selsavan.generic.GenericReferenceData;
import com.selsavan.generic.GenericValidationRules;
import com.selsavan.generic.LabelValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class GenericHelperService {
    /**
     * Tag used when logging exceptions caught while binding rows of the multi-select dialog.
     */
    final String LOG_TAG = "GenericHelperService";
    Context context;
    GenericFormConfig genericFormConfig;

    public GenericHelperService(Context context, GenericFormConfig genericFormConfig) {
        this.context = context;
        this.genericFormConfig = genericFormConfig;
    }

    /**
     * Adds a text row; the column's default value is applied only when there is no existing
     * data for the column, so a loaded value is kept.
     */
    public void addFormRowText(LinearLayout linearLayout, String colName, GenericColumn column, HashMap<String, Object> data) {
        View rowTextView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_generic_add_row_text, null);
        rowTextView.setTag(R.id.tvLabel, colName);
        rowTextView.setTag(column);

        TextView tvLabel = (TextView) rowTextView.findViewById(R.id.tvLabel);
        tvLabel.setText(column.getDisplayName());

        EditText etText = (EditText) rowTextView.findViewById(R.id.etText);
        etText.setHint(column.getDisplayName());
        if (data != null && data.get(colName) != null) {
            etText.setText(data.get(colName) + "");
        }
        setEditTextInputType(etText, column);
        if (column.getDefaultValue() != null && (data == null || data.get(colName) == null)) {
            etText.setText(column.getDefaultValue() + "");
        }

        // Hidden rows are collapsed but stay in the container, so getSavingParams still validates
        // and saves their value, such as a default value.
        if (column.getHidden()) {
            rowTextView.setVisibility(View.GONE);
        }
        linearLayout.addView(rowTextView);
    }

    /**
     * Adds no row at all when the reference list is null or empty, and returns right after adding
     * the row when data has no entry for the column.
     */
    public void addFormRowSpinner(LinearLayout linearLayout, String colName, GenericColumn column, HashMap<String, Object> data) {
        GenericReferenceData refData = column.getReferenceData();
        if (refData.getData() == null || refData.getData().isEmpty()) {
            return;
        }

        View rowSpinnerView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_generic_add_row_spinner, null);
        rowSpinnerView.setTag(R.id.tvLabel, colName);
        rowSpinnerView.setTag(column);

        TextView tvLabel = (TextView) rowSpinnerView.findViewById(R.id.tvLabel);
        tvLabel.setText(column.getDisplayName());

        List<LabelValue> spinnerVals = refData.getData();
        // Inserts the placeholder, with value 0, into the column's own reference list. Checking
        // the first label keeps repeated form builds from stacking placeholders.
        if (!spinnerVals.get(0).getLabel().equals(GenericActService.DEF_SPINNER_STR)) {
            spinnerVals.add(0, new LabelValue(GenericActService.DEF_SPINNER_STR, 0));
        }

        ArrayAdapter<LabelValue> adapterSpinner = new ArrayAdapter<LabelValue>(context,
                android.R.layout.simple_spinner_dropdown_item, spinnerVals);
        Spinner spinner = (Spinner) rowSpinnerView.findViewById(R.id.spinner);
        spinner.setAdapter(adapterSpinner);
        linearLayout.addView(rowSpinnerView);

        // The configuration may quote the column name with backticks while the data map uses the
        // bare name. Only the lookup key changes; the row's tag keeps the original name.
        if (colName.equalsIgnoreCase("`repeat`")) {
            colName = colName.replace("`repeat`", "repeat");
        }

        if (data == null || data.get(colName) == null) {
            return;
        }

        // Entries with a value are matched on the value's string form, entries without one on
        // their label. For example, data 7 selects ("Weekly", 7); with no match the placeholder at
        // position 0 stays selected.
        LabelValue selectedSpinnerVal = null;
        for (LabelValue spinnerVal : spinnerVals) {
            if (spinnerVal.getValue() != null) {
                if (String.valueOf(spinnerVal.getValue()).equals(data.get(colName) + "")) {
                    selectedSpinnerVal = spinnerVal;
                    break;
                }
            } else {
                if (spinnerVal.getLabel().equals(data.get(colName) + "")) {
                    selectedSpinnerVal = spinnerVal;
                    break;
                }
            }
        }
        if (selectedSpinnerVal != null) {
            int spinnerPosition = ((ArrayAdapter<LabelValue>) spinner.getAdapter()).getPosition(selectedSpinnerVal);
            spinner.setSelection(spinnerPosition);
        }
    }

    /**
     * Adds no row when the reference list is null or empty. Otherwise the row stores the full list
     * under the all id, which the dialog adapter later reads.
     */
    public void addFormRowSpinnerMultiSelect(LinearLayout linearLayout, final String colName, final GenericColumn column, HashMap<String, Object> data) {
        GenericReferenceData refData = column.getReferenceData();
        if (refData.getData() == null || refData.getData().isEmpty()) {
            return;
        }

        List<LabelValue> referenceData = refData.getData();

        final View rowSpinnerView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_generic_add_row_multi_select, null);
        rowSpinnerView.setTag(R.id.tvLabel, colName);
        rowSpinnerView.setTag(column);
        rowSpinnerView.setTag(R.id.all, refData.getData());

        if (data != null) {
            // With non-null data, the entry for this column is a list of maps with "value" or
            // "label" keys; a missing entry gives an empty selection.
            ArrayList<LinkedHashMap> selectedLabelOrValueList = (ArrayList<LinkedHashMap>) data.get(colName);
            List<LabelValue> selectedLebelValueList = new ArrayList<LabelValue>();
            for (LinkedHashMap labelOrValue : selectedLabelOrValueList != null ? selectedLabelOrValueList : new ArrayList<LinkedHashMap>()) {
                if (labelOrValue.get("value") != null) {
                    // A probe LabelValue carrying only the value (or, below, only the label) is
                    // looked up with indexOf. Stored items that the lookup does not find are
                    // dropped from the selection.
                    Integer index = referenceData.indexOf(new LabelValue(null, new Integer(labelOrValue.get("value").toString())));
                    if (index >= 0) {
                        selectedLebelValueList.add(referenceData.get(index));
                    }
                } else if (labelOrValue.get("label") != null && StringUtility.isNotEmpty(labelOrValue.get("label").toString())) {
                    Integer index = referenceData.indexOf(new LabelValue(labelOrValue.get("label").toString(), null));
                    if (index >= 0) {
                        selectedLebelValueList.add(referenceData.get(index));
                    }
                }
            }

            // With null data this tag stays unset. The summary then shows the placeholder, and
            // handleItemCheckUncheck creates the list on the first check.
            rowSpinnerView.setTag(R.id.etMultiSelect, selectedLebelValueList);
        }

        TextView tvLabel = (TextView) rowSpinnerView.findViewById(R.id.tvLabel);
        tvLabel.setText(column.getDisplayName());

        final EditText etMultiSelect = (EditText) rowSpinnerView.findViewById(R.id.etMultiSelect);
        setSelctedNamesAtET(rowSpinnerView, etMultiSelect, column);
        // Tapping the field opens the selection dialog instead of taking typed input.
        etMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v;
                onClickMultiSelectionSelectionET(rowSpinnerView, editText);
            }
        });

        linearLayout.addView(rowSpinnerView);
    }

    /**
     * The adapter writes each check change straight into the row's selection tag, so the Ok button
     * only refreshes the summary text. Cancel just closes the dialog, and changes already made
     * stay in the tag.
     */
    private void onClickMultiSelectionSelectionET(final View rowSpinnerView, final EditText etMultiSelect) {
        final GenericColumn columnDetail = (GenericColumn) rowSpinnerView.getTag();
        View popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.batch_dialog_layout, null, false);
        ListView gListView = (ListView) popupView.findViewById(R.id.batchListView);
        CustomAdapterMultiSelect adapter = new CustomAdapterMultiSelect(context, rowSpinnerView);
        gListView.setAdapter(adapter);

        final AlertDialog multiSelectionDailog = new AlertDialog.Builder(context)
                .setTitle("Select " + columnDetail.getDisplayName())
                .setView(popupView)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelctedNamesAtET(rowSpinnerView, etMultiSelect, columnDetail);
                            }
                        })
                .setNegativeButton("Cancel", null)
                .create();

        // The dialog's buttons exist only once it is shown, so their colors are set in the show
        // listener.
        multiSelectionDailog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = multiSelectionDailog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                Button bCancel = multiSelectionDailog.getButton(AlertDialog.BUTTON_NEGATIVE);
                bCancel.setTextColor(context.getResources().getColor(R.color.btnCancelText));
            }
        });

        // Keeps the soft keyboard hidden while the selection list is open.
        multiSelectionDailog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        multiSelectionDailog.show();
    }

    /**
     * With more than three selections a count is shown instead of names: five picks for a column
     * displayed as "Colors" give "5 Colors selected". Up to three selections show the labels
     * joined by commas, and none shows the placeholder.
     */
    private void setSelctedNamesAtET(View rowSpinnerView, EditText etMultiSelect, GenericColumn columnDetail) {
        List<LabelValue> selectedLebelValueList = (List<LabelValue>) rowSpinnerView.getTag(R.id.etMultiSelect);
        if (selectedLebelValueList == null || selectedLebelValueList.isEmpty()) {
            etMultiSelect.setText("--- Select ---");
        } else {
            String noOfSelectedText = "";
            if (selectedLebelValueList.size() > 3) {
                noOfSelectedText = selectedLebelValueList.size() + " " + columnDetail.getDisplayName() + " selected";
            } else {
                String selectedNames = "";
                for (LabelValue labelVal : selectedLebelValueList) {
                    selectedNames = selectedNames + ", " + labelVal.getLabel();
                }
                noOfSelectedText = selectedNames.substring(1);
            }

            etMultiSelect.setText(noOfSelectedText);
        }
    }

    /**
     * List adapter for the selection dialog; it binds over the row's full reference list and reads
     * and writes the row's selection tag.
     */
    class CustomAdapterMultiSelect extends ArrayAdapter<LabelValue> {

        private final Context context;
        private final List<LabelValue> items;
        View rowSpinnerView;

        public CustomAdapterMultiSelect(Context context, View rowSpinnerView) {
            super(context, -1, (List<LabelValue>) rowSpinnerView.getTag(R.id.all));
            this.context = context;
            this.items = (List<LabelValue>) rowSpinnerView.getTag(R.id.all);
            this.rowSpinnerView = rowSpinnerView;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call, and its check state is computed from the
            // current selection list each time, so rows scrolled back into view show the latest
            // changes.
            View rowView = inflater.inflate(
                    R.layout.batch_dialog_list_view_layout, parent, false);
            try {
                CheckBox checkBox = ((CheckBox) rowView.findViewById(R.id.batchCheckbox));
                TextView tvBatchLabel = (TextView) rowView.findViewById(R.id.label);
                LabelValue labelValue = items.get(position);
                tvBatchLabel.setText(labelValue.getLabel());

                tvBatchLabel.setTag(labelValue);
                checkBox.setTag(labelValue);

                List<LabelValue> selectedLebelValueList = (List<LabelValue>) rowSpinnerView.getTag(R.id.etMultiSelect);
                if (selectedLebelValueList != null) {
                    // Items with a value match by value and others by label, the same rule
                    // handleItemCheckUncheck uses to remove them.
                    for (LabelValue selectedlabelValue : selectedLebelValueList) {
                        if (selectedlabelValue.getValue() != null) {
                            if (selectedlabelValue.getValue().equals(labelValue.getValue())) {
                                checkBox.setChecked(true);
                                break;
                            }
                        } else if (selectedlabelValue.getLabel().equals(labelValue.getLabel())) {
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                }


                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        handleItemCheckUncheck(checkBox);
                    }
                });

                // Tapping the label toggles the checkbox found at child 0 of the label's parent,
                // so the row layout must keep the checkbox first. The tap then goes through the
                // same update as a direct checkbox tap.
                tvBatchLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        handleItemCheckUncheck(checkBox);

                    }
                });

            } catch (Exception e) {
                // A binding error is logged and the row is still returned, possibly only partly
                // filled.
                Log.e(LOG_TAG, e + "");
            }

            return rowView;
        }

        /**
         * Adds the tagged item on check and removes the first matching item on uncheck. The list
         * is written back to the tag because it may have just been created here.
         */
        private void handleItemCheckUncheck(CheckBox checkBox) {
            List<LabelValue> selectedLebelValueList = (List<LabelValue>) rowSpinnerView.getTag(R.id.etMultiSelect);
            if (selectedLebelValueList == null) {
                selectedLebelValueList = new ArrayList<LabelValue>(0);
            }

            LabelValue labelValueAtTag = (LabelValue) checkBox.getTag();
            if (checkBox.isChecked()) {
                selectedLebelValueList.add(labelValueAtTag);
            } else {
                for (Iterator<LabelValue> iterator = selectedLebelValueList.iterator(); iterator.hasNext(); ) {
                    LabelValue labelVal = iterator.next();
                    // Removal matches by value, or by label when the item has no value.
                    if (labelValueAtTag.getValue() != null ? labelValueAtTag.getValue().equals(labelVal.getValue())
                            : labelValueAtTag.getLabel().equals(labelVal.getLabel())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            rowSpinnerView.setTag(R.id.etMultiSelect, selectedLebelValueList);
        }
    }

    /**
     * Data types other than 1 and 2 keep the input type set in the layout.
     */
    public void setEditTextInputType(EditText etText, GenericColumn column) {
        // data types 1 and 2 both take decimal number input
        switch (column.getDataType()) {
            case 1:
            case 2:
                etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /**
     * Returns null when there is nothing to save (an optional empty field or an input type not
     * listed). Returns the sentinel after marking the field when it breaks its rules, and the
     * value otherwise.
     */
    public String validateAndGetValue(View childView, GenericColumn column) {
        GenericValidationRules vRules = column.getGenericValidationRules();
        switch (column.getInputType()) {
            case 9:
            case 10:
                return validateTextValue(childView, vRules);
            case 5:
                return validateSpinnerValue(childView, vRules);
            case 6:
                return validateSpinnerMultiSelectValue(childView, vRules);
            default:
                return null;
        }
    }

    /**
     * Checks run in order: empty and optional gives null, empty and required marks "Required",
     * then any special symbol is rejected. Only a passing value clears an earlier error.
     */
    private String validateTextValue(View childView, GenericValidationRules vRules) {
        EditText etText = (EditText) childView.findViewById(R.id.etText);
        final String textVal = etText.getText().toString();
        if (StringUtility.isEmpty(textVal) && !vRules.getRequired()) {
            return null;
        } else if (StringUtility.isEmpty(textVal) && vRules.getRequired()) {
            etText.setError("Required");
            return GenericActService.VALIDATION_ERROR_FOUND;
        } else if (StringUtility.isNotEmpty(textVal) && ValidationUtil.isSpecialSymbolIn(textVal)) {
            etText.setError("Special symbol not allowed");
            return GenericActService.VALIDATION_ERROR_FOUND;
        }
        etText.setError(null);
        return textVal;
    }

    /**
     * The label is used unless the item has a non-zero value, in which case the value wins, and
     * the placeholder becomes an empty string. For example, ("Open", 4) gives "4", ("Open", null)
     * gives "Open", and the placeholder gives "".
     */
    private String validateSpinnerValue(View childView, GenericValidationRules rules) {
        Spinner spinner = (Spinner) childView.findViewById(R.id.spinner);
        LabelValue selectedItem = (LabelValue) spinner.getSelectedItem();
        String text = selectedItem.getLabel();
        if (text.equals("--- Select ---")) text = "";

        if (selectedItem.getValue() != null && selectedItem.getValue() != 0) {
            text = "" + selectedItem.getValue();
        }

        if (StringUtility.isEmpty(text) && rules.getRequired()) {
            // The error is shown by recoloring and rewriting the text of the spinner's selected
            // view. The last branch sets the color back to black on a later valid check.
            TextView errorTextView = (TextView) spinner.getSelectedView();
            errorTextView.setError("");
            errorTextView.setTextColor(Color.RED);           //just to highlight that this is an error
            errorTextView.setText("Required");           //changes the selected item text to this
            return GenericActService.VALIDATION_ERROR_FOUND;
        } else if (StringUtility.isEmpty(text) && !rules.getRequired()) {
            return null;
        } else {
            TextView errorTextView = (TextView) spinner.getSelectedView();
            errorTextView.setError(null);
            errorTextView.setTextColor(Color.BLACK);
            return text;
        }
    }

    /**
     * Joins the selected items with commas, using each value or the label when the value is null.
     * For example, ("A",3) and ("B",null) build ",3,B", and substring(1) strips the leading comma
     * to give "3,B".
     */
    private String validateSpinnerMultiSelectValue(View childView, GenericValidationRules rules) {
        List<LabelValue> selectedLabelValueList = (List<LabelValue>) childView.getTag(R.id.etMultiSelect);

        if (selectedLabelValueList == null || selectedLabelValueList.isEmpty()) {
            EditText etMultiSelect = (EditText) childView.findViewById(R.id.etMultiSelect);
            if (rules.getRequired()) {
                etMultiSelect.setError("Required");
                return GenericActService.VALIDATION_ERROR_FOUND;
            } else {
                etMultiSelect.setError(null);
                return null;
            }
        } else {
            String values = "";
            for (LabelValue labelVal : selectedLabelValueList) {
                values = values + "," + (labelVal.getValue() != null ? labelVal.getValue() : labelVal.getLabel());
            }
            return values.substring(1);
        }
    }


    /**
     * Returns the column's own reference list, or null when the column has no reference data or
     * the list is empty; colName must be a key of columns. Callers insert the placeholder directly
     * into the returned list.
     */
    public List<LabelValue> getReferenceData(String colName, LinkedHashMap<String, GenericColumn> columns) {
        GenericColumn column = columns.get(colName);
        if (column.getReferenceData() == null || column.getReferenceData() == null) {
            return null;
        }
        GenericReferenceData refData = column.getReferenceData();

        if (refData.getData() == null || refData.getData().isEmpty()) {
            return null;
        }
        return refData.getData();
    }

    /**
     * Same label/value conversion as validateSpinnerValue, without any required check. For
     * example, ("Red", 3) gives "3" and the placeholder gives "".
     */
    public String getSpinnerSelectedValue(Spinner spinner) {
        LabelValue selectedItem = (LabelValue) spinner.getSelectedItem();
        String text = selectedItem.getLabel();
        if (text.equals(GenericActService.DEF_SPINNER_STR)) text = "";
        if (selectedItem.getValue() != null && selectedItem.getValue() != 0) {
            text = "" + selectedItem.getValue();
        }
        return text;
    }
}
