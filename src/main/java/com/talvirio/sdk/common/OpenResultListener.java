/*
 * Adapts MarketOpener's result to an OnAdClickOpenListener. It dismisses the loading dialog that
 * openAdLink left showing for market links, then reports success or failure.
 */
package com.talvirio.sdk.common;

import android.content.Context;

import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.listener.OnAdOpenListener;
import com.talvirio.sdk.core.result.AdResult;
import com.talvirio.sdk.entity.KSAdEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.utils.LoadingDialogUtils;

final class OpenResultListener implements OnAdOpenListener {

    final OnAdClickOpenListener listener;

    final Context context;

    OpenResultListener(OnAdClickOpenListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }


    @Override
    public void finish(AdResult<KSAdEntity> result) {
        LoadingDialogUtils.dismiss();

        // Only 2031 counts as success. 2032 and every other code both lead to openFailed with
        // 2022, and only when a listener exists.
        if (result.getCode() == 2031) {
            if (listener != null){
                listener.openSuccess();
            }
        } else {
            if (result.getCode() == 2032) {
                if (listener == null) {
                    return;
                }
            } else {
                if (listener == null) {
                    return;
                }
            }
            listener.openFailed(2022, AiadMessage.getMsg(context, 2022));
        }
    }


}
