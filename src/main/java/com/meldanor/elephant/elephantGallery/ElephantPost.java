/*
 * Holds one gallery post parsed from a JSON object: the image path plus the twitter, instagram,
 * facebook, self, next, first, last and prev strings, all kept as public fields that other classes
 * read directly.
 */
package com.meldanor.elephant.elephantGallery;

import org.json.JSONException;
import org.json.JSONObject;

public class ElephantPost {
    public String image;
    public String twitter;
    public String instagram;
    public String facebook;
    public String self;
    public String next;
    public String first;
    public String last;
    public String prev;

    /**
     * Each key is read in its own try block, so a missing key leaves only that field null and
     * prints a stack trace, while the remaining keys are still read; for example, an object
     * lacking twitter still yields image and the rest.
     */
    public ElephantPost(JSONObject jsonObject) {
        try {
            image = jsonObject.getString("image_path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            twitter = jsonObject.getString("twitter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            instagram = jsonObject.getString("instagram");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            facebook = jsonObject.getString("facebook");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            self = jsonObject.getString("self");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            next = jsonObject.getString("next");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            first = jsonObject.getString("first");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            last = jsonObject.getString("last");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            prev = jsonObject.getString("prev");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
