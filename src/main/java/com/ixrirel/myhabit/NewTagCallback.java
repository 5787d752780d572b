/*
 * Takes the name saved in the new-tag dialog and appends it to the tag list and popup menu held by
 * a TagMenuListener, then shows it in the form's tag label.
 */
package com.ixrirel.myhabit;

import com.ixrirel.myhabit.entities.TodoTag;

import app.dialog.DialogUtils;

public class NewTagCallback implements DialogUtils.TagChangeListener {

    public final TagMenuListener tagMenuListener;

    public NewTagCallback(TagMenuListener tagMenuListener) {
        this.tagMenuListener = tagMenuListener;
    }

    @Override
    public void onTagSaved(String tagName) {
        TodoTag tag = new TodoTag();
        tag.setTagName(tagName);
        tagMenuListener.tags.add(tag);
        // The id is the new list size, one more than the tag's index, so TagMenuListener's
        // id-minus-one lookup finds it.
        tagMenuListener.menu.add(0, tagMenuListener.tags.size(),
                tagMenuListener.tags.size() - 1, "#" + tagName);
        tagMenuListener.mainActivity.tagView.setText(tagName);
    }

    @Override
    public void onTagDeleted() {

    }
}
