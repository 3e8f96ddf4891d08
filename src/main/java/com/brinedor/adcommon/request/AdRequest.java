package com.brinedor.adcommon.request;

/**
 * One ad to ask for: its channel (AdNativeFactory.TYPE_FB or TYPE_BAIDU) and its placement id.
 */
public class AdRequest {
    private final int type;
    private final String id;

    public AdRequest(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int type() {
        return type;
    }

    public String getId() {
        return id;
    }
}
