package net.selsavan.eisdigital.report.todayssummaryreport;

/**
 * The business summary (see MBSummaryTodays) of the last 30 days, today included.
 */
public class MBSummaryLastMonth extends MBSummaryTodays {

    @Override
    protected int getPeriodDays() {
        return 30;
    }

    @Override
    protected String getPeriodTitle() {
        return "Last Month Summary";
    }
}
