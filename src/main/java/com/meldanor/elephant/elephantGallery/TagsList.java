package com.meldanor.elephant.elephantGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meldanor.elephant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable checklist built from elephant_gallery.tagsList, the tags of the search fields. The
 * chosen tags reach elephant_gallery through static strings, not intent extras.
 */
public class TagsList extends Activity implements TextWatcher {

    private static List<Tag> tags;
    private TagsListAdapter adapter;
    private EditText editTextFilter;
    private ListView listViewTags;
    String tune_pos;
    String ind;
    String tune;
    String ind_pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_list);
        // The list is static, so it is recreated on every onCreate to keep tags from appearing
        // twice.
        tags = new ArrayList<>();
        ind = getIntent().getStringExtra("ind");
        tune = getIntent().getStringExtra("tune");
        ind_pos = getIntent().getStringExtra("ind_pos");
        // This extra key is spelled "tone_pos". check and onBackPressed send it back under the
        // same spelling.
        tune_pos = getIntent().getStringExtra("tone_pos");
        /*
        * Fill the tags list with the related tags
         */
        if (elephant_gallery.tagsList.size() > 0) {
            for (int i = 0; i < elephant_gallery.tagsList.size(); i++) {
                tags.add(new Tag(elephant_gallery.tagsList.get(i).getName()));
            }
        }

        // A new adapter empties its static selection lists. tagPositionList here keeps the last
        // saved string, which getView uses to pre-check rows.
        adapter = new TagsListAdapter(this, tags);
        // Locate the filter EditText
        editTextFilter = (EditText) findViewById(R.id.edittext);
        // Capture Text in EditText
        editTextFilter.addTextChangedListener(this);
        // Locate the ListView
        listViewTags = (ListView) findViewById(R.id.lvMain);
        // Bind the Adapter to the ListView
        listViewTags.setAdapter(adapter);
    }

    public void clear(View v) {
        editTextFilter.setText("");
    }

    static String tagList = "";
    static String tagPositionList = "";
    public void check(View v){

        // Saved in List.toString form, for example "[3, 7]". The adapter strips the brackets and
        // splits on ", " to recover the positions.
        tagList = String.valueOf(TagsListAdapter.tagList);
        tagPositionList = String.valueOf(TagsListAdapter.tagList_pos);
        Intent intent = new Intent(this, elephant_gallery.class);
        intent.putExtra("ind", ind);
        intent.putExtra("ind_pos", ind_pos);
        intent.putExtra("tone_pos", tune_pos);
        intent.putExtra("tune", tune);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Uses ArrayAdapter's built-in filter. After filtering, row positions refer to the
        // filtered list, while the saved positions stay those of the full list.
        adapter.getFilter().filter(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
    /**
     * Returns to the gallery with the same extras as check, but leaves the saved tag strings at
     * their previous values. Like check, it clears the gallery below and this screen from the
     * back stack, so the gallery restarts with these extras instead of piling up.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, elephant_gallery.class);
        intent.putExtra("ind", ind);
        intent.putExtra("tune", tune);
        intent.putExtra("ind_pos", ind_pos);
        intent.putExtra("tone_pos", tune_pos);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }
}
