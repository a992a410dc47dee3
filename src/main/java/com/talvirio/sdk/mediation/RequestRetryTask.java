package com.talvirio.sdk.mediation;

/**
 * Periodic job: it scans pending requests for timeouts, then schedules itself again.
 */
class RequestRetryTask implements Runnable {

    final AdRequestPolicyManager manager;

    RequestRetryTask(AdRequestPolicyManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        // Timeout感知
        this.manager.scanTimeouts(this.manager.pendingRequests);

        // Reschedule
        this.manager.rescheduleTimeoutScan();
    }
}
