/*
 * Keeps a local SQLite copy of institute master data and reads it back as domain objects. The data
 * covers mediums, colleges, courses, batches, enquiry sources, lead statuses, module menus and
 * permissions, plus locally captured enquiries. Most methods work on the handle from getDB() and
 * scope rows by an instituteId column. Courses, module apps, permissions and form config go
 * through DAOs that the constructor creates and opens. Several bulk saves insert one row per
 * element and skip an element that breaks a constraint. Enquiry reads share one SELECT column
 * order, which enquiryMapper and EnquiryDetailMapper decode by position.
 */
package net.selsavan.eisdigital.master;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.base.hib.PermissionApp;
import com.selsavan.cloud.base.hib.Institute;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.ProgramEnquiry;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.EnquirySource;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.dao.CourseDao;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.InstModuleAppDao;
import net.selsavan.eisdigital.base.dao.PermissionAppDao;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.DateUtility;

/**
 * Each instance owns its own four DAO objects, so every course, menu, permission and form-config
 * call depends on the instance having been built by the constructor below.
 */
public class MasterService extends BaseService{
	CourseDao courseDao;
	InstModuleAppDao instModuleAppDao;
	PermissionAppDao permissionAppDao;
	InstFormConfigDao instFormConfigDao;
	public MasterService(Context context) {
		super(context);
		courseDao=new CourseDao(context);
		// Each DAO is opened once here, right after creation, so every later delegating method can
		// assume it is open.
		courseDao.open();
		instModuleAppDao=new InstModuleAppDao(context);
		instModuleAppDao.open();
		permissionAppDao=new PermissionAppDao(context);
		permissionAppDao.open();
		instFormConfigDao=new InstFormConfigDao(context);
		instFormConfigDao.open();
	}
	// medium
	public void saveMediums(List<String> mediums, Integer instituteId) {
		// Nothing is caught here, so the first failing insert stops the loop; mediums saved before
		// it stay in the table.
		for (String name : mediums) {
			saveMedium(name, instituteId);
		}
	}

	public void saveMedium(String name, Integer instituteId) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("instituteId", instituteId);
		// insertOrThrow raises an SQLException, such as a constraint error, instead of returning
		// -1; this is what lets saveMediums stop and the other bulk savers skip an element.
		getDB().insertOrThrow("medium", null, values);
	}
	public void deleteMedium(String medName,Integer instituteId) {
		// The name is bound as an argument and the institute id is written into the SQL text;
		// every row with that name in that institute is removed, so duplicate names go together.
		getDB().execSQL("DELETE FROM medium WHERE name=? AND instituteId="+instituteId, new Object[]{medName});
	}

	public List<String> findAllMediums(Integer instituteId) {
		List<String> list = new ArrayList<String>();
		// The id is turned into text with +"", so a null id becomes the string "null" rather than
		// an SQL NULL.
		Cursor c = getDB().query("medium", new String[] { "name" },"instituteId=?", new String[]{instituteId+""}, null,null, null);
		while (c.moveToNext()) {
			// No ORDER BY is given, so names come back in whatever order SQLite returns them.
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}
	
	// college
	public void saveColleges(List<College> colleges, Integer instituteId) {
		// A college that violates a table constraint is skipped without any log, and the loop
		// moves on; any other exception still ends the loop.
		for (College college : colleges) {
			try {
				saveCollege(college, instituteId);
			} catch (SQLiteConstraintException e) {}
		}
	}

	public void saveCollege(College college, Integer instituteId) {
		ContentValues values = new ContentValues();
		values.put("collegeId", college.getCollegeId());
		values.put("name", college.getName());
		values.put("shortName", college.getShortName());
		values.put("instituteId", instituteId);
		getDB().insertOrThrow("college", null, values);
	}

	public List<College> findAllColleges(Integer instituteId) {
		List<College> list = new ArrayList<College>();
		Cursor c = getDB().query("college",
				new String[] { "collegeId", "name", "shortName" },"instituteId=?",new String[]{instituteId+""}, null, null, null);
		while (c.moveToNext()) {
			College college = new College();
			// Cursor indexes 0 to 2 follow the order of the column array in the query above.
			college.setCollegeId(c.getInt(0));
			college.setName(c.getString(1));
			college.setShortName(c.getString(2));
			list.add(college);
		}
		c.close();
		return list;
	}
	
	public College findCollegeById(Integer id) {
		// Matches on collegeId alone, with no institute filter, and returns the first match or
		// null; id.toString() means a null id throws a NullPointerException before the query runs.
		Cursor c = getDB().query(
						"college",
						new String[] { "collegeId", "name",
								"shortName" }, "collegeId=?",
						new String[] {id.toString()  }, null, null, null);
		if (c.moveToNext()) {
			College college = new College();
			college.setCollegeId(c.getInt(0));
			college.setName(c.getString(1));
			college.setShortName(c.getString(2));
			// The cursor is closed on both the found and the not-found path before returning.
			c.close();
			return college;
		}
		c.close();
		return null;
	}
	// courses
	 public void saveCourses(List<Course> courses,Integer instituteId){
		  for(Course course  : courses){
			  try {
				// Courses are written by CourseDao; a constraint failure is logged under the
				// SAVE_COURSE tag and the next course is still tried.
				courseDao.save(course, instituteId);
				} catch (SQLiteConstraintException e) {
					Log.e("SAVE_COURSE",e+"");
				}
		  } 
	  }
	  
	  public List<Course> findAllCourses(Integer instituteId){
		return courseDao.findAll(instituteId);  
	  }
	  
	  public List<Course> findAllActiveCourses(Integer instituteId){
			return courseDao.findAllActiveCourses(instituteId);  
		  }
	  
	  public Course findCourseById(Integer id){
		return courseDao.findById(id);  
	  }
	  
	  public Course findCourseByNameOther(Integer instituteId){
			// The choice of which course counts as the named "other" one is made inside
			// CourseDao.findNamedOther; this method only passes the institute through.
			return courseDao.findNamedOther(instituteId);
		  }
	  
	// batch
		public void saveBatches(List<Batch> batches, Integer instituteId) {
			for (Batch batch : batches) {
				try {
					// Same skip rule as saveColleges: a constraint failure drops only that batch.
					saveBatch(batch, instituteId);
				} catch (SQLiteConstraintException e) {
				}
			}
		}

		public void saveBatch(Batch batch, Integer instituteId) {
			ContentValues values = new ContentValues();
			values.put("batchId", batch.getBatchId());
			values.put("batchName", batch.getBatchName());
			values.put("schedule", batch.getSchedule());
			values.put("remark", batch.getRemark());
			values.put("status", batch.getStatus());
			values.put("displayBatchName", batch.getDisplayBatchName());
			values.put("batDisplayName", batch.getBatDisplayName());
			// Dates are stored as epoch milliseconds from Date.getTime(); a missing date is stored
			// as NULL rather than 0, so an absent date stays distinct from the epoch.
			values.put("dateFrom",batch.getDateFrom() != null ? batch.getDateFrom().getTime() : null);
			values.put("dateTo",batch.getDateTo() != null ? batch.getDateTo().getTime() : null);
			values.put("instituteId", instituteId);
			// The institute id stored here is what the instituteId filters in findAllBatches,
			// getBatchCount and deleteAllBatches match on.
			getDB().insertOrThrow("batch", null, values);
		}
		
		public void deleteAllBatches(Integer instituteId) {
			// Removes every batch of the institute, so a following saveBatches call starts from an
			// empty set for that institute.
			getDB().execSQL("DELETE FROM batch WHERE instituteId="+instituteId);
		}

		public List<Batch> findAllBatches(Integer instituteId) {
			List<Batch> list = new ArrayList<Batch>();
			// The single column string is placed into the SELECT as written and yields four
			// columns, read by index 0 to 3; schedule, remark and dates are left unset on the
			// returned batches. Rows sort by status text descending and then by newest batchId, so
			// for example status "Open" sorts before "Complete" because O comes after C.
			Cursor c = getDB().query("batch",new String[]{ "batchId, batchName,displayBatchName,status" },"instituteId="+instituteId, null, null, null, " status DESC, batchId DESC");
			while (c.moveToNext()) {
				Batch batch = new Batch();
				batch.setBatchId(c.getInt(0));
				batch.setBatchName(c.getString(1));
				batch.setDisplayBatchName(c.getString(2));
				batch.setStatus(c.getString(3));
				list.add(batch);
			}
			c.close();
			return list;
		}

		public List<Batch> findAllNotCompleteBatches(Integer instituteId) {
			List<Batch> list = new ArrayList<Batch>();
			// The comparison is case-sensitive and exact; rows whose status is NULL are dropped as
			// well, since a comparison with NULL is never true in SQL.
			Cursor c = getDB().query("batch",new String[]{ "batchId, batchName,displayBatchName,status" },"status!='Complete' AND instituteId="+instituteId, null, null, null, " status DESC, batchId DESC");
			while (c.moveToNext()) {
				Batch batch = new Batch();
				batch.setBatchId(c.getInt(0));
				batch.setBatchName(c.getString(1));
				batch.setDisplayBatchName(c.getString(2));
				batch.setStatus(c.getString(3));
				list.add(batch);
			}
			c.close();
			return list;
		}
	
		// enquirysource
		public void saveEnquirySources(List<EnquirySource> enquirySources, Integer instituteId) {
			for (EnquirySource es : enquirySources) {
				try {
					// A constraint failure drops only that source and is not logged.
					saveEnquirySource(es, instituteId);
				} catch (SQLiteConstraintException e) {}
			}
		}

		public void saveEnquirySource(EnquirySource enquirySource, Integer instituteId) {
			ContentValues values = new ContentValues();
			values.put("enquirySourceId", enquirySource.getEnquirySourceId());
			values.put("name", enquirySource.getName());
			values.put("remark", enquirySource.getRemark());
			values.put("instituteId", instituteId);
			getDB().insertOrThrow("enquirysource", null, values);
		}

		public List<EnquirySource> findAllEnquirySources(Integer instituteId) {
			List<EnquirySource> list = new ArrayList<EnquirySource>(0);
			Cursor c = getDB()
					.query("enquirysource",
							new String[] { "enquirySourceId,name,remark,instituteId" },
							"instituteId="+instituteId, null, null, null, " enquirySourceId DESC");
			while (c.moveToNext()) {
				EnquirySource es = new EnquirySource();
				es.setEnquirySourceId(c.getInt(0));
				es.setName(c.getString(1));
				es.setRemark(c.getString(2));
				es.setInstituteId(c.getInt(3));
				list.add(es);
			}
			c.close();
			return list;
		}
		
		// enquiry
				public long saveEnquiry(EnquiryRest enquiryRest, Integer instituteId) {
					ContentValues values = new ContentValues();
					// All fields are copied, including dateTime and instituteId; updateEnquiry
					// later leaves those two untouched.
					values.put("name", enquiryRest.getName());
					values.put("mobile", enquiryRest.getMobile());
					values.put("guardianName", enquiryRest.getGuardianName());
					values.put("guardianContactNo", enquiryRest.getGuardianContactNo());
					values.put("gender", enquiryRest.getGender());
					values.put("email", enquiryRest.getEmail());
					values.put("courses", enquiryRest.getCourses());
					values.put("remark", enquiryRest.getRemark());
					values.put("attenderUserId", enquiryRest.getAttenderUserId());
					// An enquiry without a college stores NULL in collegeId; both mappers treat a
					// collegeId of 0 as having no college.
					values.put("collegeId", enquiryRest.getCollege() != null ? enquiryRest.getCollege().getCollegeId() : null);
					values.put("enquirySource", enquiryRest.getEnquirySource());
					values.put("mediumName", enquiryRest.getMedium());
					values.put("dateTime", enquiryRest.getDateTime());
					values.put("committedFee", enquiryRest.getCommittedFee());
					values.put("address", enquiryRest.getAddress());
					values.put("grossAmount", enquiryRest.getGrossAmount());
					values.put("enquiryType",enquiryRest.getEnquiryType());
					values.put("instituteId", instituteId);
					values.put("statusId", enquiryRest.getStatusId());
					values.put("isLead", enquiryRest.getLead());
					// Returns the new row id reported by insertOrThrow; a failed insert throws
					// instead of returning -1.
					return getDB().insertOrThrow("enquiry", null, values);
				}
				
				public void updateEnquiry(EnquiryRest enquiryRest) {
					// Same columns as saveEnquiry minus dateTime and instituteId, so an update
					// keeps the original capture time and institute.
					ContentValues values = new ContentValues();
					values.put("name", enquiryRest.getName());
					values.put("mobile", enquiryRest.getMobile());
					values.put("guardianName", enquiryRest.getGuardianName());
					values.put("guardianContactNo", enquiryRest.getGuardianContactNo());
					values.put("gender", enquiryRest.getGender());
					values.put("email", enquiryRest.getEmail());
					values.put("courses", enquiryRest.getCourses());
					values.put("remark", enquiryRest.getRemark());
					values.put("attenderUserId", enquiryRest.getAttenderUserId());
					values.put("collegeId", enquiryRest.getCollege() != null ? enquiryRest.getCollege().getCollegeId() : null);
					values.put("enquirySource", enquiryRest.getEnquirySource());
					values.put("mediumName", enquiryRest.getMedium());
					values.put("committedFee", enquiryRest.getCommittedFee());
					values.put("address", enquiryRest.getAddress());
					values.put("grossAmount", enquiryRest.getGrossAmount());
					values.put("enquiryType",enquiryRest.getEnquiryType());
					values.put("statusId", enquiryRest.getStatusId());
					values.put("isLead", enquiryRest.getLead());
					// Rewrites the row whose enquiryId matches; getEnquiryId() must be non-null
					// because toString() is called on it.
					getDB().update("enquiry",values, "enquiryId=?",new String[] { enquiryRest.getEnquiryId().toString() });
				}

				public List<EnquiryRest> findEnquiryList(Integer instituteId) {
					List<EnquiryRest> list = new ArrayList<EnquiryRest>();
					// This column order is what enquiryMapper expects: index 10 is collegeId, 16
					// and 17 are the college short name and name, 18 grossAmount, 19 enquiryType,
					// 20 statusId and 21 isLead.
					String query = "SELECT e.enquiryId,e.name,e.mobile,e.guardianName,e.guardianContactNo,e.gender,e.email,e.courses,e.remark,e.attenderUserId,e.collegeId,e.enquirySource,e.mediumName,e.dateTime,e.committedFee,e.address, c.shortName,c.name,e.grossAmount,e.enquiryType, e.statusId, e.isLead ";
					query += " FROM enquiry e ";
					// The LEFT JOIN keeps enquiries that have no matching college, and their
					// college columns come back NULL; the join matches on collegeId only.
					query += " LEFT JOIN college c ON e.collegeId=c.collegeId ";
					query += " WHERE e.instituteId=" + instituteId;
					query += " ORDER BY enquiryId DESC";
					Cursor c = getDB().rawQuery(query, null);
					while (c.moveToNext()) {
						list.add(enquiryMapper(c));
					}
					c.close();
					return list;
				}
				public List<EnquiryDetailDTO> findEnquiryDetailDtoList(
						Integer instituteId) {
					List<EnquiryDetailDTO> list = new ArrayList<EnquiryDetailDTO>();
					// Same query and ordering as findEnquiryList; only the mapper applied to each
					// row differs.
					String query = "SELECT e.enquiryId,e.name,e.mobile,e.guardianName,e.guardianContactNo,e.gender,e.email,e.courses,e.remark,e.attenderUserId,e.collegeId,e.enquirySource,e.mediumName,e.dateTime,e.committedFee,e.address, c.shortName,c.name,e.grossAmount,e.enquiryType, e.statusId, e.isLead ";
					query += " FROM enquiry e ";
					query += " LEFT JOIN college c ON e.collegeId=c.collegeId ";
					query += " WHERE e.instituteId=" + instituteId;
					query += " ORDER BY enquiryId DESC";
					Cursor c = getDB().rawQuery(query, null);
					while (c.moveToNext()) {
						list.add(EnquiryDetailMapper(c));
					}
					c.close();
					return list;
				}
				public void deleteEnquiry(Long enquiryId) {
					String query = "DELETE FROM enquiry WHERE enquiryId="+enquiryId;
					// Deletes the row with the bound id; a null enquiryId throws on toString().
					getDB().delete("enquiry", "enquiryId=?",
							new String[] { enquiryId.toString() });
				}
				public void deleteAllEnquiry() {
					String query = "DELETE FROM enquiry";
					// Clears enquiries of every institute, unlike the per-institute deletes below.
					getDB().execSQL(query);
				}
				public void deleteEnquiryBulk(String enquiryIds) {
					// enquiryIds is placed inside IN(...) exactly as given, so it must already be
					// a comma-separated list of ids, such as "3,7,9".
					String query = "DELETE FROM enquiry WHERE enquiryId in("+enquiryIds+")";
					getDB().execSQL(query);
				}
				public EnquiryRest findEnquiryById(Long enquiryId){
					String query="SELECT e.enquiryId,e.name,e.mobile,e.guardianName,e.guardianContactNo,e.gender,e.email,e.courses,e.remark,e.attenderUserId,e.collegeId,e.enquirySource,e.mediumName,e.dateTime,e.committedFee,e.address, c.shortName,c.name,e.grossAmount,e.enquiryType, e.statusId, e.isLead ";
					query+=" FROM enquiry e ";
					query+=" LEFT JOIN college c ON e.collegeId=c.collegeId ";
					// Filters by enquiryId only, with no institute check; the finally block closes
					// the cursor after the mapped object or null has been chosen.
					query+=" WHERE enquiryId="+enquiryId;
					Cursor c=getDB().rawQuery(query, null);
					try {
					if(c.moveToNext())
						return enquiryMapper(c);
					return null;
					} finally {
						c.close();
					}
				}
				public EnquiryDetailDTO findEnquiryDetailDTOById(Long enquiryId){
					String query="SELECT e.enquiryId,e.name,e.mobile,e.guardianName,e.guardianContactNo,e.gender,e.email,e.courses,e.remark,e.attenderUserId,e.collegeId,e.enquirySource,e.mediumName,e.dateTime,e.committedFee,e.address, c.shortName,c.name,e.grossAmount,e.enquiryType, e.statusId, e.isLead ";
					query+=" FROM enquiry e ";
					query+=" LEFT JOIN college c ON (e.collegeId=c.collegeId) ";
					// Same lookup as findEnquiryById but mapped to the detail DTO, with the cursor
					// also closed in finally.
					query+=" WHERE e.enquiryId="+enquiryId;
					Cursor c=getDB().rawQuery(query, null);
					try {
					if(c.moveToNext())
						return EnquiryDetailMapper(c);
					return null;
					} finally {
						c.close();
					}
				}
				/**
				 * Decodes one row of the shared enquiry SELECT purely by position, so it only
				 * works on a cursor whose columns follow that order; the cursor must already sit
				 * on a row.
				 */
				public EnquiryRest enquiryMapper(Cursor c){
					EnquiryRest e=new EnquiryRest();
					int i=0;
					e.setEnquiryId(c.getLong(i++));						//0
					e.setName(c.getString(i++));						//1
					e.setMobile(c.getString(i++));						//2
					e.setGuardianName(c.getString(i++));				//3
					e.setGuardianContactNo(c.getString(i++));			//4
					e.setGender(c.getString(i++));						//5
					e.setEmail(c.getString(i++));						//6
					e.setCourses(c.getString(i++));						//7
					e.setRemark(c.getString(i++));						//8
					e.setAttenderUserId(c.getInt(i++));					//9
					i++;	// collegeId (10) is read below together with the college columns
					e.setEnquirySource(c.getString(i++));				//11
					e.setMedium(c.getString(i++));						//12
					e.setDateTime(c.getLong(i++));				//13
					e.setCommittedFee(c.getDouble(i++));				//14
					e.setAddress(c.getString(i++));						//15
					// After address, i is 16. With collegeId 5, columns 16 and 17 fill the college
					// and i becomes 18. With collegeId 0, no college is built and i jumps from 16
					// to 18, so grossAmount is always read from column 18.
					Integer collegeId=c.getInt(10);					//10
					College college=null;
					if(collegeId!=null && collegeId!=0){
						college=new College();
						college.setCollegeId(collegeId);
						college.setShortName(c.getString(i++));			//16
						college.setName(c.getString(i++));				//17
					}else
						i=i+2;
					e.setGrossAmount(c.getDouble(i++));					//18
					e.setEnquiryType(c.getString(i++));					//19
					// The college stays null when the row's collegeId is 0.
					e.setCollege(college);
					e.setStatusId(c.getInt(i++));	//20
					Integer isLead=c.getInt(i++);	//21
					if(isLead!=null)
						e.setLead(isLead>=1?true:false);
					return e;
				}
				/**
				 * Reads the same row layout as enquiryMapper into EnquiryDetailDTO under different
				 * field names, and turns the dateTime millis into formatted text instead of
				 * keeping the number.
				 */
				public EnquiryDetailDTO EnquiryDetailMapper(Cursor c){
					EnquiryDetailDTO e=new EnquiryDetailDTO();
					int i=0;
					e.setEnquiryNo(c.getLong(i++));
					e.setName(c.getString(i++));
					e.setContact(c.getString(i++));		//mobileNo
					e.setContactPerson(c.getString(i++));		//guardianName
					e.setContactPersonNo(c.getString(i++));		//guardianMobile
					e.setGender(c.getString(i++));
					e.setEmailId(c.getString(i++));
					e.setInterestedIn(c.getString(i++));		//courses
					e.setRemark(c.getString(i++));
					i+=2;	// skip attenderUserId (9); collegeId (10) is read below
					e.setEnquirySource(c.getString(i++));
					e.setMedium(c.getString(i++));
					// Column 13 is formatted here with time of day and again below as a date only,
					// so the DTO carries both a date-time string and a plain date string from one
					// value.
					e.setEnqDate(DateUtility.longMilliSecondToDateTime(c.getLong(i++), "dd-MMM-yy hh:mm a"));
					e.setCommitedFee(c.getDouble(i++));
					e.setAddress(c.getString(i++));
					// Reads column 13 by absolute index, so i is not moved and stays at 16 for the
					// college columns.
					e.setStringDateTime(DateUtility.longMilliSecondToDateTime(c.getLong(13), "dd-MMM-yy"));
					// Same rule as enquiryMapper: a collegeId of 0 means no college, and i still
					// advances from 16 to 18.
					Integer collegeId=c.getInt(10);
					College college=null;
					if(collegeId!=null && collegeId!=0){
						college=new College();
						college.setCollegeId(collegeId);
						college.setShortName(c.getString(i++));
						college.setName(c.getString(i++));
					}else
						i=i+2;
					// Column 18 (grossAmount) lands in stuCommitedFee, while column 14
					// (committedFee) went to commitedFee above.
					e.setStuCommitedFee(c.getDouble(i++));					//18
					e.setEnquiryType(c.getString(i++));						//19
					e.setCollege(college);
					e.setStatusId(c.getInt(i++));	
					// status stays null: a row of the local table is not on the server yet
					Integer isLead=c.getInt(i++);	
					// Same lead rule as enquiryMapper: any value of 1 or more is true.
					if(isLead!=null)
						e.setLead(isLead>=1?true:false);
					return e;
				}

				public Integer getEnquiryCount(Integer instituteId) {
					// An aggregate COUNT always yields one row, so the fallback 0 is reached only
					// if the cursor is empty; count(enquiryId) counts rows whose id is not NULL.
					String query = "SELECT count(enquiryId) FROM enquiry WHERE instituteId="+ instituteId;
					Cursor c = getDB().rawQuery(query, null);
					try {
					if (c.moveToNext()) {
						return c.getInt(0);
					}
					return 0;
					} finally {
						c.close();
					}
				}
				
			
				public void deleteAllCourses(Integer instituteId) {
					// Deletes course rows with direct SQL rather than through CourseDao, scoped to
					// the institute.
					String query = "DELETE FROM course WHERE instituteId="+ instituteId;
					getDB().execSQL(query);
				}
				 public void deleteAllColleges(Integer instituteId){
					 String query = "DELETE FROM college WHERE instituteId="+ instituteId;
					 getDB().execSQL(query);
				 }
				 public void deleteAllMediums(Integer instituteId){
					 String query = "DELETE FROM medium WHERE instituteId="+ instituteId;
					 getDB().execSQL(query);
				 }
				 public void deleteAllEnqSources(Integer instituteId){
					 String query = "DELETE FROM enquirysource WHERE instituteId="+ instituteId;
					 getDB().execSQL(query);
				 }

			


		
		
		public void deleteAllVideoPlayingTime() {
			// Clears the whole table with no institute filter.
			String query = "DELETE FROM videoplayingtime";
			getDB().execSQL(query);
		}

		public Integer getMediumCount(Integer instituteId) {
			// The same count pattern as getEnquiryCount, over the medium table for one institute.
			String query = "SELECT count(mediumId) FROM medium WHERE instituteId="+ instituteId;
			Cursor c = getDB().rawQuery(query, null);
			try {
			if (c.moveToNext()) {
				return c.getInt(0);
			}
			return 0;
			} finally {
				c.close();
			}
		}

		public Integer getCollegeCount(Integer instituteId) {
			String query = "SELECT count(collegeId) FROM college WHERE instituteId="+ instituteId;
			Cursor c = getDB().rawQuery(query, null);
			try {
			if (c.moveToNext()) {
				return c.getInt(0);
			}
			return 0;
			} finally {
				c.close();
			}
		}

		public Integer getCourseCount(Integer instituteId) {
			String query = "SELECT count(courseId) FROM course WHERE instituteId="+ instituteId;
			Cursor c = getDB().rawQuery(query, null);
			try {
			if (c.moveToNext()) {
				return c.getInt(0);
			}
			return 0;
			} finally {
				c.close();
			}
		}

		public Integer getBatchCount(Integer instituteId) {
			String query = "SELECT count(batchId) FROM batch WHERE instituteId="+instituteId;
			Cursor c = getDB().rawQuery(query, null);
			try {
			if (c.moveToNext()) {
				return c.getInt(0);
			}
			return 0;
			} finally {
				c.close();
			}
		}

		public Integer getEnquirySourceCount(Integer instituteId) {
			String query = "SELECT count(enquirySourceId) FROM enquirysource WHERE instituteId="+ instituteId;
			Cursor c = getDB().rawQuery(query, null);
			try {
			if (c.moveToNext()) {
				return c.getInt(0);
			}
			return 0;
			} finally {
				c.close();
			}
		}
		
		public boolean isFormConfigAvailable(Integer instituteId) {
			// LIMIT 1 fetches at most one id; the result is true only when a row exists and that
			// id is non-zero.
			String query = "SELECT instFormConfigId FROM instformconfig WHERE instituteId="+ instituteId+" LIMIT 1";
			Cursor c = getDB().rawQuery(query, null);
			try {
			if (c.moveToNext()) {
				return c.getInt(0) != 0;
			}
			return false;
			} finally {
				c.close();
			}
		}
		public boolean isChatRoomAvailable() {
			// Counts non-NULL titles across the whole table with no institute filter; any count
			// above 0 gives true.
			String query = "SELECT count(title) FROM chatroomtitle";
			Cursor c = getDB().rawQuery(query, null);
			try {
			if (c.moveToNext()) {
				return c.getInt(0) != 0;
			}
			return false;
			} finally {
				c.close();
			}
		}

	//Lead Status
    public void saveLeadStatus(List<Leadstatus> list) {
		// Each status supplies its own institute via getInstitute(), so one list may span
		// institutes; only constraint failures are swallowed, and any other exception ends the
		// loop.
		for (Leadstatus leadstatus : list) {
			try {
				ContentValues values = new ContentValues();
				values.put("leadStatusId", leadstatus.getLeadStatusId());
				values.put("name", leadstatus.getName());
				values.put("color",leadstatus.getColor());
				values.put("status",leadstatus.getStatus());				
				values.put("instituteId", leadstatus.getInstitute().getInstituteId());
				// def holds getIsDefault(), and findAllLeadStatus reads it back as true for any
				// stored value above 0.
				values.put("def", leadstatus.getIsDefault());
				getDB().insertOrThrow("leadstatus", null, values);
			} catch (SQLiteConstraintException e) {
			}
        }
	}
    
    public void deleteAllLeadStatus(Integer instituteId) {
		getDB().execSQL("DELETE FROM leadstatus WHERE instituteId="+ instituteId);
	}
    
    public List<Leadstatus> findAllLeadStatus(Integer instituteId) {
		List<Leadstatus> list = new ArrayList<Leadstatus>();
		// The instituteId is bound with toString(), so a null id throws before the query runs.
		Cursor c = getDB().query("leadstatus",new String[] { "leadStatusId","name","color","status","instituteId","def" },"instituteId=?", new String[]{instituteId.toString()}, null,null, null);
		while (c.moveToNext()) {
			Leadstatus leadstatus = new Leadstatus();
			leadstatus.setLeadStatusId(c.getInt(0));
			leadstatus.setName(c.getString(1));
			leadstatus.setColor(c.getString(2));
			leadstatus.setStatus(c.getString(3));
			// Only the institute id is restored, wrapped in a new Institute; its other fields stay
			// unset.
			leadstatus.setInstitute(new Institute(c.getInt(4)));
			// For example, def 1 gives a default status and def 0 gives a non-default one.
			if(c.getInt(5)>0){
			leadstatus.setIsDefault(true);
			}else{
			leadstatus.setIsDefault(false);	
			}
			list.add(leadstatus);
		}
		c.close();
		return list;
	}
    
    public String getLeadStatusNameById(Integer id) {
    	// A null id returns null without touching the database.
    	if(id!=null){
		Cursor c = getDB().query("leadstatus",new String[] { "name"},"leadStatusId=?", new String[]{id.toString()}, null,null, null);
		// The loop body returns on the first row, closing the cursor first, so only the first
		// matching name is used.
		while (c.moveToNext()) {
			String leadname = c.getString(0);
			c.close();
			return leadname;
		}
		c.close();
    	}
		return null;
	} 
    
    public boolean isLeadStatusAvailable(Integer instituteId) {
		String query = "SELECT leadStatusId FROM leadstatus WHERE instituteId="+ instituteId+" LIMIT 1";
		Cursor c = getDB().rawQuery(query, null);
		try {
		if (c.moveToNext()) {
			// True only when a lead status exists for the institute and its id is non-zero.
			return c.getInt(0) != 0;
		}
		return false;
		} finally {
			c.close();
		}
	}
    
  //for instituteModuleApp
    public void saveAllInstModuleApp(List<InstModuleApp> instModuleApps,Integer instituteId){
    	// A null or empty list does nothing.
    	if (instModuleApps!=null && !instModuleApps.isEmpty()) {
    		for (InstModuleApp instModuleApp : instModuleApps) {
    			try {
    				// The caller's objects are changed in place: any instituteId they carried is
    				// replaced by this one before saving.
    				instModuleApp.setInstituteId(instituteId);
    				instModuleAppDao.save(instModuleApp);
    			} catch (Exception e) {
    				Log.e("saveAllInstModule()--",e.toString());
    			}
    		}
    	}
    }
    public List<Menu> findAllPermittedMenus(Integer instituteId){
    	List<Menu> menusList=null;
    	try {
    		// If this lookup throws, null is returned. If a later sub-menu lookup throws, the list
    		// is returned with that menu and the ones after it lacking sub-menus.
    		menusList=instModuleAppDao.findAllMenuByInstId(instituteId);
    		if(menusList!=null && !menusList.isEmpty()){
    			for (Menu menu : menusList) {
    				// Sub-menus are fetched with one query per menu, keyed by the menu's
    				// instModuleAppId and the institute.
    				List<SubMenu> subMenu=permissionAppDao.findAllSubMenus(menu.getInstModuleAppId(), instituteId);
    				menu.setSubMenus(subMenu);
    			}
    		}
    	} catch (Exception e) {
    		Log.e("saveAllInstModule()--",e.toString());
    	}
    	return menusList;
    }
    public void deleteAllInstModuleApp(Integer instituteId){
    	try {
    		// Failures are logged rather than thrown, so callers cannot tell whether rows were
    		// removed.
    		instModuleAppDao.deleteAll(instituteId);
    	} catch (Exception e) {
    		Log.e("deleteAllInstModule()--",e.toString());
    	}
    }
    
  //for Permission Data
    public void saveAllInstPermissionApp(List<PermissionApp> instPermissionApps,Integer instituteId){
    	if (instPermissionApps!=null && !instPermissionApps.isEmpty()) {
    		for (PermissionApp instPermApp : instPermissionApps) {
    			try {
    				// The institute id is passed alongside each permission; an exception is logged
    				// and the loop continues with the next one.
    				permissionAppDao.save(instPermApp,instituteId);
    			} catch (Exception e) {
    				Log.e("saveAllInstModule()--",e.toString());
    			}
    		}
    	}
    }
    
    public void deleteAllPermissionApp(Integer instituteId,Integer instModuleApp){
    	try {
    		// Removal is scoped by both the institute and the module app id handed to the DAO, and
    		// failures are only logged.
    		permissionAppDao.deleteAll(instituteId,instModuleApp);
    	} catch (Exception e) {
    		Log.e("deleteAllPermission()--",e.toString());
    	}
    }
    
    public boolean isInstPermissionExist(Integer instituteId){    	
    	// Delegates to PermissionAppDao, which decides what counts as an available permission for
    	// the institute.
    	return permissionAppDao.isPermissionAvailable(instituteId); 
    }
	public void deleteAllConfig() {
		// Takes no institute id, so the removal scope is whatever InstFormConfigDao.deleteAll
		// applies.
		instFormConfigDao.deleteAll();
	}
	
	public void truncateOnlineTestRelatedTables() {
		// Nine separate statements run in this order; if one throws, the tables cleared before it
		// stay empty and the ones after it are left as they were.
		getDB().execSQL("DELETE FROM ottopic");
		getDB().execSQL("DELETE FROM otsubject");
		getDB().execSQL("DELETE FROM ottest");
		getDB().execSQL("DELETE FROM otquestion");
		getDB().execSQL("DELETE FROM ottestquestion");
		getDB().execSQL("DELETE FROM ottestconfig");
		getDB().execSQL("DELETE FROM ottestresult");
		getDB().execSQL("DELETE FROM ottestquestionresult");
		getDB().execSQL("DELETE FROM ottestcatdisplay");
	}

	public void deleteAllDashboardContents() {
		// Removes every dashboard content item regardless of institute.
		getDB().execSQL("DELETE FROM dashboardcontentitem");
	}
	public List<ProgramEnquiry> findAllActivePrograms(Integer instituteId) {
		final List<ProgramEnquiry> list = new ArrayList<>();
		// Programs are read from the college table: collegeId becomes programId and name becomes
		// programName, one program per college row of the institute.
		final Cursor c = this.getDB().query("college", new String[] { "collegeId", "name", "shortName" }, "instituteId=?",
				new String[] { instituteId + "" }, null, null, null);
		while (c.moveToNext()) {
			final ProgramEnquiry programEnquiry = new ProgramEnquiry();
			programEnquiry.setProgramId(c.getInt(0));
			programEnquiry.setProgramName(c.getString(1));
			list.add(programEnquiry);
		}
		c.close();
		return list;
	}
}
