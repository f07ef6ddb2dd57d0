/*
 * Lists competitions: loadContent supplies the match-status URL, onBackgroundParser turns the
 * first response string into a list, and createContentView shows that list with
 * CompetitionAdapter2. Tapping a row first runs a network check and then opens the match's detail
 * page through KSingNavigator.jumpToWeb, titled with the competition's title. The list view and
 * adapter are kept in fields so the click listener can read the tapped item later.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.CompetitionAdapter2;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.util.List;

import org.json.JSONException;

public class KSingCompetitionFragment extends KSingOnlineFragment {
    CompetitionAdapter2 adapter;
    private ListView listView;

    public KSingCompetitionFragment() {
    }

    public static KSingCompetitionFragment newInstance(String parentPsrc, String title) {
        KSingCompetitionFragment fragment = new KSingCompetitionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageSize(0);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Object bgData) {
        // bgData is expected to be the List that onBackgroundParser returned.
        return createListView(inflater, container, (List) bgData);
    }

    public View createListView(LayoutInflater inflater, ViewGroup container,
            List bgData) {
        View mainView = inflater.inflate(R.layout.ksing_listview_with_divider,
                container, false);

        listView = (ListView) mainView.findViewById(R.id.list_view);
        // The adapter uses the fragment's image loader, the same one the scroll listener below
        // informs of scroll-state changes.
        adapter = new CompetitionAdapter2(getActivity(), getImageLoader(), bgData);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {

                // Lets the image loader manage its image tasks according to the scroll state.
                getImageLoader().handleImageTaskOnScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view,
                    int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
            	// The item is looked up only when the network check lets onClickConnect run;
            	// position is final so that delayed callback can read it.
            	SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
					
					@Override
					public void onClickConnect() {
		                // Read from the adapter when the callback runs, not when the row was
		                // tapped.
		                KSingCompetition data = (KSingCompetition) adapter.getItem(position);
		                KSingNavigator.jumpToWeb(KSingUrls.
		                      buildMatchDetailUrl(data.getId()),data.getTitle(), getPageSourceCode());
					}
				});

            }
        });

        return mainView;
    }

    @Override
    protected String loadContent() {
        // Returns a request URL, not content; it takes no arguments, so each load asks for the
        // same match-status list.
        return KSingUrls.buildMatchStatusUrl();
    }
    
    @Override
    protected View createTitleView(LayoutInflater inflater,
            ViewGroup container) {
        View titleView = inflater.inflate(R.layout.kw_normal_titlebar,
                container, false);
        // getSubtitle here always returns the fixed text 比赛, so the 未知 fallback only applies to a
        // subclass returning an empty subtitle.
        String subtitle = getSubtitle();
        ((KwTitleBar) titleView).setMainTitle(
                TextUtils.isEmpty(subtitle) ? "未知" : subtitle)
                .setBackListener(
                        new  KwTitleBar.OnBackClickListener() {
                            @Override
                            public void onBackStack() {
                                FragmentControl.getInstance().closeFragment();
                            }
                        }
                        );

        return titleView;
    }
    @Override
    protected String getPageSourceCode() {
        // With parentPsrc "home" this gives "home->比赛", which the click handler passes on to the
        // web page.
        return parentPsrc + "->" + getSubtitle();
    }
    
    protected List parseCompetitionList(String[] json) throws EmptyDataException, JSONException{
        // Only json[0] is parsed; any further response strings are ignored.
        List data = SingJsonParser.parseRecordList(json[0]);
        // A null list is returned as null, while an empty one throws EmptyDataException, so the
        // two cases reach the base class in different ways.
        if (data == null){
            return null;
        }else if (data.size() == 0){
            throw new EmptyDataException();
        }
        return data;
        
    }

    @Override
    protected Object onBackgroundParser(String[] result) throws EmptyDataException, JSONException {
        return parseCompetitionList(result);
    }

    @Override
    protected String getSubtitle() {
        return "比赛";
    }

    @Override
    protected boolean shouldLoadImmediately() {
        return true;
    }
}
