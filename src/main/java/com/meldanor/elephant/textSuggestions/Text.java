package com.meldanor.elephant.textSuggestions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Text {
    //English
    public   int id;
    public   String short_text_fb_en;
    public   String short_text_twitter_en;
    public   String text_instagram_en;
    //Arabic
    public String short_text_fb_ar;
    public   String short_text_twitter_ar;
    public   String text_instagram_ar;
    static Text me;
    int code = 0;

    List<text_language> text = new ArrayList<text_language>();

    /**
     * Each key is read in its own try, so a bad or missing key leaves only that field at its
     * default (null, or 0) and parsing continues.
     */
    public Text(JSONObject response){

        try {
            JSONObject short_text_fb_object = response.getJSONObject("text_fb");
            short_text_fb_en = short_text_fb_object.getString("en");//is a key
            // If "en" is present but "ar" is missing, en keeps its value and ar stays null.
            short_text_fb_ar = short_text_fb_object.getString("ar");//is a key
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            id = response.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The "text" object feeds the instagram fields; "short_text" feeds the twitter ones.
            JSONObject text_instagram_object = response.getJSONObject("text");
            text_instagram_en = text_instagram_object.getString("en");//is a key
            text_instagram_ar = text_instagram_object.getString("ar");//is a key
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            code = response.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject short_text_twitter_object = response.getJSONObject("short_text");
            short_text_twitter_en = short_text_twitter_object.getString("en");//is a key
            short_text_twitter_ar = short_text_twitter_object.getString("ar");//is a key
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A text the server sends wrapped as {"en":"..."} is read as the JSON it is, so its quotes,
     * backslashes and line breaks are kept; any other text is shown as it is.
     */
    static String plain(String text) {
        try {
            return new JSONObject(text).getString("en");
        } catch (JSONException e) {
            return text;
        }
    }

}
