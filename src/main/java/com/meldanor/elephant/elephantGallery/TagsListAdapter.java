/*
 * Adapter for the filterable tag checklist: each row shows a tag name, its row position and a
 * checkbox. Checking a box sets the tag's box flag and appends its name and full-list index to the
 * static tagList and tagList_pos, which TagsList.check turns into strings. getView reads
 * TagsList.tagPositionList back, so previously chosen positions come up checked. The constructor
 * must run before any box changes, since it creates both static lists.
 */
package com.meldanor.elephant.elephantGallery;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meldanor.elephant.R;

import java.util.ArrayList;
import java.util.List;

public class TagsListAdapter extends ArrayAdapter<Tag> {

    private static int mResource = R.layout.item_list;
    private LayoutInflater vi;
    ViewHolder holder;
    /**
     * These lists are static, so TagsList reads them without holding the adapter; each new adapter
     * replaces both with empty lists.
     */
    static ArrayList<String> tagList = null;
    static ArrayList<String> tagList_pos = null;
    List<Tag> tags;

    public static class ViewHolder {
        private TextView textViewItemTagName;
        private CheckBox checkBox;
        private TextView textViewItemTagPosition;

        public ViewHolder(View v) {
            textViewItemTagName = (TextView) v.findViewById(R.id.textViewItemTagName);
            textViewItemTagPosition = (TextView) v.findViewById(R.id.id);
            checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        }
    }

    public TagsListAdapter(Activity context, List<Tag> tags) {
        super(context, mResource, tags);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tags = tags;
        tagList = new ArrayList<>();
        tagList_pos = new ArrayList<>();
    }

    CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // A reused row view set to its new tag's own state changes nothing. Otherwise a false
            // box becomes checked and adds the name and position; a true box removes them.
            // Positions are held as strings such as "4", so remove works by value, not by index.
            if(getTag((Integer) compoundButton.getTag()).box == b){
                return;
            }
            if(!getTag((Integer) compoundButton.getTag()).box){
                getTag((Integer) compoundButton.getTag()).box = b;
                tagList.add(getTag((Integer) compoundButton.getTag()).getName());
                tagList_pos.add(String.valueOf(compoundButton.getTag()));
            }else{
                getTag((Integer) compoundButton.getTag()).box = b;
                tagList.remove(getTag((Integer) compoundButton.getTag()).getName());
                tagList_pos.remove(String.valueOf(compoundButton.getTag()));
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = vi.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Tag model = getItem(position);
        if (model != null) {
            holder.textViewItemTagName.setText(Html.fromHtml(model.getName()));
            // This label shows the position in the current, possibly filtered, list, which can
            // differ from the full-list index stored in the checkbox tag.
            holder.textViewItemTagPosition.setText(String.valueOf(position));
            holder.checkBox.setOnCheckedChangeListener(myCheckChangList);
            holder.checkBox.setTag(tags.indexOf(model));
            // A reused row view first takes this tag's own state, which the listener ignores.
            holder.checkBox.setChecked(model.box);
            // The saved string has the form String.valueOf gives a list, such as "[4, 7]", which
            // this turns into "4" and "7". For a new adapter whose tags are all unchecked, a match
            // calls setChecked(true), and the listener then sets box and re-adds the name and
            // position, so restored choices enter the fresh static lists again.
            String[] results = TagsList.tagPositionList.replace("[", "").replace("]", "").split(", ");
            for(int i =0; i<results.length; i++){
                if(holder.checkBox.getTag().toString().equals(results[i])){
                    holder.checkBox.setChecked(true);
                }else{
                    // Once a match has set model.box to true, later non-matching entries set the
                    // box checked again, so the match is not undone.
                    holder.checkBox.setChecked(model.box);
                }
            }
        }
        return convertView;
    }
    /**
     * Position within the full list, which a filter leaves as it is.
     */
    Tag getTag(int position) {
        return tags.get(position);
    }

    /**
     * Returns the tags whose box is set, in full-list order, whatever filter is active.
     */
    ArrayList<Tag> getBox() {
        ArrayList<Tag> box = new ArrayList<Tag>();
        for (Tag p : tags) {
            if (p.box)
                box.add(p);
        }
        return box;
    }
}
