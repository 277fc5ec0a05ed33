/*
 * Parses a JSON object's count and percentage as strings; a missing or non-string key leaves that
 * field as "" and prints the stack trace.
 */
package com.meldanor.elephant.commonClasses;

import org.json.JSONException;
import org.json.JSONObject;

public class Count {
    public static Count me;
    public String count="";
    public String percentage="";
    public Count(JSONObject obj){
        try {
            this.count = obj.getString("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.percentage = obj.getString("percentage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
