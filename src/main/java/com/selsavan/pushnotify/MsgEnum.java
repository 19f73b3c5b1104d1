/*
 * Lists bare constant names, grouped by prefix (ACT_, TAG_, STATUS_, TRIGGER_, NOTIF_TYPE_) plus
 * some unprefixed ones, with no fields or methods of their own.
 */
package com.selsavan.pushnotify;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum MsgEnum {

	/**
	 * valueOf and Jackson match constants by exact, case-sensitive name, so mixed-case ones such
	 * as ACT_STU_Share_LINK must be sent as spelled; ordinal() follows declaration order, so
	 * inserting a constant shifts every later one.
	 */
	ACT_ADMIN_DAILY_SUMMARY,ACT_ADMIN_WEEKLY_SUMMARY,ACT_STU_ABSENT_PRESENT,
	ACT_UPDATE_EIS_APP, ACT_DEVICE_UNINSTALL_CHECK,
	 ACT_FORCE_LOGOUT,ACT_STU_TEST_RESULT,ACT_STU_TXN,ACT_STU_PAYMENT_REMINDER,ACT_BO_TXN,ACT_STU_DOWNLOAD,
	 ACT_STU_Share_LINK,ACT_Message,ACT_LEAVE,ACT_Test_Broadcast,ACT_UPDATE_PERMISSION,ACT_UPDATE_CONFIGURATION,
	 
	 ACT_NEWS_EVENT,ACT_NOTICE,ACT_VIDEO,ACT_NOTES,ACT_LECTURE,ACT_LECTURE_DATA,ACT_LMS_TOPIC,ACT_VIDEO_LIVE,ACT_OFFLINE_ASSIGNMENT,

	TAG_Result, TAG_Present, TAG_Absent, TAG_Attendance, TAG_Payment, TAG_Payment_Reminder, TAG_Other,
	TAG_Document, TAG_Link,TAG_Summary,TAG_Report,
	TAG_Message,TAG_Schedule,TAG_Leave,TAG_Payment_Deleted,TAG_Test_Broadcast,TAG_Notice,
	
	
	TAG_Video,TAG_Notes,TAG_Lecture,TAG_Share_Link,TAG_Live_Streaming,TAG_Topic,
	
	
	STATUS_READ, STATUS_UNREAD,STATUS_QUEUED,STATUS_DELIVERED,STATUS_FAILED,
	
	TRIGGER_SYSTEM,TRIGGER_MANUAL,

	NOTIF_TYPE_SMS, NOTIF_TYPE_EMAIL,  NOTIF_TYPE_APP,NOTIF_TYPE_WEB,
	ACT_ATTN_BO_NOTIF,ACT_ASK_QUESTION_DTO,
	Institute_Usage,
	Limit_Exceed,
	Library_Item_Reminder,
	TAG_Library_Item_Reminder,
	
	Lead_Followup_Reminder,
	TAG_Lead_Followup_Reminder,
	
	Enq_Followup_Reminder,
	TAG_Enq_Followup_Reminder,
	
	ACT_UPDATE_Chat_Room

}
