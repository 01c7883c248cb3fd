package com.almedor.resident.fragment.signIn

// No top-level Kotlin functions
