/*
 * Shows a paged set of category pages: the first time the fragment becomes visible, or whenever
 * the list is still empty, it starts a background task that fetches the category list for the
 * current gender and channel. The task reorders the list and passes names and beans to the
 * GalleryPager, whose adapter builds one DotNineCategoryFragment per category. Each built child is
 * recorded by category id, and the one for the selected page receives forwarded activity results.
 * If the fetch reports an error, a cached JSON string stored under a gender_channel key is parsed
 * instead. A guide popup is shown after the first list update and remembered with a stored
 * boolean.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.BaseFragmentStatePagerAdapter;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.NineDotNineCatlogParam;
import com.velrono.android.util.Const;
import com.velrono.android.util.Utils;
import com.velrono.android.utils.NineUtils;
import com.velrono.android.widget.GalleryPager;
import com.velrono.android.young.apps.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DotNineFragment extends BaseFragment{
    /**
     * Both the fetch task and the cache fallback replace this reference rather than filling it.
     * Any object still holding the old list keeps the old contents.
     */
    private List<NineDotNineCatlogBean> mList = new ArrayList<NineDotNineCatlogBean>();
    private ThsTabAdapter adapter;
    private GalleryPager mGalleryPager;
    private GetTHSCateTask mGetTHSCateTask;
    private List<String> titles = new ArrayList<String>();
    private View mainView;
    private DotNineCategoryFragment currentFragment;
    /**
     * Child pages keyed by category id. Entries are added as the adapter builds pages and cleared
     * before each refetch in notifyDataSetChanged, so ids from an old list do not linger.
     */
    private Map<String, DotNineCategoryFragment> fragments = new HashMap<String,DotNineCategoryFragment>();
    /**
     * Becomes true once the first load has been requested. initData uses it to avoid refetching
     * each time the tab is shown again.
     */
    private boolean initFalg = false;
    private int channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The channel is read from the arguments before super.onCreate. Without arguments it stays
        // 0, and that value is used both in the request and in the cache key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getInt("channel");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.young_home, container, false);
        mGalleryPager = (GalleryPager) mainView.findViewById(R.id.galleryPager);
        adapter = new ThsTabAdapter(getChildFragmentManager(), mList);
        mGalleryPager.setPagerAdapter(adapter);
        mGalleryPager.setOnPageChangedListener(new GalleryPager.onPageChangedListener() {

            @Override
            public void onPageSelected(int position) {
                // Looks up the child for the selected category. This yields null if that page has
                // not been built yet, and onActivityResult then skips forwarding.
                currentFragment = fragments.get(mList.get(position).getId());
            }

        });
        return mainView;
    }

    /**
     * Starts login with request code 0. The result comes back through onActivityResult and is
     * handed to the current category page.
     */
    public void needLogin() {
        MobclickAgent.onEvent(getActivity(), "FL65");
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(i, 0);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the visible category page react to the login result, because it was this
        // fragment that started the activity.
        if(currentFragment!=null){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The host activity must be a MainTabActivity, otherwise the cast throws. Its tab
            // buttons are made visible each time this tab is shown.
            List<Button> buttonList = ((MainTabActivity)getActivity()).getButtonList();
            if(buttonList!=null&&buttonList.size()!=0)
            for(Button button :buttonList){
                button.setVisibility(View.VISIBLE);
            }
            initData();
        }
    }
    
    private void initData() {
        // A fetch is started on first visibility, and again whenever the list is null or empty, so
        // a failed or empty load is retried the next time the tab is shown.
        if(!initFalg ||(mList==null||mList.size()==0)){
            // Passing false keeps the activity progress bar hidden for this automatic load.
            notifyDataSetChanged(false);
            initFalg = true;
        }
    }
    
    public void setCustomTitle() {
    }

    public class ThsTabAdapter extends BaseFragmentStatePagerAdapter<NineDotNineCatlogBean> {
        
        public ThsTabAdapter(FragmentManager fm,List<NineDotNineCatlogBean> dataList) {
            super(fm);
        }
        @Override
        protected Fragment generateFragmentItem(int position) {
            NineDotNineCatlogBean bean = mDataList.get(position);
            DotNineCategoryFragment fragment = DotNineCategoryFragment.newInstance(bean,channel);
            fragments.put(bean.getId(), fragment);
            // The first page is taken as current while none is set, so results can be forwarded
            // before the user changes page.
            if(currentFragment==null&&position==0){
                currentFragment=fragment;
            }
            return fragment;
        }
    }
    
    private class GetTHSCateTask extends FLGenericTask<List<NineDotNineCatlogBean>> {
        private boolean showFlag;
        private int gender;
        private int channel;

        public GetTHSCateTask(Context ctx,boolean showFlag, int gender,int channel) {
            super(ctx);
            this.showFlag = showFlag;
            this.gender = gender;
            this.channel = channel;
        }

        @Override
        protected List<NineDotNineCatlogBean> getContent()
                throws HttpException {
            NineDotNineCatlogParam param = new NineDotNineCatlogParam(ctx,gender,channel);
            List<NineDotNineCatlogBean> thsCateList = VelronoApi.getInstance(ctx).getNineDotNineCatolog(param);
            return thsCateList;
        }

        @Override
        public void onAnyError(int code, String msg){
            // Builds the cache key from gender and channel. For example, gender 1 and channel 2
            // give the key "1_2CatsCache".
            String preFix = gender + "_" +channel;
            String catsStr = Utils.spCheck(preFix + "CatsCache",ctx);
            try {
                // The cached value must be a JSON object with a "cats" array. When parsing yields
                // null, the error message is shown instead, and a JSON failure is only logged.
                List<NineDotNineCatlogBean> temp = NineDotNineCatlogBean.parseArray(((JSONObject)(new JSONTokener(catsStr).nextValue())).optJSONArray("cats"));
                if(temp!=null){
                    mList = temp;
                    updateUI();
                }else{
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                }
            } catch (HttpException e) {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onSuccess(List<NineDotNineCatlogBean> result) {
            // Skips the update once the fragment is detached or when no list came back, so a null
            // result leaves the previous list in place.
            if (getActivity() == null || result == null) {
                return;
            }
            mList = result;
            updateUI();
        }
        
        @Override
        protected void onTaskBegin() {
            if(showFlag)
            ((BaseSherlockActivity)getActivity()).showProgressBar();
        }
        
        @Override
        protected void onTaskFinished() {
            if(showFlag)
            ((BaseSherlockActivity)getActivity()).hideProgressBar();
        }
        
        private void updateUI(){
            titles.clear();
            // Reorders the list before titles are built, so each title stays aligned with its bean
            // at the same index.
            mList = DotNineFragment.sortCategory(mList);
            for (int i = 0; i < mList.size(); i++) {
                titles.add(mList.get(i).getName());
            }
            mGalleryPager.update(titles , mList );
            if (!mList.isEmpty()) {
                MobclickAgent.onEvent(getActivity(), "home", mList.get(0).toString());
            }
            
            boolean hasShowGuide = VelronoPerference.getBoolean(ctx, "nine_dot_nine_pop_guide", false);
            if(!hasShowGuide){ //显示新手导引
                // The popup is posted 300 ms later. The flag is saved straight away, so the guide
                // is not offered again even if the popup never appears.
                mainView.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        NineUtils.showGuidePop(getActivity(), R.drawable.guide_popup);
                    }
                }, 300);
                
                VelronoPerference.saveBoolean(ctx, "nine_dot_nine_pop_guide", true);
            }
        }
    }
    
    /**
     * Moves the back half of the list to the front. For count 5, the first loop places items 3 and
     * 4 and the second places 0, 1 and 2, giving [3,4,0,1,2]; for count 4 the result is [2,3,0,1].
     * A null or empty list is returned unchanged.
     */
    public static List<NineDotNineCatlogBean> sortCategory(List<NineDotNineCatlogBean> list) {
        List<NineDotNineCatlogBean> temp = list;
        if(list!=null&&list.size()!=0){
            temp = new ArrayList<NineDotNineCatlogBean>();
            int count = list.size();
            int i;
            for(i=0; i<count/2; i++){
                temp.add(i, list.get((count+1)/2+i));
            }
            
            for(i=count/2; i<count; i++){
                temp.add(i, list.get(i-(count/2)));
            }
        }
        
        return temp;
    }
    
    /**
     * Logs an access event, drops the recorded child pages and starts a new fetch. The flag
     * decides whether the task shows the activity progress bar.
     */
    public void notifyDataSetChanged(boolean flag){
        // 访问数据统计接口
        new AccessLogTask(getActivity(), 3000, 1, "").execute2();
        fragments.clear();
        mGetTHSCateTask = new GetTHSCateTask(getActivity(),flag,Const.GENDER,channel);
        mGetTHSCateTask.execute2();
    }
    
    protected void cancelTask() {
        // Cancels any running fetch before the base cleanup, so a late result does not update a
        // torn-down view.
        Utils.cancelTask(mGetTHSCateTask);
        super.cancelTask();
    }
}
