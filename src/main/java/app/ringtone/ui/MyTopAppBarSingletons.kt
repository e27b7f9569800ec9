package app.ringtone.ui

import l0.m_2

object MyTopAppBarSingletons {
    /**
     * Built once and shared. The key 563010073 matches the trace key inside MyTopAppBarIconLambda.
     */
    var `lambda-1`: (m_2, Int) -> Unit =
        t0.c_2.c(563010073, false, MyTopAppBarIconLambda) as (m_2, Int) -> Unit
        private set
}
