/*
 * Shows apps grouped under key characters as a list whose rows each hold one group's apps in a
 * grid, beside a SideBar index. The same RECENT_FIRST ordering sets the adapter's row order and
 * the sidebar's entries, so row i and sidebar entry i name the same key. Touching a sidebar entry
 * scrolls the list to that key's row, and scrolling the list sends the keys of the on-screen rows
 * back to the sidebar for highlighting. A tap on an app's BubbleView travels through
 * GridviewAdapter to the listener set with setClickViewLisener.
 */
package com.brinedor.locker.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.wifi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SortAppsCustomizeView extends LinearLayout implements View.OnKeyListener  {

    /**
     * Read when an app is tapped, not when grid cells are built, so a listener set after the rows
     * exist still takes effect.
     */
    private ItemClickViewLisener clickViewLisener;

    public void setClickViewLisener(ItemClickViewLisener clickViewLisener) {
        this.clickViewLisener = clickViewLisener;
    }

    List<AppInfo> appInfos;
    private ListView foto_apps_listview;
    private AppListAdapter appListAdatper;
    private SideBar foto_apps_slide;

    // '%' (recent apps) goes first, also before '#' (digits), whose code is lower.
    private static final Comparator<Character> RECENT_FIRST = new Comparator<Character>() {
        @Override
        public int compare(Character a, Character b) {
            // When exactly one side is '%', that side is smaller; otherwise natural char order
            // applies. Keys {'B', '%', '#', 'A'} sort to ['%', '#', 'A', 'B'].
            return (a == '%') != (b == '%') ? (a == '%' ? -1 : 1) : a.compareTo(b);
        }
    };

    public SortAppsCustomizeView(Context context) {
        this(context, null);
    }

    public SortAppsCustomizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public SortAppsCustomizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        HashMap<Character, ArrayList<AppInfo>> characterArrayListHashMap;
        // With apps present, the sidebar gets the sorted keys of the same map the adapter uses,
        // keeping both orderings aligned; the other branch gives the list an empty adapter and
        // leaves the sidebar entries unset.
        if(appInfos != null){
            characterArrayListHashMap = AppListData.groupforFirstLetter(appInfos);
            appListAdatper = new AppListAdapter(characterArrayListHashMap, getContext());
            foto_apps_listview.setAdapter(appListAdatper);
            List<Character> character = new ArrayList<Character>();
            for(Object keyName : characterArrayListHashMap.keySet()){
                character.add((Character)keyName);
            }
            Collections.sort(character, RECENT_FIRST);
            foto_apps_slide.setDisplayChar(character.toArray(new Character[character.size()]));
        }else{
            characterArrayListHashMap = new HashMap<Character, ArrayList<AppInfo>>();
            appListAdatper = new AppListAdapter(characterArrayListHashMap, getContext());
            foto_apps_listview.setAdapter(appListAdatper);
        }

        foto_apps_slide.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(Character s) {
                //该字母首次出现的位置
                int position = appListAdatper.getPositionForSection(s);

                // appListAdatper is read at touch time, so after updateData swaps adapters the
                // lookup uses the newest one; -1 means the key has no row, so the list does not
                // move.
                if(position != -1){
                    foto_apps_listview.setSelection(position);
                }
            }
        });

        foto_apps_listview.setOnScrollListener(mOnScrollListener);

    }

    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skips work when there are no groups, since no visible index would map to a key.
            if(appListAdatper == null || appListAdatper.getCount() == 0){
                return;
            }
            //判断那些字母是这个视图中显示出来的
            List<Character> list = new ArrayList<Character>();
            Character ch;
            // Each visible row is one group, so this collects the keys of rows on screen without
            // duplicates; indexes past the end add at most one null.
            for(int i= firstVisibleItem; i < firstVisibleItem + visibleItemCount; i ++){
                ch= appListAdatper.getPositionChar(i);
                if(!list.contains(ch)){
                    list.add(ch);
                }
            }
            if(foto_apps_slide != null){
                foto_apps_slide.setVisibleChar(list);
            }
        }
    };

    private void initView(Context ctx) {
        View view = View.inflate(ctx, R.layout.foto_apps_sort_customize_application, this);
        foto_apps_listview = (ListView) view.findViewById(R.id.foto_apps_listview);
        foto_apps_slide = (SideBar) view.findViewById(R.id.foto_apps_slid);
    }

    /**
     * Fills one group's grid with a BubbleView per app; a fresh view is inflated for every
     * position rather than reusing convertView.
     */
    class GridviewAdapter extends BaseAdapter{

        Context ctx;
        List<AppInfo> appInfos;

        public GridviewAdapter(Context ctx, ArrayList<AppInfo> app) {
            this.appInfos = app;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return appInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ctx,R.layout.foto_apps_customize_application,null);
            BubbleView icon = (BubbleView) view.findViewById(R.id.bubb);
            icon.setClickViewLisener(new BubbleView.ItemClickViewLisener() {
                @Override
                public void onClickInfo(AppInfo info) {
                    if(clickViewLisener != null)
                        clickViewLisener.onClickInfo(info);
                }
            });
            icon.setModel(appInfos.get(position));
            return view;
        }
    }

    /**
     * Rows of the main list: the map holds one ArrayList of apps per key character, and the sorted
     * key list turns a row position into a key. getCount uses the map size, so both must hold the
     * same keys.
     */
    public class AppListAdapter extends BaseAdapter{
        private Context ctx;
        private HashMap mHashMap;
        private List<Character> character;

        public AppListAdapter(HashMap map , Context ctx){
            this.mHashMap = map;
            this.ctx = ctx;
            character  = new ArrayList<Character>();
            for(Object keyName : mHashMap.keySet()){
                character.add((Character)keyName);
            }
            Collections.sort(character, RECENT_FIRST);
        }

        //增加新的分组后刷新list
        public synchronized void updateData(HashMap characterArrayListHashMap){
            // Installs a fresh adapter for the new map on the list and hands the sidebar its newly
            // sorted keys, the same steps the constructor takes when apps are present.
            appListAdatper = new AppListAdapter(characterArrayListHashMap, getContext());
            foto_apps_listview.setAdapter(appListAdatper);
            List<Character> character = new ArrayList<Character>();
            for(Object keyName : characterArrayListHashMap.keySet()){
                character.add((Character)keyName);
            }
            Collections.sort(character, RECENT_FIRST);
            foto_apps_slide.setDisplayChar(character.toArray(new Character[character.size()]));

            // This adapter's own map is repointed too before it notifies its observers.
            mHashMap = characterArrayListHashMap;
            character  = new ArrayList<Character>();
            for(Object keyName : mHashMap.keySet()){
                character.add((Character)keyName);
            }
            Collections.sort(character, RECENT_FIRST);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mHashMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Looks up the group for the key at this row; row 0 returns the '%' group's apps when
            // that key exists.
            return mHashMap.get(character.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if(convertView == null){
                convertView = View.inflate(ctx, R.layout.foto_apps_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.noScrollGridview = (NoScrollGridview) convertView.findViewById(R.id.foto_apps_gridview);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.foto_index_label_text);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.foto_index_label_image);

                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // '%' marks the recent-apps group and is shown as an image instead of a letter.
            // RECENT_FIRST puts it in slot 0, where SideBar expects it.
            if(character.get(position) == '%'){//最近使用图标
                viewHolder.textView.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setImageResource(R.drawable.foto_index_recently_large);
            }else{
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.textView.setText("" + String.valueOf(character.get(position)));
            }

            // Each bind builds a new grid adapter for the row's apps.
            ArrayList<AppInfo> o = (ArrayList<AppInfo>) getItem(position);
            if(o != null){
                GridviewAdapter gAdapter = new GridviewAdapter(ctx,o);
                viewHolder.noScrollGridview.setAdapter(gAdapter);
            }

            return convertView;
        }
        //得到这个char的position位置
        public int getPositionForSection(char c){
            // Example: keys ['%', '#', 'A', 'C'] map 'C' to 3 and 'B' to -1.
            return character.contains(c) ? character.indexOf(c) : -1;
        }
        //获得position位置上的char
        public Character getPositionChar(int pos){
            // Returns null for positions outside the row range instead of throwing, which onScroll
            // relies on.
            return (pos >= 0 && pos < getCount() && character != null) ? character.get(pos) : null;
        }
    }

    static class ViewHolder{
        private ImageView imageView;
        private TextView textView;
        private NoScrollGridview noScrollGridview;
    }

    public AppListAdapter getAppListAdatper() {
        return appListAdatper;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Returning false leaves every key event to other handlers.
        return false;
    }



    /**
     * Receives the AppInfo of a tapped app.
     */
    public interface ItemClickViewLisener{
        void onClickInfo(AppInfo info);
    }

}
