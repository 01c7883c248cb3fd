/*
 * Lists the four walkthrough page string ids, in order, for use within this module.
 */
@file:JvmName("WalkthroughFragmentKt")

package com.almedor.resident.fragment.signIn

import app.resources2.StringIds

internal val pages = listOf(StringIds.walkthroughPage1, StringIds.walkthroughPage2, StringIds.walkthroughPage3, StringIds.walkthroughPage4)
