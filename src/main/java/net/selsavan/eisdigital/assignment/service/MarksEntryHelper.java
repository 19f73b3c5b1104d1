/*
 * Contract for a marks-entry screen: it exposes the submission, any pending re-evaluation request
 * and the marks DTO, and it takes the refresh and updated flags.
 */
package net.selsavan.eisdigital.assignment.service;

import com.selsavan.assignment.dto.OfflineAssignmentMarksEntryDto;
import com.selsavan.assignment.dto.ReevaluationRequest;

public interface MarksEntryHelper {
   void setIsNeedRefreshPrevActivity(boolean isNeedRefreshPrevActivity);
   void setHasMarksUpdated(boolean hasMarksUpdated);
   Integer getSubmissionId();
   ReevaluationRequest getPendingReevaluationRequest();
   OfflineAssignmentMarksEntryDto getOfflineAssignmentMarksEntryDto();
}
