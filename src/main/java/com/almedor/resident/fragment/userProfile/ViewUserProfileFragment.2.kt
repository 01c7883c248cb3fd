package com.almedor.resident.fragment.userProfile
