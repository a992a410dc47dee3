/*
 * Counts down retry attempts per placement for two independent tiers, high and low, and posts each
 * retry to the main thread after the placement's configured interval. Each tier keeps four maps
 * keyed by placement id: remaining count, waiting flag, the total read from ConfigCache on the
 * first schedule, and the time of the last posted retry. A schedule call either sets up or
 * decrements the count, then posts a HighPoolRetryRunnable or LowPoolRetryRunnable that is given
 * this tracker. A clear call removes only the remaining count, so the next schedule starts again
 * from config.
 */
package com.talvirio.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class RetryTracker {

    private static RetryTracker instance;
    /**
     * Bound to the main looper, so posted retries run on the main thread whichever thread
     * scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 高优先级重试剩余次数 placementId->count
    private Map<String, Integer> highRetryCounts = new HashMap<String, Integer>();
    /**
     * Set true at the start of every schedule call and false only when the count runs out.
     * isHighRetryWaiting also needs a non-zero count.
     */
    Map<String, Boolean> highRetryWaiting = new HashMap<>();
    // 记录广告位里最初设置的重试最大次数
    private Map<String, Integer> highRetryTotals = new HashMap<String, Integer>();

    // 最近一次等待重试的时间戳，没有等待时为 0
    private Map<String, Long> highRetryTimes = new HashMap<>();

    // 低优先级重试剩余次数 placementId->count
    private Map<String, Integer> lowRetryCounts = new HashMap<String, Integer>();
    Map<String, Boolean> lowRetryWaiting = new HashMap<>();
    // 记录广告位里最初设置的重试最大次数
    private Map<String, Integer> lowRetryTotals = new HashMap<String, Integer>();
    // 最近一次等待重试的时间戳，没有等待时为 0
    private Map<String, Long> lowRetryTimes = new HashMap<>();

    public static RetryTracker getInstance() {
        if (instance == null) {
            instance = new RetryTracker();
        }
        return instance;
    }

    /**
     * 返回当前是第几次重试（从 1 开始），由总次数减去剩余次数得到
     *
     * @param placementId 广告位
     * @return 0 表示没有正在进行的重试
     */
    public int getHighRetryNumber(String placementId) {

        int total = 0;
        if (highRetryTotals.containsKey(placementId)) {
            total = highRetryTotals.get(placementId);
        }

        int n = 0;
        if (highRetryCounts.containsKey(placementId)) {
            n = highRetryCounts.get(placementId);
        }

        if (total != 0 && n != 0) {
            // With a total of 3, remaining 3 gives retry 1, remaining 2 gives 2, and remaining 1
            // gives 3. A missing or zero total or remaining count gives 0.
            int rt = total - n + 1;
            return rt > 0 ? rt : 0;
        }

        return 0;
    }

    /**
     * 扣减一次重试次数，次数未用完时按配置的间隔安排一次延时重试
     */
    public void scheduleHighRetry(AdRequestTempEntity adRequestTempEntity) {
        if (adRequestTempEntity == null) {
            return;
        }
        String placementId = adRequestTempEntity.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        highRetryWaiting.put(placementId, true);
        int retryTimes = 0;
        if (highRetryCounts.containsKey(placementId)) {
            retryTimes = highRetryCounts.get(placementId);
            // A remaining count of 1 or less drops to 0 and clears the waiting flag, and the check
            // below then returns without posting. With 3 configured, calls one to three post
            // retries at remaining 3, 2 and 1, and the fourth call stops.
            if (retryTimes <= 1) {
                highRetryCounts.put(placementId, 0);
                highRetryWaiting.put(placementId, false);
            } else {
                retryTimes--;
                highRetryCounts.put(placementId, retryTimes);
            }
        } else {
            // On the first schedule for a placement, the configured count becomes both remaining
            // and total without being decremented, so a retry is posted right away if that count
            // is non-zero.
            retryTimes = ConfigCache.getInstance().getRetryTimes(placementId);
            highRetryCounts.put(placementId, retryTimes);
            highRetryTotals.put(placementId, retryTimes);
        }
        if (highRetryCounts.containsKey(placementId)) {
            retryTimes = highRetryCounts.get(placementId);
            if (retryTimes == 0) {
                // A time of 0 marks a run-out count, which getHighRetryTime keeps apart from -1
                // for a placement never scheduled. A configured 0 leaves the waiting flag true,
                // but isHighRetryWaiting still answers false because the count is 0.
                highRetryTimes.put(placementId, 0L);
                return;
            }
        }

        DebugLog.log("wait for high retry,retry time:" + highRetryCounts.get(placementId) + ",isHighRetryWaiting:" + highRetryWaiting.get(placementId));
        highRetryTimes.put(placementId, System.currentTimeMillis());
        // The interval is in seconds from config and is converted to milliseconds below; for
        // example, 5 becomes a 5000 ms delay.
        int interval = ConfigCache.getInstance().getRetryInterval(placementId);
        postHighRetry(adRequestTempEntity.getAdSize(), placementId, adRequestTempEntity.getNativeType(), interval * 1000);
    }

    public void postHighRetry(AdSize adSize, String placementId, int nativeType, int delayMillis) {

        DebugLog.log("start high retry,placementId:" + placementId + ",interval:" + delayMillis);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Each post creates a new runnable carrying this tracker, the id, the size and the native
        // type.
        handler.postDelayed(new HighPoolRetryRunnable(this, placementId, adSize, nativeType), delayMillis);
    }


    /**
     * Returns -1 if never scheduled, 0 once the count ran out, and otherwise the wall-clock millis
     * of the last posted retry.
     */
    public long getHighRetryTime(String placementId) {
        if (highRetryTimes.containsKey(placementId)) {
            return highRetryTimes.get(placementId);
        }
        return -1;
    }

    /**
     * 扣减一次重试次数，次数未用完时按配置的间隔安排一次延时重试
     */
    public void scheduleLowRetry(AdRequestTempEntity adRequestTempEntity) {

        // Mirrors scheduleHighRetry on the low-tier maps. Count and interval come from the same
        // ConfigCache getters, so both tiers start from the same numbers.
        if (adRequestTempEntity == null) {
            return;
        }
        String placementId = adRequestTempEntity.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        lowRetryWaiting.put(placementId, true);
        int retryTimes = 0;
        if (lowRetryCounts.containsKey(placementId)) {
            retryTimes = lowRetryCounts.get(placementId);

            if (retryTimes <= 1) {
                lowRetryCounts.put(placementId, 0);
                lowRetryWaiting.put(placementId, false);
            } else {
                retryTimes--;
                lowRetryCounts.put(placementId, retryTimes);
            }
        } else {
            retryTimes = ConfigCache.getInstance().getRetryTimes(placementId);
            lowRetryCounts.put(placementId, retryTimes);
            lowRetryTotals.put(placementId, retryTimes);
        }
        if (lowRetryCounts.containsKey(placementId)) {
            retryTimes = lowRetryCounts.get(placementId);
            if (retryTimes == 0) {
                lowRetryTimes.put(placementId, 0L);
                return;
            }
        }

        DebugLog.log("wait for low retry,retry time:" + lowRetryCounts.get(placementId) + ",isLowRetryWaiting:" + lowRetryWaiting.get(placementId));
        lowRetryTimes.put(placementId, System.currentTimeMillis());
        int interval = ConfigCache.getInstance().getRetryInterval(placementId);
        postLowRetry(adRequestTempEntity.getAdSize(), placementId, adRequestTempEntity.getNativeType(), interval * 1000);
    }

    public void postLowRetry(AdSize adSize, String placementId, int nativeType, int delayMillis) {

        DebugLog.log("start low retry,placementId:" + placementId + ",interval:" + delayMillis);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // The delayed task is a LowPoolRetryRunnable on the same main-looper handler as the high
        // tier.
        handler.postDelayed(new LowPoolRetryRunnable(this, placementId, adSize, nativeType), delayMillis);

    }

    /**
     * 返回当前是第几次重试（从 1 开始），由总次数减去剩余次数得到
     *
     * @param placementId 广告位
     * @return 0 表示没有正在进行的重试
     */
    public int getLowRetryNumber(String placementId) {

        int total = 0;
        if (lowRetryTotals.containsKey(placementId)) {
            total = lowRetryTotals.get(placementId);
        }

        int n = 0;
        if (lowRetryCounts.containsKey(placementId)) {
            n = lowRetryCounts.get(placementId);
        }

        if (total != 0 && n != 0) {
            // Same arithmetic as getHighRetryNumber, on the low-tier total and remaining count.
            int rt = total - n + 1;
            return rt > 0 ? rt : 0;
        }

        return 0;
    }

    public long getLowRetryTime(String placementId) {
        if (lowRetryTimes.containsKey(placementId)) {
            return lowRetryTimes.get(placementId);
        }
        return -1;
    }

    public boolean isHighRetryWaiting(String placementId) {
        // True only while a count is stored, that count is non-zero, and the waiting flag is true;
        // after clearHighRetry the count is absent, so the answer is false.
        if (highRetryCounts.containsKey(placementId) && highRetryCounts.get(placementId) != 0) {
            if (highRetryWaiting.containsKey(placementId) && highRetryWaiting.get(placementId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLowRetryWaiting(String placementId) {
        if (lowRetryCounts.containsKey(placementId) && lowRetryCounts.get(placementId) != 0) {
            if (lowRetryWaiting.containsKey(placementId) && lowRetryWaiting.get(placementId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除广告位的剩余重试次数
     */
    public void clearHighRetry(String placementId) {

        // 清除剩余重试次数
        if (highRetryCounts.containsKey(placementId)) {
            // Totals, waiting flags and times are kept. getHighRetryNumber returns 0 until the
            // next scheduleHighRetry reloads both count and total from config.
            highRetryCounts.remove(placementId);
        }
    }

    /**
     * Low-tier counterpart of clearHighRetry, with the same effect on the next scheduleLowRetry.
     */
    public void clearLowRetry(String placementId) {
        // 清除剩余重试次数
        if (lowRetryCounts.containsKey(placementId)) {
            lowRetryCounts.remove(placementId);
        }
    }

}
