package net.selsavan.eisdigital.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug-build viewer of the app's local database (drawer DB icon / launcher "show database"): pick
 * a table, see its first rows. The views are built in code; it needs no layout.
 */
public class AndroidDatabaseManager extends AppCompatActivity {

    private static final int MAX_ROWS = 200;

    SQLiteDatabase db;
    Spinner spTables;
    TextView tvInfo;
    ListView lvRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseService baseService = new BaseService(this);
        baseService.open();
        db = baseService.getDB();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        spTables = new Spinner(this);
        tvInfo = new TextView(this);
        lvRows = new ListView(this);
        root.addView(spTables);
        root.addView(tvInfo);
        root.addView(lvRows, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        final List<String> tables = findTableNames();
        spTables.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tables));
        spTables.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showTable(tables.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private List<String> findTableNames() {
        List<String> tables = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type=? ORDER BY name", new String[]{"table"});
        try {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return tables;
    }

    /** Shows up to MAX_ROWS rows of the table, one line per row as "column=value". */
    private void showTable(String table) {
        List<String> rows = new ArrayList<>();
        // The name comes from sqlite_master; identifiers cannot be bound, so it is quoted.
        String quoted = "\"" + table.replace("\"", "\"\"") + "\"";
        Cursor c = db.rawQuery("SELECT * FROM " + quoted + " LIMIT ?", new String[]{String.valueOf(MAX_ROWS)});
        int count = 0;
        try {
            String[] cols = c.getColumnNames();
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < cols.length; i++) {
                    if (i > 0) sb.append(", ");
                    String value = c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i);
                    sb.append(cols[i]).append('=').append(value);
                }
                rows.add(sb.toString());
                count++;
            }
        } finally {
            c.close();
        }
        tvInfo.setText(table + ": " + count + (count == MAX_ROWS ? "+" : "") + " rows");
        lvRows.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
