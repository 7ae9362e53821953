/*
 * Gives the app one entry point to a remote security service for malicious-app data, reached
 * through a binder whose generic call takes a method name and a Bundle of arguments. ensureService
 * runs before every remote operation: it fetches the binder lazily, links this object for death
 * notice and registers the change listener again on each new connection. queryMaliAppInfoByPkg
 * fills a per-package cache that isMalicious reads first; the listener callback removes single
 * entries and binderDied clears it all. When useLocalCache is set, the query methods read
 * SharedPreferences results instead of the service.
 */
package app.risk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.permission.IHsmMaliAppInfoListener;
import com.hihonor.securitycenter.IHwSecService;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.feature2.FilterPredicate;
import app.harassment.db.MatchPredicate;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.log2.Logger2;
import app.security.mapper.ResultMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class MaliciousAppManager implements IBinder.DeathRecipient {
    public static MaliciousAppManager instance;
    /**
     * The first entry is 0 and each other entry is a single bit from 1 up to 128, the same eight
     * bits that toSubtitleResIds tests.
     */
    public static final int[] RISK_FLAGS = {
        0,
        1,
        2,
        4,
        8,
        16,
        32,
        64,
        128
    };
    // when set, results come from the local cache instead of the security service
    public static boolean useLocalCache = SystemHelper.isNotOptb156();
    /**
     * Null until ensureService obtains the binder, and set back to null on binder death or a
     * RemoteException, so the next operation looks the service up again.
     */
    public IHwSecService service;
    /**
     * Maps package name to Boolean and is guarded by locking on the map itself. Only
     * queryMaliAppInfoByPkg stores into it, and only for a non-empty result, so every stored value
     * is true.
     */
    public HashMap maliciousCache = new HashMap<>(10);
    /**
     * Assigned only after the constructor's first registerListener call, so the ensureService run
     * inside that call finds it null and does not register the listener twice.
     */
    private IHsmMaliAppInfoListener.Stub maliListener;

    public MaliciousAppManager() {
        // The listener is registered from the constructor. If the service cannot be reached then,
        // registerListener returns early and the listener is registered once a later lookup succeeds.
        IHsmMaliAppInfoListener.Stub listener = new IHsmMaliAppInfoListener.Stub() {

            @Override
            public final void onMaliAppInfoChanged(String packageName) {
                // Dropping the entry makes the next isMalicious for that package ask the service
                // again instead of returning the cached answer.
                if (!TextUtils.isEmpty(packageName)) {
                    synchronized (MaliciousAppManager.this.maliciousCache) {
                        MaliciousAppManager.this.maliciousCache.remove(packageName);
                    }
                } else {
                    Logger2.logError("MaliciousAppManager", "pkgName is empty in onMaliAppInfoChanged");
                }
            }

            @Override
            public final IBinder asBinder() {
                return this;
            }
        };
        // The listener's hash code is sent with the request as its identifying integer.
        registerListener(listener, listener.hashCode());
        this.maliListener = listener;
    }

    /**
     * Maps each set bit to one subtitle string resource, in fixed order from bit 1 to bit 128. For
     * flags 5 (bits 1 and 4) the list holds the payment id, then the remote id; 0 gives an empty
     * list, and bits above 128 are ignored.
     */
    @NonNull
    public static ArrayList toSubtitleResIds(int flags) {
        ArrayList al = new ArrayList<>(8);
        if ((flags & 1) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_payment));
        }
        if ((flags & 2) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_expense));
        }
        if ((flags & 4) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_remote));
        }
        if ((flags & 8) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_privacy));
        }
        if ((flags & 16) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_spread));
        }
        if ((flags & 32) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_system));
        }
        if ((flags & 64) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_fraud));
        }
        if ((flags & 128) != 0) {
            al.add(Integer.valueOf(R.string.ai_malicious_subtitle_rogue));
        }
        return al;
    }

    /**
     * Lazily creates the single shared instance. The method and the inner block both lock the
     * class, so concurrent first calls construct only one manager, whose constructor already
     * contacts the service.
     */
    public static synchronized MaliciousAppManager getInstance() {
        MaliciousAppManager current;
        synchronized (MaliciousAppManager.class) {
            if (instance == null) {
                instance = new MaliciousAppManager();
            }
            current = instance;
        }
        return current;
    }

    /**
     * Reads every entry of the "ai_virus_cache_result" preferences, keeps those passing
     * FilterPredicate(18), converts them with ResultMapper(27) and returns a new list, which is
     * empty when the file has no entries.
     */
    public static List getLocalCacheResults() {
        SharedPreferences pre = SystemUtils.appContext.getSharedPreferences("ai_virus_cache_result", Context.MODE_PRIVATE);
        Map map = pre.getAll();
        Set set = map.entrySet();
        Stream entryStream = set.stream();
        FilterPredicate pred = new FilterPredicate(18);
        Stream filtered = entryStream.filter(pred);
        ResultMapper mapper = new ResultMapper(27);
        Stream mapped = filtered.map(mapper);
        Collector collector = Collectors.toList();
        return (List)mapped.collect(collector);
    }

    @Override
    public final void binderDied() {
        // Unlinks before clearing so this recipient is not left attached to a dead binder.
        // ensureService fetches a fresh binder on next use and registers the listener again.
        this.service.asBinder().unlinkToDeath(this, 0);
        this.service = null;
        // Results cached from the dead service can no longer be invalidated by its listener
        // callbacks, so they are all discarded.
        synchronized (this.maliciousCache) {
            this.maliciousCache.clear();
        }
    }

    /**
     * Does nothing while a service is held. Otherwise it looks the binder up by name; a missing
     * binder or a RemoteException leaves service null, and every caller treats that as the service
     * being unavailable.
     */
    public final void ensureService() {
        if (this.service == null) {
            try {
                IBinder ib = ServiceManagerEx.getService("com.hihonor.securitycenter.mainservice.HwSecService");
                if (ib != null) {
                    IHwSecService api = IHwSecService.Stub.asInterface(ib);
                    this.service = api;
                } else {
                    Logger2.logError("MaliciousAppManager", "binder is null");
                    this.service = null;
                }
                Logger2.logInfo("MaliciousAppManager", "Get hold service.");
                IInterface iface = this.service;
                if (iface == null) {
                    Logger2.logWarning("MaliciousAppManager", "Hold service not available.");
                } else {
                    IBinder holdService = iface.asBinder();
                    // Linking makes binderDied run when the remote side dies, which resets the
                    // connection.
                    holdService.linkToDeath(this, 0);
                    // Registering again on each new connection keeps change callbacks coming after
                    // a reconnect. During the constructor this field is still null, and the
                    // constructor does the registration itself.
                    if (this.maliListener != null) {
                        registerListener(this.maliListener, this.maliListener.hashCode());
                    }
                }
            } catch (RemoteException e) {
                this.service = null;
                Logger2.logError("MaliciousAppManager", LogUtil.newBuilder("getHoldService : ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * A cache hit returns true without a remote call. On a miss it queries with flags 1 and counts
     * any non-empty result as malicious. With useLocalCache set, flags 1 returns an empty list, so
     * in that mode a miss always yields false.
     */
    public final boolean isMalicious(String packageName) {
        List infos;
        Object cached;
        synchronized (this.maliciousCache) {
            cached = this.maliciousCache.get(packageName);
        }
        if (cached == null) {
            infos = queryMaliAppInfoByPkg(1, packageName);
            return infos != null && !infos.isEmpty();
        }

        // Reached on a cache hit.
        return ((Boolean)cached).booleanValue();
    }

    public final void notifyMaliInfoChanged(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError("MaliciousAppManager", "notifyMaliInfoChanged: pkgName is null or empty");
        } else {
            ensureService();
            IHwSecService svc = this.service;
            if (svc != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("packageName", packageName);
                    svc.call("notifyMaliInfoChanged", bundle);
                } catch (RemoteException e) {
                    Logger2.logError("MaliciousAppManager", "notifyMaliInfoChanged RemoteException");
                }
            }
        }
    }

    @NonNull
    public final List queryMaliAppInfoByPkg(int flags, String packageName) {
        String tag = "MaliciousAppManager";
        boolean isLocal = useLocalCache;
        if (isLocal) {
            if (flags == 1) {
                return new ArrayList<>(0);
            }
            List all = getLocalCacheResults();
            Stream cached = all.stream();
            MatchPredicate matchedPredicate = new MatchPredicate(packageName, 1);
            Stream matched = cached.filter(matchedPredicate);
            Collector collector = Collectors.toList();
            return (List)matched.collect(collector);
        } else {
            ensureService();
            IHwSecService svc = this.service;
            if (svc == null) {
                return new ArrayList<>(0);
            }
            ArrayList lists = new ArrayList<>(0);
            try {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                bundle.putInt("flags", flags);
                Bundle infos = svc.call("queryMaliAppInfoByPkg", bundle);
                if (infos == null) {
                    return new ArrayList<>(0);
                }
                // Setting this class's loader lets the Bundle rebuild the parcelable items in
                // "data" from app classes when the list is read.
                ClassLoader cl = MaliciousAppManager.class.getClassLoader();
                infos.setClassLoader(cl);
                ArrayList list = infos.getParcelableArrayList("data");
                // The old entry is removed before the new result is checked, so a null or empty
                // result leaves the package uncached rather than keeping an earlier true.
                synchronized (this.maliciousCache) {
                    this.maliciousCache.remove(packageName);
                }
                if (list != null) {
                    lists = list;
                    boolean isEmpty = list.isEmpty();
                    if (!isEmpty) {
                        HashMap map = this.maliciousCache;
                        Boolean value = Boolean.valueOf(!list.isEmpty());
                        synchronized (map) {
                            map.put(packageName, value);
                        }
                    }
                }
            } catch (RemoteException | ArrayIndexOutOfBoundsException e) {
                Logger2.logError(tag, "queryMaliAppInfoByPkgNotAbroad catch Exception");
            }
            return lists;
        }
    }

    @NonNull
    public final List queryMaliAppInfoShort() {
        String tag = "MaliciousAppManager";
        ArrayList lists;
        boolean isLocal = useLocalCache;
        if (isLocal) {
            return getLocalCacheResults();
        } else {
            ensureService();
            IHwSecService svc = this.service;
            if (svc == null) {
                return new ArrayList<>(0);
            } else {
                lists = new ArrayList<>(0);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("flags", 16);
                    Bundle reply = svc.call("queryMaliAppInfoShort", bundle);
                    if (reply == null) {
                        return new ArrayList<>(0);
                    }
                    ClassLoader loader = MaliciousAppManager.class.getClassLoader();
                    reply.setClassLoader(loader);
                    ArrayList list = reply.getParcelableArrayList("data");
                    if (list != null) {
                        lists = list;
                    }
                } catch (RemoteException | ArrayIndexOutOfBoundsException e) {
                    Logger2.logError(tag, LogUtil.newBuilder("queryMaliAppInfoShort : ").append(e.getMessage()).toString());
                }
                return lists;
            }
        }
    }

    /**
     * Asks the service to send change callbacks to the listener's binder, passing flags 1,
     * priority 0 and the given hash code. With no service the call is skipped, and a later
     * successful ensureService registers the stored listener.
     */
    public final void registerListener(IHsmMaliAppInfoListener.Stub listener, int hashCode) {
        ensureService();
        IHwSecService svc = this.service;
        if (svc == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            IBinder binder = listener.asBinder();
            bundle.putBinder("listener", binder);
            bundle.putInt("flags", 1);
            bundle.putInt("hashCode", hashCode);
            bundle.putInt("priority", 0);
            svc.call("registMaliAppInfoListener", bundle);
        } catch (RemoteException e) {
            String tips = LogUtil.newBuilder("registMaliAppInfoListener : ").append(e.getMessage()).toString();
            Logger2.logError("MaliciousAppManager", tips);
        }
    }

    /**
     * The beans are copied into a new ArrayList because Bundle.putParcelableArrayList takes an
     * ArrayList, and the request is sent with clearBefore set to false.
     */
    public final void reportInfoBeans(List list) {
        ensureService();
        IHwSecService svc = this.service;
        if (svc == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            ArrayList bean = new ArrayList<>(list);
            bundle.putParcelableArrayList("beans", bean);
            bundle.putBoolean("clearBefore", false);
            svc.call("reportMaliInfoBean", bundle);
        } catch (RemoteException e) {
            String tips = LogUtil.newBuilder("reportMaliInfoBean : ").append(e.getMessage()).toString();
            Logger2.logError("MaliciousAppManager", tips);
        }
    }

    /**
     * Sends the package under "maliciousApp" and the flag under "isRestricted". Nothing happens
     * when no service is available, and remote failures are only logged.
     */
    public final void setRestricted(String packageName, boolean restrict) {
        ensureService();
        IHwSecService svc = this.service;
        if (svc == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("maliciousApp", packageName);
            bundle.putBoolean("isRestricted", restrict);
            svc.call("setRestrictStatus", bundle);
        } catch (RemoteException e) {
            String tips = LogUtil.newBuilder("setRestrictStatus : ").append(e.getMessage()).toString();
            Logger2.logError("MaliciousAppManager", tips);
        }
    }
}
