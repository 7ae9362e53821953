/*
 * Builds the display model for an app flagged as risky, holding its package, label, icon, risk
 * text, source risk beans and scan result. One path walks a list of risk beans: per-bean steps
 * fill a shared list of string resource ids and an AtomicReference to the chosen ScanResultEntity,
 * and the first id becomes the risk text. Other paths start from a single ScanResultEntity and
 * wrap it in one synthetic anti_virus bean, optionally with an anonymized label and icon.
 * getMaliciousApp must store mContext before the anonymizing create runs, because that create
 * reads it. The nested Builder carries the fields into the private constructor.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import appinfo.AppInfoHelper;

import app.helper.LogUtil;
import app.helper.SystemHelper;

import app.risk.MaliInfoModel;
import app.risk.MaliciousAppManager;

import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.utils.BehaviorCommonUtils;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.IconBitmapUtils;
import com.hihonor.systemmanager.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public class MaliciousAppItem implements Serializable {
    private static final String TAG = "MaliciousAppItem";

    private String mPackageName;

    private String mAppName;

    private Drawable mAppIcon;

    /**
     * Display text for the kind of risk; in the bean paths it is resolved from the first collected
     * string resource id.
     */
    private String mRiskString;

    /**
     * Risk records the item was built from; the scan-result paths hold a one-element list here,
     * and the no-argument constructor leaves it null.
     */
    private List<MaliInfoBean> mMaliInfoBeans;

    /**
     * True when at least one source bean came from AI detection; both scan-result create methods
     * set it to false.
     */
    private boolean mIsAiFound;

    /**
     * Set only by the anonymizing create or setRestricted; other builds keep the builder default
     * of false.
     */
    private boolean mIsRestricted;

    private ScanResultEntity mEntity;

    /**
     * Set only by getMaliciousApp and read by the anonymizing create; items made through the
     * builder never receive it.
     */
    private Context mContext;

    /**
     * Evaluated once per instance and selects which branch getMaliciousAppItem takes.
     */
    private final boolean isAbroad = SystemHelper.isNotOptb156();

    /**
     * Wraps one scan result as an item: a single bean marked anti_virus whose risk level and
     * category both copy entity.type, with the label taken from the entity and the icon looked up
     * by package. The restricted flag keeps the builder default of false.
     */
    private MaliciousAppItem create(String packageName, String riskString, ScanResultEntity entity) {
        String appName = entity.appName;
        Drawable drawable = AppInfoHelper.getInstance().getAppIcon(packageName);
        MaliInfoBean bean = new MaliInfoBean();
        bean.reportSource = "anti_virus";
        bean.riskLevel = entity.type;
        bean.appId = packageName;
        bean.category = entity.type;
        List<MaliInfoBean> beans = new ArrayList<>(16);
        beans.add(bean);
        return new MaliciousAppItem(new Builder()
                .setPackageName(packageName)
                .setAppName(appName)
                .setAppIcon(drawable)
                .setRiskString(riskString)
                .setIsAiFound(false)
                .setMaliInfoBeans(beans)
                .setEntity(entity));
    }

    /**
     * Same as the three-argument create, but shows an anonymized label and icon derived from the
     * real ones; when no anonymous icon is returned, the real drawable is shown. Reads mContext,
     * so it must run after getMaliciousApp has stored the context.
     */
    private MaliciousAppItem create(
            String packageName, String riskString, boolean isRestricted, ScanResultEntity entity) {
        String appName = entity.appName;
        Drawable drawable = AppInfoHelper.getInstance().getAppIcon(packageName);
        String anonymousLabel = IconBitmapUtils.getAnonymousLabel(mContext, appName, packageName, drawable);
        Optional<Drawable> anonymousIcon = IconBitmapUtils.getAnonymousIcon(mContext, drawable);
        MaliInfoBean bean = new MaliInfoBean();
        bean.reportSource = "anti_virus";
        bean.riskLevel = entity.type;
        bean.appId = packageName;
        bean.category = entity.type;
        List<MaliInfoBean> beans = new ArrayList<>(16);
        beans.add(bean);
        return new MaliciousAppItem(new Builder()
                .setPackageName(packageName)
                .setAppName(anonymousLabel)
                .setAppIcon(anonymousIcon.orElse(drawable))
                .setRiskString(riskString)
                .setIsAiFound(false)
                .setMaliInfoBeans(beans)
                .setIsRestricted(isRestricted)
                .setEntity(entity));
    }

    /**
     * Create a malicious app item from the risk beans of a package
     *
     * @param packageName package name
     * @param maliInfoBeans Information about malicious apps
     * @param context usual environment
     * @return malicious app item, or null if the package name or beans are null
     */
    public MaliciousAppItem create(String packageName, List<MaliInfoBean> maliInfoBeans, Context context) {
        // Null input gives null here, while a bean list with no usable risk gives the empty
        // default item further down.
        if (packageName == null || maliInfoBeans == null) {
            HwLog.error(TAG, "package name or beans is null");
            return null;
        }
        AppInfoHelper appInfo = AppInfoHelper.getInstance();
        String appName = appInfo.getAppLabel(packageName);
        Drawable drawable = appInfo.getAppIcon(packageName);
        // Lambdas cannot reassign a local, so the chosen scan result lives in a holder; it starts
        // as an empty entity, and each bean that sets it replaces the previous value, so the last
        // such bean wins.
        AtomicReference<ScanResultEntity> entity = new AtomicReference<>(new ScanResultEntity());
        // Holds string resource ids, not text; only the first one becomes the risk string.
        List<Integer> riskTypeList = new ArrayList<>(16);
        // true when any bean was reported by AI detection
        boolean isAiCondition =
                !maliInfoBeans.isEmpty() && maliInfoBeans.stream().anyMatch(bean -> bean.reportSource != null && "ai_detect".equals(bean.reportSource));
        // Each bean is logged before the filters run; only beans with a source reach the per-bean
        // step, which receives isAiCondition as its repeat flag.
        maliInfoBeans.stream()
            .peek(bean -> HwLog.info(TAG, "Item create bean : " + bean))
            .filter(Objects::nonNull)
            .filter(bean -> bean.reportSource != null)
            .forEach(bean -> applyBeanRiskToItemInstance(riskTypeList,
                    packageName, appName, entity, isAiCondition, context, bean));

        // With no recognised risk, callers get an empty default item rather than null; its package
        // name is the empty string.
        if (!riskTypeList.isEmpty()) {
            return new MaliciousAppItem(new Builder()
                    .setPackageName(packageName)
                    .setAppName(appName)
                    .setAppIcon(drawable)
                    .setRiskString(context.getString(
                            riskTypeList.get(0)))
                    .setMaliInfoBeans(maliInfoBeans)
                    .setIsAiFound(isAiCondition)
                    .setEntity(entity.get()));
        }
        return new MaliciousAppItem();
    }

    /**
     * Static entry to the per-bean step used by the public create; the raw List and
     * AtomicReference are passed through unchecked, so callers must supply an Integer list and a
     * ScanResultEntity reference.
     */
    public static void applyBeanRiskToItem(MaliciousAppItem item, List riskTypeList, String packageName,
            String appName, AtomicReference entityRef, boolean repeat, Context context, MaliInfoBean bean) {
        item.applyBeanRiskToItemInstance(riskTypeList, packageName, appName, entityRef, repeat, context, bean);
    }

    /**
     * Static entry to the per-bean step used by the bean-list constructor; its steps match
     * applyBeanRiskToItem.
     */
    public static void applyBeanRisk(MaliciousAppItem item, List riskTypeList, String packageName,
            String appName, AtomicReference entityRef, boolean isAiCondition, Context context, MaliInfoBean bean) {
        item.applyBeanRiskInstance(riskTypeList, packageName, appName, entityRef, isAiCondition, context, bean);
    }

    /**
     * Same test the bean pass uses to drop beans without a source; a null bean throws
     * NullPointerException.
     */
    public static boolean hasReportSource(MaliInfoBean bean) {
        return bean.reportSource != null;
    }

    public static void logCreatedBean(MaliInfoBean bean) {
        HwLog.info(TAG, "Item create bean : " + bean);
    }

    public static void logNewBean(MaliInfoBean bean) {
        HwLog.info(TAG, "Item new bean : " + bean);
    }

    /**
     * Per-bean step of the bean-list constructor. An ai_detect bean adds the subtitle ids for its
     * category and sets a synthetic installed entity; a bean with any other source besides
     * anti_virus changes nothing.
     */
    private void applyBeanRiskInstance(
            List<Integer> riskTypeList,
            String packageName,
            String appName,
            AtomicReference<ScanResultEntity> entityRef,
            boolean isAiCondition,
            Context context,
            MaliInfoBean bean) {
        if ("ai_detect".equals(bean.reportSource)) {
            HwLog.info(
                    TAG,
                    LogUtil.newBuilder("source ai, find risk").append(bean.appId).toString());
            // One AI category may add several ids, and they keep bean order, so an AI bean listed
            // first decides the risk text.
            riskTypeList.addAll(MaliciousAppManager.toSubtitleResIds(bean.category));
            entityRef.set(getScanResultEntity(packageName, appName));
        }
        // When any bean comes from AI detection, anti_virus beans are skipped entirely, so neither
        // their stored scan result nor their category text is used.
        if (!isAiCondition && "anti_virus".equals(bean.reportSource)) {
            HwLog.info(
                    TAG,
                    LogUtil.newBuilder("source virus, find risk").append(bean.appId).toString());
            ScanResultEntity entity =
                VirusAppsManager.getInstance().queryScanResultForInstalledPkg(context, bean.appId);
            // Set before the null check, so a missing stored result leaves the holder null and the
            // item built afterwards carries a null entity.
            entityRef.set(entity);
            // Results for uninstalled apks still replace the entity but add no risk id.
            if (entity != null && !entity.isUninstalledApk) {
                getRiskTypeStr(riskTypeList, bean);
            }
        }
    }

    /**
     * Same steps as applyBeanRiskInstance, with repeat in the role of isAiCondition; called by the
     * public create.
     */
    private void applyBeanRiskToItemInstance(
            List<Integer> riskTypeList,
            String packageName,
            String appName,
            AtomicReference<ScanResultEntity> entityRef,
            boolean repeat,
            Context context,
            MaliInfoBean bean) {
        if ("ai_detect".equals(bean.reportSource)) {
            HwLog.info(
                    TAG,
                    LogUtil.newBuilder("source ai, find risk").append(bean.appId).toString());
            riskTypeList.addAll(MaliciousAppManager.toSubtitleResIds(bean.category));
            entityRef.set(getScanResultEntity(packageName, appName));
        }
        if (!repeat && "anti_virus".equals(bean.reportSource)) {
            HwLog.info(
                    TAG,
                    LogUtil.newBuilder("source virus, find risk").append(bean.appId).toString());
            ScanResultEntity entity =
                    VirusAppsManager.getInstance().queryScanResultForInstalledPkg(context, bean.appId);
            entityRef.set(entity);
            if (entity != null && !entity.isUninstalledApk) {
                getRiskTypeStr(riskTypeList, bean);
            }
        }
    }

    /**
     * Copies the builder's references as they are; the bean list and entity are shared with the
     * builder, not copied.
     */
    private MaliciousAppItem(Builder builder) {
        this.mPackageName = builder.mPackageName;
        this.mAppName = builder.mAppName;
        this.mAppIcon = builder.mAppIcon;
        this.mRiskString = builder.mRiskString;
        this.mMaliInfoBeans = builder.mMaliInfoBeans;
        this.mIsAiFound = builder.mIsAiFound;
        this.mIsRestricted = builder.mIsRestricted;
        this.mEntity = builder.mEntity;
    }

    /**
     * Empty placeholder: empty strings instead of null and a fresh entity, so getEntity returns
     * non-null.
     */
    public MaliciousAppItem() {
        this.mPackageName = "";
        this.mAppName = "";
        this.mAppIcon = null;
        this.mRiskString = "";
        this.mMaliInfoBeans = null;
        this.mIsAiFound = false;
        this.mIsRestricted = false;
        this.mEntity = new ScanResultEntity();
    }

    /**
     * Fills this object in place by the same rules as the public create. On null input, or when no
     * risk id is found, the fields keep Java defaults (null strings and entity), unlike the
     * no-argument constructor's empty strings.
     */
    public MaliciousAppItem(
            Context context, String packageName, List<MaliInfoBean> maliInfoBeans) {
        if (packageName == null || maliInfoBeans == null) {
            HwLog.error(TAG, "package name or beans is null");
            return;
        }
        AppInfoHelper appInfo = AppInfoHelper.getInstance();
        String appName = appInfo.getAppLabel(packageName);
        Drawable drawable = appInfo.getAppIcon(packageName);
        AtomicReference<ScanResultEntity> entity = new AtomicReference<>(new ScanResultEntity());
        List<Integer> riskTypeList = new ArrayList<>(16);
        // true when any bean was reported by AI detection
        boolean isAiCondition =
                !maliInfoBeans.isEmpty() && maliInfoBeans.stream().anyMatch(bean -> bean.reportSource != null && "ai_detect".equals(bean.reportSource));
        maliInfoBeans.stream()
            .peek(bean -> HwLog.info(TAG, "Item create bean : " + bean))
            .filter(Objects::nonNull)
            .filter(bean -> bean.reportSource != null)
            .forEach(bean -> applyBeanRiskInstance(riskTypeList,
                    packageName, appName, entity, isAiCondition, context, bean));

        if (!riskTypeList.isEmpty()) {
            this.mPackageName = packageName;
            this.mAppName = appName;
            this.mAppIcon = drawable;
            // Only the first id in bean order is shown; later risks stay reachable only through
            // the bean list.
            this.mRiskString = context.getString(
                    riskTypeList.get(0));
            this.mMaliInfoBeans = maliInfoBeans;
            this.mIsAiFound = isAiCondition;
            this.mEntity = entity.get();
        }
    }

    /**
     * Runs the bean pass, then overwrites whatever entity it chose with the caller's scan result,
     * also when the pass found nothing and returned the empty item.
     */
    private MaliciousAppItem create(
            Context context,
            String packageName,
            List<MaliInfoBean> maliInfoBeans,
            ScanResultEntity entity) {
        MaliciousAppItem item = create(packageName, maliInfoBeans, context);
        item.mEntity = entity;
        return item;
    }

    /**
     * Get the risk description for a scan result type
     *
     * @param context usual environment
     * @param riskType Risk type
     * @param packageName package name
     * @return risk description
     */
    private String getRiskString(
            Context context, int riskType, String packageName) {
        String source = "";
        // 303, 305 and 313 are virus types, 314 harassment, 323 fraud
        switch (riskType) {
            case 303:
            case 305:
            case 313:
                source = context.getResources().getString(R.string.risk_container_virus_app);
                break;
            case 314:
                // A blocked app is shown as a virus rather than harassment; type 314 with
                // isAppBlocked true returns the risk_container_virus_app text.
                if (MaliInfoModel.getInstance().isAppBlocked(packageName)) {
                    source = context.getResources().getString(R.string.risk_container_virus_app);
                    break;
                }
                source = context.getResources().getString(R.string.risk_container_harass_app);
                break;
            case 323:
                source = context.getResources().getString(R.string.risk_container_fraud_app);
                break;
            // Every other type falls back to the generic malicious text.
            default:
                source = context.getResources().getString(R.string.risk_container_malicious_app);
        }
        return source;
    }

    /**
     * Get the type of risk and add it to the list
     *
     * @param riskTypeList Risk type list
     * @param bean Information about malicious apps
     */
    private void getRiskTypeStr(List<Integer> riskTypeList, MaliInfoBean bean) {
        if (bean == null) {
            HwLog.error(TAG, "MaliInfoBean is null");
            return;
        }
        // Holds a string resource id, despite the method's name; the text is resolved later with
        // context.getString.
        int riskStr;
        switch (bean.category) {
            case 303:
            case 305:
            case 313:
                riskStr = R.string.risk_container_virus_app;
                break;
            case 314:
                // Middle-risk apps keep the harassment label, other 314 apps are counted as
                // viruses; a non-middle-risk app with category 314 adds risk_container_virus_app.
                if (BehaviorCommonUtils.isMidlleRiskLevel(bean.appId)) {
                    riskStr = R.string.risk_container_harass_app;
                } else {
                    riskStr = R.string.risk_container_virus_app;
                }
                break;
            case 323:
                riskStr = R.string.risk_container_fraud_app;
                break;
            default:
                // Unknown categories add nothing, so an anti_virus-only bean list with such
                // categories yields the empty item.
                HwLog.error(
                        TAG,
                        LogUtil.newBuilder("caught unknown category, category is: ")
                                .append(bean.category)
                                .toString());
                return;
        }
        riskTypeList.add(riskStr);
    }

    /**
     * Builds a scan result for AI-found risks: fixed type 303, one of the virus codes handled by
     * getRiskString, carrying the given package and label and marked as installed.
     */
    private ScanResultEntity getScanResultEntity(String packageName, String appName) {
        ScanResultEntity entity = new ScanResultEntity();
        entity.type = 303;
        entity.packageName = packageName;
        entity.appName = appName;
        entity.isUninstalledApk = false;
        return entity;
    }

    /**
     * Get third-party application icons
     *
     * @return Application Icon
     */
    public Drawable getAppIcon() {
        return mAppIcon;
    }

    /**
     * Get the name of a third-party application
     *
     * @return Name of third-party applications
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * Get scan results for third-party applications
     *
     * @return entity
     */
    public ScanResultEntity getEntity() {
        // Null when the bean pass ended on an anti_virus bean with no stored result.
        return mEntity;
    }

    /**
     * Get the malicious info beans of the application
     *
     * @return malicious info beans
     */
    public List<MaliInfoBean> getMaliInfoBeans() {
        // Null for items made by the no-argument constructor.
        return mMaliInfoBeans;
    }

    /**
     * Build a malicious app item with anonymized label and icon from a scan result
     *
     * @param context usual environment
     * @param isRestricted Is it controlled
     * @param entity scanResultEntity
     * @return malicious app item
     */
    public MaliciousAppItem getMaliciousApp(
            Context context, boolean isRestricted, ScanResultEntity entity) {
        if (context == null || entity == null) {
            HwLog.error(TAG, "context or entity is null");
            return null;
        }
        // Stored on this object for the anonymizing create; the returned item is a new object and
        // does not get this context.
        mContext = context;
        // A null or empty package name gives null instead of an item.
        if (!TextUtils.isEmpty(entity.packageName)) {
            return create(
                    entity.packageName,
                    getRiskString(context, entity.type, entity.packageName),
                    isRestricted,
                    entity);
        }
        HwLog.error(TAG, "packageName is empty");
        return null;
    }

    /**
     * Build a malicious app item from a scan result
     *
     * @param context usual environment
     * @param entity entity
     * @return malicious app item
     */
    public MaliciousAppItem getMaliciousAppItem(Context context, ScanResultEntity entity) {
        if (entity == null) {
            HwLog.error(TAG, "entity is null");
            return null;
        }
        MaliciousAppItem entityItem = null;
        // Without isAbroad the risk text comes from the stored risk beans for the package; with
        // it, only from the scan result type.
        if (!isAbroad) {
            List<MaliInfoBean> beans =
                    MaliciousAppManager.getInstance()
                            .queryMaliAppInfoByPkg(-1, entity.packageName);
            for (MaliInfoBean bean : beans) {
                HwLog.info(
                        TAG,
                        LogUtil.newBuilder("getMaliciousAppItem:")
                                .append(bean.toString())
                                .toString());
            }
            // The item keeps the caller's entity even if the beans pointed to another scan result.
            entityItem = create(context, entity.packageName, beans, entity);
        } else {
            String riskString;
            // Differs from getRiskString for 314: a higher-risk app gets the generic malicious
            // text, not the virus text, while 314 with isHigherRiskLevel false gives
            // risk_container_harass_app.
            switch (entity.type) {
                case 303:
                case 305:
                case 313:
                    riskString = context.getResources().getString(R.string.risk_container_virus_app);
                    break;
                case 314:
                    if (!BehaviorCommonUtils.isHigherRiskLevel(entity.packageName)) {
                        riskString =
                                context.getResources().getString(R.string.risk_container_harass_app);
                        break;
                    }
                    riskString =
                            context.getResources().getString(R.string.risk_container_malicious_app);
                    break;
                case 323:
                    riskString = context.getResources().getString(R.string.risk_container_fraud_app);
                    break;
                default:
                    riskString =
                            context.getResources().getString(R.string.risk_container_malicious_app);
            }

            // The item's risk text is read back from this map under type rather than taken from
            // riskString directly; a null map gives null.
            Map<String, Object> dataMap =
                    entity.getResultInfoMap(
                            context.getPackageManager(), context, riskString);
            if (dataMap == null) {
                return null;
            }
            Object riskType = dataMap.get("type");
            // A missing or non-String type value leaves entityItem null, so null is returned.
            if (riskType instanceof String) {
                entityItem = create(entity.packageName, (String) riskType, entity);
            }
        }
        return entityItem;
    }

    /**
     * Get third-party application packages
     *
     * @return Third-party application package
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Get the type of risk for third-party applications
     *
     * @return Risk Type
     */
    public String getRiskString() {
        return mRiskString;
    }

    /**
     * Whether the risk was found by AI detection
     *
     * @return Whether to find
     */
    public boolean isAiFound() {
        return mIsAiFound;
    }

    /**
     * Obtain the status of a third-party application, is restricted or not
     *
     * @return Controlled state
     */
    public boolean isRestricted() {
        return mIsRestricted;
    }

    /**
     * Set whether the risk was found by AI detection
     *
     * @param found state
     */
    public void setAiFound(boolean found) {
        mIsAiFound = found;
    }

    /**
     * Set application icons
     *
     * @param icon Icon
     */
    public void setAppIcon(Drawable icon) {
        mAppIcon = icon;
    }

    /**
     * Set application title
     *
     * @param name Name of application
     */
    public void setAppName(String name) {
        mAppName = name;
    }

    /**
     * Set up scan application entity
     *
     * @param bean entity
     */
    public void setEntity(ScanResultEntity bean) {
        // Also overrides the entity that a bean pass picked.
        mEntity = bean;
    }

    /**
     * Set malicious info beans
     *
     * @param mInfoBeans malicious application collections
     */
    public void setMaliInfoBeans(List<MaliInfoBean> mInfoBeans) {
        // Replaces the list only; mRiskString and mIsAiFound are not recomputed from it.
        mMaliInfoBeans = mInfoBeans;
    }

    /**
     * Set application package
     *
     * @param packageName package name
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Is it controlled?
     *
     * @param restricted yes or no
     */
    public void setRestricted(boolean restricted) {
        mIsRestricted = restricted;
    }

    /**
     * set application risk type
     *
     * @param riskString risk type
     */
    public void setRiskString(String riskString) {
        mRiskString = riskString;
    }

    /**
     * Malicious software entity builder
     */
    public static class Builder {
        private String mPackageName;

        private String mAppName;

        private Drawable mAppIcon;

        private String mRiskString;

        private List<MaliInfoBean> mMaliInfoBeans;

        private boolean mIsAiFound;

        private boolean mIsRestricted;

        private ScanResultEntity mEntity;

        /**
         * Private, so builders can only be made inside MaliciousAppItem; fields left unset stay
         * null or false in the built item.
         */
        private Builder() {}

        /**
         * Build the item
         *
         * @return Malicious application entity
         */
        public MaliciousAppItem build() {
            // Gives the same result as passing the builder to the private constructor, which the
            // create methods do directly.
            return new MaliciousAppItem(this);
        }

        /**
         * Set Application Icon
         *
         * @param appIcon Application Icon
         * @return builder
         */
        public Builder setAppIcon(Drawable appIcon) {
            mAppIcon = appIcon;
            return this;
        }

        /**
         * Set application title
         *
         * @param appName application title
         * @return builder
         */
        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        /**
         * Set up scan application entity
         *
         * @param bean scanResultEntity
         * @return builder
         */
        public Builder setEntity(ScanResultEntity bean) {
            mEntity = bean;
            return this;
        }

        /**
         * Set whether the risk was found by AI detection
         *
         * @param aiFound yes or no
         * @return builder
         */
        public Builder setIsAiFound(boolean aiFound) {
            mIsAiFound = aiFound;
            return this;
        }

        /**
         * controlled status
         *
         * @param restricted yes or no
         * @return builder
         */
        public Builder setIsRestricted(boolean restricted) {
            mIsRestricted = restricted;
            return this;
        }

        /**
         * Set malicious info beans
         *
         * @param infoBeans malicious info beans
         * @return builder
         */
        public Builder setMaliInfoBeans(List<MaliInfoBean> infoBeans) {
            // Stores the caller's list itself, so later changes to it show through the built item.
            mMaliInfoBeans = infoBeans;
            return this;
        }

        /**
         * Set application package names
         *
         * @param packageName Application package
         * @return builder
         */
        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        /**
         * Set application risk types
         *
         * @param riskString Risk Type
         * @return builder
         */
        public Builder setRiskString(String riskString) {
            mRiskString = riskString;
            return this;
        }
    }
}
