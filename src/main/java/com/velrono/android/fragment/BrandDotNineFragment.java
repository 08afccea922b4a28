/*
 * Shows a pager of category tabs for one channel, each tab a BrandDotNineCategoryFragment. The
 * first time the fragment becomes visible, notifyDataSetChanged starts GetTHSCateTask. That task
 * fetches the category list from the server or, on error, from a cached JSON string, and updateUI
 * sorts it and passes titles and beans to the GalleryPager. Pages are built through newInstance,
 * which records each fragment by category id so the page listener can track currentFragment. The
 * fragment and its task share mList, titles and fragments.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class BrandDotNineFragment extends BaseFragment {
    private ThsTabAdapter adapter;
    private View mainView;
    private GalleryPager mGalleryPager;
    /**
     * Category beans in display order, indexed by page position. The task replaces this list as a
     * whole rather than editing it.
     */
    private List<NineDotNineCatlogBean> mList = new ArrayList<NineDotNineCatlogBean>();
    private List<String> titles = new ArrayList<String>();
    /**
     * Child fragments keyed by category id string. newInstance fills it, and each reload empties
     * it.
     */
    private Map<String, BrandDotNineCategoryFragment> fragments = new HashMap<String, BrandDotNineCategoryFragment>();

    /**
     * Set once the first load is requested. Together with an empty mList, it decides whether
     * becoming visible starts another fetch.
     */
    private boolean initFalg = false;
    private BrandDotNineCategoryFragment currentFragment;
    private int channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. Without a bundle, channel stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getInt("channel");
        }
        super.onCreate(savedInstanceState);

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.young_home, container, false);
        mGalleryPager = (GalleryPager) mainView.findViewById(R.id.galleryPager);
        // The child fragment manager makes this fragment, not the activity, the owner of the tab
        // fragments.
        adapter = new ThsTabAdapter(getChildFragmentManager(), mList);
        mGalleryPager.setPagerAdapter(adapter);
        mGalleryPager.setOnPageChangedListener(new GalleryPager.onPageChangedListener() {

            @Override
            public void onPageSelected(int position) {
                // Looks up by id, not position, so the result is null if that page has not been
                // built since the map was last cleared.
                currentFragment = fragments.get(mList.get(position).getId());
            }
        });
        return mainView;
    }

    public void needLogin() {
        MobclickAgent.onEvent(this.getActivity(), "FL65");

        // go to login activity
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Assumes the host is a MainTabActivity. Its buttons stay hidden while this tab is
            // shown.
            List<Button> buttonList = ((MainTabActivity) getActivity()).getButtonList();
            if(buttonList != null && buttonList.size() != 0) {
                for (Button button : buttonList) {
                    button.setVisibility(View.GONE);
                }
            }
            initData();
        }
    }

    private void initData() {
        // Fetches on the first visible call. Later calls fetch again only while the list is still
        // empty, for example after a failed fetch with no cache.
        if (!initFalg || mList == null || mList.size() == 0) {
            // Passing false keeps the progress bar hidden for this automatic load.
            notifyDataSetChanged(false);
            initFalg = true;
        }
    }

    public void setCustomTitle() {
    }

    public void notifyDataSetChanged(boolean flag) {
        AccessLogTask accessLog = new AccessLogTask(getActivity(), 3000, 1, "");
        accessLog.execute2();

        // Cleared before fetching so fragments from the previous list are not found by id.
        // newInstance refills it as pages are rebuilt.
        fragments.clear();

        mGetTHSCateTask = new GetTHSCateTask(getActivity(), flag ,Const.GENDER, channel);
        mGetTHSCateTask.execute2();

    }

    private GetTHSCateTask mGetTHSCateTask;

    @Override
    protected void cancelTask() {
        // Stops a pending category fetch before the base class does its own cancelling.
        Utils.cancelTask(mGetTHSCateTask);
        super.cancelTask();
    }

    /**
     * Loads categories in getContent and delivers them to onSuccess or onAnyError. showFlag
     * decides whether the host's progress bar brackets the load.
     */
    private class GetTHSCateTask extends FLGenericTask<List<NineDotNineCatlogBean>> {
        private boolean showFlag;

        private int gender;
        private int channel;

        public GetTHSCateTask(Context ctx, boolean showFlag, int gender, int channel) {
            super(ctx);
            this.showFlag = showFlag;
            this.gender = gender;
            this.channel = channel;
        }

        @Override
        protected List<NineDotNineCatlogBean> getContent() throws HttpException {
            NineDotNineCatlogParam param = new NineDotNineCatlogParam(ctx, gender, channel);
            List<NineDotNineCatlogBean> thsCateList = VelronoApi.getInstance(ctx).getNineDotNineCatolog(param);


            return thsCateList;
        }

        @Override
        public void onAnyError(int retCode, String errMsg) {
            // fall back to the cached categories for this gender and channel
            String preFix = gender + "_" + channel;
            // The cache key joins gender, an underscore and channel, plus the suffix. For example,
            // gender 1 and channel 2 give 1_2CatsCache.
            String catsStr = Utils.spCheck(preFix + "CatsCache", ctx);

            JSONArray jsonArr;
            try {
                // A cached string that is not valid JSON is only printed. The list and UI then
                // stay unchanged and no toast appears.
                jsonArr = (JSONArray) new JSONTokener(catsStr).nextValue();
                List<NineDotNineCatlogBean> temp = NineDotNineCatlogBean.parseArray(jsonArr);
                if (temp != null) {
                    mList = temp;
                    updateUI();
                } else {
                    Toast.makeText(ctx, errMsg, Toast.LENGTH_LONG).show();
                }
            } catch (HttpException e) {
                Toast.makeText(ctx, errMsg, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onSuccess(List<NineDotNineCatlogBean> result) {
            // Skips the update if the fragment is no longer attached when the result arrives.
            if (getActivity() == null) {
                return;
            }

            // A null result keeps the current list. Unlike the error path, it does not fall back
            // to the cache.
            if (result != null) {
                mList = result;
                updateUI();
            }
        }

        @Override
        protected void onTaskBegin() {
            // The host is cast to BaseSherlockActivity, so it must be one whenever showFlag is
            // true.
            if(showFlag) {
                ((BaseSherlockActivity) getActivity()).showProgressBar();
            }
        }

        @Override
        protected void onTaskFinished() {
            if(showFlag) {
                ((BaseSherlockActivity) getActivity()).hideProgressBar();
            }
        }

        private void updateUI() {
            titles.clear();
            // Sorting happens before titles are built, so titles and beans line up by position
            // when handed to the pager.
            mList = DotNineFragment.sortCategory(mList);
            for (int i = 0; i < mList.size(); i++) {
                titles.add(mList.get(i).getName());
            }
            mGalleryPager.update(titles, mList);
            // The first entry is logged only when the category list from the server or the
            // cache is not empty.
            if (!mList.isEmpty()) {
                MobclickAgent.onEvent(getActivity(), "home", mList.get(0).toString());
            }

            boolean hasShowGuide = VelronoPerference.getBoolean(ctx, "nine_dot_nine_pop_guide", false);
            // The guide popup appears once per stored preference. The flag is saved right after
            // the popup is shown.
            if (!hasShowGuide) {
                NineUtils.showGuidePop(getActivity(), R.drawable.guide_popup);
                VelronoPerference.saveBoolean(ctx, "nine_dot_nine_pop_guide", true);
            }
        }

    }

  public class ThsTabAdapter extends BaseFragmentStatePagerAdapter<NineDotNineCatlogBean> {
      public ThsTabAdapter(FragmentManager fm , List<NineDotNineCatlogBean> dataList) {
          super(fm);
    }

    @Override
protected Fragment generateFragmentItem(int position) {
          // Beans come from the base adapter's mDataList, not from the list given to the
          // constructor.
          return newInstance(position, mDataList.get(position));
    }
}

    private BrandDotNineCategoryFragment newInstance(int position, NineDotNineCatlogBean thsCate) {
        BrandDotNineCategoryFragment fragment = new BrandDotNineCategoryFragment();

        Bundle args = new Bundle();
        // Integer.valueOf parses the string id, so a non-numeric id throws NumberFormatException
        // here.
        args.putSerializable("cid", Integer.valueOf(thsCate.getId()));
        fragment.setArguments(args);

        // Registered under its id so onPageSelected can find it. A later page with the same id
        // replaces the entry.
        fragments.put(thsCate.getId(), fragment);

        // Only the first page seeds currentFragment, so a fragment counts as current before any
        // page change is reported.
        if (currentFragment == null && position == 0) {
            currentFragment = fragment;
        }

        return fragment;
    }
}
