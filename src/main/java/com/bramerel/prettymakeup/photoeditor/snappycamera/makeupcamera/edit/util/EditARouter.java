package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util;

import android.os.Bundle;
import android.text.TextUtils;

import app.router.table.EditFragmentRouter;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.ARouterBindEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由
 */
public class EditARouter {
    private static final String TAG = "EditARouter";
    private static EditARouter instance;
    private FragmentListener listener;
    private EditFragmentRouter fragmentFactory;

    /**
     * Lazily creates the one shared router using double-checked locking; the private constructor
     * builds the fragment factory once for the router's lifetime.
     */
    public static EditARouter getInstance() {
        if (instance == null) {
            synchronized (EditARouter.class) {
                if (instance == null) {
                    instance = new EditARouter();
                }
            }
        }
        return instance;
    }

    private EditARouter() {
        fragmentFactory = new EditFragmentRouter();
    }

    /**
     * 等级
     */
    public enum ARouterLevel {
        A_ROUTER_None(0), //无层级
        ARouter_L1(1), //第一级SOP
        ARouter_L2(2); //第二级SOP

        int value;

        ARouterLevel(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; returns null for any number that has no constant, for
         * example 3.
         */
        public static ARouterLevel value(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].value) {
                    return values()[i];
                }
            }
            return null;
        }
    }

    public interface FragmentListener {
        void onFetcherFragment( BaseEditFragment editFragment, boolean isLastFragment, boolean needImg2OriAnim);
    }

    /**
     * Clears only when the caller's listener is the current one, so a stale owner cannot
     * unregister a newer listener.
     */
    public void removeListener( FragmentListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setListener( FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * The path is appended directly after EditActivity, so it must begin with a slash to match the
     * route regex, for example "/colorAdjust".
     */
    public RouteBuilder newBuilder( String path) {
        RouteBuilder routeBuilder = new RouteBuilder(path, this);
        routeBuilder.appendEditActivity  ();
        return routeBuilder;
    }

    /**
     * @param routerBaseUrl 形如 Airbrush://EditActivity/subsCutImg/subsSticker/subsSticker
     */
    public void route( String routerBaseUrl, Bundle bundle) {
        //Airbrush://EditActivity/removeWrinkle/colorAdjust/colorAdjust&needImg2OriAnim=true&subsLast=true
        if (TextUtils.isEmpty(routerBaseUrl)) return;
        // Groups are: 1 scheme, 2 host, 3 first segment, 4 remaining segments, 5 and 7 the two
        // flags, 6 and 8 their values. find() accepts a match anywhere in the string, and the two
        // flags must appear in this order.
        String regex = "(Airbrush://){1}(EditActivity){1}(/[\\w]+)((?:/[\\w]+)*)\\??(needImg2OriAnim=(false|true))?&?(subsLast=(false|true))?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(routerBaseUrl);
        if (matcher.find()) {
            int groupCount = matcher.groupCount();
            List<BaseEditFragment> rouListFrs = new ArrayList<>();
            StringBuilder url = new StringBuilder();
            boolean needImg2OriAnim = false;
            boolean subsLast = false;
            for (int i = 0; i <= groupCount; i++) {
                String result = matcher.group(i);
                LogUtils.logErrorMessage(TAG,"routerBaseUrl :"+result);
                // 规定 匹配的组大于2的时候 (/xxx)*才为分组
                if (i > 2 && !TextUtils.isEmpty(result)) {
                    if (result.contains("needImg2OriAnim=")) {
                        needImg2OriAnim = Boolean.parseBoolean(result.split("=")[1]);
                    } else if (result.contains("subsLast=")) {
                        subsLast = Boolean.parseBoolean((result.split("=")[1]));
                    } else {
                        if (i <= 4 && !TextUtils.isEmpty(result)) {
                            // Each segment extends url, and the factory receives the whole prefix
                            // so far. For /removeWrinkle/colorAdjust it is asked for
                            // /removeWrinkle, then for /removeWrinkle/colorAdjust. A null result
                            // is skipped, so the list may be shorter than the number of segments.
                            Matcher segment = Pattern.compile("/[\\w]+").matcher(result);
                            while (segment.find()) {
                                url.append(segment.group());
                                BaseEditFragment fr = fragmentFactory.create(url.toString(), bundle);
                                if (fr != null) {
                                    rouListFrs.add(fr);
                                }
                            }
                        }
                    }
                }
            }
            // With subsLast set, only the deepest fragment created is kept; a list holding a
            // single fragment is left unchanged.
            if (subsLast && rouListFrs.size() >= 2) {
                BaseEditFragment fr = rouListFrs.get(rouListFrs.size() - 1);
                rouListFrs.clear();
                rouListFrs.add(fr);
            }
            for (int j = 0; j < rouListFrs.size(); j++) {
                BaseEditFragment sop = rouListFrs.get(j);
                // Levels follow list position: the first fragment gets level 1 and the second
                // level 2. Every fragment receives the same full path after the fixed prefix.
                sop.attachARouterLevel(ARouterLevel.value(j + 1), "Airbrush://MakeupEditActivity" + url.toString());
            }
            dispatchFragments(rouListFrs, needImg2OriAnim);
        }
    }

    private void dispatchFragments( List<BaseEditFragment> fragments, boolean needImg2OriAnim) {
        // Posting the bind event gives subscribers a chance to register a listener. The second
        // check picks up a listener set during delivery; if none is set, nothing is dispatched.
        if (listener == null) {
            EventBus.getDefault().post(new ARouterBindEvent());
        }
        if (listener != null) {
            int num = fragments.size();
            for (int i = 0; i < num; i++) {
                BaseEditFragment fori = fragments.get(i);
                // A fragment counts as last when its level equals the list size, so with two
                // fragments only the level-2 one is last.
                listener.onFetcherFragment(fori, fori.aRouterLevel.value == num, needImg2OriAnim);
            }
        }
    }

    public static final class RouteBuilder {
        private String path;
        private StringBuilder url = new StringBuilder();
        private Bundle bundle;
        private EditARouter router;

        /**
         * A TreeMap sorts its keys, so needImg2OriAnim is written before subsLast, which is the
         * order the route regex expects.
         */
        private Map<String, String> params = new TreeMap<>();

        public RouteBuilder( String path,  EditARouter router) {
            this.path = path;
            this.router = router;
            url.append("Airbrush://");
        }

        private void appendEditActivity  () {
            url.append("EditActivity");
        }

        public RouteBuilder withParam( String key,  String value) {
            params.put(key, value);
            return this;
        }

        public RouteBuilder withSubsLast(boolean subsLast) {
            return withParam("subsLast", "" + subsLast);
        }

        public RouteBuilder withNeedImg2OriAnim(boolean needImg2OriAnim) {
            return withParam("needImg2OriAnim", "" + needImg2OriAnim);
        }

        public RouteBuilder withBundle( Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public void navigate() {
            url.append(path);
            //Airbrush://EditActivity/colorAdjust/B1/B2
            if (params.size() > 0) { //有参数
                // Separators go only between entries, so two params produce
                // ?needImg2OriAnim=true&subsLast=false.
                url.append("?");
                int i = 0;
                for (String key : params.keySet()) {
                    url.append(key + "=" + params.get(key));
                    i++;
                    if (i <= params.size() - 1)
                        url.append("&");
                }
            }

            // The assembled string goes straight to route together with the bundle, which is
            // passed to every fragment the factory creates.
            router.route(url.toString(), bundle);
        }
    }

}
