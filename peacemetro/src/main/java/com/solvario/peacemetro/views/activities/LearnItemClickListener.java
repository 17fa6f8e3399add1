/*
 * Maps a tapped row to activity.learnItems by position and passes that item's id to
 * loadLearnContent. learnItems must therefore be in the same order as the list rows.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.AdapterView;

/** VolunteerLearnListActivity: a tapped item's content is fetched and shown. */
class LearnItemClickListener implements AdapterView.OnItemClickListener {
    private final VolunteerLearnListActivity activity;

    LearnItemClickListener(VolunteerLearnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.loadLearnContent(activity.learnItems.get(position).getId());
    }
}
