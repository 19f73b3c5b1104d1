/*
 * Creates and migrates the app's local SQLite database, and runs ad-hoc SQL against it. A new file
 * is built in one pass by fullScriptVer22. On an upgrade, onUpgrade picks a first step from the
 * stored version. Each verN step runs its statements and then calls the next one, so a single
 * entry runs every later step through ver22 and ends at ver71. Step ver12 drops the older tables
 * and rebuilds them through fullScriptVer12, so their rows do not survive any upgrade that passes
 * through it. Each fullScriptVerN builds from nothing the layout the chain reaches after step N.
 */
package net.selsavan.eisdigital.db;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Android calls onCreate or onUpgrade on the first getWritableDatabase or getReadableDatabase
 * call, not in the constructor, and runs that callback inside a transaction. The stored version is
 * updated only if the callback returns normally. An exception from any statement in any chained
 * step therefore rolls back the whole upgrade, and the same upgrade is tried again on the next
 * open.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Keeps the Context given to the constructor. The same object is also passed to
     * SQLiteOpenHelper, which uses it to find the database file.
     */
    Context context;

    /**
     * The caller chooses the schema version. If no file exists, onCreate runs. If the stored
     * version is lower than dbVer, onUpgrade runs with the stored value as oldV. SQLiteOpenHelper
     * requires dbVer to be at least 1. A dbVer lower than the stored one goes to onDowngrade,
     * which this class does not override; the base version throws.
     */
    public MyDatabaseHelper(Context context,int dbVer) {
        // The file name is fixed, so every instance opens the same database. A null factory gives
        // the default cursor type for all queries made through this helper.
        super(context, "eisdigital_mobile_client_db", null, dbVer );
        this.context=context;
    }

    /**
     * Runs only when no database file exists yet, inside the transaction that SQLiteOpenHelper
     * opens for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the final layout directly instead of replaying ver1 through ver71. It already
        // contains what ver22 and ver71 add, such as enquiry.statusId and course.feesEMI, so new
        // installs and chain upgrades end with the same table and column names, although column
        // order and some constraints differ. A table or column added in a new step must also
        // appear in the script called here, or new installs will lack it. On a new file the drop
        // statements find nothing to drop.
        fullScriptVer22(db);
    }

    /**
     * oldV picks the first step to run. newV is only logged, because every step keeps calling the
     * next until ver71, which calls nothing. The result is always the ver71 layout, whatever dbVer
     * was given. Example: oldV 19 runs ver20, ver21, ver22 and ver71. That creates chatroomtitle
     * and offlinevideo, adds statusId and isLead to enquiry, and adds feesEMI, repeat and
     * noOfInstalment to course.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Logs the stored and target versions under the DB_HELPER tag before any statement runs,
        // so the pair is in logcat even when a later statement fails and the upgrade rolls back.
        Log.i("DB_HELPER","Database Ver OLD : " + oldV +  " , " + newV);
        // each verN step chains to the following versions itself
        switch (oldV)
        {
            // Stored version 11 enters at ver12. That step drops and rebuilds the 23 older tables
            // and then runs all ten later steps, so rows in those tables are lost on this path.
            case 11:  ver12(db); break;
            // From 12 the chain starts at ver13 and skips the rebuild. Existing otquestion and
            // ottestquestionresult rows are kept and gain the questionType and answerStatus
            // columns, with null in each existing row.
            case 12:  ver13(db); break;
            // From 13 the first change is creating videoplayingtime. The ver15 section tables and
            // the later columns follow in chain order.
            case 13:  ver14(db); break;
            // Entry at ver15 creates five tables with plain CREATE TABLE, so this path expects
            // none of them to exist yet. Otherwise the first CREATE throws and the whole upgrade
            // rolls back.
            case 14:  ver15(db); break;
            // From 15 the first new table is dashboardcontentitem. The result-section table and
            // every later column follow.
            case 15:  ver16(db); break;
            // From 16 the first step creates ottestresultsection. ver19 later adds isVisited to it
            // with ALTER, which works only because this creation runs first in the same chain.
            case 16:  ver17(db); break;
            // From 17 the chain first adds the four marking columns to
            // ottestquestionresultsection, and then goes on to the ottestconfig columns in ver19.
            case 17:  ver18(db); break;
            // From 18 the first changes are the three ottestconfig columns and
            // ottestresultsection.isVisited. After them come chatroomtitle, offlinevideo and the
            // enquiry and course columns.
            case 18:  ver19(db); break;
            // From 19 the steps left are chatroomtitle, offlinevideo, the two enquiry columns and
            // the three course columns, in that order.
            case 19:  ver20(db); break;
            // From 20 only offlinevideo and the final enquiry and course columns remain to be
            // applied.
            case 20:  ver21(db); break;
            // From 21, enquiry gains statusId and isLead, and then ver71 adds the three course
            // columns. That is five ALTER statements in total.
            case 21:  ver22(db); break;
            // Stored version 70 goes straight to ver71. Only feesEMI, repeat and noOfInstalment
            // are added to course, and no earlier step runs on this path.
            case 70:  ver71(db); break;
            // Any stored version without its own case enters at ver12. It takes the full rebuild
            // and every later step, the same path as version 11.
            default:  ver12(db); break;
        }
    }

    /**
     * Creates the first-generation tables and seeds settings, then passes control to ver2. Every
     * table made here is among the 23 that fullScriptVer12 drops. When the chain reaches ver12,
     * these layouts are replaced and any rows in them are discarded.
     */
    private void ver1(SQLiteDatabase db){

        /**********CREATE NEW TABLES START HERE*******************/
        db.execSQL("CREATE TABLE medium (name text not null primary key)");
        // int(11) gives collegeId INTEGER affinity. Only a column declared exactly INTEGER PRIMARY
        // KEY becomes the rowid alias, though, so collegeId is a separate unique key with no
        // automatic numbering. The same holds for course.courseId on the next line, so callers
        // supply both ids.
        db.execSQL("CREATE TABLE college (collegeId int(11) primary key , shortName text ,  name text)");
        // courseId must be provided by the inserting code. fees is REAL, so fractional amounts are
        // kept as floating point, not as exact decimals.
        db.execSQL("CREATE TABLE course (courseId int(11) primary key , name text ,  fees real)");
        // profileId is the rowid alias. AUTOINCREMENT makes SQLite keep the highest id used in
        // sqlite_sequence and never hand out a smaller one again, even after rows are deleted.
        db.execSQL("CREATE TABLE profile (profileId integer primary key autoincrement, name text, image text, role text, regNo text)");
        // mobile is the only NOT NULL data column, so an insert without it fails. The two foreign
        // keys point at college.collegeId and medium.name. SQLite checks them only when foreign
        // key support is on for the connection, and nothing in this class turns it on. ver8 and
        // ver22 later append more columns to this table.
        db.execSQL("CREATE TABLE enquiry(enquiryId integer primary key autoincrement,name text,mobile text not null,guardianName text,guardianContactNo text,gender text,email text,courses text,address text,remark text,attenderUserId integer,committedFee real,grossAmount real,collegeId integer,enquirySource text,mediumName text,dateTime integer,FOREIGN KEY (collegeId) REFERENCES college(collegeId),FOREIGN KEY (mediumName) REFERENCES medium(name))");
        // lastRead is NOT NULL with no default, so every insert into smsprops must supply it. ver6
        // later adds defMobileNo and defCourse as nullable columns.
        db.execSQL("CREATE TABLE smsprops(smsPropsId integer primary key autoincrement,senderCode text,enqSource text,name text,separator text,lastRead real not null )");
        // propertyName is the only key, so each setting name appears once. The four-row seed
        // insert that follows works only because the table has just been created empty. A second
        // plain INSERT with one of those names would fail on the key.
        db.execSQL(" CREATE TABLE settings(propertyName Text Primary Key  NOT NULL, propertyValue Text) ");

        /**********INITIAL DATA INSERTION START HERE**************/
        db.execSQL(" INSERT INTO settings(propertyName, propertyValue) VALUES   ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','50000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        // Each step ends by calling the next. These trailing calls are what order the whole chain,
        // so a step's own statements always run before any later step's ALTERs on the same tables.
        ver2(db);
    }

    /**
     * Adds the notification and batch tables and seeds one notification, then continues with ver3.
     */
    private void ver2(SQLiteDatabase db) {

        // Backticks quote action as an identifier. ACTION is also an SQLite keyword, and the same
        // quoting is kept in every later definition of pushnotif.
        db.execSQL("" +
                "CREATE TABLE pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER)");

        // Inserts a single row with only title and body. action, data and msgDateTime stay null,
        // and pushNotifId comes from AUTOINCREMENT, which makes it 1 in the new table. The rebuilt
        // pushnotif in the full scripts does not repeat this seed.
        db.execSQL("INSERT INTO pushnotif(title, body) VALUES " +
                "  ('Welcome to learnhub.example App','Best Coaching Software - Manage, Analyze and Grow. Lets make the world Happier and Easier through the combination of education and technology')");

        // batchId is an autoincrementing rowid. dateFrom and dateTo are INTEGER columns, and
        // nothing here checks that dateFrom is not after dateTo.
        db.execSQL("CREATE TABLE batch(" +
                "batchId integer primary key autoincrement," +
                "batchName text," +
                "schedule text ," +
                "remark text," +
                "status text," +
                "displayBatchName text," +
                "batDisplayName text," +
                "dateFrom integer," +
                "dateTo integer," +
                "instituteId integer)");

        // Control goes to the online-test tables next. The ver2 objects already exist by then,
        // although the tables ver3 creates do not depend on them.
        ver3(db);

    }

    /**
     * Creates eight online-test tables. Each id is declared INTEGER PRIMARY KEY without
     * AUTOINCREMENT. An explicit id from the caller is stored as given, a duplicate id is
     * rejected, and a null id gets one more than the largest rowid present.
     */
    private void ver3(SQLiteDatabase db) {

        // otsubject carries instituteId from the start, unlike most tables of this generation,
        // which get it only in the ver12 rebuild.
        db.execSQL("" +
                "CREATE TABLE otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        // otSubjectId is NOT NULL but has no FOREIGN KEY clause, so SQLite never checks that the
        // referenced subject row exists.
        db.execSQL("" +
                "CREATE TABLE ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        // thirdPartyUrl, timeFrom and timeTo are INTEGER while dateOftest is TEXT. SQLite affinity
        // still stores a value of another type if it cannot be converted, so the declared types do
        // not reject anything.
        db.execSQL("" +
                "CREATE TABLE ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER)");

        // Ten option columns, opA to opJ, plus the answer in otAns. A question with fewer options
        // leaves the unused option columns null.
        db.execSQL("" +
                "CREATE TABLE otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT)");

        // Links tests to questions. Both ids are NOT NULL but neither is a foreign key, and the
        // pair is not unique, so the same question can be linked to a test twice under different
        // ottestQuestionIds.
        db.execSQL("" +
                "CREATE TABLE ottestquestion(" +
                "ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL)");

        // One wide row of test options keyed by ottestConfigId. ottestId is NOT NULL but not
        // unique, so several config rows can name the same test. ver19 later appends three more
        // columns with ALTER.
        db.execSQL("CREATE TABLE ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        // Besides the key, only ottestAssignId is required. The score, timing and status columns
        // may all be null until a result is filled in.
        db.execSQL("CREATE TABLE ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        // ottestResultId and otQuestionId are both NOT NULL. otCorrect is TEXT here, while the
        // section variant created in ver15 declares it TINYINT, so values read back from the two
        // tables can differ in storage class.
        db.execSQL("CREATE TABLE ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER)");

        // The next step adds the category-display and form-config tables.
        ver4(db);

    }

    /**
     * Adds two configuration tables with no foreign keys, then calls ver5.
     */
    private void ver4(SQLiteDatabase db) {

        // ottestConfigId and otSujectId are both NOT NULL and neither is checked against another
        // table. The per-question time and mark values are REAL.
        db.execSQL("" +
                "CREATE TABLE ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        // propName and propValue are NOT NULL, so every form property needs a value.
        // instFormConfigId autoincrements, and nothing makes the same propName unique within one
        // formName.
        db.execSQL("" +
                "CREATE TABLE instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");
        // Continues with the enquiry source table.
        ver5(db);

    }

    /**
     * Creates a single lookup table and moves on to ver6.
     */
    private void  ver5(SQLiteDatabase db){

        // name and remark are both NOT NULL, so a source without a remark cannot be stored with
        // null in that column. enquirySourceId is the rowid alias.
        db.execSQL("CREATE TABLE enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId integer)");

        // Leads on to the smsprops column additions.
        ver6(db);
    }

    /**
     * Extends smsprops with two default-value columns, then calls ver7.
     */
    private void  ver6(SQLiteDatabase db){

        // SQLite adds one column per ALTER TABLE statement, hence the two calls. Each fails if
        // smsprops already has the column, so this step must not run twice against the same file.
        db.execSQL("ALTER TABLE smsprops ADD COLUMN defMobileNo TEXT ");
        db.execSQL("ALTER TABLE smsprops ADD COLUMN defCourse INTEGER ");

        // Continues through the empty step ver7.
        ver7(db);
    }
    /**
     * Makes no schema change of its own. It only forwards to ver8, keeping the numbered chain
     * unbroken.
     */
    private void  ver7(SQLiteDatabase db){
        // Passes the same database handle straight on, inside the same transaction.
        ver8(db);
    }

    /**
     * Adds one enquiry column, then calls ver9.
     */
    private void ver8(SQLiteDatabase db) {
        // enquiryType is nullable with no default, so existing enquiry rows read null for it until
        // they are rewritten.
        db.execSQL("ALTER TABLE enquiry ADD COLUMN enquiryType TEXT ");

        ver9(db);
    }

    /**
     * Creates leadstatus if needed, then calls ver10.
     */
    private void ver9(SQLiteDatabase db) {
        // IF NOT EXISTS makes this a no-op when leadstatus is already there. default is a keyword
        // and must stay quoted. fullScriptVer12 later drops this table and recreates it with def
        // and color instead, so this layout does not last past ver12.
        db.execSQL("CREATE TABLE IF NOT EXISTS leadstatus(leadStatusId INTEGER PRIMARY KEY,name TEXT NOT NULL,status TEXT NOT NULL,instituteId integer,`default` TINYINT )");
        ver10(db);
    }

    /**
     * Adds ten course columns, one ALTER each because SQLite accepts one column per statement.
     * None is NOT NULL or has a default, so existing courses read null in all ten.
     */
    public void ver10(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE course ADD COLUMN status TEXT");
        db.execSQL("ALTER TABLE course ADD COLUMN courseNotes TEXT");
        db.execSQL("ALTER TABLE course ADD COLUMN studRegPrefix TEXT");
        db.execSQL("ALTER TABLE course ADD COLUMN studRegCounter INTEGER");
        db.execSQL("ALTER TABLE course ADD COLUMN duration INTEGER");
        db.execSQL("ALTER TABLE course ADD COLUMN durationType TEXT");
        db.execSQL("ALTER TABLE course ADD COLUMN perDayCharges REAL");
        db.execSQL("ALTER TABLE course ADD COLUMN superCourseId INTEGER");
        db.execSQL("ALTER TABLE course ADD COLUMN superInstId INTEGER");
        db.execSQL("ALTER TABLE course ADD COLUMN parentCourseId INTEGER");
        // Continues with the module and permission tables.
        ver11(db);
    }

    /**
     * Creates two permission-related tables, both without a primary key, then calls ver12.
     */
    public void ver11(SQLiteDatabase db) {
        // instmoduleapp has no PRIMARY KEY. Rows are identified only by the hidden rowid, so two
        // rows with the same instModuleAppId can coexist.
        db.execSQL("CREATE TABLE IF NOT EXISTS instmoduleapp(" +
                "instModuleAppId INTEGER," +
                " restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        // permissionapp has no key and, in this layout, no instituteId. The rebuilt layout in
        // fullScriptVer12 adds instituteId.
        db.execSQL("CREATE TABLE IF NOT EXISTS permissionapp(" +
                "permissionAppId INTEGER," +
                " instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT )");
        // Hands over to the rebuild step, which discards everything this step and the ones before
        // it created among the 23 dropped tables.
        ver12(db);
    }

    /**
     * Rebuild point of the chain. fullScriptVer12 drops the 23 older tables, recreates 22 of them
     * in the version 12 layout and discards their rows, and then ver13 continues. Tables created
     * by later steps are not in the drop list. Where a later step creates one of them with plain
     * CREATE TABLE, that table must not exist when the chain gets there.
     */
    public void ver12(SQLiteDatabase db) {

        // Must run before ver13. Its ALTERs add questionType and answerStatus to tables this call
        // has just recreated without those columns.
        fullScriptVer12(db);
        // From here each remaining step only adds tables or columns; none drops anything.
        ver13(db);
    }


    /**
     * Adds one column each to otquestion and ottestquestionresult, then calls ver14.
     */
    public void ver13(SQLiteDatabase db) {

        // Rows recreated by fullScriptVer12 have no questionType, so the ALTER succeeds on both
        // entry paths, at ver12 and at ver13. Existing questions read null in the new column.
        db.execSQL("ALTER TABLE otquestion ADD COLUMN questionType TEXT");
        // answerStatus is nullable, so answers stored before this step read null until rewritten.
        db.execSQL("ALTER TABLE ottestquestionresult ADD COLUMN answerStatus TEXT");

        // Next comes the video progress table.
        ver14(db);
    }


    /**
     * Creates videoplayingtime if it is missing, then calls ver15.
     */
    public void ver14(SQLiteDatabase db) {

        // IF NOT EXISTS lets an existing videoplayingtime table and its rows survive. No column is
        // a key, so several rows can share a videoPlayingTimeId or a videoId.
        db.execSQL("CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // Continues with the section and language tables.
        ver15(db);
    }


    /**
     * Adds five section and language tables and six columns on three existing tables, then calls
     * ver16.
     */
    public void ver15(SQLiteDatabase db) {

        // First of five tables made with plain CREATE TABLE, which throws if the table already
        // exists. That exception rolls back the whole upgrade transaction. None of the five
        // declares a key.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL" +
                " )");

        // No key on otTestSectionId. marks is INTEGER here, while the per-question mark columns in
        // the sequence and result tables are REAL.
        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        // The newline inside the string is ordinary whitespace to the SQL parser and does not
        // affect the table.
        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        // Links instruction text to a language and a section sequence through plain integer
        // columns with no constraints.
        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        // otlanguage has no key. The ids it holds are referenced by otquestion.otLanguageId and by
        // the instruction table, without foreign keys.
        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        // testType is added before languageIds here, whereas the full scripts from fullScriptVer15
        // on list languageIds first. Upgraded and newly created ottest tables therefore differ in
        // column order, so code should read these columns by name, not by position.
        db.execSQL("ALTER TABLE ottest ADD COLUMN testType TEXT");
        db.execSQL("ALTER TABLE ottest ADD COLUMN languageIds TEXT");

        // Adds otLanguageId, and after it parentOtQuestionId, as nullable columns. Existing
        // questions read null in both.
        db.execSQL("ALTER TABLE otquestion ADD COLUMN otLanguageId INTEGER");
        db.execSQL("ALTER TABLE otquestion ADD COLUMN parentOtQuestionId INTEGER");

        // On this path ottestquestion keeps the NOT NULL constraints from ver3 on otTestId and
        // otQuestionId. The full scripts from fullScriptVer15 declare those two columns without
        // them.
        db.execSQL("ALTER TABLE ottestquestion ADD COLUMN otTestSectionSeqId INTEGER");
        db.execSQL("ALTER TABLE ottestquestion ADD COLUMN seqNo INTEGER");

        // Next comes the dashboard item table.
        ver16(db);
    }


    /**
     * Creates the dashboard item table and calls ver17.
     */
    public void ver16(SQLiteDatabase db){

        // No key on dashboardcontentitem. seq is just a stored number, and nothing here makes it
        // unique or ordered.
        db.execSQL("" +
                        "CREATE TABLE dashboardcontentitem (" +
                        "   contentAction TEXT," +
                        "   title TEXT," +
                        "   imagePath TEXT," +
                        "   isDefaultIcon INTEGER," +
                        "   seq INTEGER" +
                        ")");

        // Continues with the per-section result table.
        ver17(db);
    }

    /**
     * Creates ottestresultsection, then calls ver18.
     */
    public void ver17(SQLiteDatabase db){

        // ver19 later adds isVisited to this table with ALTER, which depends on this step having
        // run earlier in the same chain.
        db.execSQL("" +
                "CREATE TABLE ottestresultsection (" +
                "   ottestResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   ottestSectionSeqId INTEGER," +
                "   remainTime INTEGER" +
                ")");

        // Next, marking columns on the section-level question results.
        ver18(db);
    }

    /**
     * Adds four marking columns to ottestquestionresultsection, then calls ver19.
     */
    public void ver18(SQLiteDatabase db) {

        // Four separate ALTERs because SQLite adds one column per statement. All four are
        // nullable, so section results recorded before this step read null in them.
        db.execSQL("ALTER TABLE ottestquestionresultsection ADD COLUMN negativeMarks REAL");
        db.execSQL("ALTER TABLE ottestquestionresultsection ADD COLUMN partialMarkingStatus TINYINT");
        db.execSQL("ALTER TABLE ottestquestionresultsection ADD COLUMN partialMarksPerOption REAL");
        db.execSQL("ALTER TABLE ottestquestionresultsection ADD COLUMN marks REAL");

        // Continues with the test-config columns.
        ver19(db);
    }

    /**
     * Adds three ottestconfig columns and one ottestresultsection column, then calls ver20.
     */
    public void ver19(SQLiteDatabase db) {

        // ottestconfig has existed since ver3 or the ver12 rebuild, so this ALTER always finds it.
        // All three new columns are nullable INTEGER.
        db.execSQL("ALTER TABLE ottestconfig ADD COLUMN questionPaperPreview INTEGER");
        db.execSQL("ALTER TABLE ottestconfig ADD COLUMN notBackOnPrevSection INTEGER");
        db.execSQL("ALTER TABLE ottestconfig ADD COLUMN sectionWiseTiming INTEGER");
        // Needs ottestresultsection from ver17. Existing section rows read null for isVisited.
        db.execSQL("ALTER TABLE ottestresultsection ADD COLUMN isVisited INTEGER");

        // Next, the chat room title table.
        ver20(db);
    }


    /**
     * Creates chatroomtitle if it is missing, then calls ver21.
     */
    public void ver20(SQLiteDatabase db) {

        // jid is a TEXT primary key, so each jid has one title row. A second plain INSERT for the
        // same jid fails unless a conflict clause such as REPLACE is used.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS chatroomtitle (" +
                "jid TEXT PRIMARY KEY ," +
                " title TEXT)");
        // Continues with the offline video table.
        ver21(db);
    }

    /**
     * Creates offlinevideo if it is missing, then calls ver22.
     */
    public void ver21(SQLiteDatabase db) {

        // videoId is the rowid alias. Inserting an id that is already present fails, and inserting
        // null assigns one above the current largest.
        db.execSQL("CREATE TABLE IF NOT EXISTS offlinevideo (" +
                "  videoId INTEGER PRIMARY KEY ," +
                "  title TEXT ," +
                "  videoLink TEXT," +
                "  description TEXT , " +
                "thumbnailPath TEXT," +
                "  uploadDate TEXT" +
                ") ");
        // Next, the two enquiry columns.
        ver22(db);
    }

    /**
     * Adds statusId and isLead to enquiry, then jumps to ver71.
     */
    public void ver22(SQLiteDatabase db) {

        // Each enquiry column takes its own ALTER. Existing enquiries read null for both until
        // they are rewritten.
        db.execSQL("ALTER TABLE enquiry ADD COLUMN statusId INTEGER");
        db.execSQL("ALTER TABLE enquiry ADD COLUMN isLead INTEGER");

        // The chain jumps here from 22 to ver71. No steps numbered 23 to 70 exist, so stored
        // version 70 has its own case in onUpgrade.
        ver71(db);
    }

    /**
     * Last step. It adds three course columns and calls nothing further, so every chain ends here.
     * It is reached from ver22 or directly when the stored version is 70. Running it twice on one
     * file fails, because the columns would already exist.
     */
    public void ver71(SQLiteDatabase db){
        // DEFAULT NULL means existing courses read null, the same as omitting the default.
        // fullScriptVer22 declares feesEMI without it, with the same effect.
        db.execSQL("ALTER TABLE course ADD COLUMN feesEMI real DEFAULT NULL");
        // Backticks quote repeat as a column name. fullScriptVer22 quotes it the same way, so
        // queries can reference it consistently.
        db.execSQL("ALTER TABLE course ADD COLUMN `repeat` text DEFAULT NULL");
        // int(11) gives INTEGER affinity. This column is appended after instituteId, whereas
        // fullScriptVer22 places the three new columns before it.
        db.execSQL("ALTER TABLE course ADD COLUMN noOfInstalment int(11) DEFAULT NULL");
    }

    /**
     * Version 12 layout from scratch. Drops 23 tables, recreates 22 of them with instituteId added
     * to many, and seeds settings. smsprops is dropped but not recreated, so it is absent
     * afterwards, as in every later full script. Tables created by later steps are neither dropped
     * nor created here.
     */
    void fullScriptVer12(SQLiteDatabase db) {
        // enquiry is dropped before college and medium. It is the only table declaring foreign
        // keys to them, so if foreign key checks were on, no child rows would remain when the
        // parent tables go.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        // After this drop, nothing in this method creates smsprops again.
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        // Dropping settings means the seed INSERT below meets an empty table and cannot collide on
        // propertyName.
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        // The drop list ends with the ver11 tables. videoplayingtime and everything added from
        // ver15 on are untouched by this method.
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        // medium is now keyed by an autoincrementing mediumId. name is no longer unique or
        // required, unlike the ver1 layout keyed by name.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        // collegeId stays int(11) PRIMARY KEY, unique but not the rowid alias. instituteId is new
        // in this layout.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        // The ten columns ver10 added are declared inline, with parentCourseId placed earlier than
        // in ver10, plus instituteId. INT(11) still gets INTEGER affinity.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        // profile keeps its AUTOINCREMENT key and gains instituteId. Because the table was
        // dropped, its sqlite_sequence entry restarts with the new table.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // Only the college foreign key remains. The medium reference from ver1 is gone, so
        // mediumName is a plain text column. enquiryType is declared inline, and mobile is still
        // required.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        // Same key rule as before: one row per propertyName.
        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        // Seeds the four settings as text. timerRepeatInterval is seeded as '900000' here, where
        // ver1 used '50000'. Readers must parse the strings themselves.
        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        // pushnotif gains instituteId. The welcome row that ver2 inserted is not seeded again, so
        // the rebuilt table starts empty.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        // batch gets the same columns as in ver2, with the keyword case normalized. Its ids
        // restart after the drop.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        // Identical to the ver3 definition; only IF NOT EXISTS is added.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        // ottopic still has no instituteId. It belongs to a subject only through otSubjectId.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        // ottest has the ver3 columns only. testType and languageIds arrive with ver15.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER)");

        // Created without questionType, which ver13 then adds with ALTER. Adding it here would
        // make that ALTER throw.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT)");

        // The link table keeps both ids NOT NULL in this layout.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion(" +
                "ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL)");

        // The ver3 column set. questionPaperPreview and the other ver19 columns are added later by
        // ALTER.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        // Unchanged from ver3. Only ottestAssignId is required besides the key.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        // No answerStatus yet. ver13 adds it, and including it here would break that ALTER.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER)");

        // Unchanged from ver4, including both NOT NULL ids.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        // Unchanged from ver4. instFormConfigId autoincrements in the rebuilt table from 1 again.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        // name and remark remain NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        // leadstatus now has def, which is NOT NULL with no default, so every insert must supply
        // it. color is new, and name and status are now nullable.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        // Same keyless layout as ver11.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        // permissionapp gains instituteId compared with ver11, and still has no key.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");
    }

    /**
     * Version 13 layout from scratch. It matches fullScriptVer12 except that otquestion includes
     * questionType and ottestquestionresult includes answerStatus, the two columns ver13 adds by
     * ALTER. The same 23 tables are dropped first and settings is seeded again.
     */
    void fullScriptVer13(SQLiteDatabase db) {
        // Same drop order as fullScriptVer12, with the child enquiry first. smsprops is again
        // dropped and not recreated.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        // Later-generation tables are not in this list, so this method leaves them as they are.
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        // Same medium layout as version 12: autoincrementing mediumId and optional name.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        // Same course columns as version 12. The ver71 columns are not part of this layout.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // Identical to the version 12 enquiry, with the college foreign key only.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        // The settings seed matches fullScriptVer12. It succeeds only because settings was dropped
        // above.
        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER)");

        // questionType is declared inline here. This is one of the two differences from
        // fullScriptVer12.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT)");

        // The link table is still the ver3 shape, with both ids NOT NULL and no section columns.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion(" +
                "ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        // answerStatus is declared inline. This is the second of the two differences from
        // fullScriptVer12.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        // leadstatus keeps the def and color layout. def must be supplied on insert.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        // permissionapp with instituteId, no key.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");
    }

    /**
     * Version 14 layout from scratch. It is fullScriptVer13 plus videoplayingtime at the end.
     * Because that table is created with IF NOT EXISTS and is not in the drop list, an existing
     * copy and its rows are left as they are.
     */
    void fullScriptVer14(SQLiteDatabase db) {
        // The drop list does not include videoplayingtime. The IF NOT EXISTS below handles a table
        // that is already present.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        // course is still without the three ver71 columns.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // enquiry in the version 13 shape, without statusId or isLead.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        // Reseeds settings with timerRepeatInterval '900000' after the drop.
        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER)");

        // otquestion with questionType, which ver13 introduced.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT)");

        // The link table is unchanged, with both ids NOT NULL.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion(" +
                "ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        // ottestquestionresult with answerStatus.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        // The only addition over fullScriptVer13. It has no key, so duplicate video ids can be
        // stored.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");
    }

    /**
     * Version 15 layout from scratch. Compared with fullScriptVer14, it adds the two ottest
     * columns, the two otquestion columns and the ottestquestion section columns, and creates five
     * section and language tables. Those five use plain CREATE TABLE and are not dropped first, so
     * the method throws if any of them already exists.
     */
    void fullScriptVer15(SQLiteDatabase db) {
        // The five section tables created at the end are not in this drop list.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        // languageIds is declared before testType, the reverse of the order the ver15 ALTERs
        // produce. Code should read these columns by name.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        // otLanguageId and parentOtQuestionId are declared inline after questionType, in the same
        // order the ver15 ALTERs append them.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        // otTestId and otQuestionId lose their NOT NULL constraint in this layout, and
        // otTestSectionSeqId and seqNo are added. Upgraded databases keep NOT NULL on the two ids.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        // ottestconfig is still the ver3 column set. The ver19 columns are not yet present.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        // Carried over from version 14 with IF NOT EXISTS, so a surviving copy is kept.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // Plain CREATE TABLE: throws if the table exists, because nothing above drops it. The
        // marking columns from ver18 are not yet here.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL" +
                " )");

        // ottestsection is created without a key. marks is INTEGER.
        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        // Same definition as in ver15, including the embedded newline, which the parser treats as
        // whitespace.
        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        // The instruction table is keyless, matching ver15.
        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        // otlanguage is the last of the five tables that must be absent before this method runs.
        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");
    }

    /**
     * Version 16 layout from scratch. It is fullScriptVer15 plus dashboardcontentitem, created
     * with plain CREATE TABLE. Like the section tables, it must not already exist, since the drop
     * list does not include it.
     */
    void fullScriptVer16(SQLiteDatabase db) {
        // Same 23-table drop list as every full script. The newer tables are left alone.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // enquiry matches the version 13 shape. statusId and isLead are still absent.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        // ottest with languageIds and testType, in the same order as fullScriptVer15.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        // The nullable-id link table with section columns, as in fullScriptVer15.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // The section question-result table still has eleven columns. The ver18 marking columns
        // come in fullScriptVer18.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL" +
                " )");

        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        // The only addition over fullScriptVer15. It has no key and no constraint on seq.
        db.execSQL("" +
                        "CREATE TABLE dashboardcontentitem (" +
                        "   contentAction TEXT," +
                        "   title TEXT," +
                        "   imagePath TEXT," +
                        "   isDefaultIcon INTEGER," +
                        "   seq INTEGER" +
                        ")");
    }


    /**
     * Version 17 layout from scratch. It is fullScriptVer16 plus ottestresultsection, created
     * without isVisited, which arrives in fullScriptVer19.
     */
    void fullScriptVer17(SQLiteDatabase db) {
        // No table created after the ver11 generation is dropped here.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // enquiry is unchanged from the earlier full scripts.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        // settings is reseeded once per run. Running the method twice works only because the drop
        // above clears the table first.
        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        // otquestion is unchanged from fullScriptVer15.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        // ottestconfig still lacks questionPaperPreview, notBackOnPrevSection and
        // sectionWiseTiming.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // The section result table without the ver18 columns.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL" +
                " )");

        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        // dashboardcontentitem is carried over with plain CREATE TABLE, so it must be absent
        // beforehand.
        db.execSQL("" +
                "CREATE TABLE dashboardcontentitem (" +
                "   contentAction TEXT," +
                "   title TEXT," +
                "   imagePath TEXT," +
                "   isDefaultIcon INTEGER," +
                "   seq INTEGER" +
                ")");

        // The only addition over fullScriptVer16. It has four columns, and isVisited is not yet
        // present.
        db.execSQL("" +
                "CREATE TABLE ottestresultsection (" +
                "   ottestResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   ottestSectionSeqId INTEGER," +
                "   remainTime INTEGER" +
                ")");
    }

    /**
     * Version 18 layout from scratch. It is fullScriptVer17 with ottestquestionresultsection
     * extended by negativeMarks, partialMarkingStatus, partialMarksPerOption and marks. These are
     * the same four columns ver18 adds by ALTER, in the same order.
     */
    void fullScriptVer18(SQLiteDatabase db) {
        // Same drop list, and the same precondition that the newer tables are absent.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        // course is still without the ver71 columns.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        // otquestion is unchanged since version 15.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        // The link table is unchanged since version 15.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // The four marking columns are declared inline after perQuestMarks. Their order matches
        // what the ver18 ALTERs append.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL," +
                "   negativeMarks REAL," +
                "   partialMarkingStatus TINYINT," +
                "   partialMarksPerOption REAL," +
                "   marks REAL" +
                " )");

        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE dashboardcontentitem (" +
                "   contentAction TEXT," +
                "   title TEXT," +
                "   imagePath TEXT," +
                "   isDefaultIcon INTEGER," +
                "   seq INTEGER" +
                ")");

        // ottestresultsection still has four columns. isVisited arrives in the next layout.
        db.execSQL("" +
                "CREATE TABLE ottestresultsection (" +
                "   ottestResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   ottestSectionSeqId INTEGER," +
                "   remainTime INTEGER" +
                ")");
    }

    /**
     * Version 19 layout from scratch. It is fullScriptVer18 with ottestconfig extended by
     * questionPaperPreview, notBackOnPrevSection and sectionWiseTiming, and ottestresultsection
     * extended by isVisited, mirroring the ver19 ALTERs.
     */
    void fullScriptVer19(SQLiteDatabase db) {
        // Drop list unchanged. The section tables must not exist when this runs.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // enquiry is still the version 13 shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        // otquestion is unchanged since version 15.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        // The three ver19 columns are declared after resume, in the order the ALTERs append them.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER," +

                "questionPaperPreview INTEGER," +
                "notBackOnPrevSection INTEGER," +
                "sectionWiseTiming INTEGER" +
                ")");
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // The section result table with all fifteen columns, unchanged from fullScriptVer18.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL," +
                "   negativeMarks REAL," +
                "   partialMarkingStatus TINYINT," +
                "   partialMarksPerOption REAL," +
                "   marks REAL" +
                " )");

        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE dashboardcontentitem (" +
                "   contentAction TEXT," +
                "   title TEXT," +
                "   imagePath TEXT," +
                "   isDefaultIcon INTEGER," +
                "   seq INTEGER" +
                ")");

        // isVisited is declared inline here, the second difference from fullScriptVer18.
        db.execSQL("" +
                "CREATE TABLE ottestresultsection (" +
                "   ottestResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   ottestSectionSeqId INTEGER," +
                "   remainTime INTEGER," +
                "  isVisited INTEGER" +
                ")");
    }


    /**
     * Version 20 layout from scratch. It is fullScriptVer19 plus chatroomtitle. Because
     * chatroomtitle uses IF NOT EXISTS and is not dropped, an existing copy keeps its rows.
     */
    void fullScriptVer20(SQLiteDatabase db) {
        // chatroomtitle is not in this drop list; the IF NOT EXISTS below covers an existing copy.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        // course is still without the ver71 columns.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // enquiry still has no statusId or isLead.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        // ottestconfig with the three ver19 columns.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER," +

                "questionPaperPreview INTEGER," +
                "notBackOnPrevSection INTEGER," +
                "sectionWiseTiming INTEGER" +
                ")");
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // All fifteen columns of the section result table.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL," +
                "   negativeMarks REAL," +
                "   partialMarkingStatus TINYINT," +
                "   partialMarksPerOption REAL," +
                "   marks REAL" +
                " )");

        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE dashboardcontentitem (" +
                "   contentAction TEXT," +
                "   title TEXT," +
                "   imagePath TEXT," +
                "   isDefaultIcon INTEGER," +
                "   seq INTEGER" +
                ")");

        // ottestresultsection with isVisited.
        db.execSQL("" +
                "CREATE TABLE ottestresultsection (" +
                "   ottestResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   ottestSectionSeqId INTEGER," +
                "   remainTime INTEGER," +
                "  isVisited INTEGER" +
                ")");

        // The only addition over fullScriptVer19. jid is a TEXT primary key, so there is one title
        // per jid.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS chatroomtitle (" +
                "jid TEXT PRIMARY KEY ," +
                " title TEXT)");
    }

    /**
     * Version 21 layout from scratch. It is fullScriptVer20 plus offlinevideo. Like chatroomtitle,
     * offlinevideo is created with IF NOT EXISTS and left out of the drop list, so an existing
     * copy survives.
     */
    void fullScriptVer21(SQLiteDatabase db) {
        // Same 23-table drop list as the other full scripts.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // enquiry still lacks the ver22 columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        // The settings seed has not changed since fullScriptVer12.
        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        // ottestconfig is the same as in fullScriptVer19 and fullScriptVer20.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER," +

                "questionPaperPreview INTEGER," +
                "notBackOnPrevSection INTEGER," +
                "sectionWiseTiming INTEGER" +
                ")");
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // The section result table is unchanged since fullScriptVer18.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL," +
                "   negativeMarks REAL," +
                "   partialMarkingStatus TINYINT," +
                "   partialMarksPerOption REAL," +
                "   marks REAL" +
                " )");

        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE dashboardcontentitem (" +
                "   contentAction TEXT," +
                "   title TEXT," +
                "   imagePath TEXT," +
                "   isDefaultIcon INTEGER," +
                "   seq INTEGER" +
                ")");

        db.execSQL("" +
                "CREATE TABLE ottestresultsection (" +
                "   ottestResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   ottestSectionSeqId INTEGER," +
                "   remainTime INTEGER," +
                "  isVisited INTEGER" +
                ")");

        // chatroomtitle is carried over with IF NOT EXISTS.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS chatroomtitle (" +
                "jid TEXT PRIMARY KEY ," +
                " title TEXT)");

        // The only addition over fullScriptVer20. videoId is the rowid alias.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS offlinevideo (" +
                "  videoId INTEGER PRIMARY KEY ," +
                "  title TEXT ," +
                "  videoLink TEXT," +
                "  description TEXT , " +
                "thumbnailPath TEXT," +
                "  uploadDate TEXT" +
                ") ");
    }

    /**
     * Version 22 layout and the one onCreate runs. It is fullScriptVer21 with enquiry extended by
     * statusId and isLead from ver22, and course extended by feesEMI, repeat and noOfInstalment
     * from ver71. It therefore matches the end of the upgrade chain in table and column names,
     * though not in every column position.
     */
    void fullScriptVer22(SQLiteDatabase db) {
        // On a new file these drops find nothing, and IF EXISTS keeps them from failing.
        db.execSQL("DROP TABLE IF EXISTS enquiry");
        db.execSQL("DROP TABLE IF EXISTS  profile");
        db.execSQL("DROP TABLE IF EXISTS  medium");
        db.execSQL("DROP TABLE IF EXISTS  course");
        db.execSQL("DROP TABLE IF EXISTS  college");
        db.execSQL("DROP TABLE IF EXISTS  smsprops");
        db.execSQL("DROP TABLE IF EXISTS  settings");
        // pushnotif is dropped and recreated empty. No welcome row is seeded on this path.
        db.execSQL("DROP TABLE IF EXISTS  pushnotif");
        db.execSQL("DROP TABLE IF EXISTS  batch");
        db.execSQL("DROP TABLE IF EXISTS  otsubject");
        db.execSQL("DROP TABLE IF EXISTS  ottopic");
        db.execSQL("DROP TABLE IF EXISTS  ottest");
        db.execSQL("DROP TABLE IF EXISTS  otquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestconfig");
        db.execSQL("DROP TABLE IF EXISTS  ottestresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestion");
        db.execSQL("DROP TABLE IF EXISTS  ottestquestionresult");
        db.execSQL("DROP TABLE IF EXISTS  ottestcatdisplay");
        db.execSQL("DROP TABLE IF EXISTS  instformconfig");
        db.execSQL("DROP TABLE IF EXISTS  enquirysource");
        db.execSQL("DROP TABLE IF EXISTS  leadstatus");
        db.execSQL("DROP TABLE IF EXISTS  instmoduleapp");
        // The drop list ends here. The section, dashboard, chat and video tables created below are
        // not dropped, so the plain CREATE TABLE statements among them need a file that does not
        // have them yet, as in onCreate.
        db.execSQL("DROP TABLE IF EXISTS  permissionapp");

        // medium keyed by an autoincrementing mediumId, with name optional.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS medium " +
                "(mediumId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "instituteId INTEGER)");

        // collegeId is unique but not the rowid alias, so the caller supplies it.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS college " +
                "(collegeId int(11) PRIMARY KEY, " +
                "shortName TEXT, " +
                " name TEXT, " +
                "instituteId INTEGER)");

        // The ver71 columns are declared before instituteId, whereas an upgraded course table has
        // them after instituteId. Read course columns by name.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS course " +
                "(courseId int(11) PRIMARY KEY ," +
                "name TEXT ," +
                "fees REAL ," +
                "status TEXT ," +
                "courseNotes TEXT ," +
                "studRegPrefix TEXT ," +
                "studRegCounter INT(11) ," +
                "parentCourseId INT(11) ," +
                "duration INT(11) ," +
                "durationType TEXT ," +
                "perDayCharges REAL ," +
                "superCourseId INT(11) ," +
                "superInstId INT(11) ," +
                "feesEMI real ," +
                "`repeat` text ," +
                "noOfInstalment INT(11) ," +
                "instituteId INTEGER)");

        // profile keeps its AUTOINCREMENT key, so deleted ids are never reused.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS profile " +
                "(profileId integer PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "image TEXT, " +
                "role TEXT, " +
                "regNo TEXT, " +
                "instituteId INTEGER)");

        // statusId and isLead come after instituteId, the same position the ver22 ALTERs give
        // them. mobile remains the only required data column.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquiry(" +
                "enquiryId integer PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "mobile TEXT NOT NULL," +
                "guardianName TEXT," +
                "guardianContactNo TEXT," +
                "gender TEXT," +
                "email TEXT," +
                "courses TEXT," +
                "address TEXT," +
                "remark TEXT," +
                "attenderUserId INTEGER," +
                "committedFee REAL," +
                "grossAmount REAL," +
                "collegeId INTEGER," +
                "enquirySource TEXT," +
                "mediumName TEXT," +
                "dateTime integer," +
                "enquiryType TEXT, " +
                "instituteId INTEGER, " +
                "statusId INTEGER, " +
                "isLead INTEGER, " +
                "FOREIGN KEY (collegeId) REFERENCES college(collegeId) )");

        // settings holds one text value per propertyName.
        db.execSQL(" CREATE TABLE IF NOT EXISTS settings(" +
                "propertyName Text PRIMARY KEY NOT NULL, " +
                "propertyValue TEXT) ");

        // Seeds four text settings into the empty table just created. timerRepeatInterval is
        // '900000' on every new install.
        db.execSQL(" INSERT INTO settings" +
                "(propertyName, propertyValue) VALUES " +
                "  ('autoSyncStatus','true') " +
                " ,('timerRepeatInterval','900000') " +
                " ,('httpTimeoutRead','50000') " +
                " ,('httpTimeoutConnect','50000') ");

        // pushnotif starts empty, with an autoincrementing pushNotifId.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS pushnotif" +
                "(pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "body TEXT, " +
                "`action` TEXT, " +
                "data TEXT, " +
                "msgDateTime INTEGER, " +
                "instituteId INTEGER)");

        // batch ids autoincrement from 1 on a new install.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS batch(" +
                "batchId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "batchName TEXT," +
                "schedule TEXT ," +
                "remark TEXT," +
                "status TEXT," +
                "displayBatchName TEXT," +
                "batDisplayName TEXT," +
                "dateFrom INTEGER," +
                "dateTo INTEGER," +
                "instituteId INTEGER)");

        // otsubject ids are the rowid alias and are supplied by the caller or assigned when null.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otsubject(" +
                "otSubjectId INTEGER PRIMARY KEY," +
                "subject TEXT," +
                "remark TEXT," +
                "instituteId INTEGER," +
                "faculty TEXT," +
                "degreeId INTEGER)");

        // otSubjectId is required but unchecked against otsubject.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottopic(" +
                "otTopicId INTEGER PRIMARY KEY," +
                "otSubjectId INTEGER NOT NULL," +
                "topic TEXT," +
                "remark TEXT," +
                "chapterId INTEGER)");

        // languageIds comes before testType, unlike an upgraded ottest.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottest(" +
                "ottestId INTEGER PRIMARY KEY," +
                "name TEXT," +
                "description TEXT," +
                "totalQuestion INTEGER," +
                "testMode TEXT," +
                "totalMarks REAL," +
                "totalDuration REAL," +
                "instituteId INTEGER," +
                "dateOftest TEXT," +
                "batchId INTEGER," +
                "thirdPartyUrl INTEGER," +
                "timeFrom INTEGER," +
                "timeTo INTEGER," +
                "passingMarks INTEGER," +
                "languageIds TEXT," +
                "testType TEXT)");

        // Includes questionType, otLanguageId and parentOtQuestionId, all nullable.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS otquestion(" +
                "otQuestionId INTEGER PRIMARY KEY," +
                "otTopicId INTEGER," +
                "difficultyLevel TEXT," +
                "question TEXT," +
                "opA TEXT," +
                "opB TEXT," +
                "opC TEXT," +
                "opD TEXT," +
                "opE TEXT," +
                "opF TEXT," +
                "opG TEXT," +
                "opH TEXT," +
                "opI TEXT," +
                "opJ TEXT," +
                "hintText TEXT," +
                "selectionType TEXT," +
                "otAns TEXT," +
                "questionType TEXT," +
                "otLanguageId INTEGER," +
                "parentOtQuestionId INTEGER)");

        // otTestId and otQuestionId are nullable here, while an upgraded ottestquestion keeps them
        // NOT NULL.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestion" +
                "(ottestQuestionId INTEGER PRIMARY KEY," +
                "otTestId INTEGER," +
                "otQuestionId INTEGER," +
                "otTestSectionSeqId INTEGER," +
                "seqNo INTEGER) ");

        // ottestconfig with the ver19 columns appended after resume.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestconfig(" +
                "ottestConfigId INTEGER PRIMARY KEY," +
                "ottestId INTEGER NOT NULL," +
                "availability TEXT," +
                "availabilityStart INTEGER," +
                "availabilityEnd INTEGER," +
                "attempt INTEGER," +
                "testInstruction TEXT," +
                "displayQuePerPage INTEGER," +
                "ansMandatory INTEGER," +
                "ansInstantReview INTEGER," +
                "overallTestSetting INTEGER," +
                "overallTestTime REAL," +
                "overallTestQueCorrect REAL," +
                "overallTestQueNegative REAL," +

                "perQuestionSetting INTEGER," +
                "perQuestionMin REAL," +
                "perQuestionCorrect REAL," +
                "perQuestionNegative REAL," +

                "randomize TEXT," +
                "ansChange INTEGER," +
                "ansRandom INTEGER," +
                "categoryWiseDisplay INTEGER," +

                "resultScorePoints INTEGER," +
                "resultScrorePercentage INTEGER," +
                "feedback INTEGER," +
                "questiongraded INTEGER," +
                "resultQuestionCorrect INTEGER," +
                "resultQuestionIncorrect INTEGER," +
                "resultCategoryWise INTEGER," +
                "passFeedback TEXT," +

                "email INTEGER," +
                "emailScorePoint INTEGER," +
                "emailScorePercentage INTEGER," +
                "emailFeedback INTEGER," +
                "emailResultCategory INTEGER," +
                "questionLimit INTEGER," +
                "resume INTEGER," +

                "questionPaperPreview INTEGER," +
                "notBackOnPrevSection INTEGER," +
                "sectionWiseTiming INTEGER" +
                ")");
        // Only ottestAssignId is required besides the key.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestresult(" +
                "ottestResultId INTEGER PRIMARY KEY," +
                "ottestAssignId INTEGER NOT NULL," +
                "totalCorrect INTEGER," +
                "totalWrong INTEGER," +
                "point REAL," +
                "outofPoint REAL," +
                "startTest INTEGER," +
                "endTest INTEGER," +
                "notAttempt INTEGER," +
                "totalQuestion INTEGER," +
                "duration REAL," +
                "result TEXT," +
                "rank INTEGER," +
                "comment TEXT," +
                "attendance TEXT," +
                "status TEXT)");

        // Includes answerStatus. otCorrect is TEXT here, as opposed to TINYINT in the section
        // table.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestquestionresult(" +
                "ottestQuestionResultId INTEGER PRIMARY KEY," +
                "ottestResultId INTEGER NOT NULL," +
                "otQuestionId INTEGER NOT NULL," +
                "otAnsByUser TEXT," +
                "otCorrect TEXT," +
                "optSequesnce TEXT," +
                "queStartTime INTEGER," +
                "queEndTime INTEGER," +
                "answerStatus TEXT)");

        // Both ids are NOT NULL, with no foreign keys.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS ottestcatdisplay(" +
                "ottestCatDisplayId INTEGER PRIMARY KEY," +
                "ottestConfigId INTEGER NOT NULL," +
                "otSujectId INTEGER NOT NULL," +
                "timePerQuestion REAL," +
                "sequence INTEGER," +
                "correctAnsPerQuestion REAL," +
                "negativeAnsPerQuestion REAL)");

        // propName and propValue must be non-null on every insert.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instformconfig(" +
                "instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "propName TEXT NOT NULL," +
                "propValue TEXT NOT NULL," +
                "formName TEXT," +
                "instituteId INTEGER," +
                "remark TEXT)");

        // name and remark must be non-null on every insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS enquirysource(" +
                "enquirySourceId INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "remark TEXT NOT NULL," +
                "instituteId INTEGER)");

        // def is NOT NULL without a default, so inserts must set it.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS leadstatus" +
                "(leadStatusId INTEGER PRIMARY KEY," +
                "name TEXT ," +
                "color TEXT ," +
                "status TEXT ," +
                "instituteId INTEGER," +
                "def TINYINT NOT NULL )");

        // instmoduleapp has no key, so duplicate module ids are possible.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS instmoduleapp" +
                "(instModuleAppId INTEGER, " +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "remark TEXT ," +
                "name TEXT ," +
                "instituteId INTEGER)");

        // permissionapp has no key and carries instituteId.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS permissionapp" +
                "(permissionAppId INTEGER, " +
                "instModuleAppId INTEGER ," +
                "restAction TEXT ," +
                "isMenu TINYINT ," +
                "sequence INTEGER ," +
                "defPermission TEXT," +
                "name TEXT, " +
                "instituteId INTEGER )");

        // IF NOT EXISTS, and not dropped above, so an existing table would be kept.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  videoplayingtime( " +
                "videoPlayingTimeId INTEGER,  " +
                "currentDuration INTEGER , " +
                "totalDuration INTEGER , " +
                "publicUserId TEXT , " +
                "eisUserId TINYINT , " +
                "videoId INTEGER  )");

        // Plain CREATE TABLE with all fifteen columns, including the four marking columns.
        db.execSQL("CREATE TABLE ottestquestionresultsection (" +
                "   otTestQuestionResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   otQuestionId INTEGER," +
                "   otAnsByUser TEXT," +
                "   otCorrect TINYINT," +
                "   optSequesnce TEXT," +
                "   queStartTime TEXT," +
                "   queEndTime TEXT," +
                "   answerStatus TEXT," +
                "   otTestSectionSeqId INTEGER," +
                "   perQuestMarks REAL," +
                "   negativeMarks REAL," +
                "   partialMarkingStatus TINYINT," +
                "   partialMarksPerOption REAL," +
                "   marks REAL" +
                " )");

        // ottestsection: plain CREATE TABLE, no key.
        db.execSQL("CREATE TABLE ottestsection (" +
                "  otTestSectionId INTEGER," +
                "  name TEXT," +
                "  marks INTEGER," +
                "  otTestId INTEGER" +
                ")");

        // The embedded newline is whitespace to SQLite.
        db.execSQL("" +
                "CREATE TABLE ottestsectionseq (" +
                "  otTestSectionSeqId INTEGER," +
                "  name TEXT,\n" +
                "  otTestSectionId INTEGER," +
                "  seqNo INTEGER," +
                "  perQuestionMarks REAL" +
                ")");

        // The instruction table: plain CREATE TABLE, no key.
        db.execSQL("CREATE TABLE ottestsubsectioninstruction (" +
                "  otTestSubSectionInstructionId INTEGER," +
                "  instruction TEXT," +
                "  otLanguageId INTEGER," +
                "  otTestSectionSeqId INTEGER" +
                "  ) ");

        // otlanguage: plain CREATE TABLE, no key.
        db.execSQL("" +
                "CREATE TABLE otlanguage (" +
                "  otLanguageId INTEGER," +
                "  name TEXT," +
                "  shortCode TEXT," +
                "  instituteId INTEGER" +
                ")");

        // dashboardcontentitem: plain CREATE TABLE, no key.
        db.execSQL("" +
                "CREATE TABLE dashboardcontentitem (" +
                "   contentAction TEXT," +
                "   title TEXT," +
                "   imagePath TEXT," +
                "   isDefaultIcon INTEGER," +
                "   seq INTEGER" +
                ")");

        // ottestresultsection with isVisited, plain CREATE TABLE.
        db.execSQL("" +
                "CREATE TABLE ottestresultsection (" +
                "   ottestResultSectionId INTEGER," +
                "   ottestResultId INTEGER," +
                "   ottestSectionSeqId INTEGER," +
                "   remainTime INTEGER," +
                "  isVisited INTEGER" +
                ")");

        // One title row per jid.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS chatroomtitle (" +
                "jid TEXT PRIMARY KEY ," +
                " title TEXT)");

        // Last table of the current layout. Any table added in a later step must also be added to
        // the script onCreate runs.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS offlinevideo (" +
                "  videoId INTEGER PRIMARY KEY ," +
                "  title TEXT ," +
                "  videoLink TEXT," +
                "  description TEXT , " +
                "thumbnailPath TEXT," +
                "  uploadDate TEXT" +
                ") ");
    }


    /**
     * Runs one SQL string and returns two cursors. Index 0 holds the result rows, or null when the
     * query returned no rows or failed. Index 1 is a one-column status cursor holding Success
     * and/or an error message. Errors inside the try are caught and reported through index 1, but
     * getWritableDatabase runs before the try, so an open, create or upgrade failure still
     * propagates. The caller owns and must close both non-null cursors.
     */
    public ArrayList<Cursor> getData(String Query){
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        // The single column name of the status cursor. Callers read the message by this name or at
        // column index 0.
        String[] columns = new String[] { "mesage" };
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        // Created before the try, so the success path and both catch blocks add rows to the same
        // cursor.
        MatrixCursor Cursor2= new MatrixCursor(columns);
        // Two null slots are added first because ArrayList.set needs the index to exist. Without
        // them, set(0, ...) or set(1, ...) would throw IndexOutOfBoundsException.
        alc.add(null);
        alc.add(null);


        // The query text is passed as-is with no bind arguments, so any values must already be
        // part of the string.
        try{
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(Query, null);

            //add value to cursor2
            Cursor2.addRow(new Object[] { "Success" });

            // Success is recorded before getCount runs. If anything in the try throws after that
            // row was added, the catch appends the error as a second row. A reader should
            // therefore look past the first row to see whether the call failed.
            alc.set(1,Cursor2);
            // An empty result cursor is closed here and is not returned.
            if (null != c && c.getCount() > 0) {

                // Only a cursor with at least one row goes into slot 0.
                alc.set(0,c);
                // Leaves the cursor on its first row. A caller that calls moveToNext before
                // reading would skip that row.
                c.moveToFirst();

                // Example: on a new install, a query selecting all rows of settings returns a
                // cursor with the four seeded rows in slot 0 and a status cursor holding Success
                // in slot 1.
                return alc ;
            }
            // An empty result is closed here, and slot 0 stays null. The caller gets null plus
            // Success, the same as for a statement that produces no rows.
            if (null != c) c.close();
            // Returns with slot 0 null and slot 1 holding the single Success row.
            return alc;

        } catch(SQLException sqlEx){
            // This catch must come before the Exception catch below, because
            // android.database.SQLException is a subclass of Exception, and the reverse order
            // would not compile. The following concatenation turns a null message into the text
            // null instead of a null cell.
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });
            // Slot 0 stays null on this path, unless the exception was thrown after it had been
            // set.
            alc.set(1,Cursor2);

            // The exception is not rethrown, so a failed query reaches the caller only through the
            // status cursor.
            return alc;
        } catch(Exception ex){
            // Catches any other exception raised inside the try and records its message the same
            // way as the SQLException branch.
            Log.d("printing exception", ex.getMessage());
            //if any exceptions are triggered save the error message to cursor
            Cursor2.addRow(new Object[] { ""+ex.getMessage() });

            //add the cursor to array list and return
            alc.set(1,Cursor2);

            // Same return shape as every other path: slot 0 the result or null, slot 1 the status
            // cursor.
            return alc;
        }
    }

}
