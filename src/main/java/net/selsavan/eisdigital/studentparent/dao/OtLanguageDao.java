/*
 * Copies language records between OtLanguage objects and the otlanguage table of the database
 * reached through the inherited getDB(). save inserts one row with bound values, the three finders
 * map each result row into a new OtLanguage by column position, and deleteAll empties the table.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.OtLanguage;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OtLanguageDao extends BaseService {

	public OtLanguageDao(Context context) {
		super(context);

	}

	public void save(OtLanguage otLanguage) {
		// The four placeholders are bound in the column order listed, so a new column needs a
		// matching placeholder and args entry at the same position.
		StringBuilder query = new StringBuilder().append(
				"INSERT INTO otlanguage(").append(" otLanguageId ")
				.append(" ,name").append(" ,shortCode ")
				.append(" ,instituteId)")
				.append(" VALUES(?,?,?,?) ");
		List<Object> args = new ArrayList<Object>();
		args.add(otLanguage.getOtLanguageId());
		args.add(otLanguage.getName());
		args.add(otLanguage.getShortCode());
		args.add(otLanguage.getInstituteId());
		getDB().execSQL(query.toString(), args.toArray());
	}

	public List<OtLanguage> findAll() {
		StringBuilder query = new StringBuilder()
				.append("SELECT ").append(" otLanguageId")
				.append(" ,name").append(" ,shortCode")
				.append(" ,instituteId").append(" FROM otlanguage");
		Cursor cursor = getDB().rawQuery(query.toString(), null);
		List<OtLanguage> list = new ArrayList<OtLanguage>();
		OtLanguage otLanguage;
		// Column indexes 0 to 3 follow the SELECT list; reordering it changes which setter
		// receives which value.
		while (cursor.moveToNext()) {
			otLanguage = new OtLanguage();
			otLanguage.setOtLanguageId(cursor.getInt(0));
			otLanguage.setName(cursor.getString(1));
			otLanguage.setShortCode(cursor.getString(2));
			otLanguage.setInstituteId(cursor.getInt(3));
			list.add(otLanguage);
		}
		cursor.close();
		return list;
	}

	public List<OtLanguage> findbyIds(List<Integer> languageIds) {
		StringBuilder query = new StringBuilder().append("SELECT ")
				.append(" otLanguageId").append(" ,name")
				.append(" ,shortCode").append(" ,instituteId")
				.append(" FROM otlanguage");
		String temp = "";
		// Puts a comma before each id, so [3, 5] gives ",3,5", and substring(1) below drops the
		// first comma to leave "3,5" for the IN list.
		for (Integer id : languageIds) {
			temp = temp + "," + id;
		}
		// An empty list leaves temp empty and substring(1) throws, so callers must pass at least
		// one id.
		temp = temp.substring(1);
		query.append(" WHERE otLanguageId IN (").append(temp).append(")");
		Cursor cursor = getDB().rawQuery(query.toString(), null);
		List<OtLanguage> list = new ArrayList<OtLanguage>();
		OtLanguage otLanguage;
		while (cursor.moveToNext()) {
			otLanguage = new OtLanguage();
			otLanguage.setOtLanguageId(cursor.getInt(0));
			otLanguage.setName(cursor.getString(1));
			otLanguage.setShortCode(cursor.getString(2));
			otLanguage.setInstituteId(cursor.getInt(3));
			list.add(otLanguage);
		}
		cursor.close();
		return list;
	}

	public OtLanguage findbyId(Integer lanId) {
		String query = "SELECT " + " otLanguageId" + " ,name"
				+ " ,shortCode" + " ,instituteId"
				+ " FROM otlanguage" + " WHERE otLanguageId=" + lanId;
		Cursor cursor = getDB().rawQuery(query, null);
		OtLanguage otLanguage;
		// Only the first matching row is used; with no match the cursor is still closed and null
		// is returned.
		if (cursor.moveToNext()) {
			otLanguage = new OtLanguage();
			otLanguage.setOtLanguageId(cursor.getInt(0));
			otLanguage.setName(cursor.getString(1));
			otLanguage.setShortCode(cursor.getString(2));
			otLanguage.setInstituteId(cursor.getInt(3));
			cursor.close();
			return otLanguage;
		}
		cursor.close();
		return null;
	}

	/**
	 * Removes every row, with no condition.
	 */
	public void deleteAll() {
		getDB().execSQL("DELETE FROM otlanguage");
	}
}
