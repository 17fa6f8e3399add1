/*
 * Shows a list of notices filtered by type. onCreateView builds the list and an adapter over the
 * items field, then starts the notice request for the uuid argument. Each successful response
 * replaces items with the matching notices and refreshes the adapter. The subscription is bound to
 * the fragment and ended in onDestroyView.
 */
package com.solvario.peacemetro.views.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseApplication;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.LevelApi;
import com.solvario.peacemetro.model.bean.NoticeItem;
import com.solvario.peacemetro.model.bean.NoticeListResponse;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/** MyNoticeActivity's first page: the user's (argument "uuid") notices of type "notice". */
public class NoticeFragment extends Fragment {
    /**
     * Backing list of the adapter. It is changed in place, so the adapter always sees the current
     * contents.
     */
    private final ArrayList<NoticeItem> items = new ArrayList<>();
    private ArrayAdapter<NoticeItem> adapter;
    private Subscription subscription;

    /**
     * The notice type kept from the response. A subclass that overrides this shows a different
     * kind of notice from the same request.
     */
    String type() {
        return "notice";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_notice, container, false);
        adapter = new ArrayAdapter<NoticeItem>(getActivity(), R.layout.item_notice, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and inflates item_notice only
                // otherwise.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_notice, parent, false);
                }
                NoticeItem item = getItem(position);
                ((TextView) view.findViewById(R.id.notice_txtTitle)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.notice_txtContent)).setText(item.getContent());
                ((TextView) view.findViewById(R.id.notice_txtTime)).setText(item.getTime());
                return view;
            }
        };
        list.setAdapter(adapter);
        LevelApi api = ((BaseApplication) getActivity().getApplication()).createRestAdapter().create(LevelApi.class);
        // Needs arguments holding a uuid string. The request runs on the IO scheduler, and its
        // errors go to MyNoticeActivity.handleError.
        subscription = AppObservable.bindFragment(this, api.getNoticeList(getArguments().getString("uuid")))
                .subscribeOn(Schedulers.io())
                .subscribe(this::showNotices, MyNoticeActivity::handleError);
        return list;
    }

    private void showNotices(NoticeListResponse response) {
        // Any status other than success leaves the current rows untouched.
        if (response.getStatus().equals("success")) {
            // Clearing first makes a repeated response replace the rows rather than append to
            // them. For example, 5 notices of which 3 have type notice leave exactly 3 rows.
            items.clear();
            for (NoticeItem item : response.getNotices()) {
                if (item.getType().equals(type())) {
                    items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the request when the view goes, so a late response does not update an adapter whose
        // list no longer exists.
        subscription.unsubscribe();
        super.onDestroyView();
    }
}
