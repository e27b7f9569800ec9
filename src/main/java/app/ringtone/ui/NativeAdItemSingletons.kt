package app.ringtone.ui

import l0.m_2
import w.h_2

object NativeAdItemSingletons {
    /**
     * Built once and shared. The key -1128632640 matches the trace key in NativeAdCardLambda.
     */
    var `lambda-1`: (h_2, m_2, Int) -> Unit =
        t0.c_2.c(-1128632640, false, NativeAdCardLambda) as (h_2, m_2, Int) -> Unit
        private set

    @JvmField
    var `lambda-2`: (m_2, Int) -> Unit =
        t0.c_2.c(-1943481452, false, NativeAdPreviewLambda) as (m_2, Int) -> Unit
}
