package app.platform

import android.content.Context
import android.content.pm.PackageInfo

object PackageInfoProvider {
    /**
     * Extension property for the Context class that returns
     * the [PackageInfo] of the package or a null when the package can't be found.
     */
    val Context.packageInfo: PackageInfo?
        get() = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: Throwable) {
            null
        }
}
