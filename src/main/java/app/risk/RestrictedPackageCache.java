/*
 * Keeps the set of package names that the model's info beans mark for restriction, rebuilt in full
 * by refresh through a filter, map and filter pipeline. The constructor fills it at once without
 * reporting, and refresh(true) also sends the ratio of restricted packages to all beans as a
 * statistic.
 */
package app.risk;

import android.content.Context;

import com.hihonor.permission.MaliInfoBean;

import app.feature2.FilterPredicate;
import app.log.HwLog2;
import app.security.mapper.ResultMapper;
import app.stat.StatParams;
import stat.client.NorleLor;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class RestrictedPackageCache {
    /**
     * MaliciousControlBehavior matches requested permission names against these strings exactly to
     * decide which permissions to check and whose flags to update.
     */
    public static final String[] SENSITIVE_PERMISSIONS = {
        "android.permission.READ_SMS",
        "android.permission.SEND_SMS",
        "android.permission.RECEIVE_SMS",
        "android.permission.CALL_PHONE",
        "android.permission.READ_CONTACTS",
        "android.permission.WRITE_CONTACTS",
        "android.permission.GET_ACCOUNTS",
        "android.permission.READ_CALL_LOG",
        "android.permission.WRITE_CALL_LOG",
        "android.permission.RECEIVE_MMS"
    };
    /**
     * A HashSet, so a package produced by several beans is counted once.
     */
    public final HashSet restrictedPackages = new HashSet<>(10);
    public final Context context;
    public final MaliInfoModel source;

    public RestrictedPackageCache(Context context, MaliInfoModel model) {
        this.context = context;
        this.source = model;
        refresh(false);
    }

    public final void refresh(boolean report) {
        // Clearing first drops packages that no longer pass the pipeline.
        this.restrictedPackages.clear();
        List<MaliInfoBean> beans = this.source.getMaliInfoBeans(-1);
        Stream pipeline = beans.stream();
        int flags = 19;
        FilterPredicate pred = new FilterPredicate(flags);
        pipeline = pipeline.filter(pred);
        FilterPredicate restrictChecker = new FilterPredicate(20);
        pipeline = pipeline.filter(restrictChecker);
        ResultMapper mapper = new ResultMapper(28);
        pipeline = pipeline.map(mapper);
        FilterPredicate notificationChecker = new FilterPredicate(21);
        pipeline = pipeline.filter(notificationChecker);
        Collector collector = Collectors.toList();
        List packages = (List) pipeline.collect(collector);
        this.restrictedPackages.addAll(packages);
        if (report) {
            int restrictedCount = this.restrictedPackages.size();
            int beanCount = beans.size();
            // The ratio divides distinct packages by all beans: 3 packages from 8 beans gives
            // 0.375, formatted with four decimals as "0.3750".
            float ratio = restrictedCount * 1.0F / beanCount;
            String statParam = StatParams.constructParams("restricted_ratio", String.format("%.4f", Double.valueOf(ratio)), "risk_total_cnt", String.valueOf(beanCount));
            HwLog2.infoLog("RestrictZone", "statParam=" + statParam);
            NorleLor.statEventValues(5001, statParam);
        }
    }
}
