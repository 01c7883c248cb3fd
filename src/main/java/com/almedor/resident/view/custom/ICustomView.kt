package com.almedor.resident.view.custom

import app.branding.AccountBrandingInfo
import app.branding.BrandingTheme
import app.branding.DayNightThemeInfo

interface ICustomView {
    // Each access yields a fresh default theme instance.
    val accountBrandingInfo: AccountBrandingInfo get() = BrandingTheme()
    /**
     * Also a new BrandingTheme per access, separate from accountBrandingInfo.
     */
    val dayNightTheming: DayNightThemeInfo get() = BrandingTheme()
}
