package app.ringtone.ui

import androidx.compose.runtime.Composable

object MyTopAppBarSingletons {
    /**
     * Built once and shared: the icon drawn by MyTopAppBarIconLambda.
     */
    var `lambda-1`: @Composable () -> Unit = MyTopAppBarIconLambda
        private set
}
