package com.almedor.resident.fragment.requests.maintenance
