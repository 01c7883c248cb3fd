/*
 * Reads this app's version code and name once, from its own package info, at construction; later
 * reads return those stored values.
 */
package app.core4

import android.content.Context
import android.content.pm.PackageInfo

class AppVersionInfo(context: Context): ICreditCardValidator {

    private val packageInfo: PackageInfo =
            context.packageManager.getPackageInfo(context.packageName, 0)

    override val versionCode: Long = packageInfo.longVersionCode
    override val versionName: String = packageInfo.versionName
}
