/*
 * Holds one enquiry as sent to or from a client: contact details, fee figures, follow-up data,
 * source and status, plus optional program ids and dynamic field values. Jackson maps JSON onto
 * the setters and ignores unknown keys. Two instances count as the same enquiry when their
 * enquiryNo values match, which lets hash-based collections merge duplicate rows for one enquiry.
 * Every other field is left out of that comparison.
 */
package com.selsavan.stud.dto;

import com.selsavan.mobile.domain.College;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryDetailDTO implements Serializable {
    private String gender;
    private String contact;
    /**
     * The fee amounts are set one by one, and none is computed from another here, so a caller that
     * changes one must update the rest itself.
     */
    private Double commitedFee;
    /**
     * Like nextCallDate and stringDateTime, this date is a plain string with no parsing or format
     * check when it is set.
     */
    private String enqDate;
    /**
     * This is the identity key for equals and hashCode. Changing it while the object sits in a
     * HashSet or HashMap leaves the object under its old hash bucket, so set it before inserting
     * the object.
     */
    private Long enquiryNo;
    private String interestedIn;
    private Integer followUpTimes;
    private String nextCallDate;
    private Double remanningFee;
    private Integer status;
    private String feesStatus;
    private Double stuCommitedFee;
    /**
     * This is a second enquiry number held as text, separate from enquiryNo, and it plays no part
     * in equality.
     */
    private String enqNo;
    private Integer studentId;
    private String name;
   private String address;
   private String remark;
   private String emailId;
   /**
    * The College object and collegeName are kept separately, and setting one does not fill the
    * other.
    */
   private College college;
   /**
    * The array reference is stored and returned as given, so later edits by a caller show through
    * this object.
    */
   private String[] courseNameArray;
   private String enquirySource;
   private String medium;
   private Integer attenderUserId;
   private String collegeName;
   private String contactPerson;
   private String contactPersonNo;
   private String stringDateTime;
   private String reference;
   private String enquiryType;
   private String batch;
   /**
    * This is a primitive, so it defaults to false and is never null. Jackson exposes it as
    * dynamicFieldsStatus through its getter.
    */
   private boolean dynamicFieldsStatus;
   /**
    * Kept apart from dynamicFieldsStatus, so setting one does not change the other.
    */
   private List<String> dynamicFieldsValues;
   private Integer statusId;
   /**
    * Starts as false rather than null, so a JSON body without this key leaves it false. An
    * explicit JSON null can still set it to null.
    */
   private Boolean isLead=false;
   /**
    * Stored independently of programIdsString: setting the list does not build the string, and
    * setting the string does not build the list.
    */
   private List<Integer> programIds;
   private String programIdsString;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }





  public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

   public Double getCommitedFee() {
        return commitedFee;
    }

   public void setCommitedFee(Double commitedFee) {
        this.commitedFee = commitedFee;
    }

   public String getEnqDate() {
        return enqDate;
    }

   public void setEnqDate(String enqDate) {
        this.enqDate = enqDate;
    }

   public Long getEnquiryNo() {
        return enquiryNo;
    }

   public void setEnquiryNo(Long enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

   public Integer getFollowUpTimes() {
        return followUpTimes;
    }

   public void setFollowUpTimes(Integer followUpTimes) {
        this.followUpTimes = followUpTimes;
    }

  public String getInterestedIn() {
        return interestedIn;
    }

  public void setInterestedIn(String interestedIn) {
        this.interestedIn = interestedIn;
    }

 public String getNextCallDate() {
        return nextCallDate;
    }

  public void setNextCallDate(String nextCallDate) {
        this.nextCallDate = nextCallDate;
    }

  public Double getRemanningFee() {
        return remanningFee;
    }

  public void setRemanningFee(Double remanningFee) {
        this.remanningFee = remanningFee;
    }

 public Integer getStatus() {
        return status;
    }

  public void setStatus(Integer status) {
        this.status = status;
    }

  public String getFeesStatus() {
        return feesStatus;
    }

  public void setFeesStatus(String feesStatus) {
        this.feesStatus = feesStatus;
    }

 public Double getStuCommitedFee() {
        return stuCommitedFee;
    }

  public void setStuCommitedFee(Double stuCommitedFee) {
        this.stuCommitedFee = stuCommitedFee;
    }

  public String getEnqNo() {
        return enqNo;
    }

  public void setEnqNo(String enqNo) {
        this.enqNo = enqNo;
    }

  public Integer getStudentId() {
        return studentId;
    }

  public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }



    public String getName() {
        return name;
    }

   public  void setName(String name) {
        this.name = name;
    }

  public  String getAddress() {
        return address;
    }

   public  void setAddress(String address) {
        this.address = address;
    }

  public String getRemark() {
        return remark;
    }

  public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEmailId() {
        return emailId;
    }

  public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

   public College getCollege() {
        return college;
    }

    public void setCollege(College college) {
        this.college = college;
    }

	public String[] getCourseNameArray() {
		return courseNameArray;
	}

	public void setCourseNameArray(String[] courseNameArray) {
		this.courseNameArray = courseNameArray;
	}

	public String getEnquirySource() {
		return enquirySource;
	}

	public void setEnquirySource(String enquirySource) {
		this.enquirySource = enquirySource;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public Integer getAttenderUserId() {
		return attenderUserId;
	}

	public void setAttenderUserId(Integer attenderUserId) {
		this.attenderUserId = attenderUserId;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPersonNo() {
		return contactPersonNo;
	}

	public void setContactPersonNo(String contactPersonNo) {
		this.contactPersonNo = contactPersonNo;
	}

	public String getStringDateTime() {
		return stringDateTime;
	}

	public void setStringDateTime(String stringDateTime) {
		this.stringDateTime = stringDateTime;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getEnquiryType() {
		return enquiryType;
	}

	public void setEnquiryType(String enquiryType) {
		this.enquiryType = enquiryType;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public boolean getDynamicFieldsStatus() {
		return dynamicFieldsStatus;
	}

	public void setDynamicFieldsStatus(boolean dynamicFieldsStatus) {
		this.dynamicFieldsStatus = dynamicFieldsStatus;
	}

	public List<String> getDynamicFieldsValues() {
		return dynamicFieldsValues;
	}

	public void setDynamicFieldsValues(List<String> dynamicFieldsValues) {
		this.dynamicFieldsValues = dynamicFieldsValues;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	/**
	 * The accessors are named getLead and setLead rather than after the field, so Jackson reads
	 * and writes this value under the property name lead, not isLead.
	 */
	public Boolean getLead() {
		return isLead;
	}

	public void setLead(Boolean lead) {
		isLead = lead;
	}

	public List<Integer> getProgramIds() {
		return programIds;
	}

	public void setProgramIds(List<Integer> programIds) {
		this.programIds = programIds;
	}

	public String getProgramIdsString() {
		return programIdsString;
	}

	public void setProgramIdsString(String programIdsString) {
		this.programIdsString = programIdsString;
	}

	/**
	 * Equality rests on enquiryNo alone, and hashCode is derived from enquiryNo to match.
	 */
	@Override
	public int hashCode() {
		// Returns 0 when enquiryNo is null, so all such instances share one bucket. Otherwise it
		// returns Long.hashCode; for example, enquiryNo 42 gives 42.
		return enquiryNo == null ? 0 : enquiryNo.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean beq=false;
		EnquiryDetailDTO other=(EnquiryDetailDTO)obj;
		// A null enquiryNo on either side yields false.
		if(other.getEnquiryNo()!=null && other.getEnquiryNo().equals(this.enquiryNo))
		{
			beq=true;
		}
		
		return beq;
	}
	 
}
