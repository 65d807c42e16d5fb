/*
 * Wraps a single JSONObject; the setter stores the reference itself, so later edits made through
 * either reference are seen by both.
 */
package com.welnodor.entities;

import org.json.JSONObject;

public class Report extends BaseModel {
    private static final long serialVersionUID = 1L;
    private JSONObject objs;

    public JSONObject getObjs() {
        return objs;
    }

    public void setObjs(JSONObject objs) {
        this.objs = objs;
    }

}
