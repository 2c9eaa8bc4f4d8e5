/*
 * Hosts a tab strip and a view pager whose pages are built from the top-tab items of the menu item
 * currently selected in the BaseApplication singleton. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy. A RefreshMainActivity event retitles the header and
 * rebuilds the pager adapter, and the tip view posts that event itself when tapped. The page
 * adapter writes back into the same singleton: selecting a page stores its tab item in
 * selectedTopTabItem, and the first page fragment created while selectedTopTabFragment is null is
 * stored there. The host activity must implement OnFragmentInteractionListener, or onAttach
 * throws.
 */
package com.soltanor.lianlianpai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnorex.cu.custom.ScaleView.HackyViewPager;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.event.Events;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

public class HomeMainFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    /**
     * Kept across onCreateView calls, so the layout is inflated and initViews wires listeners only
     * once per fragment instance.
     */
    private View rootView;
    private TabPageIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Paired with unregister in onDestroy; the bus finds onEvent and onEventMainThread by
            // their names. Any exception here is printed rather than thrown.
            EventBus.getDefault().register(this);
        } catch (Exception ext) {
            ext.printStackTrace();
        }

    }

    /**
     * With Object as the parameter type, every posted event is delivered here on the posting
     * thread; the body leaves them unhandled.
     */
    public void onEvent(Object event) {
    }

    /**
     * The flag goes into the arguments bundle so it survives the framework recreating the
     * fragment.
     */
    public static HomeMainFragment newInstance(Boolean isMainActivity) {
        HomeMainFragment fragment = new HomeMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("INTENT_MAIN_ACTIVITY", isMainActivity);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates; later calls, for example when the view is recreated from
        // the back stack, hand back the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_main_layout, container, false);
            initViews();
        }

        // A reused view may still sit in the container from the previous call, and a view that has
        // a parent cannot be added again, so it is detached first.
        ViewGroup oldParent = (ViewGroup) rootView.getParent();
        if (oldParent != null) {
            oldParent.removeView(rootView);
        }

        // Runs on every call, not just the first, so each returned view gets a fresh adapter built
        // from the current selection.
        initData();
        return rootView;
    }

    /* 控件 */
    private HackyViewPager viewPager;
    /**
     * Never assigned in this class, so it keeps its default of 0 and the reselect check below
     * matches only the first tab.
     */
    private int index_topic;                    // 专题Tab项的序号
    private View tips_view;
    private View screeningMenu;
    private View mHeaderLayout;

    private FragmentPagerAdapter topTabAdapter;

    /**
     * 初始化控件
     */
    private void initViews() {

        viewPager = (HackyViewPager) rootView.findViewById(R.id.viewpager);
        //初始化viewPagerIndicator
        indicator = (TabPageIndicator) rootView.findViewById(R.id.viewflowindic);
        indicator.setVisibility(View.VISIBLE);
        // Reselecting a tab only logs: the position always, and a second line when the position
        // equals index_topic.
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                Log.i("点击顶部Tab项", position + "");
                if (position >= 0) {
                    if (position == index_topic) {
                        Log.i("active_enter_preheat", Integer.valueOf(1) + "");
                    }
                }

            }
        });

        // 标题栏区域
        mHeaderLayout = rootView.findViewById(R.id.ll_header_and_indicator);
        // An empty listener still makes the view clickable, so taps on the header are consumed
        // instead of reaching views beneath it.
        mHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        screeningMenu = rootView.findViewById(R.id.screening_menu);
        // Same empty-listener pattern as the header; the menu then starts hidden.
        screeningMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        screeningMenu.setVisibility(View.GONE);

        // 点击提示框
        tips_view = rootView.findViewById(R.id.tips_layout);
        tips_view.setVisibility(View.GONE);
        tips_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment is itself subscribed, so the event comes back to onEventMainThread
                // here and rebuilds the tabs, as well as reaching any other subscribers; the tip
                // is hidden afterwards.
                EventBus.getDefault().post(new Events.RefreshMainActivity());
                Log.i("点击显示提示说明提示框", "");
                hideRefreshTip();
            }
        });
    }

    private void initData() {
        // The child fragment manager nests the page fragments inside this fragment, so they follow
        // its lifecycle.
        topTabAdapter = new TopTabViewAdapter(getChildFragmentManager());
        viewPager.setAdapter(topTabAdapter);

        // 记录当前选中项
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onPageSelected(int position) {
                Log.i("选中TopTab页，索引:", position + "");
                // Positions follow topTabItems order, so selecting page 2 stores
                // topTabItems.get(2); with no selected menu item the adapter reports 0 pages and
                // nothing is stored.
                if (BaseApplication.getInstance().selectedMenuItem != null) {
                    BaseApplication.getInstance().selectedTopTabItem = BaseApplication.getInstance().selectedMenuItem.topTabItems.get(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //绑定视图
        indicator.setViewPager(viewPager);
    }

    /**
     * Tip功能有效的标志
     */
    private boolean isShowRefreshTip;

    /**
     * Delivered on the main thread because it touches views; it expects selectedMenuItem to be set
     * and the activity layout to contain header_title.
     */
    public void onEventMainThread(Events.RefreshMainActivity event) {
        if (event != null) {
            // 显示当前选中的二级菜单名称
            ((TextView) getActivity().findViewById(R.id.header_title)).setText(BaseApplication.getInstance().selectedMenuItem.getName());

            // 重新显示指定的顶部Tab菜单项目
            topTabAdapter = new TopTabViewAdapter(getChildFragmentManager());
            // A new adapter, rather than notifying the old one, makes the pager ask for count and
            // pages again; the indicator is then told to rebuild its tab titles.
            viewPager.setAdapter(topTabAdapter); // 重新初始化显示内容
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏刷新提示
     */
    private void hideRefreshTip() {
        isShowRefreshTip = false;
        tips_view.setVisibility(View.GONE);
        EventBus.getDefault().post(new Events.StartRefreshCount());
    }

    // 标题栏区域View
    public View getHeaderView() {
        // Returns null until onCreateView has run initViews.
        return mHeaderLayout;
    }

    /**
     * Forwards only while attached; after onDetach the listener is null and the call is dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast failure is rethrown with a message naming the activity, so a host that does
            // not implement the interface fails at attach time.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering in onDestroy rather than onDestroyView means events still arrive while
            // the view is torn down; they act on the retained rootView and its children.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overloads startActivity with a class target and records the calling activity's local class
     * name under the "From" extra before launching.
     */
    private void startActivity(Class<?> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("From", getActivity().getLocalClassName());
        startActivity(intent);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 顶部分栏切换使用
     */
    class TopTabViewAdapter extends FragmentPagerAdapter {
        /**
         * FragmentPagerAdapter calls getItem only for positions with no fragment already in the
         * child manager, and it finds existing ones by pager id and position. Reused pages
         * therefore receive their new data in instantiateItem.
         */
        public TopTabViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Returns null when no menu item is selected; getCount is 0 in that case, so the pager
            // does not normally ask.
            if (BaseApplication.getInstance().selectedMenuItem != null) {
                fragment = new HomeMainProductListFragment(BaseApplication.getInstance().selectedMenuItem.topTabItems.get(position), position);
                ((HomeMainProductListFragment) fragment).tabIndex = position;

                // Only the first page created while the field is null is kept; if pages 0 and 1
                // are created in that order, page 0's fragment is stored.
                if (BaseApplication.getInstance().selectedTopTabFragment == null) {
                    BaseApplication.getInstance().selectedTopTabFragment = fragment;
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment may have been created for an earlier menu, so it is handed the current
            // menu's tab item for this position and reloads. For example, position 1 gets
            // topTabItems.get(1) of the new selection.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (f instanceof HomeMainProductListFragment) {
                ((HomeMainProductListFragment) f).refreshData(BaseApplication.getInstance().selectedMenuItem.topTabItems.get(position));
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title and count fall back to "" and 0 when no menu item is selected, which keeps the
            // pager empty.
            return BaseApplication.getInstance().selectedMenuItem == null ? "" : BaseApplication.getInstance().selectedMenuItem.topTabItems.get(position).getName();
        }

        @Override
        public int getCount() {
            return BaseApplication.getInstance().selectedMenuItem == null ? 0 : BaseApplication.getInstance().selectedMenuItem.topTabItems.size();
        }
    }
}
