/*
 * Describes a channel page layout as a tree of plain public-field classes with no behaviour. A tag
 * and a list of Layout sections sit at the top, and each section has a kind string and a
 * LayoutData. LayoutData extends LayoutAction, so a zone carries its own image and target, plus
 * nested zones and blocks of cells. Each block child carries size, padding, an optional Timer and
 * a LayoutAction.
 */
package com.soltanor.lianlianpai.model;

import java.util.List;

public class IndexChannelLayout {
    /**
     * String constants for section kinds, layout types and cell kinds. Nothing in this class reads
     * them.
     */
    public static final String SECTION_TOP_OP = "operate";
    public static final String SECTION_ADV = "advertisement";
    public static final String SECTION_BRAND_OP = "brand";
    public static final String LAYOUT_TYPE_COL_IN_ROW = "col_in_row";
    public static final String LAYOUT_TYPE_ROW_IN_COL = "row_in_col";

    public static final String CELL_ROW = "row";
    public static final String CELL_COL = "col";

    public String tag;
    public List<Layout> layout;

    public static class Layout {
        public String section;
        public LayoutData data;
    }

    public static class LayoutAction {
        public String opz_unid;
        public String id;
        public String color;
        public String imageUrl;
        public String targetAction;
        public String targetParam;
        public String displayType;
        public LayoutActionExtra extra_data;
    }

    public static class LayoutActionExtra {
        public String status;
        public String coupon_info;
    }

    public static class OPLayout {
        public String code;
        public LayoutData data;
        public String sort;
    }

    /**
     * operationZones holds this same type, so zones can nest to any depth. The inherited
     * LayoutAction fields make every zone an action as well.
     */
    public static class LayoutData extends LayoutAction {
        public String channelId;
        public String sort;
        public String code;
        public String zoneId;
        public Document document;
        public String tsift;
        public int align_type;
        public String layout_type;
        public String backgroundCol;
        public List<LayoutData> operationZones;
        public List<Block> block;
    }

    public static class Block {
        public String cell;
        public String size;
        public List<BlockChild> child;
    }

    /**
     * Size and padding are kept as strings, and nothing here parses them.
     */
    public static class BlockChild {
        public String cell;
        public String size;
        public Timer timer;
        public LayoutAction data;
        public String paddingTop;
        public String paddingLeft;
        public String paddingRight;
        public String paddingBottom;
    }

    public static class Document {
        public String code;
        public String content;
    }

    /**
     * Every timer field is a string, including endTime, and nothing here converts them.
     */
    public static class Timer {
        public String endTime;
        public String eventAfter;
        public String row;
        public String col;
        public String style;
    }
}
