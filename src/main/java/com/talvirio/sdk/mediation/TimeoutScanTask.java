/*
 * Checks the manager's pending requests for timeouts, then asks the manager to schedule the next
 * scan, so each run queues the one after.
 */
package com.talvirio.sdk.mediation;

class TimeoutScanTask implements Runnable {

    final AdRequestPolicyManager manager;

    TimeoutScanTask(AdRequestPolicyManager manager){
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
