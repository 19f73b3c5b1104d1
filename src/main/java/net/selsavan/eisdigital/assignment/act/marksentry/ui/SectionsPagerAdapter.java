/*
 * Supplies the marks entry pager with four tabs. Positions 0 to 3 map to the question paper,
 * StandardAnswerFragment, marks entry and submitted answers fragments, each created through its
 * newInstance, and the titles come from TAB_TITLES in the same order.
 */
package net.selsavan.eisdigital.assignment.act.marksentry.ui;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.selsavan.eisdigital.R;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * getPageTitle indexes this array by position, so it needs an entry for every position up to
     * the count in getCount.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.tab_ques_paper, R.string.tab_ans_sheet, R.string.tab_marks_entry, R.string.tab_submitted_answers};
    private final Context mContext;


    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * Any position other than 0, 1 or 2 falls through to SubmittedAnswersFragment.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return QuestionPaperFragment.newInstance();
        } else if (position == 1) {
            return StandardAnswerFragment.newInstance();
        } else if (position == 2) {
            return MarksEntryFragment.newInstance();
        } else {
            return SubmittedAnswersFragment.newInstance();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    /**
     * Must match the length of TAB_TITLES.
     */
    @Override
    public int getCount() {
        return 4;
    }
}
