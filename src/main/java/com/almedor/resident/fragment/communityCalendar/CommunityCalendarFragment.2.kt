package com.almedor.resident.fragment.communityCalendar
