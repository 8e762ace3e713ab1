package com.beltatra.model.response.feed;

import java.io.Serializable;

/**
 * Top-level feed answer: a status code, a message, a time_left text and the rows. JobsTest serves
 * status 2 for a closed store and status 0 with "Invalid Token" to force a login.
 */
public class FeedResponseModel implements Serializable {
    private int status;
    private String msg;
    private String time_left;
    private FeedRowsModel rows;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime_left() {
        return time_left;
    }

    public FeedRowsModel getRows() {
        return rows;
    }

    /**
     * Lets a caller attach or replace rows after parsing.
     */
    public void setRows(FeedRowsModel rows) {
        this.rows = rows;
    }
}
