/*
 * Shows a forum board's topics in a pull-to-refresh list, loading them one page at a time from a
 * posts service on background tasks. The host activity must be a topic-list delegate, and it
 * receives the classification model taken from each successful first page. initData reads the ad
 * positions and the arguments, initViews picks an adapter by display style, and initWidgetActions
 * wires the pull-down and bottom refresh and asks for the first load. A pull-down refresh resets
 * the page to 1 and replaces the shared topic list. A bottom refresh appends the next page, and
 * the bottom state set after each result (0, or 3 for the end) controls whether more pages can be
 * requested.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.TopicListActivityDelegate;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.view.MCHeaderSearchView;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.topic.list.activity.fragment.adapter.BaseTopicListFragmentAdapter;
import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList1FragmentAdapter;
import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList2FragmentAdapter;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends BaseFragment implements MCConstant, PostsApiConstant {

    /**
     * Stays 0 when there are no arguments or the argument has no boardId.
     */
    private long boardId = 0;
    protected String boardName = "";

    protected PostsService postsService;
    private ObtainTopicInfoTask obtainTopicInfoTask;
    private MoreTopicListTask moreTopicListTask;

    /**
     * pageSize is sent with every request and also given to the adapter. page holds the 1-based
     * number of the page last requested.
     */
    protected int pageSize = 10;
    protected int page = 1;

    /**
     * Starts empty and is handed to the adapter. A first page replaces it, and each further page
     * replaces it with a longer copy.
     */
    protected List<TopicModel> topicList;
    protected PullToRefreshListView listView;

    protected BaseTopicListFragmentAdapter adapter;
    /**
     * Zero means unset. initData fills each zero from a string resource, so a subclass can set its
     * own value before initData runs.
     */
    protected int adTopPosition = 0, adMiddlePosition = 0, adBottomPosition = 0;

    private MCHeaderSearchView mcHeaderSearchView;

    /**
     * Selects the query: 0 is the whole board, 1 is ordered by post time, 2 is "essence" and 3 is
     * "top". Any other value sends no request, so the task returns null and the failure branch
     * runs.
     */
    private int topicType = 0;

    protected boolean isAll = false;

    private TopicModel classifyTopicModel;

    /**
     * Only 1 and 2 choose an adapter and a header style. The value is read with getInt, so it
     * defaults to 0 when the argument is missing.
     */
    private int displayStyle;

    private TopicListActivityDelegate topicListActivityDelegate;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is cast here, so any activity that does not implement the delegate
            // fails at attach time with a ClassCastException that names the activity.
            topicListActivityDelegate = (TopicListActivityDelegate) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
        }
    }

    protected void initData() {
        super.initData();
        topicList = new ArrayList<TopicModel>();
        postsService = new PostsServiceImpl(activity);
        if (adTopPosition == 0) {
            // new Integer(String) parses the resource text, so the resource must hold a decimal
            // integer or a NumberFormatException is thrown.
            adTopPosition = new Integer(mcResource.getString("mc_forum_topic_list_top_position"));
        }
        if (adMiddlePosition == 0) {
            adMiddlePosition = new Integer(mcResource.getString("mc_forum_topic_list_middle_position"));
        }
        if (adBottomPosition == 0) {
            adBottomPosition = new Integer(mcResource.getString("mc_forum_topic_list_bottom_position"));
        }
        // Without arguments, the field defaults above stay in place. boardName is then the empty
        // string rather than null.
        if (args != null) {
            boardId = args.getLong("boardId", 0);
            boardName = args.getString("boardName");
            topicType = args.getInt("topicType", 0);
            displayStyle = args.getInt("displayStyle");
        }
    }

    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_topic_list_fragment"), null);
        listView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));

        // Only topic type 0 counts as "all". The flag is stored in the application cache data so
        // that other code can read it.
        if (topicType == 0) {
            isAll = true;
        }
        application.getForumCacheData().setAll(isAll);

        if (displayStyle == 1) {
            adapter = new TopicList1FragmentAdapter(activity, topicList, boardName, mHandler, pageSize,
                asyncTaskLoaderImage, adTopPosition, adMiddlePosition, adBottomPosition, moduleModel);

            // Both styles use the same first argument and differ in the remaining numbers and the
            // background name given to the search header.
            mcHeaderSearchView = new MCHeaderSearchView(activity, 13, 0, 15, 15, "mc_forum_bg3");
        }
        else if (displayStyle == 2) {
            adapter = new TopicList2FragmentAdapter(activity, topicList, boardName, mHandler, pageSize,
                asyncTaskLoaderImage, adTopPosition, adMiddlePosition, adBottomPosition, moduleModel);

            mcHeaderSearchView = new MCHeaderSearchView(activity, 13, 5, 8, 8, "mc_forum_bg1");
        }

        // The search header appears only in "all" mode. It is added before setAdapter, which older
        // ListView versions require, and is passed false so it cannot be selected.
        if (isAll) {
            mcHeaderSearchView.setBoardId(boardId);
            mcHeaderSearchView.setBoardName(boardName);
            listView.addHeaderView(mcHeaderSearchView, null, false);
        }
        listView.setAdapter(adapter);

        // A null settingModel, or any value other than 0, leaves the adapter's description setting
        // as it is.
        if (settingModel != null && settingModel.getTopicDesc() == 0) {
            adapter.setDesc(false);
        }

        return view;
    }

    protected void initWidgetActions() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onrefresh();
            }
        });
        listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                more();
            }
        });
        // Asks for the first refresh only after both listeners are set, so the initial load goes
        // through onrefresh like a pull-down.
        listView.onRefresh();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returns false so the list still receives the touch and can scroll after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    private void onrefresh() {
        // Resetting to 1 first means the next bottom refresh asks for page 2.
        page = 1;
        obtainTopicInfoTask = new ObtainTopicInfoTask();
        obtainTopicInfoTask.execute(boardId, page);
    }

    private void more() {
        // The page number goes up before the request is sent, and it is not rolled back if that
        // request fails. A failure sets the bottom state to 3 (the end), so the next bottom refresh
        // comes only after a pull-down refresh has set page back to 1.
        page = page + 1;
        moreTopicListTask = new MoreTopicListTask();
        moreTopicListTask.execute(boardId, page);
    }

    /**
     * Reads only the first element and expects the list to be non-empty; both callers check that
     * first. If both classification lists are empty, the delegate gets null.
     */
    public void getClassifyTopicModel(List<TopicModel> topicModelList) {
        if (topicModelList.get(0).getClassficationTopModelList().isEmpty() &&
            topicModelList.get(0).getClassficationTypeModelList().isEmpty()) {

            classifyTopicModel = null;
        }
        else {
            classifyTopicModel = topicModelList.get(0);
        }
        topicListActivityDelegate.setClassifyTopicModel(classifyTopicModel);
    }

    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt a task that is still running. The ads with the tag "tag" are
        // recycled here, the same tag that is cleared before a new first page is shown.
        if (obtainTopicInfoTask != null && obtainTopicInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainTopicInfoTask.cancel(true);
        }
        if (moreTopicListTask != null) {
            moreTopicListTask.cancel(true);
        }
        AdManager.getInstance().recyclAdByTag("tag");
    }

    // 刷新帖子列表的task
    private class ObtainTopicInfoTask extends AsyncTask<Object, Void, List<TopicModel>> {
        protected List<TopicModel> doInBackground(Object... params) {
            List<TopicModel> topicModelList = null;
            long boardId = (Long) params[0];
            int page = (Integer) params[1];

            switch (topicType) {
                case 0:
                    topicModelList = postsService.getBoardTopicList(boardId, page, pageSize);
                    adapter.setAll(true);
                    break;
                case 1:
                    topicModelList = postsService.getPostTimeTopicList(boardId, page, pageSize, false);
                    break;
                case 2:
                    topicModelList = postsService.getBoardTopicList(boardId, page, pageSize, "essence");
                    break;
                case 3:
                    topicModelList = postsService.getBoardTopicList(boardId, page, pageSize, "top");
                    break;

                default:
                    break;
            }
            return topicModelList;
        }

        /**
         * The first element carries the response metadata (rs, errorCode, totalNum, hasNext) for
         * the whole page.
         */
        protected void onPostExecute(List<TopicModel> topicModelList) {
            listView.onRefreshComplete();
            if (topicModelList != null && topicModelList.size() > 0) {
                if (!topicModelList.isEmpty() && topicModelList.get(0).getRs() == 1) {
                    if (!StringUtil.isEmpty(topicModelList.get(0).getErrorCode())) {
                        // The error code "-1" is shown as the JSON error message, and any other
                        // code is shown as its raw text.
                        if (topicModelList.get(0).getErrorCode().equals("-1")) {
                            Toast.makeText(activity, mcResource.getString("mc_forum_json_error"), Toast.LENGTH_SHORT)
                                .show();
                        }
                        else {
                            Toast.makeText(activity, topicModelList.get(0).getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (topicModelList.get(0).getTotalNum() == 0) {
                        Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_no_topic_receive")), Toast.LENGTH_SHORT).show();
                        getClassifyTopicModel(topicModelList);
                    }
                    else {
                        getClassifyTopicModel(topicModelList);
                        listView.setVisibility(View.VISIBLE);
                        // Setting the adapter again brings the list back to the top before the new
                        // first page is shown.
                        AdManager.getInstance().recyclAdByTag("tag");
                        listView.setAdapter(adapter);
                        adapter.setTopicList(topicModelList);
                        adapter.notifyDataSetInvalidated();
                        adapter.notifyDataSetChanged();
                        // This list becomes the base that the next page is appended to.
                        topicList = topicModelList;

                        // For example, hasNext 1 gives state 0, so a bottom refresh can ask for
                        // page 2; any other value gives state 3.
                        if (topicModelList.get(0).getHasNext() == 1) {
                            listView.onBottomRefreshComplete(0);
                        }
                        else {
                            listView.onBottomRefreshComplete(3);
                        }
                    }
                }
                else {

                    // When rs is not 1, only a message is shown, and the list and bottom state
                    // stay as they were.
                    if (topicModelList.get(0).getErrorCode().equals("-1")) {
                        Toast.makeText(activity, mcResource.getString("mc_forum_json_error"), Toast.LENGTH_SHORT)
                            .show();
                    }
                    else {
                        Toast.makeText(activity, topicModelList.get(0).getErrorCode(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else {// 网络請求失败
                // A null or empty result comes here. It ends bottom loading until the next
                // pull-down refresh.
                listView.onBottomRefreshComplete(3);
                Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_no_topic_receive")), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 加载更多处理的task
    class MoreTopicListTask extends AsyncTask<Object, Void, List<TopicModel>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs the same query choice as the refresh task, but with the page number already
         * incremented by more().
         */
        protected List<TopicModel> doInBackground(Object... params) {
            long boardId = (Long) params[0];
            int page = (Integer) params[1];
            List<TopicModel> topicData = null;

            switch (topicType) {
                case 0:
                    topicData = postsService.getBoardTopicList(boardId, page, pageSize);
                    adapter.setAll(true);
                    break;
                case 1:
                    topicData = postsService.getPostTimeTopicList(boardId, page, pageSize, false);
                    break;
                case 2:
                    topicData = postsService.getBoardTopicList(boardId, page, pageSize, "essence");
                    break;
                case 3:
                    topicData = postsService.getBoardTopicList(boardId, page, pageSize, "top");
                    break;
                default:
                    break;
            }
            return topicData;
        }

        protected void onPostExecute(List<TopicModel> data) {
            super.onPostExecute(data);
            if (data != null && data.size() > 0) {
                if (data.isEmpty()) {
                    Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_warn_no_such_data")), Toast.LENGTH_LONG).show();
                    listView.onBottomRefreshComplete(3);
                }
                else {
                    // An error on a later page shows its message and sets the end state, and the
                    // topics already loaded stay in place.
                    if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                        if (data.get(0).getErrorCode().equals("-1")) {
                            Toast.makeText(activity, mcResource.getString("mc_forum_json_error"), Toast.LENGTH_SHORT)
                                .show();
                        }
                        else {
                            Toast.makeText(activity, data.get(0).getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                        listView.onBottomRefreshComplete(3);
                    }
                    else {
                        // A new list is built instead of adding to the old one. For example, 10
                        // shown topics plus a 10-topic second page gives 20 topics. The field is
                        // replaced only after the adapter has the new list.
                        List<TopicModel> topicList = new ArrayList<TopicModel>();
                        topicList.addAll(TopicListFragment.this.topicList);
                        topicList.addAll(data);
                        adapter.setTopicList(topicList);
                        adapter.notifyDataSetInvalidated();
                        adapter.notifyDataSetChanged();

                        if (data.get(0).getHasNext() == 1) {
                            listView.onBottomRefreshComplete(0);
                        }
                        else {
                            listView.onBottomRefreshComplete(3);
                        }
                        TopicListFragment.this.topicList = topicList;
                    }
                }
            }
            else {// 网絡請求失败
                // A null or empty page shows the "no such data" message and sets the end state.
                Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_warn_no_such_data")), Toast.LENGTH_LONG).show();
                listView.onBottomRefreshComplete(3);
            }
        }
    }

}
