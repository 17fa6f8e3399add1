/*
 * Reads three arguments: "data", a map from each group to its categories; "commonUse"; and
 * "chooseVO". It builds the rows straight into the llClasses LinearLayout rather than through a
 * list adapter. Each group gets a heading unless commonUse is set, then one row per category, and
 * only remark2 "1" categories are kept when commonUse is set. Groups appear in the map's iteration
 * order. The host must be ChooseClassesActivity, whose finishWithChoice receives the tapped
 * category.
 */
package com.torreren.safeness.event.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.safeness.R;
import com.torreren.safeness.event.report.activity.ChooseClassesActivity;
import com.torreren.safeness.event.vo.ClassesVO;

import java.util.ArrayList;
import java.util.Map;

/**
 * A page of event categories to choose from: "commonUse" lists the common ones (remark2 "1") of
 * every group, otherwise every group under its heading. The chosen one ("chooseVO") is marked; a
 * tap returns the category to ChooseClassesActivity.
 */
public class ClassListFragment extends Fragment {

    /**
     * The arguments must carry the keys that onCreateView reads.
     */
    public static ClassListFragment newInstance(Bundle arguments) {
        ClassListFragment fragment = new ClassListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_class_list, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.llClasses);
        // The cast is unchecked: a map of another shape fails only when its entries are read.
        Map<ClassesVO, ArrayList<ClassesVO>> groups = (Map<ClassesVO, ArrayList<ClassesVO>>) getArguments().getSerializable("data");
        boolean commonUse = getArguments().getBoolean("commonUse");
        ClassesVO chosen = (ClassesVO) getArguments().getSerializable("chooseVO");
        for (Map.Entry<ClassesVO, ArrayList<ClassesVO>> group : groups.entrySet()) {
            if (!commonUse) {
                // Inflating with attachToRoot false and then calling addView gives each view the
                // list's layout params.
                TextView heading = (TextView) inflater.inflate(R.layout.item_class_group, list, false);
                heading.setText(group.getKey().className);
                list.addView(heading);
            }
            for (final ClassesVO leaf : group.getValue()) {
                // In common-use mode headings are skipped, so a group with no common categories
                // adds nothing at all.
                if (commonUse && !"1".equals(leaf.remark2)) {
                    continue;
                }
                TextView row = (TextView) inflater.inflate(R.layout.item_class, list, false);
                row.setText(leaf.className);
                // A row is marked selected when its classId equals the chosen category's. With no
                // chooseVO, no row is selected. leaf.classId must not be null.
                row.setSelected(chosen != null && leaf.classId.equals(chosen.classId));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChooseClassesActivity) getActivity()).finishWithChoice(leaf);
                    }
                });
                list.addView(row);
            }
        }
        return root;
    }
}
