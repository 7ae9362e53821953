/*
 * Builds the fixed list of matchers for two search entries, antivirus and harassment interception.
 * Each entry is backed by a SearchSource that supplies the activity to open, the title and a
 * description. Every entry gets four matchers in the same order: a condition matcher flagged
 * exclude, a title-resource matcher, a matcher on the entry's current description, and a
 * LocaleWordMatcher over Latin-letter keywords that only answers under a zh-CN locale. sources
 * holds all eight, antivirus first.
 */
package app.search;

import app.helper.AuthorizeManager;
import app.helper.FragmentUtils;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.log2.Logger2;
import app.notification.ui.ToggleStateChecker;
import app.hideicon.CallbackRouter;
import app.risk.MaliciousAppManager;
import app.security.mapper.ResultMapper;

import android.content.Context;

import androidx.annotation.NonNull;
import app.log.HwLog2;

import com.hihonor.securitycenter.antivirus.ai.AiProtectionUtils;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.globalsearch.SearchTransitActivity;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class SearchIndexRepo {
    private static final String TAG = "SearchIndexRepo";

    public final Context context;

    public final ArrayList<KeywordMatcher> sources;

    public SearchIndexRepo(@NonNull Context context) {
        this.context = context;
        this.sources = new ArrayList<>(10);
        // 杀毒
        AntiVirusSource antiVirusSource = new AntiVirusSource(context);
        ArrayList<KeywordMatcher> antiVirusMatchers = new ArrayList<>(10);

        // This matcher ignores the search text and answers from its condition alone. It is the
        // only matcher in its group with exclude set.
        KeywordMatcher antiVirusMatcher = new KeywordMatcher(new ToggleStateChecker(3), antiVirusSource);
        antiVirusMatcher.exclude = true;
        antiVirusMatchers.add(antiVirusMatcher);

        antiVirusMatchers.add(new KeywordMatcher(new int[]{R.string.sys_optimize_antivirus_title}, antiVirusSource, context));
        antiVirusMatchers.add(new SearchTextMatcher(antiVirusSource, context));
        antiVirusMatchers.add(new LocaleWordMatcher(new String[]{"bing", "bingdu", "chasha", "bingduchasha", "fengxian"}, antiVirusSource));
        this.sources.addAll(antiVirusMatchers);

        // 骚扰拦截
        HarassmentSource harassmentSource = new HarassmentSource(context);
        ArrayList<KeywordMatcher> harassmentMatchers = new ArrayList<>(10);
        FragmentUtils.init();

        // Receives this repository while the constructor is still running, so at this point
        // sources holds only the antivirus matchers.
        KeywordMatcher harassmentMatcher = new KeywordMatcher(new CallbackRouter(7, this), harassmentSource);
        harassmentMatcher.exclude = true;
        harassmentMatchers.add(harassmentMatcher);

        harassmentMatchers.add(new KeywordMatcher(new int[]{R.string.harassment_interception_message_title}, harassmentSource, context));
        harassmentMatchers.add(new HarassmentMatcher(harassmentSource, context));
        harassmentMatchers.add(new LocaleWordMatcher(new String[]{"sao", "saorao", "lanjie", "saoraolanjie"}, harassmentSource));
        this.sources.addAll(harassmentMatchers);
    }

    public static final class HarassmentSource implements SearchSource {
        public Context context;

        public HarassmentSource(Context context) {
            this.context = context;
        }

        @Override
        public final String getActivityName() {
            // The transit activity is chosen only when SystemHelper.isNotOptb156() is false and
            // the policy status is also false. If the first is true, the policy status is not
            // queried, and the interception activity is opened directly.
            return ((!SystemHelper.isNotOptb156() && !AuthorizeManager.getInstance().getPolicyStatus())
                    ? SearchTransitActivity.class.getCanonicalName()
                    : "com.hihonor.harassmentinterception.ui.InterceptionActivity");
        }

        @Override
        public final String getTitle() {
            return context.getString(R.string.harassment_interception_message_title);
        }

        @Override
        public final String getDescription() {
            return context.getString(R.string.harassment_interception_message_description);
        }

        @Override
        public final String getCategory() {
            return "Harassment";
        }

        @Override
        public final void getPackageName() {
        }
    }

    public static final class HarassmentMatcher extends KeywordMatcher {
        public HarassmentSource harassmentSource;

        public HarassmentMatcher(HarassmentSource harassmentSource, Context context) {
            // An empty id array is passed instead of null because the base constructor clones it.
            // The ids are never read, since getKeywords is overridden.
            super(new int[0], harassmentSource, context);
            this.harassmentSource = harassmentSource;
        }

        @Override
        public final String[] getKeywords() {
            if (harassmentSource == null) {
                return new String[0];
            }
            // The single keyword is the current description. With the base containsKeyword, a
            // search hits when its text is part of that description.
            return new String[]{normalize(harassmentSource.getDescription())};
        }
    }

    public static final class SearchTextMatcher extends KeywordMatcher {
        public AntiVirusSource antiVirusSource;

        public SearchTextMatcher(AntiVirusSource antiVirusSource, Context context) {
            super(new int[0], antiVirusSource, context);
            this.antiVirusSource = antiVirusSource;
        }

        @Override
        public final String[] getKeywords() {
            if (antiVirusSource == null) {
                return new String[0];
            }
            // Computed on every call, which queries the virus data each time. The result is null
            // when the source has no context; normalize passes null through, and matches then
            // skips it as empty.
            String result = antiVirusSource.getDescription();
            final String TAG = "SearchIndexRepo";
            HwLog2.infoLog(TAG, "getKeyMaterial result = " + result);
            return new String[]{normalize(result)};
        }
    }

    public static final class AntiVirusSource implements SearchSource {

        public Context context;

        public AntiVirusSource(Context context) {
            this.context = context;
        }

        @Override
        public final String getActivityName() {
            return ((!SystemHelper.isNotOptb156() && !AuthorizeManager.getInstance().getPolicyStatus())
                    ? SearchTransitActivity.class
                    : AntiVirusActivity.class)
                    .getCanonicalName();
        }

        @Override
        public final String getTitle() {
            return context.getString(R.string.sys_optimize_antivirus_title);
        }

        @Override
        public final String getDescription() {
            if (context == null) {
                return null;
            }
            // Virus entries are mapped through ResultMapper into a set, so duplicate mapped values
            // count once.
            Set<String> staticVirusSet = (Set<String>) VirusAppsManager.getInstance().getVirusList()
                    .stream().map(new ResultMapper(24)).collect(Collectors.toSet());
            Logger2.logInfo(TAG, LogUtil.newBuilder("found static virus num : ").append(staticVirusSet.size()).toString());
            Set<String> aiVirusSet = new HashSet(10);
            if (AiProtectionUtils.isSupport()) {
                // AI results are queried only when AiProtectionUtils.isSupport() is true;
                // otherwise this set stays empty.
                aiVirusSet.addAll((Set)MaliciousAppManager.getInstance().queryMaliAppInfoShort()
                        .stream().map(new ResultMapper(25)).collect(Collectors.toSet()));
            }

            Logger2.logInfo(TAG, LogUtil.newBuilder("found ai virus num : ").append(aiVirusSet.size()).toString());
            // The count is taken over the union. Example: static {a, b} and AI {b, c} give 3,
            // shown through the plural string. Two empty sets give the no-risk text instead.
            staticVirusSet.addAll(aiVirusSet);
            if (staticVirusSet.isEmpty()) {
                return context.getString(R.string.no_risk_notify_description);
            } else {
                // The size is passed twice: once to pick the plural form, and once as the format
                // argument.
                return context.getResources().getQuantityString(R.plurals.found_risk_notify_new, staticVirusSet.size(), staticVirusSet.size());
            }
        }

        @Override
        public final String getCategory() {
            return "AntiVirus";
        }

        @Override
        public final void getPackageName() {
        }
    }
}
