/*
 * Shows a vertically scrolling, paged list of entertainment videos for one category and routes
 * taps on them to other screens. The category and preselected video ids arrive in the argument
 * bundle. LoadVideosTask fetches each page of 20 on the thread-pool executor, parses the JSON on
 * the main thread and posts it as message 0 to the inherited handler. handleMessage passes the
 * list to showVideos, which appends it to videos and submits a copy to VideoAdapter. On the first
 * page showVideos also scrolls to the requested video, and it attaches or removes the loading
 * footer. The scroll listener requests later pages and marks rows selected as they become visible.
 */
package com.braroza.cinema.vn.ui;

import app.util.BaseFragment;
import app.util.VideoAdapter;
import app.ItemSmoothScroller;
import app.util.CategoryItemLike;
import app.util.AppUtils;
import app.util.CustomTabLauncher;
import app.util.VideoScrollListener;
import app.LoadingFooterAdapter;
import app.util.ItemClickListener;
import app.ServerApi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.EntertainmentVideoItem;
import com.braroza.cinema.vn.entity.NotificationItem;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the video adapter's click listener; onItemClick forwards the tapped item to
 * handleNotificationClick.
 */
public class EntertainmentVideoFragment extends BaseFragment implements ItemClickListener {


    public RecyclerView recyclerView;
    public ProgressBar loadingView;
    public ViewGroup emptyView;
    /**
     * Set in onCreate, where a missing argument becomes an empty string; the field stays null if
     * the fragment has no arguments at all.
     */
    public String categoryVideoId;
    public String selectedVideoId;
    /**
     * Starts with only videoAdapter; a second child adapter means loadingFooter is attached, and
     * loadPage and showVideos both rely on that count.
     */
    public ConcatAdapter concatAdapter;
    public VideoAdapter videoAdapter;
    /**
     * onDestroyView does not clear this field, so the same footer and its message carry over to a
     * new view.
     */
    public LoadingFooterAdapter loadingFooter;
    public VideoScrollListener scrollListener;
    /**
     * Holds every loaded page in order; showVideos treats it being empty as "no page shown yet".
     */
    public ArrayList<EntertainmentVideoItem> videos = new ArrayList<>();
    public LoadVideosTask loadTask;

    /**
     * Both ids go into the fragment's argument bundle so they survive re-creation; onCreate reads them
     * back and turns null into "".
     */
    public static EntertainmentVideoFragment newInstance(String catId,String videoId){
        EntertainmentVideoFragment fragment = new EntertainmentVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category_video_id",catId);
        bundle.putString("selected_video_id",videoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Deferred to the submitList callback in showVideos, so the index already exists in the
     * adapter when the scroller targets it and the adapter marks it selected.
     */
    private void scrollToPosition(int index){
        RecyclerView.SmoothScroller smoothScroller = new ItemSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(index);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        assert layoutManager != null;
        layoutManager.startSmoothScroll(smoothScroller);
        videoAdapter.selectPosition(index);
    }

    /**
     * Maps the item's action string to a destination. For movie, blog and cat_register,
     * MainActivity starts with a NotificationItem extra that carries a numeric type and the target
     * id. movie launches even without an id, while blog and cat_register do nothing without one.
     * url opens WebViewActivity with the link, web_browser opens it in a custom tab, and any other
     * action is ignored.
     */
    public final void handleNotificationClick(CategoryItemLike item){
        String targetId = item.getTargetId();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationItem notificationItem = new NotificationItem();
        switch (item.getAction()) {
            case "movie":
                if (!targetId.isEmpty()) {
                    notificationItem.setType(3);
                    notificationItem.setEntityId(targetId);
                } else {
                    notificationItem.setType(5);
                }
                intent.putExtra("ext_notificaion_param", notificationItem);
                startActivity(intent);

                break;
            case "blog":
                if (!targetId.isEmpty()) {
                    notificationItem.setType(4);
                    notificationItem.setEntityId(targetId);
                    intent.putExtra("ext_notificaion_param", notificationItem);
                    startActivity(intent);
                }
                break;

            case "cat_register":
                if (!targetId.isEmpty()) {
                    notificationItem.setType(14);
                    notificationItem.setEntityId(targetId);
                    intent.putExtra("ext_notificaion_param", notificationItem);
                    startActivity(intent);
                }
                break;
            case "url":
                if (!item.getLink().isEmpty()) {
                    // The intent is replaced, so the MainActivity flags are dropped, and the
                    // NotificationItem goes along with no type or id set.
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("ext_url_params", item.getLink());
                    intent.putExtra("ext_notificaion_param", notificationItem);
                    startActivity(intent);
                }
                break;
            case "web_browser":
                if (!item.getLink().isEmpty()) {
                    CustomTabLauncher.launch(requireActivity(), item.getLink());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            Bundle selfArguments = getArguments();
            categoryVideoId = selfArguments.getString("category_video_id") == null ? "":selfArguments.getString("category_video_id");
            selectedVideoId = selfArguments.getString("selected_video_id") == null ? "":selfArguments.getString("selected_video_id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.entertainment_video,container,false);
        recyclerView = view.findViewById(R.id.rcv);
        loadingView = view.findViewById(R.id.loading);
        emptyView = view.findViewById(R.id.empty_view);
        // Its activity has no side menu.
        view.findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The null checks reuse adapters that still exist, but onDestroyView nulls videoAdapter
        // and concatAdapter, so only loadingFooter carries over to a new view.
        if (videoAdapter == null){
            videoAdapter = new VideoAdapter(getActivity(),getLifecycle(),new EntertainmentVideoItem.EntertainmentVideoDiffCallback());
            videoAdapter.setListener(this);
        }

        if (loadingFooter == null){
            loadingFooter = new LoadingFooterAdapter();
            loadingFooter.setMessage(null);
        }
        if (concatAdapter == null){
            concatAdapter = new ConcatAdapter(videoAdapter);
        }
        recyclerView.setAdapter(concatAdapter);

        // A new listener is made for each view; onDestroyView removes it and drops the reference.
        scrollListener = new VideoScrollListener(layoutManager) {
            @Override
            public void onInitialize() {
            }

            @Override
            public void loadPage(int page) {
                // Attaches the footer only while ConcatAdapter holds just the video adapter, so
                // repeated loadPage calls never add it twice; the page size of 20 must match the
                // short-page test in showVideos.
                if (concatAdapter.getAdapters().size() <= 1) {
                    concatAdapter.addAdapter(loadingFooter);
                }
                loadVideos(categoryVideoId,page,20);
            }

            @Override
            public void onItemVisible(int position) {
                if (videoAdapter.selectedPosition != position){
                    videoAdapter.selectPosition(position);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // With no item animator, list diffs and footer refreshes are applied without change
        // animations.
        recyclerView.setItemAnimator(null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page whenever the view is created; any retained list is cleared first
        // so page 1 is not appended twice.
        videos.clear();
        // Passing null shows the spinner and hides the empty view before the request starts.
        showVideos(null);
        loadVideos(categoryVideoId,1,20);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // 0 is the code LoadVideosTask sends; any other message, or one with a null payload, is
        // ignored.
        if (msg.what==0 && msg.obj!=null){
            ResponseData responseData = (ResponseData) msg.obj;
            if (loadingView!=null) {
                loadingView.setVisibility(View.GONE);
            }
            if (responseData.getData() != null) {
                // The unchecked cast relies on onPostExecute having replaced the raw JSON string
                // with a list of EntertainmentVideoItem.
                showVideos((ArrayList<EntertainmentVideoItem>) responseData.getData());
            }
            else {
                // Data is null when the request failed or the JSON could not be parsed; the list
                // stays unchanged and paging stays enabled.
                AppUtils.showShortToast(responseData.getErrorMessage());
            }
        }
    }

    public final void showVideos(ArrayList<EntertainmentVideoItem> items){
        if (items == null){
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        // A short page ends paging; for example, 13 items means no further loadPage calls.
        int lastPage = items.size() < 20 ? 1:0;
        if (lastPage == 1 && scrollListener !=null){
            scrollListener.disable();
        }
        int selectedIndex = -1;
        // A selection is chosen only on the first non-empty page. With no requested id the first
        // video is chosen; otherwise the first case-insensitive id match wins, e.g. requested
        // "abc" matching the fourth item "ABC" gives 3. No match leaves -1, so nothing scrolls.
        if (videos.isEmpty() && !items.isEmpty()){
            if (selectedVideoId.isEmpty()){
                selectedIndex = 0;
            }
            else {
                for (int i=0;i<items.size();i++){
                    if (selectedVideoId.equalsIgnoreCase(items.get(i).getVideoId())){
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        videos.addAll(items);
        if (selectedIndex!=-1) {
            final int targetIndex = selectedIndex;
            // A copy is submitted, so later appends to videos do not change the list the adapter
            // holds.
            videoAdapter.submitList(new ArrayList<>(videos), () -> scrollToPosition(targetIndex));
        }
        else {
            videoAdapter.submitList(new ArrayList<>(videos));
        }
        if (lastPage == 1){
            loadingFooter.setMessage(getString(R.string.that_all_for_now));
            // The footer sits right after the last video, so its position in the combined list is
            // videos.size(); e.g. after 33 videos the refreshed item is 33.
            if (concatAdapter.getAdapters().size() > 1) {
                //footer already attached
                concatAdapter.notifyItemChanged(videos.size());
            } else {
                //attach the footer after the items
                concatAdapter.addAdapter(loadingFooter);
            }
        }
        else {
            // On a full page, the footer added by loadPage is removed again until the next load.
            if (concatAdapter.getAdapters().size()>1){
                concatAdapter.removeAdapter(loadingFooter);
            }
        }
        // An empty first page ends here with the list hidden and the empty view shown; the footer
        // with its end text was still attached above.
        if (videos.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and clearing its listener stop it from pointing back at this
        // fragment after the view is gone; the next onCreateView builds new ones.
        if (recyclerView.getAdapter()!=null){
            recyclerView.setAdapter(null);
        }
        if (concatAdapter!=null){
            concatAdapter = null;
        }
        if (videoAdapter!=null){
            videoAdapter.setListener(null);
            videoAdapter = null;
        }
        recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoAdapter !=null){
            // Calls selectPosition with the index that is already selected, so the adapter
            // reapplies its selection state when the fragment resumes.
            videoAdapter.selectPosition(videoAdapter.selectedPosition);
        }
    }

    public final void loadVideos(String catId,int page,int perPage){
        // Keeps one request in flight: starting a new page cancels the previous task, whose result
        // is then not delivered.
        if (loadTask !=null){
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadVideosTask(catId,page,perPage);
        // The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(int position, Object item, View view) {
        // Null items are ignored; the others are cast to CategoryItemLike, so the adapter's items
        // must implement it.
        if (item!=null) {
            handleNotificationClick((CategoryItemLike) item);
        }
    }

    /**
     * Inner class so onPostExecute can reach the fragment's handler; it fetches on a worker thread
     * and parses on the main thread.
     */
    public class LoadVideosTask extends AsyncTask<Void,Void,Void>{
        public String categoryVideoId;
        public int page;
        public int pageSize;
        /**
         * Set on the worker thread and read in onPostExecute; its data starts as the raw JSON
         * string and is replaced by the parsed list or null.
         */
        public ResponseData response;

        public LoadVideosTask(String catId, int p, int ps) {
            categoryVideoId = catId;
            page = p;
            pageSize  = ps;
        }

        @Override
        public Void doInBackground(Void... voids) {
            response = ServerApi.fetchCategoryPage(categoryVideoId,page,pageSize);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // On a JSON failure getData is cleared, so handleMessage treats the reply as an error.
            Message message = handler.obtainMessage(0);
            if (response.getData() != null) {
                    try {
                        // Expects an object holding a "data" array; e.g. a reply whose data array
                        // has two objects yields two items, each built from its whole JSON object.
                        JSONObject jObject = new JSONObject((String) response.getData());
                        JSONArray items = jObject.getJSONArray("data");
                        ArrayList<Object> videos = new ArrayList<Object>();
                        for (int i = 0; i < items.length(); i++) {
                            videos.add(new EntertainmentVideoItem(items.getJSONObject(i)));
                        }
                        response.setData(videos);
                    } catch (Exception ignored) {
                        response.setData(null);
                    }
            }
            message.obj = response;
            // A cancelled task delivers nothing; instead, any queued message with code 0 is
            // removed.
            if (!isCancelled()) {
                handler.sendMessage(message);
            }
            else {
                handler.removeMessages(0);
            }
        }
    }

}
