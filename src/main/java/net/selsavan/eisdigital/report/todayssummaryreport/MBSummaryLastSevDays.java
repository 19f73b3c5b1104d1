package net.selsavan.eisdigital.report.todayssummaryreport;

/**
 * The business summary (see MBSummaryTodays) of the last seven days, today included.
 */
public class MBSummaryLastSevDays extends MBSummaryTodays {

    @Override
    protected int getPeriodDays() {
        return 7;
    }

    @Override
    protected String getPeriodTitle() {
        return "Last 7 Days Summary";
    }
}
