package app.ringtone.ui

import androidx.compose.runtime.Composable

object MyTopAppBarSingletons {
    /**
     * Built once and shared: the icon drawn by MyTopAppBarBackIcon.
     */
    var backIcon: @Composable () -> Unit = MyTopAppBarBackIcon
        private set
}
