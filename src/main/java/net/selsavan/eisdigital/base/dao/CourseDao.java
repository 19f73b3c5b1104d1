/*
 * Stores and reads course rows in the local SQLite table course, where each row carries the id of
 * the institute it belongs to. save writes every Course field plus that institute id. findAll,
 * findById and findNamedOther return a light Course holding only id, name and fees, while
 * findAllActiveCourses fills every stored field. deleteAll removes one institute's rows, and all
 * access goes through getDB() inherited from BaseService.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsavan.mobile.domain.Course;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class CourseDao extends BaseService{
	
	public CourseDao(Context context) {
        super(context);
	}

    /**
     * Maps each Course getter to its column by name and adds the caller's institute id.
     * insertOrThrow raises an SQLException instead of returning -1 when the insert fails, for
     * example on a constraint clash.
     */
    public void save(Course course, Integer instituteId) {
		ContentValues cv = new ContentValues();
        cv.put("courseId", course.getCourseId());
		cv.put("name", course.getName());
		cv.put("fees", course.getFees());
		cv.put("courseNotes", course.getCourseNotes());
		cv.put("studRegPrefix", course.getStudRegPrefix());
		cv.put("studRegCounter", course.getStudRegCounter());
		cv.put("parentCourseId", course.getParentCourseId());
		cv.put("duration", course.getDuration());
		cv.put("durationType", course.getDurationType());
		cv.put("perDayCharges", course.getPerDayCharges());
		cv.put("superCourseId", course.getSuperCourseId());
		cv.put("superInstId", course.getSuperInstId());
		cv.put("status", course.getStatus());
        cv.put("feesEMI", course.getFeesEMI());
        cv.put("repeat", course.getRepeat());
        // The noofInstalment column is filled from getNoOfEMI, and findAllActiveCourses reads it
        // back into setNoOfEMI.
        cv.put("noofInstalment", course.getNoOfEMI());
        cv.put("instituteId", instituteId);
		
		getDB().insertOrThrow("course", null, cv);
	}
	
	
	/**
	 * Only courseId, name and fees are set on each Course, and other fields keep their defaults.
	 * An institute with no rows gives an empty list, never null.
	 */
	public List<Course> findAll(Integer instituteId) {
		List<Course> list = new ArrayList<Course>();
		String[] cols = new String[]{"courseId", "name", "fees"};
		String where = "instituteId=?";
		String[] whereArgs = new String[]{instituteId + ""};
		Cursor cur = getDB().query("course", cols, where, whereArgs, null, null, null);
		while (cur.moveToNext()) {
			Course course = new Course();
			course.setCourseId(cur.getInt(0));
			course.setName(cur.getString(1));
			course.setFees(cur.getDouble(2));
			list.add(course);
		}
		cur.close();
		return list;
	}
	
	/**
	 * Returns null for a null id without querying, and also when no row matches. If several rows
	 * share the id, only the first row returned is used.
	 */
	public Course findById(Integer courseId) {
		Course course = null;
		if (courseId != null) {
			String[] cols = new String[]{"courseId", "name", "fees"};
			String where = "courseId=?";
			String args[] = new String[] {courseId.toString()};
			Cursor cur = getDB().query("course", cols, where, args, null, null, null);
			if (cur.moveToNext()) {
				course = new Course();
				course.setCourseId(cur.getInt(0));
				course.setName(cur.getString(1));
				course.setFees(cur.getDouble(2));
			}
			cur.close();
		}
		return course;
	}

	/**
	 * Looks for the course named exactly Other for this institute and returns it with id, name and
	 * fees, or null if there is none. The cursor is closed on both paths.
	 */
	public Course findNamedOther(Integer instituteId) {
		String[] cols = new String[]{"courseId", "name", "fees"};
		String where = "name='Other' AND instituteId=" + instituteId;
		Cursor cur = getDB().query("course", cols, where, null, null, null, null);
		if (cur.moveToNext()) {
			Course course = new Course();
			course.setCourseId(cur.getInt(0));
			course.setName(cur.getString(1));
			course.setFees(cur.getDouble(2));
			cur.close();
			return course;
		}
		cur.close();
		return null;
	}

	public void deleteAll(Integer instituteId) {
		getDB().execSQL("DELETE FROM course WHERE instituteId=" + instituteId);
	}

    /**
     * Returns the institute's courses whose status is exactly Active, reading all sixteen columns
     * that save writes except instituteId.
     */
    public List<Course> findAllActiveCourses(Integer instituteId) {
        List<Course> courseList = new ArrayList<Course>();
        String[] cols = new String[]{"courseId", "name", "fees",
                "status", "courseNotes", "studRegPrefix",
                "studRegCounter", "parentCourseId",
                "duration", "durationType", "perDayCharges",
                "superCourseId", "superInstId", "feesEMI",
                "repeat", "noofInstalment"};

        String where = "status='Active' AND instituteId=" + instituteId;
        Cursor cur = getDB().query("course", cols, where, null, null, null, null);
        // Each cursor index follows the position in cols, so adding or moving a column there needs
        // the same change to these getter indexes.
        while (cur.moveToNext()) {
            Course course = new Course();
            course.setCourseId(cur.getInt(0));
            course.setName(cur.getString(1));
            course.setFees(cur.getDouble(2));
            course.setStatus(cur.getString(3));
            course.setCourseNotes(cur.getString(4));
            course.setStudRegPrefix(cur.getString(5));
            course.setStudRegCounter(cur.getInt(6));
            course.setParentCourseId(cur.getInt(7));
            course.setDuration(cur.getInt(8));
            course.setDurationType(cur.getString(9));
            course.setPerDayCharges(cur.getDouble(10));
            course.setSuperCourseId(cur.getInt(11));
            course.setSuperInstId(cur.getInt(12));
            course.setFeesEMI(cur.getDouble(13));
            course.setRepeat(cur.getString(14));
            course.setNoOfEMI(cur.getInt(15));
            courseList.add(course);
        }
        cur.close();
        return courseList;
    }

}
