/*
 * Builds the home tab fragment and holds loadNews, the news loader this tab shares with the
 * metro-life tab. When its data loads, the fragment requests H01 for the banner and notice and H02
 * for its news category; each answer fills its own views on its own. loadNews turns an array
 * answer into NewsItem rows, clears the layout first, and shows the empty view only when no rows
 * were added.
 */
package com.torreren.safeness.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.torreren.library.base.BaseFragment;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.model.home.BannerAndTagModel;
import com.torreren.safeness.model.home.NewsModel;
import com.torreren.safeness.widget.BannerView;
import com.torreren.safeness.widget.home.NewsEmptyView;
import com.torreren.safeness.widget.home.NewsItem;
import com.torreren.safeness.widget.home.NotifyView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home tab: the banner and the notice (H01), the four tiles, and the news list (H02).
 */
public class HomeFragmentFactory {

    public static Fragment create() {
        return new HomeFragment();
    }

    public static class HomeFragment extends BaseFragment {
        private BannerView bannerView;
        private NotifyView notifyView;
        private LinearLayout newsLayout;
        private NewsEmptyView newsEmptyView;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_home;
        }

        @Override
        protected void initView(View view) {
            bannerView = (BannerView) view.findViewById(R.id.bannerView);
            notifyView = (NotifyView) view.findViewById(R.id.notifyView);
            newsLayout = (LinearLayout) view.findViewById(R.id.newsLayout);
            newsEmptyView = (NewsEmptyView) view.findViewById(R.id.newsEmptyView);
            // Sets the empty view's type; the metro-life tab passes a different type to the same
            // view class.
            newsEmptyView.setEmptyType(1);
        }

        @Override
        protected void initData() {
            SoapNetworkClient.create().request("H01", new HashMap<String, String>(), new SoapCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    BannerAndTagModel model = new Gson().fromJson(response.toString(), BannerAndTagModel.class);
                    bannerView.setBanners(model.bannerModels);
                    notifyView.setData(model.notifyModel);
                }

                @Override
                public void onFailure(String code, String message) {
                    showToast(message);
                }
            });
            loadNews(this, "新闻", newsLayout, newsEmptyView);
        }
    }

    /** Loads the news of one category (H02) into rows of NewsItem; the empty view shows when there are none. */
    static void loadNews(final BaseFragment fragment, String category, final LinearLayout layout, final NewsEmptyView emptyView) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        SoapNetworkClient.create().request("H02", params, new SoapCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                List<NewsModel> news = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // Each element is read back as its string form and parsed on its own, giving
                    // one NewsModel per array entry.
                    news.add(new Gson().fromJson(response.optString(i), NewsModel.class));
                }
                showNews(news);
            }

            // An answer shaped as an object is ignored: no rows change and the empty view keeps
            // its state.
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void responseEmpty() {
                // An empty answer is treated as zero news, which clears the rows and shows the
                // empty view.
                showNews(new ArrayList<NewsModel>());
            }

            @Override
            public void onFailure(String code, String message) {
                fragment.showToast(message);
            }

            private void showNews(List<NewsModel> news) {
                // The answer can arrive after the fragment has left its activity. There is then no
                // context for new rows, so nothing is drawn.
                if (fragment.getActivity() == null) {
                    return;
                }
                // Clearing first keeps repeated loads from stacking rows.
                layout.removeAllViews();
                for (int i = 0; i < news.size(); i++) {
                    NewsModel model = news.get(i);
                    // Only the first row shows the section title and only the last is marked last.
                    // With three items, row 0 gets the title and row 2 the last mark; a single
                    // item gets both.
                    model.isShowTitle = i == 0;
                    model.isLast = i == news.size() - 1;
                    NewsItem item = new NewsItem(fragment.getActivity());
                    item.setData(model);
                    layout.addView(item);
                }
                emptyView.setVisibility(news.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
