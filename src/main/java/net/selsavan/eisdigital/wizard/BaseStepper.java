/*
 * Adds every page fragment once under the tag "step" plus its index, then changes pages by hiding
 * the current fragment and showing another. CURRENT_PAGE is the index into pages. Navigation and
 * the host's labels read it. When the activity is recreated, fragments the manager still holds are
 * found by tag and reused, and the one that is not hidden becomes the current page again.
 */
package net.selsavan.eisdigital.wizard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a stepper: every page fragment is added to the container at once (in the order of the
 * list, so the fragment manager's list has the same order) and only the current one is shown.
 */
public class BaseStepper {

    /**
     * Public and changed here only by the constructor and showPage, so other classes should read
     * it without writing it.
     */
    public int CURRENT_PAGE = 0;

    private final FragmentManager fragmentManager;
    private final List<Fragment> pages = new ArrayList<>();

    public BaseStepper(FragmentManager fragmentManager, int containerId, List<Class> pageClasses) {
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pageClasses.size(); i++) {
            Fragment page = fragmentManager.findFragmentByTag("step" + i);
            if (page != null) {
                pages.add(page);
                if (!page.isHidden()) {
                    CURRENT_PAGE = i;
                }
                continue;
            }
            try {
                // Class.newInstance needs a public no-argument constructor. Any failure is raised
                // as IllegalStateException.
                page = (Fragment) pageClasses.get(i).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create stepper page " + pageClasses.get(i), e);
            }
            pages.add(page);
            transaction.add(containerId, page, "step" + i);
            // Of the newly created pages, only the one at the current index stays visible.
            if (i != CURRENT_PAGE) {
                transaction.hide(page);
            }
        }
        // commitNow runs synchronously, so the pages are attached before the host reads them.
        transaction.commitNow();
    }

    public int getPageCount() {
        return pages.size();
    }

    public boolean isLastPage() {
        // With no pages, 0 >= -1 holds, so an empty stepper counts as being on its last page. With
        // 3 pages, index 2 is the last.
        return CURRENT_PAGE >= pages.size() - 1;
    }

    public StepperFragment getCurrentFragment() {
        if (pages.isEmpty()) {
            return null;
        }
        Fragment page = pages.get(CURRENT_PAGE);
        // A page that is not a StepperFragment gives null, which the host treats as allowing Next.
        return page instanceof StepperFragment ? (StepperFragment) page : null;
    }

    public void onNextButtonClicked() {
        if (!isLastPage()) {
            showPage(CURRENT_PAGE + 1);
        }
    }

    public void onBackButtonClicked() {
        if (CURRENT_PAGE > 0) {
            showPage(CURRENT_PAGE - 1);
        }
    }

    private void showPage(int page) {
        // Hiding and showing in one synchronous transaction means two pages are never visible
        // together.
        fragmentManager.beginTransaction()
                .hide(pages.get(CURRENT_PAGE))
                .show(pages.get(page))
                .commitNow();
        CURRENT_PAGE = page;
    }
}
