package com.miratec.xhqapp.data;

/**
 * A home label row: list true opens the goods list of this label, otherwise good_id opens one
 * goods detail.
 */
public class LabelEntity {
    private String id;
    private String label;
    private String picturl;
    private boolean list;
    private long good_id;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getPicturl() {
        return picturl;
    }

    public boolean isList() {
        return list;
    }

    public long getGood_id() {
        return good_id;
    }
}
