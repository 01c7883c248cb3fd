package com.almedor.resident.fragment.moreMenu
