/*
 * Builds the add/edit form and the search popup for a table described by a GenericFormConfig, then
 * turns what the user entered back into request parameters. getAddFormLayout has the helper add
 * one row per non-key column and stores the primary key value as the row container's tag.
 * getSavingParams later walks those rows and asks the helper to validate each one. It collects the
 * values under "_g_column_" keys, together with the table name and the key details.
 * getSearchPopupLayout fills a free-text box and one spinner per column that has reference data,
 * taking values from a criteria map, and initSearchParams reads the popup back into that same map.
 */
package net.selsavan.eisdigital.generic.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.generic.GenericColumn;
import com.selsavan.generic.GenericFormConfig;
import com.selsavan.generic.LabelValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class GenericActService {

    public static final String DEF_SPINNER_MULTI_SELECT = "--- Select ---";
    /**
     * Placeholder label put first in spinner lists; when it is selected, the helper reads it back
     * as an empty value.
     */
    public static final String DEF_SPINNER_STR = "--- Select ---";
    Context context;
    GenericFormConfig genericFormConfig;
    GenericHelperService helper;
    /**
     * Sentinel the helper returns in place of a value when a field fails validation; callers
     * compare against it and stop collecting.
     */
    public static final String VALIDATION_ERROR_FOUND = "_FIELDS_VALIDATION_ERROR_FOUND_:GENERIC_COLUMN";
    /**
     * Prefix for criteria map keys, so column "status" is stored as "_more_criteria_status", apart
     * from the "freeText" entry.
     */
    public static final String MORE_CRITERIA_PREFIX = "_more_criteria_";


    public GenericActService(Context context, GenericFormConfig genericFormConfig) {
        this.context = context;
        this.genericFormConfig = genericFormConfig;
        this.helper = new GenericHelperService(context, genericFormConfig);
    }

    /**
     * data holds existing values keyed by column name, or is null for an empty form; pkColumnValue
     * is null for a new record. After a toast this returns null when no column has a handled input
     * type, so callers must check for null.
     */
    public View getAddFormLayout(HashMap<String, Object> data, Integer pkColumnValue) {
        boolean hasDataFound = false;
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_generic_add_form, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("Add " + genericFormConfig.getTitle());
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linLayoutRows);
        linearLayout.removeAllViews();
        LinkedHashMap<String, GenericColumn> genericColumnMap = genericFormConfig.getColumns();
        if (genericColumnMap != null && !genericColumnMap.isEmpty()) {
            String colName;
            GenericColumn column;
            for (Iterator it = genericColumnMap.keySet().iterator(); it.hasNext(); ) {
                colName = (String) it.next();
                column = genericColumnMap.get(colName);
                // Key columns get no input row; their value travels only as the container tag set
                // below.
                if (!column.getKey()) {
                    // input types: 5 = spinner, 6 = multi-select spinner, 9 and 10 = text fields
                    switch (column.getInputType()) {
                        case 9:
                            hasDataFound = true;
                            helper.addFormRowText(linearLayout, colName, column, data);
                            break;
                        // A spinner column with empty reference data still sets the flag even
                        // though the helper adds no row for it; getSavingParams then catches an
                        // empty container with its own check.
                        case 5:
                            hasDataFound = true;
                            helper.addFormRowSpinner(linearLayout, colName, column, data);
                            break;
                        case 6:
                            hasDataFound = true;
                            helper.addFormRowSpinnerMultiSelect(linearLayout, colName, column, data);
                            break;
                        case 10:
                            hasDataFound = true;
                            helper.addFormRowText(linearLayout, colName, column, data);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (!hasDataFound) {
            Toast.makeText(context, "Fields not found", Toast.LENGTH_SHORT).show();
            return null;
        }
        // getSavingParams reads this tag back to decide whether to add the key name and value.
        if (pkColumnValue != null) {
            linearLayout.setTag(pkColumnValue);
        }
        return view;
    }

    /**
     * Expects the view returned by getAddFormLayout. Returns null when there are no rows, when a
     * field fails validation (the helper has already marked it), or when every field was left
     * blank. Otherwise the result looks like {"_g_column_name"="Ann", "tableName"=...,
     * "pkColumnValue"=12, "pkColumnName"="id"}.
     */
    public Map<String, Object> getSavingParams(View addFormLayout) {
        boolean hasError = false;
        Integer pkColumnValue = null;
        LinearLayout linearLayout = (LinearLayout) addFormLayout.findViewById(R.id.linLayoutRows);
        pkColumnValue = (Integer) linearLayout.getTag();
        int childCount = linearLayout.getChildCount();
        if (childCount == 0) {
            Toast.makeText(context, "Data not found to Save", Toast.LENGTH_LONG).show();
            return null;
        }

        View childView;
        GenericColumn column;
        String columnName;
        String value;


        Map<String, Object> savingParams = new HashMap<String, Object>();
        for (int i = 0; i < childCount; i++) {
            childView = linearLayout.getChildAt(i);
            // Each row carries its GenericColumn as the default tag and its column name under the
            // tvLabel id, both set by the helper. Hidden rows are still children, so they are
            // validated and saved too.
            column = (GenericColumn) childView.getTag();
            columnName = (String) childView.getTag(R.id.tvLabel);
            value = helper.validateAndGetValue(childView, column);
            // A null or empty value means an optional field was left blank, so the column is left
            // out.
            if (StringUtility.isNotEmpty(value)) {
                if (value.equals(VALIDATION_ERROR_FOUND)) {
                    hasError = true;
                    break;
                } else {
                    savingParams.put("_g_column_" + columnName, value);
                }
            }
        }
        if (hasError) {
            return null;
        }
        if (savingParams.isEmpty()) {
            Toast.makeText(context, "Data not found", Toast.LENGTH_LONG).show();
            return null;
        }
        savingParams.put("tableName", genericFormConfig.getTableName());
        if (pkColumnValue != null) {
            savingParams.put("pkColumnValue", pkColumnValue);
            savingParams.put("pkColumnName", getPkColumnName());
        }
        return savingParams;
    }

    /**
     * Walks the columns in config order and returns the first one whose key flag is set, or an
     * empty string when none is.
     */
    public String getPkColumnName() {
        LinkedHashMap<String, GenericColumn> colMap = genericFormConfig.getColumns();
        for (String colName : colMap.keySet()) {
            GenericColumn column = colMap.get(colName);
            if (column.getKey()) {
                return colName;
            }

        }
        return "";
    }

    /**
     * data must not be null; its "freeText" entry and its prefixed entries preselect the popup.
     */
    public View getSearchPopupLayout(Map<String, Object> data) {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.generic_list_search_popup, null);
        EditText etFreeText = (EditText) view.findViewById(R.id.etFreeText);
        if (data.get("freeText") != null && StringUtility.isNotEmpty(data.get("freeText").toString())) {
            etFreeText.setText(data.get("freeText") + "");
        }
        LinearLayout layoutMoreCriteria = (LinearLayout) view.findViewById(R.id.layoutMoreCriteria);
        layoutMoreCriteria.removeAllViews();

        LinkedHashMap<String, GenericColumn> genericColumnMap = genericFormConfig.getColumns();
        View rowSpinnerView = null;

        for (String colName : genericColumnMap.keySet()) {
            List<LabelValue> spinnerVals = helper.getReferenceData(colName, genericColumnMap);
            if (spinnerVals != null) {
                // The helper returns the configuration's own list, so the placeholder is inserted
                // there. Checking the first label keeps it from being added again each time the
                // popup opens.
                if (!spinnerVals.get(0).getLabel().equals(DEF_SPINNER_STR)) {
                    spinnerVals.add(0, new LabelValue(DEF_SPINNER_STR, 0));
                }
            } else {
                continue;
            }

            rowSpinnerView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_generic_add_row_spinner, null);
            rowSpinnerView.setTag(R.id.tvLabel, colName);
            TextView tvLabel = (TextView) rowSpinnerView.findViewById(R.id.tvLabel);
            tvLabel.setText(genericColumnMap.get(colName).getDisplayName());
            ArrayAdapter<LabelValue> adapterSpinner = new ArrayAdapter<LabelValue>(context,
                    android.R.layout.simple_spinner_dropdown_item, spinnerVals);

            Spinner spinner = (Spinner) rowSpinnerView.findViewById(R.id.spinner);
            spinner.setAdapter(adapterSpinner);

            if (data.get(MORE_CRITERIA_PREFIX + colName) != null) {
                String spinnerValue = data.get(MORE_CRITERIA_PREFIX + colName).toString();
                // A stored criterion may be a label or a value, so both are compared as strings.
                // For example, a stored "3" selects an entry with value 3; with no match the
                // placeholder stays selected.
                for (int i = 0; i < spinnerVals.size(); i++) {
                    if (spinnerValue.equals(spinnerVals.get(i).getLabel())
                            || spinnerValue.equals(spinnerVals.get(i).getValue() + "")) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }

            layoutMoreCriteria.addView(rowSpinnerView);

        }
        return view;
    }

    /**
     * The map is cleared first, so after a rejected free text it is left empty and the sentinel is
     * returned; otherwise "SUCCESS" is returned.
     */
    public String initSearchParams(Map<String, Object> data, View view) {
        data.clear();
        EditText etFreeText = (EditText) view.findViewById(R.id.etFreeText);
        String freevalue = etFreeText.getText().toString();
        if (StringUtility.isNotEmpty(freevalue)) {
            if (ValidationUtil.isSpecialSymbolIn(freevalue)) {
                etFreeText.setError("Special symbol not allowed");
                return VALIDATION_ERROR_FOUND;
            }
        }
        etFreeText.setError(null);
        // The free text is stored even when empty. A spinner left on the placeholder adds no
        // criterion, because the helper returns an empty string for it.
        data.put("freeText", freevalue);

        LinearLayout lnrLayoutMoresearchCriteria = (LinearLayout) view.findViewById(R.id.layoutMoreCriteria);
        int childCount = lnrLayoutMoresearchCriteria.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View spinnerView = lnrLayoutMoresearchCriteria.getChildAt(i);
            String colName = (String) spinnerView.getTag(R.id.tvLabel);
            Spinner spinner = (Spinner) spinnerView.findViewById(R.id.spinner);
            String value = helper.getSpinnerSelectedValue(spinner);
            if (StringUtility.isNotEmpty(value)) {
                data.put(MORE_CRITERIA_PREFIX + colName, value);
            }
        }
        return "SUCCESS";
    }

}
