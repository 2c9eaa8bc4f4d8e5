/*
 * Public-field holder for one section of brand listings: sale mark, sale times, column count and
 * its BrandInfo items.
 */
package com.soltanor.lianlianpai.model;

import java.util.List;

public class BrandSectionResult {

    /**
     * Section identifiers 1 to 3; this class declares them but never reads them.
     */
    public final static int SECTION_NEWEST = 1;
    public final static int SECTION_YESTERDAY = 2;
    public final static int SECTION_LAST = 3;

    public int sell_mark;
    public String sell_mark_value;
    public long next_sell_time;
    public String next_sell_hour;
    public int display_cols;
    public String begin_sell_hour;
    public String next_sell_hour_tip;
    public String sell_mark_tip;
    public List<BrandInfo> items;

    /**
     * Prints only some of the fields; items appears through each BrandInfo's toString.
     */
    @Override
    public String toString() {
        return "BrandSectionResult{" +
                "sell_mark=" + sell_mark +
                ", sell_mark_value='" + sell_mark_value + '\'' +
                ", next_sell_time=" + next_sell_time +
                ", sell_mark_tip='" + sell_mark_tip + '\'' +
                ", items=" + items +
                '}';
    }


}
