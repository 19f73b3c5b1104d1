/*
 * Copies a downloaded online test into the device's local tables through one DAO per table, wipes
 * those tables again, and reads them back into the payload sent when a test finishes. The
 * constructor only creates the DAOs. open() must run before any save, delete or read, since it
 * opens the base service and each DAO. saveTestData stores a regular test without clearing
 * question tables first, while saveSectionTestData empties most section tables before saving so
 * they hold only the latest download. deleteTestData clears all of them, and getFinishTestDto
 * gathers the last result, its config and all question results.
 */
package net.selsavan.eisdigital.studentparent.service;

import android.content.Context;
import android.util.Log;

import com.selsavan.cloud.base.hib.InstFormConfigDomain;
import com.selsavan.mobile.domain.FinishTestDto;
import com.selsavan.mobile.domain.TestQuestionDataRest;
import com.selsavan.onlinetest.dto.SectionTestQuestionDataRest;
import com.selsavan.onlinetest.hib.OtLanguage;
import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.OtTestSection;
import com.selsavan.onlinetest.hib.OtTestSectionSeq;
import com.selsavan.onlinetest.hib.OtTestSubSectionInstruction;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.OttestResultSection;
import com.selsavan.onlinetest.hib.Ottestcatdisplay;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestion;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.studentparent.dao.OtLanguageDao;
import net.selsavan.eisdigital.studentparent.dao.OtQuestionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestCatDisplayDao;
import net.selsavan.eisdigital.studentparent.dao.OttestConfigDao;
import net.selsavan.eisdigital.studentparent.dao.OttestDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultSectionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestResultDao;
import net.selsavan.eisdigital.studentparent.dao.OttestResultSectionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestSectionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestSectionSeqDao;
import net.selsavan.eisdigital.studentparent.dao.OttestSubSectionInstructionDao;
import net.selsavan.eisdigital.util.StringUtility;

public class TestSyncService extends BaseService {
    /**
     * Tag for the error logs written when a save fails.
     */
    private final String LOG_TAG = "EISDig_TestSyncService";
    Context context;

    private OttestDao ottestDao;
    private OtQuestionDao otQuestionDao;
    private OttestQuestionDao ottestQuestionDao;
    private OttestConfigDao ottestConfigDao;
    private OttestResultDao ottestResultDao;
    private OttestQuestionResultDao ottestQuestionResultDao;
    private OttestQuestionResultSectionDao ottestQuestionResultSectionDao;
    private OttestCatDisplayDao ottestCatDisplayDao;
    private InstFormConfigDao instFormConfigDao;
    private OttestSubSectionInstructionDao ottestSubSectionInstructionDao;
    private OttestSectionDao ottestSectionDao;
    private OttestSectionSeqDao ottestSectionSeqDao;
    private OtLanguageDao otLanguageDao;
    private OttestResultSectionDao ottestResultSectionDao;


    /**
     * Builds the DAOs with the same context but leaves them closed until open() is called.
     */
    public TestSyncService(Context context) {
        super(context);
        this.context=context;
        initServices();
    }

    private void initServices() {
        ottestDao=new OttestDao(context);
        otQuestionDao=new OtQuestionDao(context);
        ottestQuestionDao=new OttestQuestionDao(context);
        ottestConfigDao=new OttestConfigDao(context);
        ottestResultDao=new OttestResultDao(context);
        ottestQuestionResultDao=new OttestQuestionResultDao(context);
        ottestQuestionResultSectionDao=new OttestQuestionResultSectionDao(context);
        ottestCatDisplayDao=new OttestCatDisplayDao(context);
        instFormConfigDao=new InstFormConfigDao(context);
        ottestSubSectionInstructionDao=new OttestSubSectionInstructionDao(context);
        ottestSectionSeqDao=new OttestSectionSeqDao(context);
        ottestSectionDao =new OttestSectionDao(context);
        otLanguageDao=new OtLanguageDao(context);
        ottestResultSectionDao=new OttestResultSectionDao(context);
    }


    /**
     * Opens the base service before every DAO; a DAO used without this call has not been opened.
     */
    @Override
    public void open() {
        super.open();
        ottestDao.open();
        otQuestionDao.open();
        ottestQuestionDao.open();
        ottestConfigDao.open();
        ottestResultDao.open();

        ottestQuestionResultDao.open();
        ottestQuestionResultSectionDao.open();
        ottestCatDisplayDao.open();
        instFormConfigDao.open();
        ottestSubSectionInstructionDao.open();
        ottestSectionSeqDao.open();
        ottestSectionDao.open();
        otLanguageDao.open();
        ottestResultSectionDao.open();
    }

    /**
     * Saves the test first; then questions, test-question links, question results and category
     * displays; and finally the config and result. Nothing is deleted beforehand here. Any failure
     * is logged and rethrown as a RuntimeException so callers see the error, and rows saved before
     * it are not undone by this method.
     */
    public void saveTestData(TestQuestionDataRest testQuestionDataRest) {
        try {
           ottestDao.save(testQuestionDataRest.getOttest());

           // A null or empty list skips this step; the same guard is used for every list below.
           if (testQuestionDataRest.getOtQuestions()!=null && testQuestionDataRest.getOtQuestions().size()>0) {
               for (Otquestion otQuestion : testQuestionDataRest.getOtQuestions()) {
                    otQuestionDao.save(otQuestion);

                   // With category-wise display switched on (flag equal to 1), each question's
                   // subject id is recorded as an institute form config entry named otQuestion
                   // plus the question id. For example, question 12 in subject 5 gives
                   // otQuestion12 = 5. The config is read here for every question, so it must not
                   // be null when questions are present.
                   if (testQuestionDataRest.getOttestConfig().getCategoryWiseDisplay()!=null && testQuestionDataRest.getOttestConfig().getCategoryWiseDisplay().byteValue()==(byte)1) {
                       // Questions without a topic or subject get no mapping.
                       if (otQuestion.getOttopic()!=null && otQuestion.getOttopic().getOtsubject()!=null) {
                           Integer subjectId = otQuestion.getOttopic().getOtsubject().getOtSubjectId();
                           InstFormConfigDomain instFormConfigDomain = instFormConfigDao.findByFormAndProperty("onlineTest", "otQuestion"+otQuestion.getOtQuestionId(), PrefHelper.get(context).getInstId());
                           // An existing entry is kept as it is, so a changed subject id is not
                           // written over it.
                           if (instFormConfigDomain==null) {
                               instFormConfigDomain = new InstFormConfigDomain();
                               instFormConfigDomain.setFormName("onlineTest");
                               instFormConfigDomain.setPropName("otQuestion" + otQuestion.getOtQuestionId());
                               instFormConfigDomain.setPropValue(subjectId+"");
                               instFormConfigDomain.setInstituteId(PrefHelper.get(context).getInstId());
                               instFormConfigDao.save(instFormConfigDomain);
                           }
                       }
                   }
               }
           }


           // Question-to-test links are saved only after all questions.
           if (testQuestionDataRest.getOttestQuestions()!=null && testQuestionDataRest.getOttestQuestions().size()>0) {
               for (Ottestquestion ottestQuestion : testQuestionDataRest.getOttestQuestions()) {
                   ottestQuestionDao.save(ottestQuestion);
               }
           }

            if (testQuestionDataRest.getOttestQuestionResults()!=null && testQuestionDataRest.getOttestQuestionResults().size()>0) {
               for (Ottestquestionresult ottestQuestionResult : testQuestionDataRest.getOttestQuestionResults()) {
                   ottestQuestionResultDao.save(ottestQuestionResult);
               }
            }

            if (testQuestionDataRest.getOttestCatDisplays()!=null && testQuestionDataRest.getOttestCatDisplays().size()>0) {
                for (Ottestcatdisplay ottestCatDisplay : testQuestionDataRest.getOttestCatDisplays()) {
                    ottestCatDisplayDao.save(ottestCatDisplay);
                }
            }

            // Config and result are saved after all question data.
            ottestConfigDao.save(testQuestionDataRest.getOttestConfig());
            ottestResultDao.save(testQuestionDataRest.getOttestResult());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG,"ERROR in save test Data to local DB: "+e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves a section-wise test: each question and section table is cleared and refilled from this
     * download, while the test, config and result are saved without clearing. The selected
     * language, when given, is stored as the institute's preferred language. Failures are logged
     * and rethrown as a RuntimeException, as in saveTestData.
     */
    public void saveSectionTestData(SectionTestQuestionDataRest questionDataRest,String selectedLang) {
        try {
            ottestDao.save(questionDataRest.getOttest());

            otQuestionDao.deleteAll(); // For Section Wise Test : every time we need to delete old data.
            // Clearing before the null check means a download without questions leaves the
            // question table empty.
            if (questionDataRest.getOtQuestions()!=null && questionDataRest.getOtQuestions().size()>0) {
                List<Integer> ottestQueIdList = new ArrayList<>();
                for (Otquestion otQuestion : questionDataRest.getOtQuestions()) {
                    otQuestionDao.save(otQuestion);
                    ottestQueIdList.add(otQuestion.getOtQuestionId());
                }
            }

            ottestQuestionDao.deleteAll();     // For Section Wise Test : every time we need to delete old data.
            if (questionDataRest.getOttestQuestions()!=null && questionDataRest.getOttestQuestions().size()>0) {
                for (Ottestquestion ottestQuestion : questionDataRest.getOttestQuestions()) {
                    ottestQuestionDao.save(ottestQuestion);
                }
            }

            // For Section Wise Test : every time we need to delete old data.
            ottestQuestionResultSectionDao.deleteAll();
            // Section question results are cleared even when this download carries none.
            if (questionDataRest.getOtTestQuestionResultSections()!=null && questionDataRest.getOtTestQuestionResultSections().size()>0) {
                for (OtTestQuestionResultSection otTestQuestionResultSection : questionDataRest.getOtTestQuestionResultSections()) {
                    ottestQuestionResultSectionDao.save(otTestQuestionResultSection);
                }
            }

            // For Section Wise Test : every time we need to delete old data.
            ottestSectionDao.deleteAll();
            if (questionDataRest.getOtTestSections()!=null && questionDataRest.getOtTestSections().size()>0) {
                for (OtTestSection ottestSection : questionDataRest.getOtTestSections()) {
                    ottestSectionDao.save(ottestSection);
                }
            }

            // For Section Wise Test : every time we need to delete old data.
            ottestSectionSeqDao.deleteAll();
            if (questionDataRest.getOtTestSectionSeqs()!=null && questionDataRest.getOtTestSectionSeqs().size()>0) {
                for (OtTestSectionSeq otTestSectionSeq : questionDataRest.getOtTestSectionSeqs()) {
                    ottestSectionSeqDao.save(otTestSectionSeq);
                }
            }

            // For Section Wise Test : every time we need to delete old data.
            ottestSubSectionInstructionDao.deleteAll();
            if (questionDataRest.getOtTestSubSectionInstructions()!=null && questionDataRest.getOtTestSubSectionInstructions().size()>0) {
                for (OtTestSubSectionInstruction otTestSubSectionInstruction : questionDataRest.getOtTestSubSectionInstructions()) {
                    ottestSubSectionInstructionDao.save(otTestSubSectionInstruction);
                }
            }

            // Languages are also emptied and refilled from this download.
            otLanguageDao.deleteAll();
            if (questionDataRest.getOtLanguages()!=null && questionDataRest.getOtLanguages().size()>0) {
                for (OtLanguage otLanguage : questionDataRest.getOtLanguages()) {
                    otLanguageDao.save(otLanguage);
                }
            }

            ottestConfigDao.save(questionDataRest.getOttestConfig());
            ottestResultDao.save(questionDataRest.getOttestResult());

            if (StringUtility.isNotEmpty(selectedLang)) { // Store the selected language as preferred language
                // A new entry is saved on each call without looking for an existing
                // preferredLanguage entry, unlike the per-question lookup in saveTestData.
                InstFormConfigDomain instFormConfigDomain = new InstFormConfigDomain();
                instFormConfigDomain.setFormName("onlineTest");
                instFormConfigDomain.setPropName("preferredLanguage");
                instFormConfigDomain.setPropValue(selectedLang);
                instFormConfigDomain.setInstituteId(PrefHelper.get(context).getInstId());
                instFormConfigDao.save(instFormConfigDomain);
            }

            // Result sections are cleared and refilled last, after config, result and language are
            // stored.
            ottestResultSectionDao.deleteAll();
            if (questionDataRest.getOttestResultSectionList()!=null && questionDataRest.getOttestResultSectionList().size()>0) {
                for (OttestResultSection ottestResultSection : questionDataRest.getOttestResultSectionList()) {
                    ottestResultSectionDao.save(ottestResultSection);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG,"ERROR in save test Data to local DB: "+e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Empties every table both save methods write, and removes this institute's onlineTest form
     * config entries, which covers the question-subject mappings and the preferred language.
     * Unlike the save methods, it has no exception handling, so a DAO failure reaches the caller
     * directly.
     */
    public void deleteTestData() {
        ottestDao.deleteAll();
        otQuestionDao.deleteAll();
        ottestQuestionDao.deleteAll();
        ottestConfigDao.deleteAll();
        ottestResultDao.deleteAll();
        ottestCatDisplayDao.deleteAll();
        ottestQuestionResultDao.deleteAll();
        instFormConfigDao.deleteByForm("onlineTest", PrefHelper.get(context).getInstId());
        ottestQuestionResultSectionDao.deleteAll();
        ottestSubSectionInstructionDao.deleteAll();
        ottestSectionSeqDao.deleteAll();
        ottestSectionDao.deleteAll();
        otLanguageDao.deleteAll();
        ottestResultSectionDao.deleteAll();
    }

    /**
     * Builds the finish payload from local rows: the last result and last config in findAll order,
     * plus every question result and question-result section.
     */
    public FinishTestDto getFinishTestDto() {
        FinishTestDto finishTestDto = new FinishTestDto();

        List<Ottestresult> ottestresultList = ottestResultDao.findAll();
        // An empty result table leaves the payload's result unset.
        if(ottestresultList!=null && ottestresultList.size()>0){
            finishTestDto.setOttestResult(ottestresultList.get(ottestresultList.size()-1));
        }

        List<Ottestquestionresult> ottestquestionresultList = ottestQuestionResultDao.findAll();
        // The question result list is passed on as returned, which may be null.
        finishTestDto.setOttestQuestionResultList(ottestquestionresultList);
        finishTestDto.setOtTestQuestionResultSectionList(ottestQuestionResultSectionDao.findAll());

        List<Ottestconfig> ottestconfigList =  ottestConfigDao.findAll();
        // Without any config, neither the config id nor the question count is set.
        if(ottestconfigList!=null && ottestconfigList.size()>0){
            Ottestconfig config =ottestconfigList.get(ottestconfigList.size()-1);
            finishTestDto.setOttestConfigId(config.getOttestConfigId());
            // A non-zero question limit wins as the count; otherwise the number of question
            // results is used. For example, limit 20 gives 20, and limit 0 or null with 35 results
            // gives 35.
            if(config.getQuestionLimit()!=null && config.getQuestionLimit()!=0){
                finishTestDto.setNoOfQue(config.getQuestionLimit());
            }
            else if(ottestquestionresultList!=null){
                finishTestDto.setNoOfQue(ottestquestionresultList.size());
            }
        }
        return finishTestDto;
    }
}
