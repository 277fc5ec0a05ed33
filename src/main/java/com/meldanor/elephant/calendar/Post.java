package com.meldanor.elephant.calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Post {
    /**
     * These defaults remain when the matching key is absent, so -1 means not supplied.
     */
    public int id = -1;
    public JSONObject content = new JSONObject();
    public int date = 0;
    public String imagePath = "";
    public String image_status = "";
    public String json = "{ }";
    int user_id = -1;
    int business_id = -1;
    int edited = -1;
    int imageId = -1;
    int state = 0;
    Post() {}
    Post(JSONObject obj) {
        // The full input text is kept here even when some fields below fail to parse.
        json = obj.toString();
        // Each key is read in its own try, so a missing or mistyped value keeps that field's
        // default and the remaining keys are still read.
        try {
            id = obj.getInt("id");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            user_id = obj.getInt("user_id");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            business_id = obj.getInt("business_id");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            date = obj.getInt("date");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            edited = obj.getInt("edited");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            imageId = obj.getInt("image_id");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            state = obj.getInt("state");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            imagePath = obj.getString("image_path");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            image_status = obj.getString("image_empty");
        } catch ( JSONException e) { e.printStackTrace(); }
        try {
            content = obj.getJSONObject("content");
        } catch ( JSONException e) { e.printStackTrace(); }
    }
}
