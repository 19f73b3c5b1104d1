/*
 * Gathers the figures for one item issue: the student's identity and batch, allotment and
 * already-issued counts, the Libraryissue or Storeissue record and the Item involved, date
 * strings, a day difference, a late charge rate, and tracking details with a list of status
 * options. It only stores what callers set, and nothing here computes dates, days or charges.
 * Jackson ignores unknown JSON properties when reading it, and the explicit no-argument
 * constructor is what its default deserialization calls.
 */
package com.selsavan.library.dto;

import com.selsavan.library.hib.Item;
import com.selsavan.library.hib.Libraryissue;
import com.selsavan.library.hib.Storeissue;
import com.selsavan.util.ParameterValueBean;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties( ignoreUnknown = true )
public class IssueRecordDto implements Serializable
{

	/**
	 * Dates are kept as preformatted strings, so their format is whatever the code filling this
	 * DTO chose, and no parsing or validation happens here.
	 */
	private String todaysDate;

	private Long enquiryNo;
	
	private String regNo;
	
	private String name;
	
	private String phone;
	
	private String regFor;

	private Integer studentId;

	private String batch;

	private Integer totAllotedBook;

	private Integer alreadyIssueCount;
	
	/**
	 * Held by reference, so both Java serialization and Jackson output of this DTO take in these
	 * nested objects. For Java serialization they must be serializable in their own right.
	 */
	private Libraryissue libraryissue;
	
	private Item item;
	
	private String issueDate;
	
	private String returnDate;
	
	private String expectedReturnDate;
	
	/**
	 * Stored as supplied, and no method here relates it to the date strings or to
	 * lateChargesPerDay, so a caller that changes the dates must also update it.
	 */
	private Integer diffDays;
	
	private Integer lateChargesPerDay;
	
	private String extras;
	
	private String trackingId;

	private String trackUrl;

	private String trackingStatus;
	
	private Storeissue storeissue;
	
	/**
	 * Unlike the other fields, this one has package access, so classes in com.selsavan.library.dto
	 * can read and replace it without the accessors.
	 */
	List<ParameterValueBean> trackingStatusValueBeans;

	public IssueRecordDto()
	{
		super();
	}

	public Storeissue getStoreissue()
	{
		return storeissue;
	}

	public void setStoreissue( Storeissue storeissue )
	{
		this.storeissue = storeissue;
	}

	public Integer getLateChargesPerDay() 
	{
		return lateChargesPerDay;
	}

	public Integer getAlreadyIssueCount()
	{
		return alreadyIssueCount;
	}

	public void setAlreadyIssueCount( Integer alreadyIssueCount )
	{
		this.alreadyIssueCount = alreadyIssueCount;
	}

	public void setLateChargesPerDay(Integer lateChargesPerDay) 
	{
		this.lateChargesPerDay = lateChargesPerDay;
	}

	public String getTodaysDate() 
	{
		return todaysDate;
	}

	public void setTodaysDate(String todaysDate) 
	{
		this.todaysDate = todaysDate;
	}

	public Long getEnquiryNo() 
	{
		return enquiryNo;
	}

	public void setEnquiryNo(Long enquiryNo) 
	{
		this.enquiryNo = enquiryNo;
	}

	public String getRegNo() 
	{
		return regNo;
	}

	public void setRegNo(String regNo) 
	{
		this.regNo = regNo;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getPhone() 
	{
		return phone;
	}

	public void setPhone(String phone) 
	{
		this.phone = phone;
	}

	public String getRegFor() 
	{
		return regFor;
	}

	public void setRegFor(String regFor) 
	{
		this.regFor = regFor;
	}

	public Integer getStudentId() 
	{
		return studentId;
	}

	public void setStudentId(Integer studentId) 
	{
		this.studentId = studentId;
	}

	public String getBatch() 
	{
		return batch;
	}

	public void setBatch(String batch) 
	{
		this.batch = batch;
	}

	public Integer getTotAllotedBook() 
	{
		return totAllotedBook;
	}

	public void setTotAllotedBook(Integer totAllotedBook) 
	{
		this.totAllotedBook = totAllotedBook;
	}
	
	public Libraryissue getLibraryissue() 
	{
		return libraryissue;
	}
	
	public void setLibraryissue(Libraryissue libraryissue) 
	{
		this.libraryissue = libraryissue;
	}
	
	public Item getItem() 
	{
		return item;
	}
	
	public void setItem(Item item) 
	{
		this.item = item;
	}
	
	public String getIssueDate() 
	{
		return issueDate;
	}
	
	public void setIssueDate(String issueDate) 
	{
		this.issueDate = issueDate;
	}
	
	public String getReturnDate() 
	{
		return returnDate;
	}
	
	public void setReturnDate(String returnDate) 
	{
		this.returnDate = returnDate;
	}
	
	public String getExpectedReturnDate() 
	{
		return expectedReturnDate;
	}

	public void setExpectedReturnDate(String expectedReturnDate) 
	{
		this.expectedReturnDate = expectedReturnDate;
	}
	
	public Integer getDiffDays() 
	{
		return diffDays;
	}

	public void setDiffDays(Integer diffDays) 
	{
		this.diffDays = diffDays;
	}



	public String getTrackingId()
	{
		return trackingId;
	}



	public void setTrackingId( String trackingId )
	{
		this.trackingId = trackingId;
	}



	public String getTrackUrl()
	{
		return trackUrl;
	}



	public void setTrackUrl( String trackUrl )
	{
		this.trackUrl = trackUrl;
	}



	public String getTrackingStatus()
	{
		return trackingStatus;
	}



	public void setTrackingStatus( String trackingStatus )
	{
		this.trackingStatus = trackingStatus;
	}

    public String getExtras()
    {
        return extras;
    }

    public void setExtras( String extras )
    {
        this.extras = extras;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this DTO.
     */
    public List<ParameterValueBean> getTrackingStatusValueBeans()
    {
        return trackingStatusValueBeans;
    }

    public void setTrackingStatusValueBeans( List<ParameterValueBean> trackingStatusValueBeans )
    {
        this.trackingStatusValueBeans = trackingStatusValueBeans;
    }

	
}
